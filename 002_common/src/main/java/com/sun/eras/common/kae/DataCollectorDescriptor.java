package com.sun.eras.common.kae;

/* This interface describes a data collector
   by its descriptor.
*/
public interface DataCollectorDescriptor
{
    /**
     * The descriptor string is returned as given.
     */
    public String getDescriptor();      // returns the descriptor
}
