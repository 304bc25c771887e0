/*
 * Holds one LUN mapping, made of a serial number, a target and a LUN, kept as strings exactly as
 * the parser supplied them. The array bean gathers these objects through addLUNMap.
 */
package com.sun.eras.parsers.beans.storedge3x10;

import com.sun.eras.common.logging4.Logger;

public final class StorEdge3x10LUNMap {
    private static Logger logger = Logger.getLogger(StorEdge3x10LUNMap.class.getName());

    private String serialNumber;
    private String target;
    private String LUN;

    public StorEdge3x10LUNMap() {
        super();

        logger.fine("created StorEdge3x10LUNMap object");
    }

    /**
     * Each setter logs null as a warning and then assigns it anyway, so null replaces any earlier
     * value.
     */
    public void setSerialNumber(String v) {
        if (v == null) {
            logger.warning("null serialNumber for StorEdge3x10LUNMap");
        }

        serialNumber = v;
    }

    public void setTarget(String v) {
        if (v == null) {
            logger.warning("null target for StorEdge3x10LUNMap");
        }

        target = v;
    }

    public void setLUN(String v) {
        if (v == null) {
            logger.warning("null LUN for StorEdge3x10LUNMap");
        }

        LUN = v;
    }


    public String getSerialNumber() {
        return serialNumber;
    }

    public String getTarget() {
        return target;
    }

    public String getLUN() {
        return LUN;
    }

    public String toString() {
        // With target "0" and LUN "1" set and no serial number, the result is "StorEdge3x10LUNMap:
        // ser#=null, tgt=0, LUN=1".
        StringBuffer buff = new StringBuffer();

        buff.append("StorEdge3x10LUNMap: ");
        buff.append("ser#=");
        buff.append((serialNumber == null) ? "null" : serialNumber);
        buff.append(", tgt=");
        buff.append((target == null) ? "null" : target);
        buff.append(", LUN=");
        buff.append((LUN == null) ? "null" : LUN);

        return buff.toString();
    }
}
