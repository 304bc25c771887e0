/*
 * Holds the URL list and alternate path given to the constructor and returns them exactly as
 * passed, nulls included, for the URL and flat loaders to read.
 */
package com.sun.eras.kae.io.loaders;

import java.util.Vector;

/**
 * Implements a <code>KCELoaderContext</code>.
 */
public class KCELoaderContextImpl implements KCELoaderContext {

    private Vector urlList = null;

    private String alternatePath = null;

    public KCELoaderContextImpl(Vector altVector, String path) {
        urlList = altVector;
        alternatePath = path;
    }

    public Vector urls() {
        return (urlList);
    }

    public String altPath() {
        return (alternatePath);
    }

}
