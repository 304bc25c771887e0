package com.sun.eras.kae.engine;

/**
 * Used by the KAE as a holder of the CheckList of the Checks to be run.
 * Applications should add implementations for this interface
 * for new types of designations which specify different
 * CheckLists.
 * In order for logging and debugging rules to work, ensure that the java.lang.Object implementation of the
 * <code>toString</code> method must be overridden.
 *
 */
public interface CheckListDesignator { 
    
    /**
     * Returns a string denoting the object.
     * @return String representation.
     */
    public String toString(); 
    
}
