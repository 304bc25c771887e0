package com.sun.eras.kae.io.loaders;

import java.util.Vector;

/**
 * Either part may be null; the loaders then skip that source.
 */
public interface KCELoaderContext {

    /**
     * The URLs to load classes from.
     */
    public Vector urls();

    /*
     * The directory of a flat (non-jar) class tree.
     */
    public String altPath();
}
