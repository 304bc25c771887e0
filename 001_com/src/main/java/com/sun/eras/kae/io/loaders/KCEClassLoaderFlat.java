package com.sun.eras.kae.io.loaders;

import com.sun.eras.common.logging4.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * This is a loader that attempts to load a class from an alternate path
 * (classpath). If it cannot find the class file in the specified path, it
 * falls back to the system class loader.
 */
public class KCEClassLoaderFlat extends ClassLoader {
	
	private static final Logger logger = Logger.getLogger(KCEClassLoaderFlat.class.getName());

    /* The internal loader context */
    private KCELoaderContext loaderContext = null;

    /* The actual classPath */
    private String classPath = null;

    /* Cache of classes defined by this loader. */
    private static Hashtable classCache = new Hashtable();

    public KCEClassLoaderFlat(KCELoaderContext alt, String path) {
        super();
        loaderContext = alt;
        classPath = path;
    }

    protected byte[] readClassBytes(String className) throws IOException {
    	logger.finest("Loading class '" + className + "'...");
        // Dots become directory separators, e.g. a.b.C is read from classPath/a/b/C.class.
        className = className.replace('.', '/');
        byte[] b = null;

        // A missing file has length 0 and opening it throws, which sends loadClass to the system
        // loader.
        File f = new File(classPath, className + ".class");

        b = new byte[(int) f.length()];

        FileInputStream fin = new FileInputStream(f);
        fin.read(b);
        fin.close();

        return (b);
    }

    /**
     * Synchronized per instance only, while the cache is shared by all instances.
     */
    public synchronized Class loadClass(String name,
            boolean doResolve) throws ClassNotFoundException {

        // The cache is static, so a class defined by any instance is returned here even when this
        // loader's classPath differs.
        Class tempClass = (Class) classCache.get(name);

        if (tempClass != null) {
        	logger.finest("Class '" + name + "' found in cache.");
            if (doResolve) {
                resolveClass(tempClass);
            }
            return (tempClass);
        }

        byte[] b = null;

        try {
            b = readClassBytes(name);

            tempClass = defineClass(name, b, 0, b.length);

        } catch (IOException e1) {
            // Let the system loader give it a try; its failure is
            // reported as a ClassNotFoundException.
            try {
                // Classes found by the system loader are returned without entering classCache.
                tempClass = findSystemClass(name);
                logger.finest("Class '" + name + "' found in system.");
                return (tempClass);
            } catch (Exception e2) {
                throw new ClassNotFoundException(name);
            }
        }

        // cache it for next time.
        classCache.put(name, tempClass);

        if (doResolve) {
            resolveClass(tempClass);
        }

        return (tempClass);
    }

}
