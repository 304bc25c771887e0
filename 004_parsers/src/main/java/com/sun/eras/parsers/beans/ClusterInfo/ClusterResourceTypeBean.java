/*
 * Describes one resource type: a name, a failover value kept as the text it was given rather than
 * as a boolean, a status string and the hasCcrFile flag. Each setter overwrites its own field
 * independently, and toString gives a one-line summary.
 */
package com.sun.eras.parsers.beans.ClusterInfo;

import com.sun.eras.parsers.beans.ValueBean;

public class ClusterResourceTypeBean extends ValueBean {
    private String name = null;
    /**
     * Accepts any string, null included; nothing here checks or converts it.
     */
    private String failover = null;
    private boolean hasCcrFile = false;
    private String status = null;

    public ClusterResourceTypeBean() {
        super("ClusterResourceType");
    }

    public void setName ( String name ) {
        this.name = name;
    }

    public String getName () {
        return name;
    }

    public void setFailover ( String failover ) {
        this.failover = failover;
    }

    public String getFailover () {
        return failover;
    }

    public void setHasCcrFile ( boolean hasCcrFile ) {
        this.hasCcrFile = hasCcrFile;
    }
    public boolean getHasCcrFile () {
        return hasCcrFile;
    }

    public void setStatus ( String status ) {
        this.status = status;
    }

    public String getStatus () {
        return status;
    }

    public String toString() {
        return toString(null);
    }

    /**
     * The output order is name, failover, status, then hasCcrFile without quotes. Example: name t1
     * and failover true gives ClusterResourceTypeBean{name="t1" failover="true" status=null
     * hasCcrFile=false}, where the quotes show that failover is the stored string.
     */
    public String toString ( String linesep ) {
        if ( null == linesep )  linesep = ""; //NoI18n
        StringBuffer tempbuffer= new StringBuffer("ClusterResourceTypeBean{"); //NoI18n
        tempbuffer.append("name="); //NoI18n
        if (null == name)  tempbuffer.append("null"); //NoI18n
        else tempbuffer.append("\""+name+"\""); //NoI18n
        tempbuffer.append(" failover="); //NoI18n
        if (null == failover)  tempbuffer.append("null"); //NoI18n
        else tempbuffer.append("\""+failover+"\""); //NoI18n
        tempbuffer.append(" status="); //NoI18n
        if (null == status)  tempbuffer.append("null"); //NoI18n
        else tempbuffer.append("\""+status+"\""); //NoI18n
        tempbuffer.append(" hasCcrFile="+hasCcrFile); //NoI18n
        tempbuffer.append("}"); //NoI18n
        return (tempbuffer.toString());
    }
}
