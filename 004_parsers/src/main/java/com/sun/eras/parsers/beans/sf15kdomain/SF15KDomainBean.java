/*
 * Pairs a domain label with an array of CPU device beans; the only constructor requires both and
 * routes them through the setters.
 */
package com.sun.eras.parsers.beans.sf15kdomain;

import com.sun.eras.parsers.beans.ValueBean;

/**
 * All of the configuration data/info for a specific SF15K domain.
 */

public class SF15KDomainBean extends ValueBean{
    private String label;
    private SF15KCpuDeviceBean[] cpuDevices;

    public SF15KDomainBean (
        String label, 
        SF15KCpuDeviceBean[] cpuDevices) {
        super("SF15KDomainBean");
        setLabel(label);
        setCpuDevices(cpuDevices);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * The array reference itself is stored, not copied, so later changes the caller makes to the
     * array show through getCpuDevices.
     */
    public void setCpuDevices(SF15KCpuDeviceBean[] cpuDevices) {
        this.cpuDevices = cpuDevices;
    }

    public SF15KCpuDeviceBean[] getCpuDevices() {
        return this.cpuDevices;
    }
}
