package com.sun.eras.parsers.beans.Ssp;

import com.sun.eras.parsers.beans.ValueBean;

import java.util.List;

/**
 * <p>Bean encapsulating configuration information for an SSP.</p>
 */
public class SspInfoBean extends ValueBean {

    // ---------------------------------------------------------- Properties

    /** 
     * <p>Constructs a new SspInfo bean.</p>
     */
    public SspInfoBean() {
        // Sets the type name "SspInfo" on the ValueBean base.
        super("SspInfo");
    }

    /**
     * <p> The name of the platform.</p>
     */
    private String platformName;
    /**
     * <p> The name of the platform.</p>
     */
    public String getPlatformName() { return this.platformName; }
    /**
     * <p> The name of the platform.</p>
     */
    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    /** 
     * <p> Hostname of the SSP.</p>
     */
    private String hostName = null;
    /** <p> Hostname of the SSP.</p> */
    public String getHostName() {
        return this.hostName;
    }
    /** <p> Hostname of the SSP.</p> */
    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    /** 
     * <p> The main SSP name.</p>
     */
    private String mainSspName = null;
    /** <p> The main SSP name.</p> */
    public String getMainSspName() {
        return this.mainSspName;
    }
    /** <p> The main SSP name.</p> */
    public void setMainSspName(String mainSspName) {
        this.mainSspName = mainSspName;
    }

    /** 
     * <p> The main SSP IP address.</p>
     */
    private String mainSspIpAddress = null;
    /** <p> The main SSP IP address.</p> */
    public String getMainSspIpAddress() {
        return this.mainSspIpAddress;
    }
    /** <p> The main SSP IP address.</p> */
    public void setMainSspIpAddress(String mainSspIpAddress) {
        this.mainSspIpAddress = mainSspIpAddress;
    }

    /** 
     * <p> List of SspDomain objects.</p> 
     */
    private List domains  = null;
    /** <p> List of SspDomain objects.</p> */
    public List getDomains() {
        // Returns the stored list itself. Its elements are documented as SspDomain objects, but
        // the List is untyped and nothing here checks them.
        return this.domains;
    }
    /** <p> List of SspDomain objects.</p> */
    public void setDomains(List domains) {
        this.domains = domains;
    }

    /**
     * <p> List of SspControlBoard objects.</p>
     */
    private List controlBoards = null;
    /** <p> List of SspControlBoard objects.</p> */
    public List getControlBoards() {
        // Returns the stored list itself. Its elements are documented as SspControlBoard objects
        // and are not checked here.
        return this.controlBoards;
    }
    /** <p> List of SspControlBoard objects.</p> */
    public void setControlBoards(List controlBoards) {
        this.controlBoards = controlBoards;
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
        // Fields are printed in this order, hostName before platformName, whatever order they are
        // declared in.
        StringBuffer sb = new StringBuffer("SspInfoBean{");
        sb.append("hostName=");
        if (null == this.hostName) {
            sb.append("null");
        } else {
            // Quoting set values keeps a host named "null" apart from an unset one.
            sb.append("\"" + this.hostName + "\"");
        }
        sb.append(" platformName=");
        if (null == this.platformName) {
            sb.append("null");
        } else {
            sb.append("\"" + this.platformName + "\"");
        }
        sb.append(" mainSspName=");
        if (null == this.mainSspName) {
            sb.append("null");
        } else {
            sb.append("\"" + this.mainSspName + "\"");
        }
        sb.append(" mainSspIpAddress=");
        if (null == this.mainSspIpAddress) {
            sb.append("null");
        } else {
            sb.append("\"" + this.mainSspIpAddress + "\"");
        }
        // Each list starts after the caller's prefix, and its entries get one more space. For
        // example, prefix "  " hands "   " to ListToString.
        sb.append(prefix);
        sb.append(" domains=");
        if (null == this.domains) {
            sb.append("null");
        } else {
            sb.append(ValueBean.ListToString(this.domains,
                prefix + " "));
        }

        // Control boards follow domains with the same prefix, so both lists sit at the same
        // nesting depth.
        sb.append(prefix);
        sb.append(" controlBoards=");
        if (null == this.controlBoards) {
            sb.append("null");
        } else {
            sb.append(ValueBean.ListToString(this.controlBoards,
                prefix + " "));
        }

        sb.append("}");

        return (sb.toString());
    }

} // end of class
