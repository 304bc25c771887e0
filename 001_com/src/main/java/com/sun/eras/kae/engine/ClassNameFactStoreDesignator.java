package com.sun.eras.kae.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * A designator which indicates that the engine should
 * instantiate a fact store via a class name.
 * 
 */
public class ClassNameFactStoreDesignator
implements FactStoreDesignator {

    /** Fact store info, or null if no fact store designated. */
    private ConstructorInstantiator factStore = null;

    /** Recommendation fact store info, or null if not set. */
    private ConstructorInstantiator recommendationFactStore = null;
    
    /**
     * Identify the fact store.
     * @param fullClassName Fully-qualified class name.
     * @param constructorClassParams Param class array for the
     * constructor.
     * @param constructorArgs Args for the constructor.
     */
    public
    void setFactStore(String fullClassName, 
    Class[] constructorClassParams, Object[] constructorArgs) {
        // Replaces any fact store set earlier. Null arrays mean a no-arg constructor.
        factStore = 
            new ConstructorInstantiator(fullClassName, 
                    constructorClassParams, constructorArgs);
        return;
    }
    
    /**
     * Identify the recommendation fact store.
     * @param fullClassName Fully-qualified class name.
     * @param constructorClassParams Param class array for the
     * constructor.
     * @param constructorArgs Args for the constructor.
     */
    public
    void setRecommendationFactStore(String fullClassName, 
    Class[] constructorClassParams, Object[] constructorArgs) {
        // Replaces any recommendation fact store set earlier.
        recommendationFactStore = 
            new ConstructorInstantiator(fullClassName, 
                    constructorClassParams, constructorArgs);
        return;
    }
    
    /** 
     * Returns the list of fact store constructors.
     * @return List of ConstructorInstantiator's.
     */
    public List getConstructorInstantiatorList() {
        // Always two entries in a fixed order: index 0 is the fact store and index 1 is the
        // recommendation fact store. Either one is null if it was never set. A new list is built
        // on each call.
        List factStoreList = new ArrayList(2);
        factStoreList.add(factStore);
        factStoreList.add(recommendationFactStore);
        return factStoreList;
    }

    /**
     * Returns a human-readable string description of the designator's
     * configuration.  Intended for use in exception messages.
     * @return The description string.
     */
    public String getDescription() {
        // Both parts are always present, separated by ", ". With neither set the result is "(fact
        // store not set)., (recommendation fact store not set).".
        StringBuffer buf = new StringBuffer(160 /* slop */);
        if (factStore == null) {
            buf.append("(fact store not set).");
        } else {
            buf.append(factStore.constructorToString());
        }
        buf.append(", ");
        if (recommendationFactStore == null) {
            buf.append("(recommendation fact store not set).");
        } else {
            buf.append(recommendationFactStore.constructorToString());
        }
        return buf.toString();
    }

    /**
     * Returns a diagnostic string containing the object's main properties.
     * @return The diagnostic.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer(160 /* slop */);
        buf.append("ClassNameFactStoreDesignator[");
        buf.append(getDescription());
        buf.append("]");
        return buf.toString();
    }
}
