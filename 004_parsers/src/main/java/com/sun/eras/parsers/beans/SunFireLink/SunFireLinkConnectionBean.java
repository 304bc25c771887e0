package com.sun.eras.parsers.beans.SunFireLink;

import com.sun.eras.parsers.beans.ValueBean;

/**
 * <p>Bean encapsulating information about a SunFire Link 
 * connection.</p>
 */
public class SunFireLinkConnectionBean extends ValueBean {

    // ---------------------------------------------------------- Properties

    /**
     * <p>Convenience constructor to set type.</p>
     */
    public SunFireLinkConnectionBean() {
        // Sets the type name "SunFireLinkConnection" on the ValueBean base.
        super("SunFireLinkConnection");
    }

    /**
     * <p> the link number.</p>
     */
    private Integer linkNumber  = null;

    /**
     * <p> the link number.</p>
     */
    public Integer getLinkNumber() {
        // Null until one of the three setters runs.
        return (this.linkNumber);
    }
    /**
     * <p> the link number.</p>
     */
    public void setLinkNumber(Integer linkNumber) {
        this.linkNumber = linkNumber;
    }
    /**
     * <p> the link number.</p>
     */
    public void setLinkNumber(int linkNumber) {
        this.linkNumber = new Integer(linkNumber);
    }
    /**
     * <p> the link number.</p>
     */
    public void setLinkNumber(String linkNumberString)
        throws NumberFormatException {

        // Parses decimal text, so "3" stores 3. Non-numeric text, null, or surrounding spaces
        // throw NumberFormatException, and the old value is kept.
        this.linkNumber = new Integer(linkNumberString);
    }


    /**
     * <p> the link enabled flag.</p>
     */
    private Boolean linkEnabled  = null;

    /**
     * <p> the link enabled flag.</p>
     */
    public Boolean getLinkEnabled() {
        // Three states: null means the flag was never set, which is distinct from false.
        return (this.linkEnabled);
    }
    /**
     * <p> the link enabled flag.</p>
     */
    public void setLinkEnabled(Boolean linkEnabled) {
        this.linkEnabled = linkEnabled;
    }
    /**
     * <p> the link enabled flag.</p>
     */
    public void setLinkEnabled(boolean linkEnabled) {
        // Boxes the primitive, so the getter returns a non-null value after this call.
        this.linkEnabled = new Boolean(linkEnabled);
    }


    /**
     * <p> the link's state.</p>
     */
    private String linkState  = null;

    /**
     * <p> the link's state.</p>
     */
    public String getLinkState() {
        return (this.linkState);
    }
    /**
     * <p> the link's state.</p>
     */
    public void setLinkState(String linkState) {
        // Free text stored as given; no fixed set of states is checked.
        this.linkState = linkState;
    }

    /**
     * <p> the link's physical state.</p>
     */
    private String physicalLinkState = null;

    /**
     * <p>the link's physical state.</p>
     */
    public String getPhysicalLinkState() {
        return (this.physicalLinkState);
    }
    /**
     * <p>the link's physical state.</p>
     */
    public void setPhysicalLinkState(String physicalLinkState) {
        // Free text stored as given, separate from linkState.
        this.physicalLinkState = physicalLinkState;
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
        StringBuffer sb = new StringBuffer("SunFireLinkConnectionBean{");

        // All fields go on one line, separated by single spaces. For example, with nothing set:
        // "SunFireLinkConnectionBean{linkNumber=null linkEnabled=null linkState=null
        // physicalLinkState=null}".
        sb.append("linkNumber=");
        if (null == this.linkNumber) {
            sb.append("null");
        } else {
            sb.append(this.linkNumber.toString());
        }

        sb.append(" linkEnabled=");
        if (null == this.linkEnabled) {
            sb.append("null");
        } else {
            sb.append(this.linkEnabled.toString());
        }

        sb.append(" linkState=");
        if (null == this.linkState) {
            sb.append("null");
        } else {
            sb.append(this.linkState);
        }

        sb.append(" physicalLinkState=");
        if (null == this.physicalLinkState) {
            sb.append("null");
        } else {
            sb.append(this.physicalLinkState);
        }

        sb.append("}");

        return (sb.toString());
    }

} // end of class
