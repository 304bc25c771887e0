/*
 * Pairs a name with a list of adapters; both are filled by setters and rendered by toString, and
 * the list is kept by reference, not copied.
 */
package com.sun.eras.parsers.beans.ClusterInfo;

import com.sun.eras.parsers.beans.ValueBean;

import java.util.List;

public class ClusterNafoBean extends ValueBean {
    private String name = null;
    private List adapters = null;
    
    public ClusterNafoBean() {
        // The label passed to ValueBean here is "Nafo", not the class name, and toString likewise
        // opens with NafoBean{.
        super("Nafo");
    }

    public void setName ( String name ) {
        this.name = name;
    }

    public String getName () {
        return name;
    }

    public void setAdapters ( List adapters ) {
        this.adapters = adapters;
    }

    public List getAdapters () {
        return adapters;
    }

    public String toString() {
        return toString(null);
    }

    public String toString ( String linesep ) {
        if ( null == linesep )  linesep = ""; //NoI18n
        StringBuffer tempbuffer= new StringBuffer("NafoBean{"); //NoI18n
        tempbuffer.append("name="); //NoI18n
        if (null == name)  tempbuffer.append("null"); //NoI18n
        else tempbuffer.append("\""+name+"\""); //NoI18n
        tempbuffer.append(" adapters="); //NoI18n
        if (null == adapters)  tempbuffer.append("null"); //NoI18n
        else tempbuffer.append(ValueBean.ListToString(adapters)); //NoI18n
        tempbuffer.append("}"); //NoI18n
        return (tempbuffer.toString());
    }
}
