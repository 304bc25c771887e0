/*
 * Holds one resource group's name, mode and hasCcrFile flag; each is set on its own through a
 * setter, and toString writes them out. name and mode start null, and hasCcrFile starts false.
 */
package com.sun.eras.parsers.beans.ClusterInfo;

import com.sun.eras.parsers.beans.ValueBean;

public class ClusterResourceGroupBean extends ValueBean {
    private String name = null;
    private String mode = null;
    /**
     * A primitive, so getHasCcrFile and toString cannot tell an unset flag from a parsed false.
     */
    private boolean hasCcrFile = false;
    
    public ClusterResourceGroupBean ( ) {
        super("ClusterResourceGroup");
    }

    public void setName ( String name ) {
        this.name = name;
    }

    public String getName () {
        return name;
    }

    public void setMode ( String mode ) {
        this.mode = mode;
    }

    public String getMode () {
        return mode;
    }

    public void setHasCcrFile ( boolean hasCcrFile ) {
        this.hasCcrFile = hasCcrFile;
    }

    public boolean getHasCcrFile () {
        return hasCcrFile;
    }

    public String toString() {
        return toString(null);
    }

    /**
     * Example: name rg1 with mode unset and the flag set to true gives
     * ClusterResourceGroupBean{name="rg1" mode=null hasCcrFile=true}; the flag is always printed,
     * without quotes.
     */
    public String toString ( String linesep ) {
        if ( null == linesep )  linesep = ""; //NoI18n
        StringBuffer tempbuffer= new StringBuffer("ClusterResourceGroupBean{"); //NoI18n
        tempbuffer.append("name="); //NoI18n
        if (null == name)  tempbuffer.append("null"); //NoI18n
        else tempbuffer.append("\""+name+"\""); //NoI18n
        tempbuffer.append(" mode="); //NoI18n
        if (null == mode)  tempbuffer.append("null"); //NoI18n
        else tempbuffer.append("\""+mode+"\""); //NoI18n
        tempbuffer.append(" hasCcrFile="+hasCcrFile); //NoI18n
        tempbuffer.append("}"); //NoI18n
        return (tempbuffer.toString());
    }
}
