package com.sun.eras.kae.io.loaders;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

/*
    This is a loader that attempts to load a class from the URLs of the
    loader context.  If it cannot find the class there, it
    will return null (not throw the exception).
*/
public class KCELoadObjectURL implements KCELoader 
{
    public KCELoadObjectURL() {
    }

    public Object loadObject(KCELoaderContext alt, String className) {
        if ( className == null || className.equals("") ) return null;

        try {
            Vector urls = alt.urls();
            // A null or empty URL list means this source is skipped.
            if ( urls == null || urls.size() <= 0 ) return null;

            URL inURLs[] = new URL[urls.size()];
            urls.copyInto(inURLs);

            // The default parent is the system class loader, which is asked before the URLs.
            URLClassLoader loader = new URLClassLoader(inURLs);
            Class toLoad = loader.loadClass(className);
            // Each call defines its own copy of a class found only at the URLs.
            return toLoad.newInstance();
        }
        catch ( ClassNotFoundException e ) {
        	return null;
        }
        /* Any other failure, e.g. an inaccessible constructor, also yields null */
        catch ( Exception e) {
        	return null;
        }
    } 
}
