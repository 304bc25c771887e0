package com.sun.eras.parsers.beans.SunFireLink;

import com.sun.eras.parsers.beans.ValueBean;

import java.util.List;

/**
 * <p>Bean encapsulating information about a SunFire Link assembly.</p>
 */
public class SunFireLinkAssemblyBean extends ValueBean {

    // ---------------------------------------------------------- Properties

    /**
     * <p>Convenience constructor to set type.</p>
     */
    public SunFireLinkAssemblyBean() {
        // Sets the type name "SunFireLinkAssembly" on the ValueBean base.
        super("SunFireLinkAssembly");
    }

    /**
     * <p> Instance number of the WCI.</p>
     */
    private Integer wciInstanceNumber = null;
    /**
     * <p> Instance number of the WCI.</p>
     */
    public Integer getWciInstanceNumber() {
        // Null until one of the three setters runs.
        return (this.wciInstanceNumber);
    }
    /**
     * <p> Instance number of the WCI.</p>
     */
    public void setWciInstanceNumber(Integer wciInstanceNumber) {
        this.wciInstanceNumber = wciInstanceNumber;
    }
    public void setWciInstanceNumber(int wciInstanceNumber) {
        // Boxes the primitive, so a caller holding a parsed int needs no wrapping.
        this.wciInstanceNumber = new Integer(wciInstanceNumber);
    }
    /**
     * Parses decimal text, so "7" stores 7. Text that is not an int throws NumberFormatException,
     * and the field keeps its old value because the assignment never runs. This covers null, " 7"
     * with a space, and values beyond the int range such as "2147483648".
     */
    public void setWciInstanceNumber(String wciInstanceNumberString)
        throws NumberFormatException {

        this.wciInstanceNumber = new Integer(wciInstanceNumberString);
    }


    /**
     * <p> Port ID.</p>
     */
    private String portId = null;
    /**
     * <p> Port ID.</p>
     */
    public String getPortId() {
        return (this.portId);
    }
    /**
     * <p> Port ID.</p>
     */
    public void setPortId(String portId) {
        this.portId = portId;
    }


    /**
     * <p> Controller ID.</p>
     */
    private String controllerId = null;
    /**
     * <p> Controller ID.</p>
     */
    public String getControllerId() {
        return (this.controllerId);
    }
    /**
     * <p> Controller ID.</p>
     */
    public void setControllerId(String controllerId) {
        this.controllerId = controllerId;
    }


    /**
     * <p> the link connection list objects that represent
     * a fire Link connection.</p>
     *
     * <CODE>com.sun.eras.parsers.beans.SunFireLink.SunFireLinkConnectionBean</CODE>
     */
    private List linkConnections = null;

    /**
     * <p> the link connection list objects that represent
     * a fire Link connection.</p>
     */
    public List getLinkConnections() {
        // Returns the stored list itself. Its elements are documented as
        // SunFireLinkConnectionBean, but the List is untyped.
        return (this.linkConnections);
    }
    /**
     * <p> the link connection list objects that represent
     * a fire Link connection.</p>
     */
    public void setLinkConnections(List linkConnections) {
        this.linkConnections = linkConnections;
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
        if (null == prefix) {
            prefix = "";
        }
        StringBuffer sb = new StringBuffer("SunFireLinkAssemblyBean{");
        sb.append("wciInstanceNumber=");
        // Values appear here without quotes, unlike in the Ssp beans.
        if (null == this.wciInstanceNumber) {
            sb.append("null");
        } else {
            sb.append(this.wciInstanceNumber.toString());
        }
        sb.append(" portId=");
        if (null == this.portId) {
            sb.append("null");
        } else {
            sb.append(this.portId);
        }
        sb.append(" controllerId=");
        if (null == this.controllerId) {
            sb.append("null");
        } else {
            sb.append(this.controllerId);
        }
        // The connection list gets the same prefix that was passed in, with no extra indent, so
        // nested connections line up with this bean's fields.
        sb.append(prefix);
        sb.append(" linkConnections=");
        if (null == this.linkConnections) {
            sb.append("null");
        } else {
            sb.append(ValueBean.ListToString(this.linkConnections,
                prefix));
        }
        sb.append("}");

        return (sb.toString());
    }

} // end of class
