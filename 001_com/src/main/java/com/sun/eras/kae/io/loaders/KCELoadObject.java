package com.sun.eras.kae.io.loaders;

import java.util.Hashtable;

/**
    This is the main implementation of the loader mechanism.   
    It is used to locate and load objects from different 
    sources.  It attempts to load them in three different ways:  
        <ul>
            <li> From a URL
            <li> From a flat directory (class path)
            <li> From the path
        </ul>
*/
public class KCELoadObject implements KCELoader 
{
    private static Hashtable cache = new Hashtable();
	public KCELoadObject() {
    }
    
    /**
     * Tries URL, then flat directory, then path loading; the first non-null instance wins.
     */
    public Object loadObject(KCELoaderContext alt, String className) {
        Object newObject = null;

		// Cached by class name only, so later calls get a new instance of the same class whatever
		// context they pass.
		newObject = cache.get(className);
		if ( newObject != null) {
			try {
				return ((Class) newObject).newInstance();
			} catch ( Exception e) {
				return null;
			}
		}

        newObject = new KCELoadObjectURL().loadObject(alt,className);
        if ( newObject != null) {
			cache.put(className, newObject.getClass());
            return newObject;
		}

        newObject = new KCELoadObjectFlat().loadObject(alt,className);
        if ( newObject != null) {
			cache.put(className, newObject.getClass());
            return newObject;
		}

        newObject = new KCELoadObjectPath().loadObject(alt,className); 

        // Failures are not cached, so a missing class is retried on each call.
        if ( newObject != null ) {
            cache.put(className, newObject.getClass());
        }
        return newObject;
    } 
}
