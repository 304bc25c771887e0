/*
 * Top-level container for cluster data: five strings describe the cluster and the local node, and
 * six raw lists hold child entries whose contents nothing here checks. Setters keep the caller's
 * list reference without copying it, so later changes to that list show through the getters and
 * through toString. toString(linesep) lays the fields out in groups separated by linesep and hands
 * each non-null list to ValueBean.ListToString to render its items.
 */
package com.sun.eras.parsers.beans.ClusterInfo;

import com.sun.eras.parsers.beans.ValueBean;

import java.util.List;

public class ClusterInfoBean extends ValueBean {

    private String clusterName = null;
    private String clusterVersion = null;
    private String clusterProcess = null;
    /**
     * nodeName is a single string and nodeNames is a separate list; setting one does not touch the
     * other.
     */
    private String nodeName = null;
    private String clusterId = null;
    /**
     * null marks a list that was never set, and toString prints it as null, while an empty list is
     * still passed to ListToString.
     */
    private List nodeNames = null;
    private List dcsServices = null;
    private List nafos = null;
    private List resources = null;
    private List resourceTypes = null;
    private List resourceGroups = null;
    
    public ClusterInfoBean ( ) {
        super("ClusterInfo");
    }

    public void setClusterName ( String clusterName ) {
        this.clusterName = clusterName;
    }

    public String getClusterName () {
        return clusterName;
    }

    public void setClusterVersion ( String clusterVersion ) {
        this.clusterVersion = clusterVersion;
    }

    public String getClusterVersion () {
        return clusterVersion;
    }

    public void setClusterProcess ( String clusterProcess ) {
        this.clusterProcess = clusterProcess;
    }

    public String getClusterProcess () {
        return clusterProcess;
    }

    public void setNodeName ( String nodeName ) {
        this.nodeName = nodeName;
    }

    public String getNodeName () {
        return nodeName;
    }

    public void setClusterId ( String clusterId ) {
        this.clusterId = clusterId;
    }

    public String getClusterId () {
        return clusterId;
    }

    /**
     * Stores the reference as given with no defensive copy, so the caller and this bean share the
     * same list.
     */
    public void setNodeNames ( List nodeNames ) {
        this.nodeNames = nodeNames;
    }

    public List getNodeNames () {
        return nodeNames;
    }

    public void setDcsServices ( List dcsServices ) {
        this.dcsServices = dcsServices;
    }

    public List getDcsServices () {
        return dcsServices;
    }

    public void setNafos ( List nafos ) {
        this.nafos = nafos;
    }

    public List getNafos () {
        return nafos;
    }

    public void setResources ( List resources ) {
        this.resources = resources;
    }

    public List getResources () {
        return resources;
    }

    public void setResourceTypes ( List resourceTypes ) {
        this.resourceTypes = resourceTypes;
    }

    public List getResourceTypes () {
        return resourceTypes;
    }

    public void setResourceGroups ( List resourceGroups ) {
        this.resourceGroups = resourceGroups;
    }

    public List getResourceGroups () {
        return resourceGroups;
    }

    /**
     * Works like toString(""), because a null separator is turned into the empty string, which
     * gives one long line.
     */
    public String toString() {
        return toString(null);
    }

    /**
     * linesep goes between groups of fields and in front of each list field, so with "\n" the
     * scalar fields come out on two lines and every list starts on its own line. Each list is
     * passed to ListToString with linesep plus one space; with a null linesep that argument is a
     * single space.
     */
    public String toString ( String linesep ) {
        if ( null == linesep )  linesep = ""; //NoI18n
        StringBuffer tempbuffer= new StringBuffer("ClusterInfoBean{"); //NoI18n
        tempbuffer.append("clusterName="); //NoI18n
        if (null == clusterName)  tempbuffer.append("null"); //NoI18n
        else tempbuffer.append("\""+clusterName+"\""); //NoI18n
        tempbuffer.append(" clusterVersion="); //NoI18n
        if (null == clusterVersion)  tempbuffer.append("null"); //NoI18n
        else tempbuffer.append("\""+clusterVersion+"\""); //NoI18n
        // First group break: name and version share a line, then process, node name and id share
        // the next.
        tempbuffer.append(linesep);
        tempbuffer.append(" clusterProcess="); //NoI18n
        if (null == clusterProcess)  tempbuffer.append("null"); //NoI18n
        else tempbuffer.append("\""+clusterProcess+"\""); //NoI18n
        tempbuffer.append(" nodeName="); //NoI18n
        if (null == nodeName)  tempbuffer.append("null"); //NoI18n
        else tempbuffer.append("\""+nodeName+"\""); //NoI18n
        tempbuffer.append(" clusterId="); //NoI18n
        if (null == clusterId)  tempbuffer.append("null"); //NoI18n
        else tempbuffer.append("\""+clusterId+"\""); //NoI18n
        tempbuffer.append(linesep);
        tempbuffer.append(" nodeNames="); //NoI18n
        if (null == nodeNames)  tempbuffer.append("null"); //NoI18n
        else tempbuffer.append(ValueBean.ListToString(nodeNames, linesep+" ")); //NoI18n
        tempbuffer.append(linesep);
        tempbuffer.append(" dcsServices="); //NoI18n
        if (null == dcsServices)  tempbuffer.append("null"); //NoI18n
        else tempbuffer.append(ValueBean.ListToString(dcsServices, linesep+" ")); //NoI18n
        tempbuffer.append(linesep);
        tempbuffer.append(" nafos="); //NoI18n
        if (null == nafos)  tempbuffer.append("null"); //NoI18n
        else tempbuffer.append(ValueBean.ListToString(nafos, linesep+" ")); //NoI18n
        tempbuffer.append(linesep);
        tempbuffer.append(" resources="); //NoI18n
        if (null == resources)  tempbuffer.append("null"); //NoI18n
        else tempbuffer.append(ValueBean.ListToString(resources, linesep+" ")); //NoI18n
        tempbuffer.append(linesep);
        tempbuffer.append(" resourceTypes="); //NoI18n
        if (null == resourceTypes)  tempbuffer.append("null"); //NoI18n
        else tempbuffer.append(ValueBean.ListToString(resourceTypes, linesep+" ")); //NoI18n
        tempbuffer.append(linesep);
        tempbuffer.append(" resourceGroups="); //NoI18n
        if (null == resourceGroups)  tempbuffer.append("null"); //NoI18n
        else tempbuffer.append(ValueBean.ListToString(resourceGroups, linesep+" ")); //NoI18n
        // The closing brace follows the resourceGroups entry directly, with no linesep after it.
        tempbuffer.append("}"); //NoI18n
        return (tempbuffer.toString());
    }
}
