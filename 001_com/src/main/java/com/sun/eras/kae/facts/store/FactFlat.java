package com.sun.eras.kae.facts.store;

import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactGetException;
import com.sun.eras.kae.facts.FactPutException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Vector;

import kce.KCEFact;

import org.apache.oro.text.perl.Perl5Util;

/**
 * A flat Fact Storage Manager that retrieves and stores facts as files.
 */
public class FactFlat implements IFactStorage
{
	private String storageDir;


	public FactFlat()
	{ storageDir = "./storage/facts" ; }

	public FactFlat(String s)
	{
		if (s == null || s.equals(""))
			storageDir = "./storage/facts" ;
		else
			storageDir = s ;
	}
    
    
    /**
     * Returns the factclass from the key string.
     */
    private String classFromKey(String k)
    { return Fact.keyToClass(k) ; }
    
    
    /**
     * Returns the factinstance from the key string.
     */
    private String instanceFromKey(String k)
    {
    	// Strip the ".fact" suffix and convert any \ to / characters
    	String s = Fact.keyToInstance(k) ;
    	int fileLoc = s.indexOf(".fact") ;
    	if (fileLoc >= 0)
    		s = s.substring(0,fileLoc) ;
    	String s2 = "" ;
    	for (int i = 0 ; i < s.length() ; i++)
    	{
    		char c = s.charAt(i) ;
    		if (c == '\\')
    			s2 += "/" ;
    		else
    			s2 += c ;
    	}
    	return s2 ;
    }
    
    
    /**
     * FindFiles returns all file names matching the class
     * and instance passed in.  If the class name is null,
     * it finds filenames that match only the instance.
     * Returns <code>null</code> instead of an empty vector.
     * The file name is the key.
     */
    private Vector findFiles(String pattern_class, String pattern_instance)
    {
		// Get all files in the storage dir
		File dir = new File(storageDir) ;
		String files[] = dir.list() ;
		if (files == null)
			return null ;  // The storage directory does not exist.

		// Check all strings in it for the classname/instname combo
		Vector v_files = new Vector() ;
        Perl5Util regex = new Perl5Util() ;
		for (int i = 0 ; i < files.length ; i++)
		{
        	String fclass = classFromKey(files[i]) ;
        	String finst = instanceFromKey(files[i]) ;

	        // If the entry in the storage dir is not a Fact
    	    // file, skip it.
        	if (fclass == null) continue ;
        	if (finst == null) continue ;

        	// Check the fact class.
        	if (pattern_class == null || fclass.equals(pattern_class))
        	{
        		try
        		{
        			if (regex.match(pattern_instance,finst))
                        v_files.add(files[i]) ;
        		}
        		catch (Exception e) { return null ; }
        	}
		}

		if (v_files.size() > 0)
			return v_files ;
		else
			return null ;
	}
    
    
    /**
     * Converts the class and instance to a file path.
     */
    private String filePathFor(String s_class, String s_instance)
    { return toFilePath(Fact.key(s_class,s_instance)) ; }
    
    
    /**
     * Converts the key to a file path.
     */
    private String toFilePath(String k)
    {
		// We must take the file name and replace / with \
		String s_name = storageDir + "/" ;
		for (int i = 0 ; i < k.length() ; i++)
		{
			char c = k.charAt(i) ;
			if (c == '/')
				s_name += "\\" ;
			else
				s_name += c ;
		}
		s_name += ".fact" ;
		return s_name ;
    }
    

    /// ---------------------------------------------
	/// Interface methods (see IFactStorage for a description)
    /// ---------------------------------------------


    /**
     * Deletes a Fact from Storage.
     */
	public boolean delete(String className, String instName)
	{
		boolean ok = true ;
		try
		{
			File f = new File(filePathFor(className,instName)) ;
			ok = f.delete() ;
		}
		catch (Exception e)
		{
			ok = false ;
		}
		
		return ok ;
	}

	
    /**
     * Deletes all instances from Storage.
     */
    public Vector deleteInstances(String className, String instWildCard)
    {
		// First, find all instances and delete them by instance name.
		if (className == null || className.length() <= 0)
			return null ;

		Vector v_files = findFiles(className,instWildCard) ;
		if (v_files == null)
			return null ;

		// Now, delete them all
		Vector v_inst = new Vector() ;
		for (int i = 0 ; i < v_files.size() ; i++)
		{
			String s_inst = instanceFromKey((String)v_files.elementAt(i)) ;
			if (! s_inst.equals("class")
			 && delete(className,s_inst))
				v_inst.add(s_inst) ;
		}
        
        if (v_inst.size() > 0)
        	return v_inst ;
        else
        	return null ;
    }
	

    /**
     * Gets a Fact from Storage.
     * Returns <code>null</code> if there is no such file.
     */
	public Fact get(String s_class, String s_inst) throws FactGetException
	{
		try
		{
			// Open the file for input. 
            FileInputStream filein = null ;
            try { filein = new FileInputStream(filePathFor(s_class,s_inst)) ; }
            catch (FileNotFoundException e) { return null ; }
			try
			{
			ObjectInputStream stream = new ObjectInputStream(filein) ;
	
			// Read it in. 
			Fact result = (Fact)stream.readObject() ;
			stream.close() ;
            
            return result ;
			}
			finally
			{
				try { filein.close() ; }
				catch (IOException e) { }
			}
		}
		catch (ClassNotFoundException cle)
		{ throw new FactGetException(Fact.key(s_class,s_inst),cle) ; }
		catch (IOException ioe)
		{ throw new FactGetException(Fact.key(s_class,s_inst),ioe) ; }
	}

	
    /**
     * Gets the class Fact object.
     * Returns <code>null</code> if there is no such file.
     */
	public Fact getClass(String s_class) throws FactGetException
	{ return get(s_class,"class") ; }

	
    /**
     * Get a list of all classes matching the given classname regex.
     * If withClassFacts is false, then it returns a Vector with
     * all the matching classes (a Vector of Strings).  If
     * it is true, it returns a Vector with Facts.
     *
     * Returns <code>null</code> instead of an empty vector.
     */
	public Vector getClasses(String value, boolean withClassFacts)
	{
		Vector v_classes = new Vector() ;

		// Get all files in the storage dir
		File dir = new File(storageDir) ;
		String files[] = dir.list() ;
		if (files == null)
			return null ;  // The storage directory does not exist.

		// Check all strings in it for the classname/instname combo
        Perl5Util regex = new Perl5Util() ;
		for (int i = 0 ; i < files.length ; i++)
		{
        	String name = classFromKey(files[i]) ;
        	String instance = instanceFromKey(files[i]) ;

	        // If the entry in the storage dir is not a Fact
    	    // file, skip it.
        	if (name == null) continue ;
        	if (instance == null) continue ;
        	if (! instance.equals("class")) continue ;

        	// Check the fact class.
			try
			{
    			if (regex.match(value,name))
        		{
        			if (withClassFacts)
        			{
        				try
        				{
	        				Fact cf_obj = getClass(name) ;
    	    				if (cf_obj != null)
	        					v_classes.add(cf_obj) ;
	        			}
	        			catch (Exception x) { }  // ignored
	        		}
	        		else
		   				v_classes.add(name) ;
        		}
        	}	
           	catch (Exception e) { return null ; }
		}

		if (v_classes.size() > 0)
			return v_classes ;
		else
			return null ;
	}
	
	
    /**
     * Gets a list of all instances of the given class
     * matching the given instance regex.
     * Returns <code>null</code> instead of an empty vector.
     */
	public Vector getInstances(String s_class, String instWildCard)
	{
		// First, find all matching files.
		if (s_class == null || s_class.length() <= 0)
			return null ;

		Vector v_files = findFiles(s_class,instWildCard) ;
		if (v_files == null)
			return null ;

		// Now, collect their instance names
		Vector v_inst = new Vector() ;
		for (int i = 0 ; i < v_files.size() ; i++)
		{
			String s_inst = instanceFromKey((String)v_files.elementAt(i)) ;
			if (! s_inst.equals("class"))
				v_inst.add(s_inst) ;
		}
        
        if (v_inst.size() > 0)
        	return v_inst ;
        else
        	return null ;
	}

    
    /**
     * Lists all Facts in the Storage Manager.
     */
	public String[] listAll()
	{ return listAll(null) ; }

	
    /**
     * Lists all Facts in the Storage Manager.
     */
	public String[] listAll(String s_className)
	{
		Vector v_files = findFiles(s_className,"/.*/") ;
		if (v_files == null || v_files.size() <= 0)
			return null ;
		ArrayList l_keys = new ArrayList() ;
		for (int i = 0 ; i < v_files.size() ; i++)
		{
			String s_fname = (String)v_files.elementAt(i) ;
			l_keys.add(Fact.key(classFromKey(s_fname),instanceFromKey(s_fname))) ;
		}
		return (String[])l_keys.toArray(new String[0]) ;
	}
    
    
    /**
     * Stores a Fact in Storage.
     */
	public void put(Fact element) throws FactPutException
	{
		if (element == null)
			return ;
		
        try
        {
            FileOutputStream fileout = new FileOutputStream(
                toFilePath(element.key())) ;
            
            boolean written = false ;
            try
            {
            ObjectOutputStream stream = new ObjectOutputStream(fileout) ;
            stream.writeObject(new KCEFact(element)) ;
            stream.flush() ;
            stream.close() ;
            written = true ;
            }
            finally
            {
                try { fileout.close() ; }
                catch (IOException e) { }
                if (! written)
                    new File(toFilePath(element.key())).delete() ;
            }
        }
        catch (IOException ioe) { throw new FactPutException(element,ioe) ; }
	}
}
