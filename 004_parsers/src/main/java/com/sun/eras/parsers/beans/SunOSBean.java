/*
 * Value bean for a SunOS version: number, string and label, each a nullable string with a plain
 * getter and setter. Its bean type is "SunOS", and toString prints the three fields in quotes or
 * as null.
 */
package com.sun.eras.parsers.beans;

public class SunOSBean extends ValueBean {

    // Data members
    String versionNumber      = null;

    /**
     * Package-private like the other fields, so code in this package may bypass the setters.
     */
    String versionString      = null;

    String versionLabel       = null;

    public SunOSBean() {
        // ValueBean.getBeanType returns "SunOS" for every instance.
        super("SunOS");
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String number) {
        versionNumber = number;
    }

    public String getVersionString() {
        return versionString;
    }

    public void setVersionString(String string) {
        versionString = string;
    }

    public String getVersionLabel() {
        return versionLabel;
    }

    public void setVersionLabel(String label) {
        versionLabel = label;
    }


    public String toString() {
        return toString(null);
    }

    /**
     * The output follows the order number, string, label. With only versionLabel set to x, it
     * yields SunOSBean{versionNumber=null versionString=null versionLabel="x"}.
     */
    public String toString(String prefix) {
        if (null == prefix) {
            prefix = "";
        }
        StringBuffer buffer = new StringBuffer("SunOSBean{");
        buffer.append("versionNumber=");
        if (null == versionNumber) {
            buffer.append("null");
        } else {
            buffer.append("\"" + versionNumber + "\"");
        }
        buffer.append(" versionString=");
        if (null == versionString) {
            buffer.append("null");
        } else {
            buffer.append("\"" + versionString + "\"");
        }
        buffer.append(" versionLabel=");
        if (null == versionLabel) {
            buffer.append("null");
        } else {
            buffer.append("\"" + versionLabel + "\"");
        }
        buffer.append("}");
        return buffer.toString();
    }

}
