package com.sun.eras.parsers.beans.SunFireLink;

import com.sun.eras.parsers.beans.ValueBean;

/**
 * <p>Bean encapsulating information about a SunFire Link 
 * Device.</p>
 */
public class SunFireLinkDeviceBean extends ValueBean {

    // ---------------------------------------------------------- Properties


    /**
     * <p>Convenience constructor to set type.</p>
     */
    public SunFireLinkDeviceBean() {
        // Sets the type name "SunFireLinkDevice" on the ValueBean base.
        super("SunFireLinkDevice");
    }


    /**
     * <p> Instance name of the device.</p>
     */
    private String instanceName = null;
    /**
     * <p> Instance name of the device.</p>
     */
    public String getInstanceName() {
        // Null until setInstanceName runs.
        return (this.instanceName);
    }
    /**
     * <p> Instance name of the device.</p>
     */
    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    /**
     * <p> the physical name of the device. </p>
     */
    private String physicalName = null;
    /**
     * <p> the physical name of the device. </p>
     */
    public String getPhysicalName() {
        return (this.physicalName);
    }
    /**
     * <p> the physical name of the device. </p>
     */
    public void setPhysicalName(String physicalName) {
        this.physicalName = physicalName;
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
        StringBuffer sb = new StringBuffer("SunFireLinkDeviceBean{");
        // Output is a single line. For example, with nothing set:
        // "SunFireLinkDeviceBean{instanceName=null physicalName=null}".
        sb.append("instanceName=");
        if (null == this.instanceName) {
            sb.append("null");
        } else {
            sb.append(this.instanceName);
        }
        sb.append(" physicalName=");
        if (null == this.physicalName) {
            sb.append("null");
        } else {
            sb.append(this.physicalName);
        }
        sb.append("}");
        return (sb.toString());
    }

} // end of class
