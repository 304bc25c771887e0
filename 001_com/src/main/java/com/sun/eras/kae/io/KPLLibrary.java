/*
 * Read-only view of a named, versioned set of LibraryFunction definitions, looked up by function
 * name.
 */
package com.sun.eras.kae.io;

public interface KPLLibrary {

    public String getLibraryName();

    public int getLibraryVersion();

    public LibraryFunction[] getDefinitions();

    public LibraryFunction getDefinition(String name);

    public String[] getDefinitionsNames();

}
