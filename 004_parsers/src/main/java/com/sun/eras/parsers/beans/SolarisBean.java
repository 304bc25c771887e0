/*
 * Value bean for the Solaris release of a system: release number, release string, maintenance
 * update and distribution, all plain strings that may stay null. It registers its bean type as
 * "Solaris" with ValueBean and overrides toString to list the four fields.
 */
package com.sun.eras.parsers.beans;

public class SolarisBean extends ValueBean {

    // Data members
    String releaseNumber      = null;

    /**
     * The fields are package-private, so classes in this package can read and write them without
     * the accessors.
     */
    String releaseString      = null;

    String maintenanceUpdate  = null;

    String distribution       = null;

    /**
     * ValueBean.getBeanType returns "Solaris" for every instance.
     */
    public SolarisBean() {
        super("Solaris");
    }

    public String getReleaseNumber() {
        return releaseNumber;
    }

    public void setReleaseNumber(String number) {
        releaseNumber = number;
    }

    public String getReleaseString() {
        return releaseString;
    }

    public void setReleaseString(String string) {
        releaseString = string;
    }

    public String getMaintenanceUpdate() {
        return maintenanceUpdate;
    }

    public void setMaintenanceUpdate(String update) {
        maintenanceUpdate = update;
    }

    public String getDistribution() {
        return distribution;
    }

    public void setDistribution(String dist) {
        distribution = dist;
    }


    /**
     * Delegates with a null prefix, which toString(String) turns into an empty string.
     */
    public String toString() {
        return toString(null);
    }

    /**
     * Each field prints as null or in double quotes, in the order releaseNumber, releaseString,
     * distribution, maintenanceUpdate. With only releaseNumber set to abc, the result is
     * SolarisBean{releaseNumber="abc" releaseString=null distribution=null
     * maintenanceUpdate=null}.
     */
    public String toString(String prefix) {
        if (null == prefix) {
            prefix = "";
        }
        StringBuffer buffer = new StringBuffer("SolarisBean{");
        buffer.append("releaseNumber=");
        if (null == releaseNumber) {
            buffer.append("null");
        } else {
            buffer.append("\"" + releaseNumber + "\"");
        }
        buffer.append(" releaseString=");
        if (null == releaseString) {
            buffer.append("null");
        } else {
            buffer.append("\"" + releaseString + "\"");
        }
        buffer.append(" distribution=");
        if (null == distribution) {
            buffer.append("null");
        } else {
            buffer.append("\"" + distribution + "\"");
        }
        buffer.append(" maintenanceUpdate=");
        if (null == maintenanceUpdate) {
            buffer.append("null");
        } else {
            buffer.append("\"" + maintenanceUpdate + "\"");
        }
        buffer.append("}");
        return buffer.toString();
    }

}
