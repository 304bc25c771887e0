package com.sun.eras.parsers.beans.Ssp;

import com.sun.eras.parsers.beans.ValueBean;

/**
 * <p>Bean encapsulating information about an SSP Control Board.</p>
 */
public class SspControlBoardBean extends ValueBean {

    // ---------------------------------------------------------- Properties



    /**
     * <p>Convenience constructor to set type.</p>
     */
    public SspControlBoardBean() {
	// Sets the type name "SspControlBoard" on the ValueBean base; every bean here passes its own
	// name the same way.
	super("SspControlBoard");
    }


    /** 
     *	<p> Name of object.</p> 
     */
    private String name = null;
    /** 
     *	<p> Name of object.</p> 
     */
    public String getName() { return this.name; }
    /** 
     *	<p> Name of object.</p> 
     */
    public void setName(String name) { this.name = name; }


    /**
     * <p>IsPrimary Attribute</p>
     */
    private Boolean isPrimary = null;

    /**
     * <p>Whether this is the primary control board.</p>
     *
     * @return null if not set
     */
    public Boolean getIsPrimary() {
	// Three states: null means the value was never set, which is distinct from false.
	return (this.isPrimary);
    }

    /**
     * <p>Whether this is the primary control board.</p>
     */
    public void setIsPrimary(Boolean isPrimary) {
	this.isPrimary = isPrimary;
    }

    /**
     * <p>Whether this is the primary control board.</p>
     */
    public void setIsPrimary(boolean isPrimary) {
	// Boxes the primitive, so after this call the getter returns a non-null value until the
	// Boolean overload stores null.
	this.isPrimary = new Boolean(isPrimary);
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
	StringBuffer sb = new StringBuffer("SspControlBoardBean{");
	sb.append("name=");
	// Set values are quoted and unset ones are printed bare, so a name of "null" prints as
	// "\"null\"" and stays distinct from an unset name.
	if (null == this.name) {
	    sb.append("null");
	} else {
	    sb.append("\"" + this.name + "\"");
	}
	sb.append(" isPrimary=");
	if (null == this.isPrimary) {
	    sb.append("null");
	} else {
	    sb.append("\"" + this.isPrimary.toString() + "\"");
	}
	sb.append("}");

	return (sb.toString());
    }

} // end of class
