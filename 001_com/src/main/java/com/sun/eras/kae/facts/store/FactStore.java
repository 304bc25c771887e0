package com.sun.eras.kae.facts.store;

import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactException;

import java.util.Vector;

/**
 * A Fact Storage Manager that caches Facts in memory in front of
 * a backing store: Facts are read from the backing store when not
 * yet cached, and put Facts are kept in memory only.
 */
public class FactStore implements IFactStorage
{
	private FactMem memCache = null ;

	private IFactStorage backingStore = null ;
    
    
    /**
     * Constructor.
     */
	public FactStore(IFactStorage store)
	{
		memCache = new FactMem() ;
		backingStore = store ;	
	}
	
    
    /// ----------------------------------------
	/// Interface methods (see IFactStorage for a description)
    /// ----------------------------------------


    /**
     * Deletes a Fact from Storage.
     * <b>NOT YET IMPLEMENTED.</b>
     */
	public boolean delete(String className, String instName)
	{
		return false ;
	}

	
    /**
     * Deletes all instances from Storage.
     * <b>NOT YET IMPLEMENTED.</b>
     */
	public Vector deleteInstances(String className, String instWildcard)
	{ return null ; }

	
    /**
     * Gets a Fact from Storage.  
     * May return <code>null</code> if not there.
     */
	public Fact get(String className, String instance) throws FactException
	{
		Fact result = memCache.get(className,instance) ;
		if (result != null)
			return result ;

		result = backingStore.get(className,instance) ;
		if (result == null)
			return null ;
		
		// The item was successfully read, update our cache to include it
		memCache.put(result) ;
		return result ;
	}

	
    /**
     * Gets the class Fact object.
     * May return <code>null</code> if not there.
     */
	public Fact getClass(String className) throws FactException
	{ return get(className,"class") ; }

	
    /**
     * Not implemented in this class.
     */
	public Vector getClasses(String value, boolean fullClass)
	{ return null ; }


    /**
     * Gets a list of all instances of the given class
     * matching the given instance regex, from both the
     * memory cache and the backing store.
     * Returns <code>null</code> if neither has any.
     */
	public Vector getInstances(String s_class, String instRegex)
	{
		// Get the instances from memCache
		Vector memInst = memCache.getInstances(s_class,instRegex) ;
		Vector storeInst = backingStore.getInstances(s_class,instRegex) ;

		if (memInst == null && storeInst == null)
			return null ;
		if (memInst == null)
			return storeInst ;
		if (storeInst == null)
			return memInst ;
		
		// We have two vectors, so we need to return a unified vector.
		Vector resultInst = new Vector(memInst) ;
		for (int i = 0 ; i < storeInst.size() ; i++)
		{
			Object o = storeInst.elementAt(i) ;
			if (! resultInst.contains(o))
				resultInst.add(o) ;
		}
		
		return resultInst ;
	}

	
    /**
     * Not implemented in this class.
     */
	public String[] listAll()
	{ return listAll(null) ; }


    /**
     * Not implemented in this class.
     */
	public String[] listAll(String className)
	{ return null ; }

    
    /**
     * Stores a Fact in the memory cache.
     */
	public void put(Fact element) throws FactException
	{
		if (element == null)
			return ;
		memCache.put(element) ;
	}
    
}
