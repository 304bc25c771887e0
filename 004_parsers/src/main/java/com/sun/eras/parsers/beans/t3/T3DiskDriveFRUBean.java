/*
 * Carries one T3 disk drive's record: the shared FRU fields from T3FRUBean plus status, state,
 * role, two port states, temperature, volume, product, and firmware and ROM revision strings. Four
 * constructors cover each combination of having a parsed base FRU and having the drive values:
 * those taking fru copy its base fields, and the others leave them null. Setters let a parser add
 * or overwrite any field later, and toString(String) prints the base record followed by every
 * drive field.
 */
package com.sun.eras.parsers.beans.t3;

public class T3DiskDriveFRUBean extends T3FRUBean {
    private String status;
    private String state;
    private String role;
    private String port1;
    private String port2;
    private String temp;
    private String volume;
    private String product;
    private String fw_rev;
    private String rom_rev;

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

    public void setRole(String str) {
	role = str;
    }

    public String getRole() {
	return role;
    }

    /**
     * "Nominal"
     * "EmptySlot"
     * "NoConnection"
     * "Unknown"
     */
    public void setPort1(String str) {
	port1 = str;
    }

    /**
     * "Nominal"
     * "EmptySlot"
     * "NoConnection"
     * "Unknown"
     */
    public String getPort1() {
	return port1;
    }

    /**
     * "Nominal"
     * "NoConnection"
     * "Unknown"
     */
    public void setPort2(String str) {
	port2 = str;
    }

    /**
     * "Nominal"
     * "NoConnection"
     * "Unknown"
     */
    public String getPort2() {
	return port2;
    }

    public void setTemp(String str) {
	temp = str;
    }

    public String getTemp() {
	return temp;
    }

    public void setVolume(String str) {
	volume = str;
    }

    public String getVolume() {
	return volume;
    }

    public void setProduct(String str) {
	product = str;
    }

    public String getProduct() {
	return product;
    }

    public void setFw_rev(String str) {
	fw_rev = str;
    }

    public String getFw_rev() {
	return fw_rev;
    }

    public void setRom_rev(String str) {
	rom_rev = str;
    }

    public String getRom_rev() {
	return rom_rev;
    }

    /**
     * Used when the generic FRU record has already been parsed and the drive-specific values are
     * known; fru must not be null, since the copy constructor reads its getters.
     */
    public T3DiskDriveFRUBean(T3FRUBean fru,
			      String status,
			      String state,
			      String role,
			      String port1,
			      String port2,
			      String temp,
			      String volume,
			      String product,
			      String fw_rev,
			      String rom_rev) {
	super(fru);
	this.status = status;
	this.state = state;
	this.role = role;
	this.port1 = port1;
	this.port2 = port2;
	this.temp = temp;
	this.volume = volume;
	this.product = product;
	this.fw_rev = fw_rev;
	this.rom_rev = rom_rev;
    }

    /**
     * Keeps only the base FRU identity and leaves all ten drive fields null, for callers that fill
     * them in afterwards with the setters.
     */
    public T3DiskDriveFRUBean(T3FRUBean fru) {
	super(fru);
	this.status = null;
	this.state = null;
	this.role = null;
	this.port1 = null;
	this.port2 = null;
	this.temp = null;
	this.volume = null;
	this.product = null;
	this.fw_rev = null;
	this.rom_rev = null;
    }

    /**
     * Implicitly runs T3FRUBean(), so arrayId, fruId, serial and the other base fields stay null
     * until set.
     */
    public T3DiskDriveFRUBean(String status,
			      String state,
			      String role,
			      String port1,
			      String port2,
			      String temp,
			      String volume,
			      String product,
			      String fw_rev,
			      String rom_rev) {
	this.status = status;
	this.state = state;
	this.role = role;
	this.port1 = port1;
	this.port2 = port2;
	this.temp = temp;
	this.volume = volume;
	this.product = product;
	this.fw_rev = fw_rev;
	this.rom_rev = rom_rev;
    }

    public T3DiskDriveFRUBean() {
	status = null;
	state = null;
	role = null;
	port1 = null;
	port2 = null;
	temp = null;
	volume = null;
	product = null;
	fw_rev = null;
	rom_rev = null;
    }

    public String toString() {
	return toString(null);
    }

    /**
     * Output is the class tag, then T3FRUBean's formatted base record, then the drive fields; a
     * value never set prints as null because string concatenation turns null into that word.
     */
    public String toString(String indent) {
	if (null == indent) {
	    indent = "";
	}
	StringBuffer buff = new StringBuffer("T3DiskDriveFRUBean{");
	buff.append(indent);
	// The explicit super call reaches T3FRUBean.toString(String) directly, avoiding recursion into
	// this override.
	buff.append(super.toString(indent));
	buff.append(indent);
	buff.append(" status="+status);
	buff.append(" state="+state);
	buff.append(" role="+role);
	buff.append(" port1="+port1);
	buff.append(" port2="+port2);
	buff.append(" temp="+temp);
	buff.append(" volume="+volume);
	buff.append(" product="+product);
	buff.append(" fw_rev="+fw_rev);
	buff.append(" rom_rev="+rom_rev);
	buff.append(indent);
	buff.append("}");
	return buff.toString();
    }
}
