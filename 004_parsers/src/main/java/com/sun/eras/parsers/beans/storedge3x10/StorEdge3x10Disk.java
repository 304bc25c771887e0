/*
 * Holds one disk's parsed serial number, channel, id, logical drive and status, filled by setters
 * and read by getters. Instances are handed to the array bean's addDisk, which keeps them by
 * identity.
 */
package com.sun.eras.parsers.beans.storedge3x10;

import com.sun.eras.common.logging4.Logger;

public final class StorEdge3x10Disk {
    private static Logger logger = Logger.getLogger(StorEdge3x10Disk.class.getName());

    private String serialNumber;
    /**
     * Channel and id are Integer objects rather than int, so a value the parser never set stays
     * null instead of defaulting to zero.
     */
    private Integer channel;
    private Integer id;
    private String logicalDrive;
    private String status;

    public StorEdge3x10Disk() {
        super();

        logger.fine("created StorEdge3x10Disk object");
    }

    /**
     * As in every setter here, null is logged as a warning but still assigned, overwriting any
     * earlier value.
     */
    public void setSerialNumber(String v) {
        if (v == null) {
            logger.warning("null serialNumber for StorEdge3x10Disk");
        }

        serialNumber = v;
    }

    public void setChannel(Integer v) {
        if (v == null) {
            logger.warning("null channel for StorEdge3x10Disk");
        }

        channel = v;
    }

    public void setId(Integer v) {
        if (v == null) {
            logger.warning("null id for StorEdge3x10Disk");
        }

        id = v;
    }

    public void setLogicalDrive(String v) {
        if (v == null) {
            logger.warning("null logicalDrive for StorEdge3x10Disk");
        }

        logicalDrive = v;
    }

    public void setStatus(String v) {
        if (v == null) {
            logger.warning("null status for StorEdge3x10Disk");
        }

        status = v;
    }


    public String getSerialNumber() {
        return serialNumber;
    }

    public Integer getChannel() {
        return channel;
    }

    public Integer getId() {
        return id;
    }

    public String getLogicalDrive() {
        return logicalDrive;
    }

    public String getStatus() {
        return status;
    }

    public String toString() {
        // The result is a one-line summary with "null" spelled out for unset fields; for example,
        // channel 2 and id 5 with nothing else set give "StorEdge3x10Disk: ser#=null, ch=2, id=5,
        // LD=null, status=null".
        StringBuffer buff = new StringBuffer();

        buff.append("StorEdge3x10Disk: ");
        buff.append("ser#=");
        buff.append((serialNumber == null) ? "null" : serialNumber);
        buff.append(", ch=");
        buff.append((channel == null) ? "null" :  channel.toString());
        buff.append(", id=");
        buff.append((id == null) ? "null" : id.toString());
        buff.append(", LD=");
        buff.append((logicalDrive == null) ? "null" : logicalDrive);
        buff.append(", status=");
        buff.append((status == null) ? "null" : status);

        return buff.toString();
    }
}
