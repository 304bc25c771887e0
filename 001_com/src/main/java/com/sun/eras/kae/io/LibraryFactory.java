/*
 * Static entry point for obtaining a KPLLibrary; every library it returns is a KPLJARLibrary, and
 * it cannot be instantiated.
 */
package com.sun.eras.kae.io;

public class LibraryFactory {

    private LibraryFactory() {}

    public static KPLLibrary createLibrary(String libName)
    throws LibraryException {
        return new KPLJARLibrary(libName);
    }

    public static KPLLibrary createLibrary(String libName, int version)
    throws LibraryException {
        return new KPLJARLibrary(libName, version);
    }

}
