package com.sun.eras.kae.io.loaders;

/**
 * Interface for loading objects with an optional {@link
 * KCELoaderContext}.
 */
public interface KCELoader {
    /**
     * Returns a new instance of className, or null when it cannot be loaded.
     */
    public Object loadObject(KCELoaderContext alt, String className);
}
