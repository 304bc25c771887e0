/*
 * Holds the parsed description of one storage array as a mutable bean. Setters store the scalar
 * settings and getters read them back. The add methods collect disks, drives, LUN maps and logical
 * volumes into four sets, and the array getters copy those sets out as typed arrays. Setters
 * accept null but log a warning, while add methods log null and drop it. No call order is
 * enforced, so a getter returns null or an empty array until the matching setter or adder has run.
 */
package com.sun.eras.parsers.beans.storedge3x10;

import com.sun.eras.common.logging4.Logger;

import java.lang.reflect.Array;
import java.util.HashSet;
import java.util.Set;

public final class StorEdge3x10 {
    /**
     * One logger is shared by every instance; it records creation at fine level, each add at
     * finest level and null inputs as warnings.
     */
    private static Logger logger = Logger.getLogger(StorEdge3x10.class.getName());

    private String serialNumber;
    private String productName;
    private String ipAddress;
    private String cachePolicyMode;
    private Integer pollingInterval;
    private Integer autoDetectSwapInterval;
    private Boolean smartIsEnabled;

    /**
     * Raw sets keyed on the element objects: the element classes shown do not override equals or
     * hashCode, so a set only rejects re-adding the very same instance, and two distinct objects
     * with identical fields are both kept.
     */
    private Set disks;
    private Set drives;
    private Set lunMaps;
    private Set logicalVolumes;

    public StorEdge3x10() {
        super();

        // The sets are created here so that the add methods, array getters and toString can call
        // size or add without ever meeting a null set.
        disks = new HashSet();
        drives = new HashSet();
        lunMaps = new HashSet();
        logicalVolumes = new HashSet();

        logger.fine("created StorEdge3x10 object");
    }

    /**
     * Each setter below follows this pattern: a null value is logged as a warning and is then
     * still stored, clearing any earlier value rather than keeping it.
     */
    public void setSerialNumber(String v) {
        if (v == null) {
            logger.warning("null serialNumber for StorEdge3x10");
        }

        serialNumber = v;
    }

    public void setProductName(String v) {
        if (v == null) {
            logger.warning("null productName for StorEdge3x10");
        }

        productName = v;
    }

    public void setIpAddress(String v) {
        if (v == null) {
            logger.warning("null ipAddress for StorEdge3x10");
        }

        ipAddress = v;
    }

    public void setCachePolicyMode(String v) {
        if (v == null) {
            logger.warning("null cachePolicyMode for StorEdge3x10");
        }

        cachePolicyMode = v;
    }

    public void setPollingInterval(Integer v) {
        if (v == null) {
            logger.warning("null pollingInterval for StorEdge3x10");
        }

        pollingInterval = v;
    }

    public void setAutoDetectSwapInterval(Integer v) {
        if (v == null) {
            logger.warning("null autoDetectSwapInterval for StorEdge3x10");
        }

        autoDetectSwapInterval = v;
    }

    public void setSmartIsEnabled(Boolean v) {
        if (v == null) {
            logger.warning("null smartIsEnabled for StorEdge3x10");
        }

        smartIsEnabled = v;
    }

    /**
     * Null is logged and rejected by the early return, so the set never holds null; adding one
     * disk instance twice logs numDisks=1 both times because the second add changes nothing. The
     * other add methods behave the same way.
     */
    public void addDisk(StorEdge3x10Disk v) {
        if (v == null) {
            logger.warning("null disk for StorEdge3x10");
            return;
        }

        disks.add(v);
        logger.finest("added disk to storEdge3x10, numDisks=" + disks.size());
    }

    public void addDrive(StorEdge3x10Drive v) {
        if (v == null) {
            logger.warning("null drive for StorEdge3x10");
            return;
        }

        drives.add(v);
        logger.finest("added drive to storEdge3x10, numDrives=" + drives.size());
    }

    public void addLUNMap(StorEdge3x10LUNMap v) {
        if (v == null) {
            logger.warning("null LUNMap for StorEdge3x10");
            return;
        }

        lunMaps.add(v);
        logger.finest("added LUNMap to storEdge3x10, numLUNMaps=" + lunMaps.size());
    }

    public void addLogicalVolume(StorEdge3x10LogicalVolume v) {
        if (v == null) {
            logger.warning("null logical volume for StorEdge3x10");
            return;
        }

        logicalVolumes.add(v);
        logger.finest("added logical volume to storEdge3x10, numLogicalVolumes=" + logicalVolumes.size());
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getProductName() {
        return productName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getCachePolicyMode() {
        return cachePolicyMode;
    }

    public Integer getPollingInterval() {
        return pollingInterval;
    }

    public Integer getAutoDetectSwapInterval() {
        return autoDetectSwapInterval;
    }

    public Boolean getSmartIsEnabled() {
        return smartIsEnabled;
    }

    public StorEdge3x10Disk[] getDisks() {
        // Array.newInstance makes an array of exactly the set size, so toArray fills it instead of
        // allocating another. Each call returns a fresh array: writing into it leaves the set
        // unchanged, though the element objects themselves are shared. An empty set yields a
        // zero-length array, never null. Order follows HashSet iteration, not the order of the
        // adds.
        StorEdge3x10Disk[] vv = (StorEdge3x10Disk[])Array.newInstance(StorEdge3x10Disk.class, disks.size());
        return (StorEdge3x10Disk[])disks.toArray(vv);
    }

    public StorEdge3x10Drive[] getDrives() {
        StorEdge3x10Drive[] vv = (StorEdge3x10Drive[])Array.newInstance(StorEdge3x10Drive.class, drives.size());
        return (StorEdge3x10Drive[])drives.toArray(vv);
    }

    public StorEdge3x10LUNMap[] getLUNMaps() {
        StorEdge3x10LUNMap[] vv = (StorEdge3x10LUNMap[])Array.newInstance(StorEdge3x10LUNMap.class, lunMaps.size());
        return (StorEdge3x10LUNMap[])lunMaps.toArray(vv);
    }

    public StorEdge3x10LogicalVolume[] getLogicalVolumes() {
        StorEdge3x10LogicalVolume[] vv = (StorEdge3x10LogicalVolume[])Array.newInstance(StorEdge3x10LogicalVolume.class, logicalVolumes.size());
        return (StorEdge3x10LogicalVolume[])logicalVolumes.toArray(vv);
    }

    public String toString() {
        // Null scalars are printed as the text "null", and the four collections appear only as
        // counts. For serial X1 and two disks the result is "StorEdge3x10: ser#=X1, prod='null',
        // ip=null, cachePolicyMode='null', pollingInterval=null, autoDetectSwapInterval=null,
        // numDisks=2, numDrives=0, numLUNMaps=0, numLogicalVolumes=0".
        StringBuffer buff = new StringBuffer();

        buff.append("StorEdge3x10: ");
        buff.append("ser#=");
        buff.append((serialNumber == null) ? "null" : serialNumber);
        buff.append(", prod='");
        buff.append((productName == null) ? "null" : productName);
        buff.append("', ip=");
        buff.append((ipAddress == null) ? "null" : ipAddress);
        buff.append(", cachePolicyMode='");
        buff.append((cachePolicyMode == null) ? "null" : cachePolicyMode);
        buff.append("', pollingInterval=");
        buff.append((pollingInterval == null) ? "null" : pollingInterval.toString());
        buff.append(", autoDetectSwapInterval=");
        buff.append((autoDetectSwapInterval == null) ? "null" : autoDetectSwapInterval.toString());
        buff.append(", numDisks=");
        buff.append(disks.size());
        buff.append(", numDrives=");
        buff.append(drives.size());
        buff.append(", numLUNMaps=");
        buff.append(lunMaps.size());
        buff.append(", numLogicalVolumes=");
        buff.append(logicalVolumes.size());

        return buff.toString();
    }
}
