/*
 * Holds the parsed fields of one service record as a mutable value object: a parser fills it
 * through the setters, readers fetch the values back through the getters, and toString renders all
 * five fields on one line. Object fields start null to mean "not set", while hasCcrFile is a
 * primitive that starts false, so an unset flag and a parsed false look the same.
 */
package com.sun.eras.parsers.beans.ClusterInfo;

import com.sun.eras.parsers.beans.ValueBean;

public class ClusterDcsServiceBean extends ValueBean {

    private String name = null;
    /**
     * Boxed so that null can stand for a number that was never set.
     */
    private Integer number = null;
    private String serviceClass = null;
    private boolean hasCcrFile = false;
    private String status = null;
    
    public ClusterDcsServiceBean ( ) {
        super("ClusterDcsService");
    }

    public void setName ( String name ) {
        this.name = name;
    }

    public String getName () {
        return name;
    }
    
    /**
     * Overload for callers that hold a primitive; it boxes the value so both overloads leave the
     * field in the same state.
     */
    public void setNumber ( int number ) {
        this.number = new Integer(number);
    }
    
    public void setNumber ( Integer number ) {
        this.number = number;
    }

    public Integer getNumber () {
        return number;
    }

    public void setServiceClass ( String serviceClass ) {
        this.serviceClass = serviceClass;
    }

    public String getServiceClass () {
        return serviceClass;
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
     * Builds a single-line summary: null string fields print as a bare null and set ones in double
     * quotes, so an empty name shows as "" and is told apart from null. Example: name nfs and
     * number 3 with the rest unset gives ClusterDcsServiceBean{name="nfs" number="3"
     * serviceClass=null status=null hasCcrFile=false}.
     */
    public String toString ( String linesep ) {
        if ( null == linesep )  linesep = ""; //NoI18n
        StringBuffer tempbuffer= new StringBuffer("ClusterDcsServiceBean{"); //NoI18n
        tempbuffer.append("name="); //NoI18n
        if (null == name)  tempbuffer.append("null"); //NoI18n
        else tempbuffer.append("\""+name+"\""); //NoI18n
        tempbuffer.append(" number="); //NoI18n
        if (null == number)  tempbuffer.append("null"); //NoI18n
        else tempbuffer.append("\""+number.toString()+"\""); //NoI18n
        tempbuffer.append(" serviceClass="); //NoI18n
        if (null == serviceClass)  tempbuffer.append("null"); //NoI18n
        else tempbuffer.append("\""+serviceClass+"\""); //NoI18n
        tempbuffer.append(" status="); //NoI18n
        if (null == status)  tempbuffer.append("null"); //NoI18n
        else tempbuffer.append("\""+status+"\""); //NoI18n
        // hasCcrFile is printed last and unquoted, after status, even though it is declared before
        // status.
        tempbuffer.append(" hasCcrFile="+hasCcrFile); //NoI18n
        tempbuffer.append("}"); //NoI18n
        return (tempbuffer.toString());
    }
}
