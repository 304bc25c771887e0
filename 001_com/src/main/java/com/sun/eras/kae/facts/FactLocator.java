/*
 * A single lookup that finds a fact by class, instance and slot name.
 */
package com.sun.eras.kae.facts;

public interface FactLocator {

   public Fact locateFact(String className,
                          String instanceName, 
                          String factSlotName)
               throws FactException;
}
