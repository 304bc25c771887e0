/*
 * Gathers parsed LOM sections into six raw Lists: configuration, event log, alarms, voltages,
 * status and LEDs. Each is set and read independently and stays null until set. toString renders
 * every list through the inherited ListToString and passes a deeper indent, so nested entries sit
 * one step further in than their label.
 */
package com.sun.eras.parsers.beans.lom;

import com.sun.eras.parsers.beans.ValueBean;

import java.util.List;

public class RemoteManagementDataBean extends ValueBean {
    /**
     * Untyped Lists: nothing in this class fixes the element type, so readers rely on whatever the
     * caller stored.
     */
    private List Configuration = null;
    private List EventLog = null;
    private List Alarms = null;
    private List Voltages = null;
    private List Status = null;
    private List LEDs = null;

    public RemoteManagementDataBean(
    ) {
	super("RemoteManagementDataBean");
    }
    
    public void setConfiguration(List Configuration) {
        this.Configuration = Configuration;
    }
    
    public List getConfiguration() {
        return this.Configuration;
    }    

    public void setEventLog(List EventLog) {
        this.EventLog = EventLog;
    }
    
    public List getEventLog() {
        return this.EventLog;
    }    

    public void setAlarms(List Alarms) {
        this.Alarms = Alarms;
    }
    
    public List getAlarms() {
        return this.Alarms;
    }    

    public void setVoltages(List Voltages) {
        this.Voltages = Voltages;
    }
    
    public List getVoltages() {
        return this.Voltages;
    }    

    public void setStatus(List Status) {
        this.Status = Status;
    }
    
    public List getStatus() {
        return this.Status;
    }    
    
    public void setLEDs(List LEDs) {
        this.LEDs = LEDs;
    }
    
    public List getLEDs() {
        return this.LEDs;
    }    
    
    public String toString () {
        return toString(null);
    }
    
    /**
     * Each label is preceded by the caller's indent, and each list is rendered with that indent
     * plus one space. A plain toString() starts with an empty indent, so labels begin "
     * Configuration=" and the lists receive " ". No line breaks are added here, so the indent
     * lands directly after the preceding text.
     */
    public String toString (
        String indent) {
        if (null==indent) {
            indent = "";
        }
        StringBuffer buf = new StringBuffer("RemoteManagementDataBean{");
        buf.append(indent);
        buf.append(" Configuration=");
        buf.append(ListToString(this.Configuration, indent+" "));
        buf.append(indent);
        buf.append(" EventLog=");
        buf.append(ListToString(this.EventLog, indent+" "));
        buf.append(indent);
        buf.append(" Alarms=");
        buf.append(ListToString(this.Alarms, indent+" "));
        buf.append(indent);
        buf.append(" Voltages=");
        buf.append(ListToString(this.Voltages, indent+" "));
        buf.append(indent);
        buf.append(" Status=");
        buf.append(ListToString(this.Status, indent+" "));
        buf.append(indent);
        buf.append(" LEDs=");
        buf.append(ListToString(this.LEDs, indent+" "));
        buf.append("}");
        return buf.toString();
    }
}
