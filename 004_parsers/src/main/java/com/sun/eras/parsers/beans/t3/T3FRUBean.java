/*
 * Base record for any T3 field-replaceable unit: owning array id, unit id, type, vendor, model,
 * revision and serial. The controller, disk drive and loop card beans extend it, and they take
 * over a parsed base record through its copy constructor. Every constructor passes "T3FRUBean" to
 * ValueBean, so subclass instances carry that same name.
 */
package com.sun.eras.parsers.beans.t3;

import com.sun.eras.parsers.beans.ValueBean;

public class T3FRUBean extends ValueBean {
    private String arrayId;
    private String fruId;
    private String type;
    private String vendor;
    private String model;
    private String revision;
    private String serial;

    public void setArrayId(String str) {
	arrayId = str;
    }

    public String getArrayId() {
	return arrayId;
    }

    public void setFruId(String str) {
	fruId = str;
    }

    public String getFruId() {
	return fruId;
    }

    public void setType(String str) {
	type = str;
    }

    public String getType() {
	return type;
    }

    public void setVendor(String str) {
	vendor = str;
    }

    public String getVendor() {
	return vendor;
    }

    public void setModel(String str) {
	model = str;
    }

    public String getModel() {
	return model;
    }

    public void setRevision(String str) {
	revision = str;
    }

    public String getRevision() {
	return revision;
    }

    public void setSerial(String str) {
	serial = str;
    }

    public String getSerial() {
	return serial;
    }

    public T3FRUBean(String arrayId,
		     String fruId,
		     String type,
		     String vendor,
		     String model,
		     String revision,
		     String serial) {
	super("T3FRUBean");
	this.arrayId = arrayId;
	this.fruId = fruId;
	this.type = type;
	this.vendor = vendor;
	this.model = model;
	this.revision = revision;
	this.serial = serial;
    }

    /**
     * Copies the seven base fields through the getters; fields a subclass adds to data are not
     * copied, and a null data throws NullPointerException.
     */
    public T3FRUBean(T3FRUBean data) {
	super("T3FRUBean");
	this.arrayId = data.getArrayId();
	this.fruId = data.getFruId();
	this.type = data.getType();
	this.vendor = data.getVendor();
	this.model = data.getModel();
	this.revision = data.getRevision();
	this.serial = data.getSerial();
    }

    public T3FRUBean() {
	super("T3FRUBean");
	arrayId = null;
	fruId = null;
	type = null;
	vendor = null;
	model = null;
	revision = null;
	serial = null;
    }

    /**
     * The call dispatches to the runtime class's toString(String), so on a subclass instance it
     * prints the subclass format.
     */
    public String toString() {
	return toString(null);
    }

    public String toString(String indent) {
	if (null == indent) {
	    indent = "";
	}
	StringBuffer buff = new StringBuffer("T3FRUBean{");
	// Two entries are labelled type: the first is getBeanType() from ValueBean, the second is this
	// bean's own type field.
	buff.append("type="+getBeanType());
	buff.append(" arrayId="+arrayId);
	buff.append(" fruId="+fruId);
	buff.append(" type="+type);
	buff.append(" vendor="+vendor);
	buff.append(" model="+model);
	buff.append(" revision="+revision);
	buff.append(" serial="+serial);
	buff.append("}");
	return buff.toString();
    }
}
