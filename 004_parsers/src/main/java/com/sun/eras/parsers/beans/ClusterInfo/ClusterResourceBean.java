/*
 * Records one resource as four optional strings (name, type, group and status) that a parser sets
 * and that are read back through the getters or toString. Every field starts null, and type and
 * group are plain strings, not references to the type or group beans.
 */
package com.sun.eras.parsers.beans.ClusterInfo;

import com.sun.eras.parsers.beans.ValueBean;

public class ClusterResourceBean extends ValueBean {

    private String name = null;
    private String type = null;
    private String group = null;
    private String status = null;
    
    public ClusterResourceBean ( ) {
        super("ClusterResource");
    }

    public void setName ( String name ) {
        this.name = name;
    }

    public String getName () {
        return name;
    }

    public void setType ( String type ) {
        this.type = type;
    }

    public String getType () {
        return type;
    }

    public void setGroup ( String group ) {
        this.group = group;
    }

    public String getGroup () {
        return group;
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
     * Prints the four fields in declaration order on one line. Example: name r1 and status Online
     * with the rest unset gives ClusterResourceBean{name="r1" type=null group=null
     * status="Online"}.
     */
    public String toString ( String linesep ) {
        if ( null == linesep )  linesep = ""; //NoI18n
        StringBuffer tempbuffer= new StringBuffer("ClusterResourceBean{"); //NoI18n
        tempbuffer.append("name="); //NoI18n
        // Null prints as a bare null and set values print in quotes, so an empty string shows as
        // "" and stays distinct from null.
        if (null == name)  tempbuffer.append("null"); //NoI18n
        else tempbuffer.append("\""+name+"\""); //NoI18n
        tempbuffer.append(" type="); //NoI18n
        if (null == type)  tempbuffer.append("null"); //NoI18n
        else tempbuffer.append("\""+type+"\""); //NoI18n
        tempbuffer.append(" group="); //NoI18n
        if (null == group)  tempbuffer.append("null"); //NoI18n
        else tempbuffer.append("\""+group+"\""); //NoI18n
        tempbuffer.append(" status="); //NoI18n
        if (null == status)  tempbuffer.append("null"); //NoI18n
        else tempbuffer.append("\""+status+"\""); //NoI18n
        tempbuffer.append("}"); //NoI18n
        return (tempbuffer.toString());
    }
}
