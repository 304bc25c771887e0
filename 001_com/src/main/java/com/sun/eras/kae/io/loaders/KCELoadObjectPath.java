/*
 * Finds a class by name through Class.forName and instantiates it with its no-argument
 * constructor, returning null for a null or empty name or any failure; it ignores the context.
 */
package com.sun.eras.kae.io.loaders;

public class KCELoadObjectPath implements KCELoader 
{
    public KCELoadObjectPath() {
    }

    public Object loadObject(KCELoaderContext alt, String className) {
        if ( className == null || className.equals("") ) return null;

        try {
            return Class.forName(className).newInstance();
        }
        catch ( ClassNotFoundException e ) {
			return null;            
        }
        catch ( Exception e) {
			return null;            
        }
    } 
}
