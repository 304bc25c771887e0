package com.sun.eras.kae.facts.store;

import com.sun.eras.kae.facts.Fact;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.oro.text.perl.Perl5Util;

/**
 * A memory-based Storage Manager.
 */
public class FactMem implements IFactStorage
{

	// Facts stored by key
	private Hashtable entries ;

    
    /**
     * Constructor.
     */
	public FactMem()
    { entries = new Hashtable() ; }

    
    /// ----------------------------------------
	/// Interface methods (see IFactStorage for a description)
    /// ----------------------------------------


    /**
     * Deletes a Fact from Storage.
     * <b>NOT YET IMPLEMENTED.</b>
     */
	public boolean delete(String className, String instName)
	{ return false ; }

    
    /**
     * Deletes all instances from Storage.
     * <b>NOT YET IMPLEMENTED.</b>
     */
	public Vector deleteInstances(String className, String instWildCard)
	{
		return null ;
	}

	
    /**
     * Gets a Fact from Storage.  May return <code>null</code> if not there.
     */
	public Fact get(String className, String instName)
	{
		return (Fact)entries.get(Fact.key(className,instName)) ;
	}
	
	
    /**
     * Gets the class Fact object.  May return <code>null</code> if not there.
     */
	public Fact getClass(String className)
	{
		return get(className,"class") ;
	}
	
	
    /**
     * Returns null.
     */
	public Vector getClasses(String value, boolean fullClass)
	{ return null ; }


    /**
     * Gets a list of all instances of the given class
     * matching the given instance regex.
     * Returns <code>null</code> instead of an empty vector.
     */
	public Vector getInstances(String className, String instRegex)
	{
		// Check all keys in RAM for matching instances.
		Vector instances = new Vector() ;
        Perl5Util regex = new Perl5Util() ;
        Enumeration keys = entries.keys() ;
		while (keys.hasMoreElements())
		{
			String key = (String)keys.nextElement() ;
            if (key == null) continue ;
			String name = Fact.keyToClass(key) ;
			String instance = Fact.keyToInstance(key) ;

			if (name == null) continue ;
			if (instance == null)  continue ;
			if (! name.equals(className)) continue ;
			if (instance.equals("class")) continue ;

			try
			{
				if (regex.match(instRegex,instance))
					instances.add(instance) ;
			}
			catch (Exception e) { return null ; }
		}
		
        if (instances.size() > 0)
        	return instances ;
        else
        	return null ;
	}

	
    /**
     * Returns null.
     */
	public String[] listAll()
	{ return listAll(null) ; }


    /**
     * Returns null.
     */
	public String[] listAll(String className)
	{ return null ; }

    
    /**
     * Stores a Fact in Storage.
     */
	public void put(Fact fact)
	{
		if (fact == null)
			return ;
		entries.put(fact.key(),fact) ; 
	}
}
