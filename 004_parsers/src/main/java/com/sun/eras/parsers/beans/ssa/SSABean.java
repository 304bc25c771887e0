/*
 * Describes one enclosure by identity strings (WWN, serial number, controller and its path,
 * firmware, product and vendor) plus a List of disk instances. Everything starts null and is
 * filled field by field through setters, so a partly populated enclosure can be read or printed at
 * any point. toString quotes the values that are set and nests the disk list through the inherited
 * ListToString with a deeper indent.
 */
package com.sun.eras.parsers.beans.ssa;

import com.sun.eras.parsers.beans.ValueBean;

import java.util.List;

/**
 * Description of one physical enclosure.
 */

public class SSABean extends ValueBean {
    private String WWN;
    private String serialNumber;
    private String controller;
    private String controllerPath;
    private String firmwareRevision;
    private String productId;
    private String productRevision;
    private String vendor;
    /**
     * The element type is not fixed here; this class only stores the list and prints it.
     */
    private List diskInstances = null;
    
    /** Creates a new instance of SSABean */
    public SSABean() {
	super("SSABean");
        WWN = null;
        serialNumber = null;
        controller = null;
        controllerPath = null;
        firmwareRevision = null;
        productId = null;
        productRevision = null;
        vendor = null;
        diskInstances = null;
    }
    
    public String getWWN() {
	return WWN;
    }

    public void setWWN(String WWN) {
	this.WWN = WWN;
    }

    public String getSerialNumber() {
	return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
	this.serialNumber = serialNumber;
    }

    public String getController() {
	return controller;
    }

    public void setController(String controller) {
	this.controller = controller;
    }

    public String getControllerPath() {
	return controllerPath;
    }

    public void setControllerPath(String controllerPath) {
	this.controllerPath = controllerPath;
    }

    public String getFirmwareRevision() {
	return firmwareRevision;
    }

    public void setFirmwareRevision(String firmwareRevision) {
	this.firmwareRevision = firmwareRevision;
    }

    public String getProductId() {
	return productId;
    }

    public void setProductId(String productId) {
	this.productId = productId;
    }

    public String getProductRevision() {
	return productRevision;
    }

    public void setProductRevision(String productRevision) {
	this.productRevision = productRevision;
    }

    public String getVendor() {
	return vendor;
    }

    public void setVendor(String vendor) {
	this.vendor = vendor;
    }

    public List getDiskInstances() {
	return diskInstances;
    }

    public void setDiskInstances(List diskInstances) {
	this.diskInstances = diskInstances;
    }
    
    public String toString() {
        return toString(null);
    }

    /**
     * Each string field prints as null when unset, or wrapped in double quotes otherwise, so a
     * missing value reads differently from a set one. For example, WWN "5000" starts the output
     * with SSABean{WWN="5000".
     */
    public String toString(String indent) {
        if (null==indent) {
            indent = "";
        }
        StringBuffer buf = new StringBuffer("SSABean{");
	buf.append("WWN=");
	if (null == this.WWN) {
	    buf.append("null");
	} else {
	    buf.append("\""+this.WWN+"\"");
	}
        buf.append(" serialNumber=");
	if (null == this.serialNumber) {
	    buf.append("null");
	} else {
	    buf.append("\""+this.serialNumber+"\"");
	}
        buf.append(" controller=");
	if (null == this.controller) {
	    buf.append("null");
	} else {
	    buf.append("\""+this.controller+"\"");
	}
	// The caller's indent is inserted only before firmwareRevision, controllerPath and
	// diskInstances, which splits the output into groups. controllerPath is printed after vendor,
	// not next to controller.
	buf.append(indent);
        buf.append(" firmwareRevision=");
	if (null == this.firmwareRevision) {
	    buf.append("null");
	} else {
	    buf.append("\""+this.firmwareRevision+"\"");
	}
        buf.append(" productId=");
	if (null == this.productId) {
	    buf.append("null");
	} else {
	    buf.append("\""+this.productId+"\"");
	}
        buf.append(" productRevision=");
	if (null == this.productRevision) {
	    buf.append("null");
	} else {
	    buf.append("\""+this.productRevision+"\"");
	}
        buf.append(" vendor=");
	if (null == this.vendor) {
	    buf.append("null");
	} else {
	    buf.append("\""+this.vendor+"\"");
	}
	buf.append(indent);
        buf.append(" controllerPath=");
	if (null == this.controllerPath) {
	    buf.append("null");
	} else {
	    buf.append("\""+this.controllerPath+"\"");
	}
	buf.append(indent);
        buf.append(" diskInstances=");
	// Null is checked here before ListToString is called, so an unset list prints as null.
	// Otherwise the list gets the indent plus one space, for example " " for a top-level
	// toString() call.
	if (null == this.diskInstances) {
	    buf.append("null");
	} else {
	    buf.append(ListToString(this.diskInstances, indent+" "));
	}
        buf.append("}");
        return buf.toString();
    }
}
