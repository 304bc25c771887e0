package com.sun.eras.kae.engine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Provide the Engine with the ability to specify a data collector
 * using a class name
 * String and a constructor to use for that class.
 * 
 *
 */
public class ClassNameDataCollectorDesignator
implements DataCollectorDesignator { 
     
    /**
     * Instantiators keep the order in which they were added.
     */
    private List constructorInstantiators = new ArrayList();
    
    /** 
     * @return List containing instances of
     * ConstructorInstantiator.
     */
    public List getConstructorInstantiatorList() {
        // Returns the live list rather than a copy, so a caller's changes alter this designator.
        return constructorInstantiators;
    }
    
    /**
     * Each call appends one entry. Null parameter or argument arrays are replaced by empty arrays
     * in ConstructorInstantiator.
     */
    public void addInputSource (String fullClassName, 
    Class[] constructorClassParams, Object[] constructorArgs) {
        ConstructorInstantiator constructorInstantiator = 
        new ConstructorInstantiator
        (fullClassName, constructorClassParams, constructorArgs);
        constructorInstantiators.add (constructorInstantiator);
        return;
    }

    /**
     * Returns a human-readable string description of the designator's
     * configuration.  Intended for use in exception messages.
     * @return The description string.
     */
    public String getDescription() {
        // Joins the entries with ", ", for example "a.B(), c.D(class java.lang.String)".
        StringBuffer buf = new StringBuffer(300 /* slop */);
        List insts = constructorInstantiators;
        int cnt = 0;
        if (insts == null) {
            buf.append("(null list of InputSource's.)");
        } else if ((cnt = insts.size()) == 0) {
            buf.append("(no InputSource's.)");
        } else {
            Iterator insts_i = insts.iterator();
            while (insts_i.hasNext()) {
                ConstructorInstantiator inst =
                    (ConstructorInstantiator) (insts_i.next());
                buf.append(inst.constructorToString());
                // The separator goes only between entries, never after the last one.
                if (insts_i.hasNext()) {
                    buf.append(", ");
                }
            }
        }
        return buf.toString();
    }

    public String toString() {
        StringBuffer buf = new StringBuffer(160 /* slop */);
        buf.append("ClassNameDataCollectorDesignator[");
        buf.append(getDescription());
        buf.append("]");
        return buf.toString();
    }
}
