/*
 * Holds a drive's parsed serial number, logical drive and status for the array bean's addDrive.
 * Setters log a warning on null yet store it, and getters return whatever was last set.
 */
package com.sun.eras.parsers.beans.storedge3x10;

import com.sun.eras.common.logging4.Logger;

public final class StorEdge3x10Drive {
    private static Logger logger = Logger.getLogger(StorEdge3x10Drive.class.getName());

    private String serialNumber;
    private String logicalDrive;
    private String status;

    public StorEdge3x10Drive() {
        super();

        logger.fine("created StorEdge3x10Drive object");
    }

    /**
     * A null value is stored after the warning, so a later null clears an earlier serial number.
     */
    public void setSerialNumber(String v) {
        if (v == null) {
            logger.warning("null serialNumber for StorEdge3x10Drive");
        }

        serialNumber = v;
    }

    public void setLogicalDrive(String v) {
        if (v == null) {
            logger.warning("null logicalDrive for StorEdge3x10Drive");
        }

        logicalDrive = v;
    }

    public void setStatus(String v) {
        if (v == null) {
            logger.warning("null status for StorEdge3x10Drive");
        }

        status = v;
    }


    public String getSerialNumber() {
        return serialNumber;
    }

    public String getLogicalDrive() {
        return logicalDrive;
    }

    public String getStatus() {
        return status;
    }

    public String toString() {
        // Unset fields appear as "null", for example "StorEdge3x10Drive: ser#=null, LD=null,
        // status=null" on a fresh object.
        StringBuffer buff = new StringBuffer();

        buff.append("StorEdge3x10Drive: ");
        buff.append("ser#=");
        buff.append((serialNumber == null) ? "null" : serialNumber);
        buff.append(", LD=");
        buff.append((logicalDrive == null) ? "null" : logicalDrive);
        buff.append(", status=");
        buff.append((status == null) ? "null" : status);

        return buff.toString();
    }
}
