package com.sun.eras.kae.engine;

/**
 * A designator which can cause the KAE implementation to pick a
 * default fact storage implementation. The
 * designator imposes no requirements in order to perform this job.
 * 
 */
public class ConfigFileFactStoreDesignator
    implements FactStoreDesignator
{
    /**
     * Holds no state, so every instance prints the same way.
     */
    public String toString()
    {
        return ("ConfigFileFactStoreDesignator[]");
    }
}
