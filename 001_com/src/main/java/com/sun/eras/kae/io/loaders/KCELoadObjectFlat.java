package com.sun.eras.kae.io.loaders;

/*
    This is a loader that attempts to load a class from an alternate path
    (classpath).  If it cannot find the class in the specified path, it
    will return null (not throw the exception).
*/
public class KCELoadObjectFlat implements KCELoader 
{
    public KCELoadObjectFlat() {
    }

    public Object loadObject(KCELoaderContext alt, String className) {
        if ( className == null || className.equals("") ) return null;

        try {
            String path = alt.altPath();
            // Without an alternate directory this source is skipped by returning null.
            if (path == null) return null;

            // A fresh loader each call still shares the static class cache with all others.
            KCEClassLoaderFlat loader = new KCEClassLoaderFlat(alt, path);
            Class toLoad = loader.loadClass(className, true);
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
