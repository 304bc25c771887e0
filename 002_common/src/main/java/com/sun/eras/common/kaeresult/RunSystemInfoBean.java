/*
 * Holds the system description of a run, either one host (id, serial number, product type) or a
 * cluster (name and node names), and writes it as XML. Package-level and protected setters fill
 * the fields, and the public final getters read them back. Every toXML variant ends in
 * toXML(String, StringBuffer), which does all the writing. The cluster flag decides whether host
 * or cluster elements are written, while the type attribute comes from the separate type field;
 * nothing here ties the two together.
 */
package com.sun.eras.common.kaeresult;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.common.util.StringUtil;
import com.sun.eras.common.util.XMLUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * Encodes the information known at the time of KAE run, about the
 * host the KAE is being run on, or the cluster abstracted as this.
 */
public class RunSystemInfoBean implements RunSystemInfo, Serializable, Cloneable, BeanToXml {
        static final long serialVersionUID = 8297985156107232551L;
	/** Logger instance */
    private static Logger logger = Logger.getLogger(RunSystemInfoBean.class.getName());

    /**
     * Starts as an empty string; the XML writer does not read this field.
     */
    private String clusterId =       "";
    /**
     * Starts as HOST_TYPE and only ever changes to one of the two interface constants.
     */
    private String type =            HOST_TYPE;
    private String           hostid;
    private String           serial_number;
    private String           host_product_type;
    private boolean          cluster;
    private String           cluster_name;
    private List             cluster_nodes;

    /** 
     * Get the cluster id. Defaults to an empty string.
     */
    public final String getClusterId() {
	return clusterId;
    }

    void setClusterId (String clusterId) {
	this.clusterId = clusterId;
    }

    /**
     * An unknown value is logged as a warning and the old type is kept, so a bad call never
     * throws. A null argument fails with a NullPointerException at the equals call.
     */
    protected void setType (String type) {
	if (!type.equals(HOST_TYPE) && !type.equals(CLUSTER_TYPE)) {
	    logger.warning(
			   MessageLocalizer.makeLMS(this,
			   new MessageKey("Attempttosetinvalidtype"),
			   "Trying to set invalid type - {0}.",
			   new Object[] {type},
			   null));
	} else {
            this.type = type;
	}
    }

    protected void setIsCluster (boolean cluster) {
        this.cluster = cluster;
    }

    protected void setHostId (String hostid) {
        this.hostid = hostid;
    }

    protected void setHostSerialNumber (String serial_number) {
        this.serial_number = serial_number;
    }

    protected void setHostProductType (String host_product_type) {
        this.host_product_type = host_product_type;
    }

    protected void setClusterName (String cluster_name) {
        this.cluster_name = cluster_name;
    }

    /**
     * The list is stored as passed, and getNodeNames hands back that same reference.
     */
    protected void setNodeNames (List cluster_nodes) {
	this.cluster_nodes = cluster_nodes;
    }

    public final String type() {
	return type;
    }

    public final boolean isCluster() {
        return cluster;
    }

    public final String getHostId() {
        return hostid;
    }

    public final String getHostSerialNumber() {
        return serial_number;
    }

    public final String getHostProductType() {
        return host_product_type;
    }

    public final String getClusterName() {
        return cluster_name;
    }

    public final List getNodeNames() {
	return cluster_nodes;
    }

    public String toString() {
        
        StringBuffer buff = new StringBuffer ("RunSystemInfoBean[");
	buff.append("isCluster=").append(isCluster()).append(", ");
	buff.append("getHostId=").append(getHostId()).append(", ");
        buff.append("getHostSerialNumber=").
            append(getHostSerialNumber()).append(", ");
	buff.append("getHostProductType=").
            append(getHostProductType()).append(", ");
	buff.append("getClusterName=").
            append(getClusterName()).append(", ");
	buff.append("getNodeNames=").
            append(getNodeNames());
	buff.append("]");
	return buff.toString();
    }

    /**
     * Builds into a fresh 256-character buffer with no indent, then returns the text.
     */
    public final String toXML() throws KAEResultConversionException {
	return toXML(new StringBuffer(256)).toString();
    }

    public final StringBuffer toXML(StringBuffer buffer) throws KAEResultConversionException {
	toXML("", buffer);
	return buffer;
    }

    /** Writes the XML to the stream in UTF-8 encoding. */
    public final boolean toXML(OutputStream output) throws KAEResultConversionException {
        try {
            output.write(toXML().getBytes("UTF-8"));
            return true;
        } catch (IOException ioe) {
	    logger.throwing(getClass().getName(), "toXML(OutputStream) failed", ioe);
	    LocalizedString ls = MessageLocalizer.makeLS(KAEResultConversionException.class,
						KAEResultConversionException.TOXMLOUTPUTSTREAMFAILED,
						"toXML(OutputStream) failed",
						null, null);

	    throw new KAEResultConversionException(ls, ioe);
        }
    }


    /** Appends the XML to the buffer, each line prefixed by the indent. */
    public final StringBuffer toXML(String indent, StringBuffer buffer)
                             throws KAEResultConversionException {
	// A null buffer is rejected with a logged KAEResultConversionException before anything is
	// written.
	if (buffer == null) {
	    LocalizedString ls = MessageLocalizer.makeLS(KAEResultConversionException.class,
							 KAEResultConversionException.NULLSTRINGBUFFER,
							 "null StringBuffer",
							 null, null);
	    KAEResultConversionException e = new KAEResultConversionException(ls);
	    logger.throwing(getClass().getName(), "toXML(String, StringBuffer)", e);
	    throw e;
	}

	// The type value goes into the attribute as stored, without XML encoding.
	buffer.append(indent).append("<run_system_info type=\"").append(type).append("\">\n");
	// The cluster flag alone chooses the branch, so a cluster bean whose type is still HOST still
	// writes cluster_info.
	if (cluster) {
	    buffer.append(indent).append("\t").append("<cluster_info>\n");
	    buffer.append(indent).append("\t\t").append("<clusterid>").append("0").append("</clusterid>\n");
	    // Optional elements are left out when their value is null or only whitespace.
	    if (cluster_name != null && cluster_name.trim().length() > 0) 
		buffer.append(indent).append("\t\t").append("<cluster_name>").append(StringUtil.encodeXmlString(cluster_name)).append("</cluster_name>\n");
	    if (cluster_nodes != null && cluster_nodes.size() > 0) {
	        // The nodes are joined into one bracketed text, so ["a", "b"] becomes "[ a, b ]" and
	        // is encoded as a single element value. Each element must be a String, or the cast
	        // throws ClassCastException.
	        String nodes="[ ";
		Iterator i = cluster_nodes.iterator();
		while (i.hasNext()) {
		   nodes+=(String)i.next();
		   if (i.hasNext()) {
			nodes+=", ";
		   }
		}
		nodes +=" ]";
		buffer.append(indent).append("\t\t").append("<cluster_nodes>").append(StringUtil.encodeXmlString(nodes)).append("</cluster_nodes>\n");
	    }
	    buffer.append(indent).append("\t").append("</cluster_info>\n");
	} else {
	    buffer.append(indent).append("\t").append("<host_info>\n");
	    buffer.append(indent).append("\t\t").append("<hostid>");
	    // Unlike the optional elements that follow, hostid is always written, its value first
	    // passed through XMLUtil.makeNonEmpty.
	    buffer.append(StringUtil.encodeXmlString(XMLUtil.makeNonEmpty(hostid)));
	    buffer.append("</hostid>\n");
	    if (serial_number != null && serial_number.trim().length() > 0) 
		buffer.append(indent).append("\t\t").append("<serial_number>").append(StringUtil.encodeXmlString(serial_number)).append("</serial_number>\n");
	    if (host_product_type != null && host_product_type.trim().length() > 0) 
		buffer.append(indent).append("\t\t").append("<product_type>").append(StringUtil.encodeXmlString(host_product_type)).append("</product_type>\n");
	    buffer.append(indent).append("\t").append("</host_info>\n");
	}
	// Each line is prefixed by the given indent, and nested lines add one or two tabs.
	buffer.append(indent).append("</run_system_info>\n");

	return buffer;
    }
}
