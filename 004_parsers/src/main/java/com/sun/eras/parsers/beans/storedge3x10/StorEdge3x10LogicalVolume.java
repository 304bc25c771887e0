/*
 * Pairs a serial number with a logical volume string for the array bean's addLogicalVolume.
 * Setters warn on null but store it.
 */
package com.sun.eras.parsers.beans.storedge3x10;

import com.sun.eras.common.logging4.Logger;

public final class StorEdge3x10LogicalVolume {
    private static Logger logger = Logger.getLogger(StorEdge3x10LogicalVolume.class.getName());

    private String serialNumber;
    private String logicalVolume;

    public StorEdge3x10LogicalVolume() {
        super();

        logger.fine("created StorEdge3x10LogicalVolume object");
    }

    public void setSerialNumber(String v) {
        if (v == null) {
            logger.warning("null serialNumber for StorEdge3x10LogicalVolume");
        }

        serialNumber = v;
    }

    /**
     * A null value is logged and still assigned, clearing any earlier logical volume.
     */
    public void setLogicalVolume(String v) {
        if (v == null) {
            logger.warning("null logicalVolume for StorEdge3x10LogicalVolume");
        }

        logicalVolume = v;
    }


    public String getSerialNumber() {
        return serialNumber;
    }

    public String getLogicalVolume() {
        return logicalVolume;
    }

    public String toString() {
        // The logicalVolume field is printed under the label "LD=", and null fields are printed as
        // "null".
        StringBuffer buff = new StringBuffer();

        buff.append("StorEdge3x10LogicalVolume: ");
        buff.append("ser#=");
        buff.append((serialNumber == null) ? "null" : serialNumber);
        buff.append(", LD=");
        buff.append((logicalVolume == null) ? "null" : logicalVolume);

        return buff.toString();
    }
}
