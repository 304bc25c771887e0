/*
 * Holds one T3 loop card's record: the shared FRU fields plus status, state, mode, two cable
 * strings and temperature. Like the other FRU subclasses, it is built either from a parsed
 * T3FRUBean or bare with null base fields, and is then filled in by setters. toString(String)
 * prints the base record followed by the card's own fields.
 */
package com.sun.eras.parsers.beans.t3;

public class T3LoopCardFRUBean extends T3FRUBean {
    private String status;
    private String state;
    private String mode;
    private String cable1;
    private String cable2;
    private String temp;

    public void setStatus(String str) {
	status = str;
    }

    public String getStatus() {
	return status;
    }

    public void setState(String str) {
	state = str;
    }

    public String getState() {
	return state;
    }

    public void setMode(String str) {
	mode = str;
    }

    public String getMode() {
	return mode;
    }

    /**
     * "normal cabling"
     * "cross cabling"
     * "miswrire cabling"
     * "miscabled"
     * "unknown"
     */
    public void setCable1(String str) {
	cable1 = str;
    }

    /**
     * "normal cabling"
     * "cross cabling"
     * "miswrire cabling"
     * "miscabled"
     * "unknown"
     */
    public String getCable1() {
	return cable1;
    }

    /**
     * "normal cabling"
     * "cross cabling"
     * "miswrire cabling"
     * "miscabled"
     * "unknown"
     */
    public void setCable2(String str) {
	cable2 = str;
    }

    /**
     * "normal cabling"
     * "cross cabling"
     * "miswrire cabling"
     * "miscabled"
     * "unknown"
     */
    public String getCable2() {
	return cable2;
    }

    public void setTemp(String str) {
	temp = str;
    }

    public String getTemp() {
	return temp;
    }

    /**
     * Base fields are copied out of fru by the copy constructor, so fru must be non-null, and
     * later setter calls on fru do not change this bean.
     */
    public T3LoopCardFRUBean(T3FRUBean fru,
			     String status,
			     String state,
			     String mode,
			     String cable1,
			     String cable2,
			     String temp) {
	super(fru);
	this.status = status;
	this.state = state;
	this.mode = mode;
	this.cable1 = cable1;
	this.cable2 = cable2;
	this.temp = temp;
    }

    /**
     * No super call, so T3FRUBean() runs and the base fields start null.
     */
    public T3LoopCardFRUBean(String status,
			     String state,
			     String mode,
			     String cable1,
			     String cable2,
			     String temp) {
	this.status = status;
	this.state = state;
	this.mode = mode;
	this.cable1 = cable1;
	this.cable2 = cable2;
	this.temp = temp;
    }

    public T3LoopCardFRUBean() {
	status = null;
	state = null;
	mode = null;
	cable1 = null;
	cable2 = null;
	temp = null;
    }

    public String toString() {
	return toString(null);
    }

    /**
     * The indent is appended before the base record, after it, and again before the closing brace;
     * with indent "  " the result reads T3LoopCardFRUBean{  T3FRUBean{...}   status=... temp=...
     * }.
     */
    public String toString(String indent) {
	if (null == indent) {
	    indent = "";
	}
	StringBuffer buff = new StringBuffer("T3LoopCardFRUBean{");
	buff.append(indent);
	buff.append(super.toString(indent));
	buff.append(indent);
	buff.append(" status="+status);
	buff.append(" state="+state);
	buff.append(" mode="+mode);
	buff.append(" cable1="+cable1);
	buff.append(" cable2="+cable2);
	buff.append(" temp="+temp);
	buff.append(indent);
	buff.append("}");
	return buff.toString();
    }
}
