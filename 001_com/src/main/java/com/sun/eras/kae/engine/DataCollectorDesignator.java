package com.sun.eras.kae.engine;

/**
 * Used by the KAE as a holder of the DataCollector containing the inputs
 * to the KAE.  Applications should add implementations for this interface
 * for new types of designations which specify collections of data objects
 * which are to be input to the KAE.
 * 
 */

public interface DataCollectorDesignator { 
    
    /**
     * Returns a human-readable description of the designator's contents
     * for use in exception messages.
     * @return The description string.
     */
    String getDescription();
    
}
