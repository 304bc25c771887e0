/*
 * Holds one LED reading as four strings for state, color, location and description. They are
 * filled either by the four-argument constructor or by setters after the empty one, and toString
 * joins them on one line in declaration order.
 */
package com.sun.eras.parsers.beans.lom;

import com.sun.eras.parsers.beans.ValueBean;

public class LOMLEDBean extends ValueBean {
    private String state;
    private String color;
    private String location;
    private String description;

    public LOMLEDBean () {
	super("LOMLEDBean");
        this.state = null;
        this.color = null;
        this.location = null;
        this.description = null;
    }   
    
    /**
     * Arguments are stored as given with no checks, so any of them may be null.
     */
    public LOMLEDBean (
        String state, 
        String color, 
        String location, 
        String description) {
	super("LOMLEDBean");
        this.state = state;
        this.color = color;
        this.location = location;
        this.description = description;
    }
    
    public void setState(String state) {
        this.state = state;
    }
    
    public String getState() {
        return this.state;
    }    

    public void setColor(String color) {
        this.color = color;
    }
    
    public String getColor() {
        return this.color;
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
    
    public String toString () {
        return toString(null);
    }
    
    /**
     * Fields are concatenated directly, so a null field prints as null. For example, state "on"
     * with color unset gives "LOMLEDBean{ state=on color=null" followed by the remaining fields
     * and a closing brace.
     */
    public String toString (
        String indent) {
        if (null==indent) {
            indent = "";
        }
        StringBuffer buf = new StringBuffer("LOMLEDBean{");
        buf.append(" state="+this.state);
        buf.append(" color="+this.color);
        buf.append(" location="+this.location);
        buf.append(" description="+this.description);
        buf.append("}");
        return buf.toString();
    }
}
