/*
 * Marker type naming where the engine's input facts come from.
 */
package com.sun.eras.kae.engine;

public interface
FactStoreDesignator {
    public String toString();
}
