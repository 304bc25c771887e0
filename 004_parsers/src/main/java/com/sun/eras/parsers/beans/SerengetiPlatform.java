/*
 * Gathers what is known about one platform: a serial number, a host id and three flags, plus seven
 * maps of components, each keyed by the component's own id. Components enter through the add
 * methods, which reject null and store under getId(). They come out either all at once through the
 * plural getters, which copy the map values into a typed array, or one at a time through the id
 * lookups. The maps are created in the constructor and no code here replaces them, so the add and
 * get methods use them without null checks.
 */
package com.sun.eras.parsers.beans;

import com.sun.eras.common.logging4.Logger;

import java.util.HashMap;

public final class SerengetiPlatform {
    static private final Logger logger = Logger.getLogger(SerengetiPlatform.class.getName());
    
    private String serialNumber;
    private String hostId;
    /**
     * Stays null until its setter is called, and that setter stores null unchanged, so readers
     * must handle null as well as TRUE and FALSE.
     */
    private Boolean isCODLicenseExpired;
    /**
     * Null until setErrorBufferIsEmpty runs; that setter takes a primitive, so after it the value
     * is always TRUE or FALSE.
     */
    private Boolean errorBufferIsEmpty;
    private Boolean isDualSCPlatform;
    /**
     * Each map goes from a component id to the component object. The maps are raw HashMaps, so the
     * casts in the getters hold only because each add method stores a single matching type.
     */
    private HashMap sensors;
    private HashMap systemControllers;
    private HashMap fanTrays;
    private HashMap domains;
    private HashMap powerSupplies;
    private HashMap systemBoards;
    private HashMap interfaceBoards;
    
    public SerengetiPlatform() {
        logger.fine("created SerengetiPlatform object");
        this.sensors = new HashMap();
        this.systemControllers = new HashMap();
        this.fanTrays = new HashMap();
        this.domains = new HashMap();
        this.powerSupplies = new HashMap();
        this.systemBoards = new HashMap();
        this.interfaceBoards = new HashMap();
    }
    
    /**
     * Unlike setHostId, a null serial number is refused rather than stored with a warning.
     */
    public void setSerialNumber(String serialNumber) {
        if (serialNumber == null) {
            logger.warning("null serialNumber not allowed for SerengetiPlatform");
            throw new IllegalArgumentException("null serialNumber not allowed for SerengetiPlatform");
        }
        this.serialNumber = serialNumber;
    }
    
    /**
     * Null is stored after a warning, so getHostId may return null even after this setter has been
     * called.
     */
    public void setHostId(String hostId) {
        if (hostId == null) {
            logger.warning("setting null hostId for SerengetiPlatform");
        }
        this.hostId = hostId;
    }
    
    public void setIsCODLicenseExpired(Boolean isCODLicenseExpired) {
        this.isCODLicenseExpired = isCODLicenseExpired;
    }
    
    /**
     * Boxes the primitive into one of the two Boolean constants.
     */
    public void setErrorBufferIsEmpty(boolean errorBufferIsEmpty){
        this.errorBufferIsEmpty = (errorBufferIsEmpty)?Boolean.TRUE:Boolean.FALSE;
    }
    
    public void setIsDualSCPlatform(boolean isDualSCPlatform){
        this.isDualSCPlatform = (isDualSCPlatform)?Boolean.TRUE:Boolean.FALSE;
    }
    
    /**
     * Keys the map by sensor.getId(), so adding a second sensor with the same id replaces the
     * first. A sensor made with the no-argument constructor and never given an id goes under the
     * null key, which getSensor cannot reach because it rejects null ids. The log line shows a
     * null serial number if setSerialNumber has not been called yet.
     */
    public void addSensor(SerengetiSensor sensor) {
        if (sensor == null) {
            logger.warning("null sensor not allowed");
            throw new IllegalArgumentException("null sensor not allowed");
        }
        String sensorId = sensor.getId();
        this.sensors.put(sensorId, sensor);
        logger.finest("added sensor '" + sensorId + "' to platform '" + this.serialNumber + "'");
    }
    
    /**
     * Same keying as addSensor: one controller per id, and the latest add replaces any earlier
     * one.
     */
    public void addSystemController(SerengetiSystemController sc) {
        if (sc == null) {
            logger.warning("null system controller not allowed");
            throw new IllegalArgumentException("null system controller not allowed");
        }
        String scId = sc.getId();
        this.systemControllers.put(scId, sc);
        logger.finest("added system controller '" + scId + "' to platform '" + this.serialNumber + "'");
    }
    
    /**
     * Same keying and replacement rule as addSensor.
     */
    public void addFanTray(SerengetiFanTray fanTray) {
        if (fanTray == null) {
            logger.warning("null fan tray not allowed");
            throw new IllegalArgumentException("null fan tray not allowed");
        }
        String ftId = fanTray.getId();
        this.fanTrays.put(ftId, fanTray);
        logger.finest("added fan tray '" + ftId + "' to platform '" + this.serialNumber + "'");
    }
    
    public void addDomain(SerengetiDomain domain) {
        if (domain == null) {
            logger.warning("null domain not allowed");
            throw new IllegalArgumentException("null domain not allowed");
        }
        String domainId = domain.getId();
        this.domains.put(domainId, domain);
        logger.finest("added domain '" + domainId + "' to platform '" + this.serialNumber + "'");
    }
    
    public void addPowerSupply(SerengetiPowerSupply ps) {
        if (ps == null) {
            logger.warning("null power supply not allowed");
            throw new IllegalArgumentException("null power supply not allowed");
        }
        String psId = ps.getId();
        this.powerSupplies.put(psId, ps);
        logger.finest("added power supply '" + psId + "' to platform '" + this.serialNumber + "'");
    }
    
    /**
     * Same keying and replacement rule as addSensor.
     */
    public void addSystemBoard(SerengetiSystemBoard sb) {
        if (sb == null) {
            logger.warning("null system board not allowed");
            throw new IllegalArgumentException("null system board not allowed");
        }
        String sbId = sb.getId();
        this.systemBoards.put(sbId, sb);
        logger.finest("added system board '" + sbId + "' to platform '" + this.serialNumber + "'");
    }
    
    public void addInterfaceBoard(SerengetiInterfaceBoard ib) {
        if (ib == null) {
            logger.warning("null interface board not allowed");
            throw new IllegalArgumentException("null interface board not allowed");
        }
        String ibId = ib.getId();
        this.interfaceBoards.put(ibId, ib);
        logger.finest("added interface board '" + ibId + "' to platform '" + this.serialNumber + "'");
    }
    
    public String getSerialNumber() {
        return this.serialNumber;
    }
    
    public String getHostId() {
        return this.hostId;
    }
    
    public Boolean getIsCODLicenseExpired() {
        return this.isCODLicenseExpired;
    }
    
    public Boolean getErrorBufferIsEmpty() {
        return this.errorBufferIsEmpty;
    }
    
    public Boolean getIsDualSCPlatform() {
        return this.isDualSCPlatform;
    }
    
    /**
     * Sizing the array to the map lets toArray fill it and return that same array. Order follows
     * HashMap iteration, not the order of the add calls, and an empty platform gives a zero-length
     * array, never null.
     */
    public SerengetiSensor[] getSensors() {
        SerengetiSensor[] sensors = new SerengetiSensor[this.sensors.size()];
        return (SerengetiSensor[]) this.sensors.values().toArray(sensors);
    }

    /**
     * Returns null when no sensor has this id; a null id throws instead of reaching the null key.
     */
    public SerengetiSensor getSensor(String sensorId) {
        if (sensorId == null) {
            logger.warning("null id not allowed");
            throw new IllegalArgumentException("null id not allowed");
        }
        return (SerengetiSensor) this.sensors.get(sensorId);
    }
    
    /**
     * Like getSensors, each call builds a new array, so changing the array leaves the map alone,
     * though its elements are the stored objects themselves.
     */
    public SerengetiSystemController[] getSystemControllers() {
        SerengetiSystemController[] sc = new SerengetiSystemController[this.systemControllers.size()];
        return (SerengetiSystemController[]) this.systemControllers.values().toArray(sc);
    }
    
    public SerengetiSystemController getSystemController(String scId) {
        if (scId == null) {
            logger.warning("null id not allowed");
            throw new IllegalArgumentException("null id not allowed");
        }
        return (SerengetiSystemController) this.systemControllers.get(scId);
    }
    
    public SerengetiFanTray[] getFanTrays() {
        SerengetiFanTray[] fan = new SerengetiFanTray[this.fanTrays.size()];
        return (SerengetiFanTray[]) this.fanTrays.values().toArray(fan);
    }
    
    public SerengetiFanTray getFanTray(String id) {
        if (id == null) {
            logger.warning("null id not allowed");
            throw new IllegalArgumentException("null id not allowed");
        }
        return (SerengetiFanTray) this.fanTrays.get(id);
    }
    
    public SerengetiDomain[] getDomains() {
        SerengetiDomain[] d = new SerengetiDomain[this.domains.size()];
        return (SerengetiDomain[]) this.domains.values().toArray(d);
    }
    
    public SerengetiDomain getDomain(String id) {
        if (id == null) {
            logger.warning("null id not allowed");
            throw new IllegalArgumentException("null id not allowed");
        }
        return (SerengetiDomain) this.domains.get(id);
    }
    
    public SerengetiPowerSupply[] getPowerSupplies() {
        SerengetiPowerSupply[] ps = new SerengetiPowerSupply[this.powerSupplies.size()];
        return (SerengetiPowerSupply[]) this.powerSupplies.values().toArray(ps);
    }
    
    /**
     * Returns null for an unknown id and throws for a null one, matching the other lookups.
     */
    public SerengetiPowerSupply getPowerSupply(String id) {
        if (id == null) {
            logger.warning("null id not allowed");
            throw new IllegalArgumentException("null id not allowed");
        }
        return (SerengetiPowerSupply) this.powerSupplies.get(id);
    }
    
    public SerengetiSystemBoard[] getSystemBoards() {
        SerengetiSystemBoard[] sb = new SerengetiSystemBoard[this.systemBoards.size()];
        return (SerengetiSystemBoard[]) this.systemBoards.values().toArray(sb);
    }
    
    public SerengetiSystemBoard getSystemBoard(String id) {
        if (id == null) {
            logger.warning("null id not allowed");
            throw new IllegalArgumentException("null id not allowed");
        }
        return (SerengetiSystemBoard) this.systemBoards.get(id);
    }
    
    public SerengetiInterfaceBoard[] getInterfaceBoards() {
        SerengetiInterfaceBoard[] ib = new SerengetiInterfaceBoard[this.interfaceBoards.size()];
        return (SerengetiInterfaceBoard[]) this.interfaceBoards.values().toArray(ib);
    }
    
    public SerengetiInterfaceBoard getInterfaceBoard(String id) {
        if (id == null) {
            logger.warning("null id not allowed");
            throw new IllegalArgumentException("null id not allowed");
        }
        return (SerengetiInterfaceBoard) this.interfaceBoards.get(id);
    }    
}
