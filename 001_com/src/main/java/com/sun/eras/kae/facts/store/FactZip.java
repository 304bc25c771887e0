package com.sun.eras.kae.facts.store;

import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactGetException;
import com.sun.eras.kae.facts.FactPutException;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.oro.text.perl.Perl5Util;

/**
 * This class implements all the methods from Fact Storage,
 * reading Facts from a Zip file.  
 *
 * It will NOT perform puts or deletes.
 */
public class FactZip implements IFactStorage
{
	private String zipPath ;

	private ZipFile zipFile ;


	public FactZip()
	{
		zipPath = "./storage/facts.zip" ;
		zipFile = null ;
	}

	public FactZip(String path)
	{
		if (path != null && path.length() > 0)
			zipPath = path ;
		else
			zipPath = "./storage/facts.zip" ;
		zipFile = null ;
	}
	
	
    private String classFromEntry(String v_name)
    {
    	// Remove the leading "facts/" part
    	int fileLoc = v_name.indexOf("facts/") ;
    	if (fileLoc >= 0)
    		v_name= v_name.substring(fileLoc + 6) ;
    	
    	return Fact.keyToClass(v_name) ;
    }
    
    
    private String instanceFromEntry(String v_name)
    {
    	// Remove the leading "facts/" part
    	int fileLoc = v_name.indexOf("facts/") ;
    	if (fileLoc >= 0)
    		v_name= v_name.substring(fileLoc + 6) ;
    	
    	// Strip the ".fact" suffix and convert any \ to / characters
    	String s = Fact.keyToInstance(v_name) ;
    	fileLoc = s.indexOf(".fact") ;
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
     * FindFiles returns all entry names matching the class and instance passed in.
     * It will get all entries from the zip, and compare each one to the
     * search to locate ones, and returns a vector of those file names.  
     * The entry name is the key including its facts/ prefix.
     * <p>
     * If the class name is null, it finds filenames that match only the instance
     * and facts/ prefix.
     * <p>
     * It will return null if no matching facts are found.
     */
    private Vector findEntries(String pattern_class, String pattern_instance)
    {
		// Read all entries from the zip file.
    	if (zipFile == null)
    	{
    		try { zipFile = new ZipFile(zipPath) ; }
    		catch (Exception e) { return null ; }
    	}
    	
    	Vector v_files = new Vector() ;
    	try
    	{
    		for (Enumeration e = zipFile.entries() ; e.hasMoreElements() ; )
    		{
    			ZipEntry entry = (ZipEntry)e.nextElement() ;
    			String v_name = entry.getName() ;
    			int fileLoc = v_name.indexOf("facts/") ;
    			if (fileLoc < 0) continue ;
    			fileLoc = v_name.indexOf(".fact") ;
    			if (fileLoc < 0) continue ;
    			v_files.add(v_name) ;
    		}
    	}
    	catch (Exception e) { return null ; }
    	
        // Check all strings in v_files for the classname/instname combo
    	Vector v_entries = new Vector() ;
        Perl5Util regex = new Perl5Util() ;
		for (int i = 0 ; i < v_files.size() ; i++)
		{
			String v_name = (String)v_files.elementAt(i) ;
        	String fclass = classFromEntry(v_name) ;
        	String finst = instanceFromEntry(v_name) ;

	        // If the entry is not a Fact file, skip it.
        	if (fclass == null) continue ;
        	if (finst == null) continue ;

        	// Check the fact class and instance.
        	if (pattern_class == null || fclass.equals(pattern_class))
        	{
        		try
        		{
        			if (regex.match(pattern_instance,finst))
                        v_entries.add(v_name) ;
        		}
        		catch (Exception e) { return null ; }
        	}
		}
		
		if (v_entries.size() > 0)
			return v_entries ;
		else
			return null ;
	}


    private String entryPathFor(String s_class, String s_inst)
    { return toEntryPath(Fact.key(s_class,s_inst)) ; }
    
    
    private String toEntryPath(String k)
    {
		String s_name = "facts/" ;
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

    
    /// ----------------------------------------
	/// Interface methods (see IFactStorage for a description)
    /// ----------------------------------------

	
    /**
     * <b>NOT YET IMPLEMENTED.</b>
     */
	public boolean delete(String className, String instName)
	{ return false ; }


    /**
     * <b>NOT YET IMPLEMENTED.</b>
     */
	public Vector deleteInstances(String className, String instWildcard)
	{ return null ; }


    /**
     * Gets a Fact from the zip file.
     * Returns <code>null</code> if there is no such entry.
     */
	public Fact get(String className, String instName) throws FactGetException
	{
		if (zipFile == null)
    	{
    		try { zipFile = new ZipFile(zipPath) ; }
    		catch (Exception e)
    		{ throw new FactGetException(
    			Fact.key(className,instName),e) ; }
    	}
		
		try
		{
			ZipEntry entry = zipFile.getEntry(toEntryPath(Fact.key(className,instName))) ;
			if (entry == null)
				return null ;
			
            InputStream filein = null ;
            filein = zipFile.getInputStream(entry) ;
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
		catch (Exception e)
		{ throw new FactGetException(
			Fact.key(className,instName),e) ; }
	}
	
	
    /**
     * Gets the class Fact object.
     * Returns <code>null</code> if there is no such entry.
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
		if (zipFile == null)
    	{
    		try { zipFile = new ZipFile(zipPath) ; }
    		catch (Exception e) { return null ; }
    	}
    	
    	Vector v_names = new Vector() ;
    	try
    	{
    		for (Enumeration e = zipFile.entries() ; e.hasMoreElements() ; )
    		{
    			ZipEntry entry = (ZipEntry)e.nextElement() ;
    			String v_name = entry.getName() ;
    			int fileLoc = v_name.indexOf("facts/") ;
    			if (fileLoc < 0) continue ;
    			v_name = v_name.substring(fileLoc + 6) ;
    			fileLoc = v_name.indexOf(".fact") ;
    			if (fileLoc < 0) continue ;
    			v_names.add(v_name.substring(0,fileLoc)) ;
    		}
    	}
    	catch (Exception e) { return null ; }
    	
		Vector v_classes = new Vector() ;

		// Check all strings in it for the classname/instname combo
        Perl5Util regex = new Perl5Util() ;
		for (int i = 0 ; i < v_names.size() ; i++)
		{
			String v_name = (String)v_names.elementAt(i) ;
        	String name = Fact.keyToClass(v_name) ;
        	String instance = Fact.keyToInstance(v_name) ;

	        // If the entry is not a class Fact, skip it.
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
		// First, find all matching entries.
		if (s_class == null || s_class.length() <= 0)
			return null ;

		Vector v_files = findEntries(s_class,instWildCard) ;
		if (v_files == null)
			return null ;

		// Now, collect their instance names
		Vector v_inst = new Vector() ;
		for (int i = 0 ; i < v_files.size() ; i++)
		{
			String s_inst = instanceFromEntry((String)v_files.elementAt(i)) ;
			if (! s_inst.equals("class"))
				v_inst.add(s_inst) ;
		}
        
        if (v_inst.size() > 0)
        	return v_inst ;
        else
        	return null ;
	}


	public String[] listAll()
	{ return listAll(null) ; }


	public String[] listAll(String s_className)
	{
		Vector v_files = findEntries(s_className,"/.*/") ;
		if (v_files == null || v_files.size() <= 0)
			return null ;
		ArrayList l_keys = new ArrayList() ;
		for (int i = 0 ; i < v_files.size() ; i++)
		{
			String s_name = (String)v_files.elementAt(i) ;
			l_keys.add(
				Fact.key(classFromEntry(s_name),instanceFromEntry(s_name))) ;
		}
		return (String[])l_keys.toArray(new String[0]) ;
	}


    /**
     * Always fails; it will never write to the zip file.
     */
	public void put(Fact element) throws FactPutException
	{ throw new FactPutException(element,this) ; }
	
	
	/**
	 * Returns the object state as a string.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer("FactZip[") ;
		sb.append("zipName=").append(zipPath) ;
		sb.append("]") ;
		return sb.toString() ;
	}
	
	
}
