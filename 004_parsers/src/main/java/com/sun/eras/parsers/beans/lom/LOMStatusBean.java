/*
 * Holds one LOM status line as location, description and status strings, set at construction or
 * through setters, and prints them in that order on one line.
 */
package com.sun.eras.parsers.beans.lom;

import com.sun.eras.parsers.beans.ValueBean;

/**
 * Container for LOM status output data.
 */

public class LOMStatusBean extends ValueBean {
    private String location;
    private String description;
    private String status;

    public LOMStatusBean () {
	super("LOMStatusBean");
        this.location = null;
        this.description = null;
        this.status = null;
    }
    
    /**
     * Stores the three values as given; none is checked, so nulls pass through to the getters and
     * to toString.
     */
    public LOMStatusBean (
        String location, 
        String description, 
        String status) {
	super("LOMStatusBean");
        this.location = location;
        this.description = description;
        this.status = status;
    }
    
    public void setLocation(String location) {
        this.location = location;
    }
    
    public String getLocation() {
        return this.location;
    }    

    public void setDescription(String description) {
        this.description = description;
    }
    
    public String getDescription() {
        return this.description;
    }    

    public void setStatus(String status) {
        this.status = status;
    }
    
    public String getStatus() {
        return this.status;
    }    
    
    public String toString () {
        return toString(null);
    }
    
    public String toString (
        String indent) {
        if (null==indent) {
            indent = "";
        }
        // Output has the form "LOMStatusBean{ location=X description=Y status=Z}". Any null field
        // is printed as null by string concatenation, so an unset status ends the text with "
        // status=null}".
        StringBuffer buf = new StringBuffer("LOMStatusBean{");
        buf.append(" location="+this.location);
        buf.append(" description="+this.description);
        buf.append(" status="+this.status);
        buf.append("}");
        return buf.toString();
    }
}
