package com.sun.eras.kae.facts.store;

import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactException;

import java.util.Vector;

/**
 * The interface that all KAE Fact Storage/readers must implement.
 */
public interface IFactStorage
{
    /**
     * Deletes a Fact from Storage.
     * @param className The Fact class.
     * @param instName The Fact instance.
     * @return The success of deleting the Fact.
     */
	public boolean delete(String className, String instName) ;

    
    /**
     * Deletes all instances from Storage.
     * @param className The Fact class.
     * @param value The regular expression to match against
     * the instance names.
     * @return The list of instances from the deleted Facts.
     */
	public Vector deleteInstances(String className, String value) ;

	
    /**
     * Gets a Fact from Storage.
     * For class Facts, the instName is "class".
     * @param className The Fact class.
     * @param instName The Fact instance.
     * @return The matching Fact, or <code>null</code> if not found.
     * @throws FactException a runtime error occurred.
     */
	public Fact get(String className, String instName)
		throws FactException ;

	
    /**
     * Gets the class Fact object, exactly like
     * <code>get(c_class,"class")</code>.
     * @param c_class The Fact class.  
     * @return The matching Fact, or <code>null</code> if not found.
     * @throws FactException a runtime error occurred.
     */
	public Fact getClass(String c_class)
		throws FactException ;

	
    /**
     * Get a list of all classes matching the given classname regex.
     * @param value The regular expression to match against
     * the class names.
     * @param fullClass if <code>false</code>, it returns
     * a Vector containing Strings with the matching class names.
     * If <code>true</code>, it returns a Vector with
     * the class Facts of all matching classes.
     * @return The matching classes, in the type indicated by
     * <code><i>fullClass</i></code>, or <code>null</code> if no
     * matching Facts were found.
     */
	public Vector getClasses(String value, boolean fullClass) ;


    /**
     * Gets a list of all instances of the given class
     * matching the given instance regex.
     * @param c_class The Fact class.
     * @param value The regular expression to match against
     * the instance names.
     * @return All matching instances.
     */
	public Vector getInstances(String c_class, String value)
		; 

	
    /**
     * Lists all Facts in the Storage Manager.
     * @return The keys of all stored Facts.
     */
	public String[] listAll() ;

	
    /**
     * Lists all Facts of the given class in the Storage Manager.
     * @return The keys of all matching Facts.
     */
	public String[] listAll(String s_className) ;
	
	
    /**
     * Stores a Fact in Storage.
     * @param element The details of the Fact being stored.
     * @throws FactException a runtime error occurred.
     */
	public void put(Fact element)
		throws FactException ;
	
}
