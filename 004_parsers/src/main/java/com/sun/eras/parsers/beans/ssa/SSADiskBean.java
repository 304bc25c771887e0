package com.sun.eras.parsers.beans.ssa;

import com.sun.eras.parsers.beans.devices.DiskBean;

/**
 * Adds the SSA-specific fields to DiskBean. The constructor passes "SSADisk" to the parent, not
 * the class name.
 */
public class SSADiskBean extends DiskBean {
    private String SSADiskId;
    private String SCSIport;
    private String target;
    private String status;
    private String fastWrites;

    /** Creates a new instance of SSADiskBean */
    public SSADiskBean() {
	super("SSADisk");
	SSADiskId = null;
	SCSIport = null;
	target = null;
	status = null;
	fastWrites = null;
    }

    /**
     * Get the SSA disk ID of this disk drive.
     * 
     * @return The SSA disk ID of this disk drive.
     */
    public String getSSADiskId() {
	return SSADiskId;
    }

    /**
     * Set the SSA disk ID of this disk drive.
     * 
     * @param SSADiskId
     *            The SSA disk ID of this disk drive.
     */
    public void setSSADiskId(String SSADiskId) {
	this.SSADiskId = SSADiskId;
    }

    /**
     * Get the SCSI port of this disk drive.
     * 
     * @return The SCSI port of this disk drive.
     */
    public String getSCSIPort() {
	// The property name is SCSIPort because of this getter and its setter. The field and the
	// printed label spell it SCSIport, so a rename has to touch both spellings.
	return SCSIport;
    }

    /**
     * Set the SCSI port of this disk drive.
     * 
     * @param SCSIPort
     *            The SCSI port of this disk drive.
     */
    public void setSCSIPort(String SCSIPort) {
	this.SCSIport = SCSIPort;
    }

    /**
     * Get the target address of this disk drive.
     * 
     * @return The target address of this disk drive.
     */
    public String getTarget() {
	return target;
    }

    /**
     * Set the target address of this disk drive.
     * 
     * @param target
     *            The target address of this disk drive.
     */
    public void setTarget(String target) {
	this.target = target;
    }

    /**
     * Get the status of this disk drive.
     * 
     * @return The status of this disk drive.
     */
    public String getStatus() {
	return status;
    }

    /**
     * Set the status of this disk drive.
     * 
     * @param status
     *            The status of this disk drive.
     */
    public void setStatus(String status) {
	this.status = status;
    }

    /**
     * Get the fast writes of this disk drive.
     * 
     * @return The fast writes status of this disk drive.
     */
    public String getFastWrites() {
	return fastWrites;
    }

    /**
     * Set the fast write status of this drive.
     * 
     * @param fastWrites
     *            The fast writes of this disk drive.
     */
    public void setFastWrites(String fastWrites) {
	this.fastWrites = fastWrites;
    }

    public String toString() {
	return toString(null);
    }

    /**
     * Set fields are quoted and unset ones print as bare null. The indent is placed only before
     * status and before the parent's section.
     */
    public String toString(String indent) {
	if (null == indent) {
	    indent = "";
	}
	StringBuffer buf = new StringBuffer("SSADiskBean{");
	buf.append("SSADiskId=");
	if (null == this.SSADiskId) {
	    buf.append("null");
	} else {
	    buf.append("\"" + SSADiskId + "\"");
	}
	buf.append(" SCSIport=");
	if (null == this.SCSIport) {
	    buf.append("null");
	} else {
	    buf.append("\"" + SCSIport + "\"");
	}
	buf.append(" target=");
	if (null == this.target) {
	    buf.append("null");
	} else {
	    buf.append("\"" + target + "\"");
	}
	buf.append(indent);
	buf.append(" status=");
	if (null == this.status) {
	    buf.append("null");
	} else {
	    buf.append("\"" + status + "\"");
	}
	buf.append(" fastWrites=");
	if (null == this.fastWrites) {
	    buf.append("null");
	} else {
	    buf.append("\"" + fastWrites + "\"");
	}
	// The DiskBean fields are printed inside this bean's braces, after its own fields, with the
	// indent one space deeper than this bean's.
	buf.append(indent + " "
		+ super.toString(indent + " "));
	buf.append("}");
	return buf.toString();
    }
}
