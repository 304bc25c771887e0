package com.sun.eras.common.kae;

import java.io.Serializable;

/* This class adheres to the Java Bean conventions.
   The descriptor can be read by calling getDescriptor().
*/
public class DataCollectorDescriptorBean
    implements DataCollectorDescriptor, Cloneable, Serializable
{
    /**
     * Fixed so that serialized instances can still be read after the class changes. Changing it
     * breaks reading data that was stored earlier.
     */
    static final long serialVersionUID = -6294322870092022002L;

    private String descriptor;

/************************************************************************
 *                                                                      *
 * Constructors                                                         *
 *                                                                      *
 ************************************************************************/

    //
    // Initialize this instance with a descriptor.
    //
    public DataCollectorDescriptorBean(String aDescriptor)
    {
        // Stored as-is with no check, so null is allowed.
        descriptor = aDescriptor;
    }

    public String getDescriptor()
    {
        return descriptor;
    }

} //EOF
