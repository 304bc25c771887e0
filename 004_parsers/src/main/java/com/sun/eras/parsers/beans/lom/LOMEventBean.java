/*
 * Holds one LOM event record as a timestamp plus host, source and event strings, and renders it as
 * a single-line string. Callers can build it empty and fill it through setters, or pass a ready
 * Date. They can also pass the time as text, which the inherited StringAsDate converts; its
 * ParseException reaches the caller.
 */
package com.sun.eras.parsers.beans.lom;

import com.sun.eras.parsers.beans.ValueBean;

import java.text.ParseException;
import java.util.Date;

/**
 * Container for LOM event output data.
 */

public class LOMEventBean extends ValueBean {
    /**
     * Null until set; toString checks it before formatting, so an unset time prints as null and is
     * never passed to DateAsString.
     */
    private Date time;
    private String host;
    private String source;
    private String event;

    public LOMEventBean (
    ) {
	super("LOMEventBean");
        this.time = null;
        this.host = null;
        this.source = null;
        this.event = null;
    }
    
    public LOMEventBean (
        Date time, 
        String host, 
        String source, 
        String event) {
	super("LOMEventBean");
        this.time = time;
        this.host = host;
        this.source = source;
        this.event = event;
    }

    public LOMEventBean (
	String time, 
        String host, 
        String source, 
        String event)
            throws ParseException {
	super("LOMEventBean");
        // The time is parsed before any other field is assigned, so a bad time string aborts
        // construction and no object is returned.
        this.time = StringAsDate(time);
        this.host = host;
        this.source = source;
        this.event = event;
    }
    
    public void setTime(Date time) {
        this.time = time;
    }
    
    public Date getTime() {
        return this.time;
    }    

    public void setHost(String host) {
        this.host = host;
    }
    
    public String getHost() {
        return this.host;
    }    

    /**
     * Writes the same field as setSource.
     */
    public void setSourcet(String source) {
        this.source = source;
    }

    public void setSource(String source) {
        this.source = source;
    }
    
    public String getSource() {
        return this.source;
    }    
    
    public void setEvent(String event) {
        this.event = event;
    }
    
    public String getEvent() {
        return this.event;
    }    
    
    public String toString () {
        return toString(null);
    }
    
    public String toString (
        String indent) {
        if (null==indent) {
            indent = "";
        }
        StringBuffer buf = new StringBuffer("LOMEventBean{");
        buf.append(" time=");
	if (null == this.time) {
	    buf.append("null");
	} else {
	    buf.append(DateAsString(this.time));
	}
        // String concatenation prints a null field as null: host "h1" gives " host=h1", and an
        // unset host gives " host=null".
        buf.append(" host="+this.host);
        buf.append(" source="+this.source);
        buf.append(" event="+this.event);
        buf.append("}");
        return buf.toString();
    }
}
