package com.sun.eras.parsers.beans.sf15kdomain;

import com.sun.eras.parsers.beans.ValueBean;

/**
 * One CPU line of the CPU section of an SF15K domain's showdevices -v -d file.
 */

public class SF15KCpuDeviceBean extends ValueBean{
    private String domain;
    private String location;
    private String id;
    private String state;
    private int speed;
    private int ecache;

    /**
     * Takes the six fields of a CPU line in file order: domain, location (e.g. SB0),
     * id, state, speed and ecache.
     */
    public SF15KCpuDeviceBean (
        String domain,
        String location,
        String id,
        String state,
        int speed,
        int ecache) {
        super("SF15KCpuDeviceBean");
        this.domain = domain;
        this.location = location;
        this.id = id;
        this.state = state;
        this.speed = speed;
        this.ecache = ecache;
    }

    public String getDomain() {
        return this.domain;
    }

    public String getLocation() {
        return this.location;
    }

    public String getId() {
        return this.id;
    }

    public String getState() {
        return this.state;
    }

    public int getSpeed() {
        return this.speed;
    }

    public int getEcache() {
        return this.ecache;
    }

    public String toString(String prefix) {
        StringBuffer buffer = new StringBuffer("SF15KCpuDeviceBean{");
        buffer.append("domain=").append(domain);
        buffer.append(" location=").append(location);
        buffer.append(" id=").append(id);
        buffer.append(" state=").append(state);
        buffer.append(" speed=").append(speed);
        buffer.append(" ecache=").append(ecache);
        buffer.append("}");
        return buffer.toString();
    }
}
