/*
 * Extends the generic T3 FRU record with controller-specific status, state, role, partner and
 * temperature strings. Instances are either built from an already-parsed T3FRUBean, copying its
 * base fields, or built bare with the base fields left null, and are then filled through setters.
 * toString(String) prints the base record through T3FRUBean's formatter, followed by the
 * controller fields.
 */
package com.sun.eras.parsers.beans.t3;

public class T3ControllerFRUBean extends T3FRUBean {
    private String status;
    private String state;
    private String role;
    private String partner;
    private String temp;

    /**
     * T3 controller cards only status values
     */
    public void setStatus(String str) {
	status = str;
    }

    /**
     * T3 controller cards only status values
     */
    public String getStatus() {
	return status;
    }

    public void setState(String str) {
	state = str;
    }

    public String getState() {
	return state;
    }

    /**
     * A: This T3's the Primary Controller
     * B: This T3's the Alternate Controller
     */
    public void setRole(String str) {
	role = str;
    }

    /**
     * A: This T3's the Primary Controller
     * B: This T3's the Alternate Controller
     */
    public String getRole() {
	return role;
    }

    /**
     * "Nominal"
     * "Warning"
     * "Unknown"
     * "Invalid"
     */
    public void setPartner(String str) {
	partner = str;
    }

    /**
     * "Nominal"
     * "Warning"
     * "Unknown"
     * "Invalid"
     */
    public String getPartner() {
	return partner;
    }

    public void setTemp(String str) {
	temp = str;
    }

    public String getTemp() {
	return temp;
    }

    /**
     * Copies the seven base fields out of fru through T3FRUBean's copy constructor; a null fru
     * throws NullPointerException there.
     */
    public T3ControllerFRUBean(T3FRUBean fru,
			       String status,
			       String state,
			       String role,
			       String partner,
			       String temp) {
	super(fru);
	this.status = status;
	this.state = state;
	this.role = role;
	this.partner= partner;
	this.temp = temp;
    }

    /**
     * With no explicit super call the no-argument T3FRUBean constructor runs, so arrayId, fruId
     * and the other base fields start null.
     */
    public T3ControllerFRUBean(String status,
			       String state,
			       String role,
			       String partner,
			       String temp) {
	this.status = status;
	this.state = state;
	this.role = role;
	this.partner = partner;
	this.temp = temp;
    }

    public T3ControllerFRUBean() {
	status = null;
	state = null;
	role = null;
	partner = null;
	temp = null;
    }

    public String toString() {
	return toString(null);
    }

    public String toString(String indent) {
	if (null == indent) {
	    indent = "";
	}
	StringBuffer buff = new StringBuffer("T3ControllerFRUBean{");
	buff.append(indent);
	// Calls T3FRUBean's own toString(String) explicitly, so the base part is printed with the same
	// indent without recursing back into this override.
	buff.append(super.toString(indent));
	buff.append(indent);
	buff.append(" status="+status);
	buff.append(" state="+state);
	buff.append(" role="+role);
	buff.append(" partner="+partner);
	buff.append(" temp="+temp);
	buff.append(indent);
	buff.append("}");
	return buff.toString();
    }
}
