package com.sun.eras.parsers.beans.Ssp;

import com.sun.eras.parsers.beans.ValueBean;

import java.util.List;

/**
 * <p>Bean encapsulating configuration information for an SSP 
 * domain.</p>
 */
public class SspDomainBean extends ValueBean {

    // ---------------------------------------------------------- Properties

    /** 
     * <p>Constructs a new SspDomain bean.</p>
     */
    public SspDomainBean() {
        // Sets the type name "SspDomain" on the ValueBean base.
        super("SspDomain");
    }

    /** 
     * <p> Name of the domain.</p>
     */
    private String name = null;
    /** <p> Name of the domain.</p> */
    public String getName() {
        return this.name;
    }
    /** <p> Name of the domain.</p> */
    public void setName(String name) {
        this.name = name;
    }

    /** 
     * <p> Name of the SSP that hosts the domain.</p>
     */
    private String sspName = null;
    /** <p> Name of the SSP that hosts the domain.</p> */
    public String getSspName() {
        return this.sspName;
    }
    /** <p> Name of the SSP that hosts the domain.</p> */
    public void setSspName(String sspName) {
        this.sspName = sspName;
    }

    /** 
     * <p> List of DumpFile objects.</p> 
     */
    private List dumpFiles  = null;
    /** <p> List of DumpFile objects.</p> */
    public List getDumpFiles() {
        // Returns the stored list itself, not a copy, so changes made through it show up in this
        // bean.
        return this.dumpFiles;
    }
    /** <p> List of DumpFile objects.</p> */
    public void setDumpFiles(List dumpFiles) {
        // Stores the caller's list by reference. Null is accepted and is printed as null by
        // toString.
        this.dumpFiles = dumpFiles;
    }

    // ---------------------------------------------------------- Methods

    /**
     * <p>Print a String representation of the object.</p>
     */
    public String toString() {
        return (toString(null));
    }

    /**
     * <p>Print a String representation of the object, using the
     * specified object as a prefix.</p>
     */
    public String toString(String prefix) {
        // A null prefix is treated the same as an empty one.
        if (null == prefix) {
            prefix = "";
        }
        StringBuffer sb = new StringBuffer("SspDomainBean{");
        sb.append("name=");
        if (null == this.name) {
            sb.append("null");
        } else {
            sb.append("\"" + this.name + "\"");
        }
        sb.append("sspName=");
        if (null == this.sspName) {
            sb.append("null");
        } else {
            sb.append("\"" + this.sspName + "\"");
        }
        // The dump file list follows the caller's prefix and is rendered with one extra space of
        // indent. For example, prefix "  " hands "   " to ListToString.
        sb.append(prefix);
        sb.append(" dumpFiles=");
        if (null == this.dumpFiles) {
            sb.append("null");
        } else {
            sb.append(ValueBean.ListToString(this.dumpFiles,
                prefix + " "));
        }
        sb.append("}");

        return (sb.toString());
    }

} // end of class
