/*
 * Records one disk drive's version data (drive id, vendor, product, revision, serial number, and
 * firmware and ROM revisions) as plain strings. It extends ValueBean directly rather than
 * T3FRUBean, and both constructors pass "T3DiskVersionBean" to ValueBean. Fields are supplied
 * either all at once through the constructor or one by one through the setters.
 */
package com.sun.eras.parsers.beans.t3;

import com.sun.eras.parsers.beans.ValueBean;

public class T3DiskVersionBean extends ValueBean {
    private String diskId;
    private String vendor;
    private String product;
    private String revision;
    private String serial_no;
    private String fw_rev;
    private String rom_rev;

    /**
     * Id as string of the disk drive.
     */
    public void setDiskId(String str) {
	diskId = str;
    }

    /**
     * Id as string of the disk drive.
     */
    public String getDiskId() {
	return diskId;
    }

    public void setVendor(String str) {
	vendor = str;
    }

    public String getVendor() {
	return vendor;
    }

    public void setProduct(String str) {
	product = str;
    }

    public String getProduct() {
	return product;
    }

    public void setRevision(String str) {
	revision = str;
    }

    public String getRevision() {
	return revision;
    }

    public void setSerial_no(String str) {
	serial_no = str;
    }

    public String getSerial_no() {
	return serial_no;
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
     * Arguments are stored as given with no trimming or checks, so empty or null strings pass
     * straight through to the getters and toString.
     */
    public T3DiskVersionBean(String diskId,
			     String vendor,
			     String product,
			     String revision,
			     String serial_no,
			     String fw_rev,
			     String rom_rev) {
	super("T3DiskVersionBean");
	this.diskId = diskId;
	this.vendor = vendor;
	this.product = product;
	this.revision = revision;
	this.serial_no = serial_no;
	this.fw_rev = fw_rev;
	this.rom_rev = rom_rev;
    }
    public T3DiskVersionBean() {
	super("T3DiskVersionBean");
	diskId = null;
	vendor = null;
	product = null;
	revision = null;
	serial_no = null;
	fw_rev = null;
	rom_rev = null;
    }

    public String toString() {
	return toString(null);
    }

    /**
     * The indent is normalised but never used in the output, so the result is a single run of text
     * whatever indent is passed; unset fields print as null.
     */
    public String toString(String indent) {
	if (null == indent) {
	    indent = "";
	}
	StringBuffer buff = new StringBuffer("T3DiskVersionBean{");
	buff.append("type="+getBeanType());
	buff.append(" diskId="+diskId);
	buff.append(" vendor="+vendor);
	buff.append(" product="+product);
	buff.append(" revision="+revision);
	buff.append(" serial_no="+serial_no);
	buff.append(" fw_rev="+fw_rev);
	buff.append(" rom_rev="+rom_rev);
	buff.append("}");
	return buff.toString();
    }
}
