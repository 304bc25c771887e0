package com.sun.eras.common.kaeresult;

import com.sun.eras.common.checkstorage.XmlUtilities;
import com.sun.eras.common.kae.EngineVersionBean;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageLocalizer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * The information about the host a KAE Run is being run on.
 *
 * The XML streamed out by this vis:
 * <pre>
 *    &lt;system_info&gt;
 *       &lt;host&gt;
 *          &lt;cpu&gt;...&lt;/cpu&gt;
 *          &lt;ip_addr&gt;203.0.113.10&lt;/ip_addr&gt;
 *       &lt;/host&gt;
 *       &lt;os&gt;
 *          &lt;name&gt;...&lt;/name&gt;
 *          &lt;version&gt;...&lt;/version&gt;
 *          &lt;arch&gt;...&lt;/arch&gt;
 *       &lt;/os&gt;
 *       &lt;jre&gt;
 *          &lt;name&gt;...&lt;/name&gt;
 *          &lt;vendor&gt;...&lt;/vendor&gt;
 *          &lt;version&gt;...&lt;/version&gt;
 *          &lt;memory&gt;
 *             &lt;main&gt;...&lt;/main&gt;
 *             &lt;free&gt;...&lt;/free&gt;
 *          &lt;/memory&gt;
 *       &lt;/jre&gt;
 *       &lt;kae_version&gt;...&lt;/kae_version&gt;
 *    &lt;/system_info&gt;
 *</pre>
 */
public class RunningHostInfoBean implements RunningHostInfo,
Serializable, Cloneable, BeanToXml {
    /**
     * Fixed so that instances serialized earlier still read back after compatible field changes.
     */
    static final long serialVersionUID = 1758696832585439254L;

    /** logging facility */ 
    private static final Logger logger = Logger.getLogger(RunningHostInfoBean.class.getName());

    // Version of the KAE on which the result was created.
    protected       EngineVersionBean    kae_version;

    // Details of the host the KAE is running on.
    protected       String           hostCpu;
    protected       String           hostIpAddr;
    protected       String           osName;
    protected       String           osVersion;
    protected       String           osArch;
    protected       String           jreName;
    protected       String           jreVendor;
    protected       String           jreVersion;

    /**
     * The memory values are kept as strings and written as they are; no unit is applied here.
     */
    protected	    String	     jreMainMemory;
    protected	    String	     jreFreeMemory;

    /** 
     * Get the host cpu. 
     */
    public final String getHostCpu() {
	// The cpu and ip getters are final, but the others can be overridden. toXmlString reads
	// through the getters while toString reads the fields, so an override changes the XML but not
	// toString.
	return hostCpu;
    }

    /** 
     * Get the host ip address. 
     */
    public final String getHostIpAddr() {
	return hostIpAddr;
    }

    /** 
     * Get the os name. 
     */
    public String getOsName() {
	return osName;
    }

    /** 
     * Get the os version. 
     */
    public String getOsVersion() {
	return osVersion;
    }

    /** 
     * Get the os architecture. 
     */
    public String getOsArch() {
	return osArch;
    }

    /** 
     * Get the jre name. 
     */
    public String getJreName() {
	return jreName;
    }

    /** 
     * Get the jre vendor
     */
    public String getJreVendor() {
	return jreVendor;
    }

    /** 
     * Get the jre (java runtime version) version. 
     */
    public String getJreVersion() {
	return jreVersion;
    }

    /** 
     * Get the main memory available.
     */
    public String getJreMainMemory() {
	return jreMainMemory;
    }

    /** 
     * Get the free main memory available.
     */
    public String getJreFreeMemory() {
	return jreFreeMemory;
    }

    /**
     * @return the KAE engine version.
     */
    public EngineVersionBean getEngineVersion() {
	return kae_version;
    }

    public final String toXML() throws KAEResultConversionException {
	// 256 is only the initial capacity; the buffer grows as needed.
	return toXML(new StringBuffer(256)).toString();
    }

    public final StringBuffer toXML(StringBuffer buffer) throws KAEResultConversionException {
	toXML("", buffer);
	return buffer;
    }

    /** Writes the XML to the stream in UTF-8 encoding. */
    public final boolean toXML(OutputStream output) throws KAEResultConversionException {
        try {
            // The whole document is built in memory and written once as UTF-8. The stream is
            // neither flushed nor closed here. The method returns true or throws, never false.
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


    /** Appends the XML to the buffer; the indent is not used. */
    public final StringBuffer toXML(String indent, StringBuffer buffer)
                             throws KAEResultConversionException {
	if (buffer == null) {
	    LocalizedString ls = MessageLocalizer.makeLS(KAEResultConversionException.class,
							 KAEResultConversionException.NULLSTRINGBUFFER,
							 "null StringBuffer",
							 null, null);
	    KAEResultConversionException e = new KAEResultConversionException(ls);
	    logger.throwing(getClass().getName(), "toXML(String, StringBuffer)", e);
	    throw e;
	}
	// The output starts at the fixed levels in toXmlString, so a caller nesting it inside another
	// element gets no extra indent.
	buffer.append(toXmlString());

	return buffer;
    }

    /**
     * @return a String version of this bean
     */
    public String toString() {
	StringBuffer result = new StringBuffer("RunningHostInfoBean[");
	result.append("hostCpu=\"").append(hostCpu).append("\",");
	result.append("hostIpAddr=\"").append(hostIpAddr).append("\",");
	result.append("osName=\"").append(osName).append("\",");
	result.append("osVersion=\"").append(osVersion).append("\",");
	result.append("osArch=\"").append(osArch).append("\",");
	result.append("jreName=\"").append(jreName).append("\",");
	result.append("jreVendor=\"").append(jreVendor).append("\",");
	result.append("jreVersion=\"").append(jreVersion).append("\",");
	result.append("jreMainMemory=\"").append(jreMainMemory).append("\",");
	result.append("jreFreeMemory=\"").append(jreFreeMemory).append("\",");
	// The null guard lets a bean without an engine version still print.
	result.append("engineVersion=").append(getEngineVersion() == null ? null : getEngineVersion().getFullVersion()).append("");
	result.append("]");
	return result.toString();
    }

    /**
     * @return a nicely formatted XML version of this object, in the
     * format shown in the class description.
     */
    public String toXmlString() {
	StringBuffer buffer;
	XmlUtilities xmlUtil;

	// A fresh buffer is used on each call, so the result does not depend on any caller's buffer.
	buffer = new StringBuffer();
	xmlUtil = new XmlUtilities();

	// The second argument follows the nesting depth, from 1 for system_info to 4 for the memory
	// children. Keep it in step when adding elements.
	xmlUtil.appendOpen(buffer, 1, "system_info",    1);
	    xmlUtil.appendOpen(buffer, 2, "host",    1);
		xmlUtil.appendClause(buffer, 3, "cpu",    getHostCpu(),                1);
		xmlUtil.appendClause(buffer, 3, "ip_addr",    getHostIpAddr(),           1);
	    xmlUtil.appendClose(buffer, 2, "host",    1);
	    xmlUtil.appendOpen(buffer, 2, "os",    1);
		xmlUtil.appendClause(buffer, 3, "name",    getOsName(),                    1);
		xmlUtil.appendClause(buffer, 3, "version",    getOsVersion(),          1);
		xmlUtil.appendClause(buffer, 3, "arch",    getOsArch(),                    1);
	    xmlUtil.appendClose(buffer, 2, "os",                1);
	    xmlUtil.appendOpen(buffer, 2, "jre",    1);
		xmlUtil.appendClause(buffer, 3, "name",           getJreName(),           1);
		xmlUtil.appendClause(buffer, 3, "vendor",         getJreVendor(),         1);
		xmlUtil.appendClause(buffer, 3, "version",        getJreVersion(),        1);
		xmlUtil.appendOpen(buffer, 3, "memory",  1);
		    xmlUtil.appendClause(buffer, 4, "main",       getJreMainMemory(),       1);
		    xmlUtil.appendClause(buffer, 4, "free",       getJreFreeMemory(),       1);
		xmlUtil.appendClose(buffer, 3, "memory",  1);
	    xmlUtil.appendClose(buffer, 2, "jre",                1);
	    // The guard lets a bean without an engine version still convert, with null passed as the
	    // value.
	    xmlUtil.appendClause(buffer, 2, "kae_version",        getEngineVersion() == null ? null : getEngineVersion().getFullVersion(),         1);
	xmlUtil.appendClose(buffer, 1, "system_info",    1);

	return buffer.toString();
    }

    /**
        Prints a default bean as a string and as XML.
     */
    public static void main(String args[]) {
        RunningHostInfoBean    obj;

	// Every field of a default bean is null, so this shows the output shape with null values.
	obj = new RunningHostInfoBean();

	System.out.println("RunningHostInfoBean");
	System.out.println("toString=");
	System.out.println(obj.toString());
	System.out.println("toXmlString=");
	System.out.println(obj.toXmlString());
	// Ends the JVM explicitly with status 0.
	System.exit(0);
    }
}
