package com.sun.eras.common.kaeresult;

/**
 * This interface describes an expectation that implementers retain 
 * configuration file (CML) data.
 */
public interface RawCml {
    
    /** 
     * Return the CML file as a String. The String should represent the 
     * XML configuration object.
     *
     * @return the CML file in String form.
     */
    public String getAsString();
}
