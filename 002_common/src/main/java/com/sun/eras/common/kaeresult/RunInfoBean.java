package com.sun.eras.common.kaeresult;

import com.sun.eras.common.kae.DataCollectorDescriptorBean;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.common.util.StringUtil;
import com.sun.eras.common.util.XMLUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The RunInfo section describes single invocation of the KAE.
 * Each RunInfo contains a DataCollectorDescriptor, RunSystemInfo,
 * RunningHostInfo, RunSummary, plus a list of CheckResults entities.
 *
 */
public class RunInfoBean implements RunInfo, 
                                    Cloneable,
                                    Serializable,
                                    BeanToXml { 

    /** serialization version */
    static final long serialVersionUID = 295098866179974179L;

    /** logging */
    private static Logger logger = 
                 Logger.getLogger(RunInfoBean.class.getName());
    
    /** id of object (optional) */
    private String id = null;
    /** data collector descriptor used as input */
    private DataCollectorDescriptorBean dcdb = null;
    /** system information for this run */
    private RunSystemInfoBean rsib = null;
    /** summary of this run */
    private RunSummaryBean rsb = null;
    /** check results data */
    private List crl = Collections.synchronizedList(new ArrayList());
    /** information about system running the KAE */
    private RunningHostInfoBean rhib = null;
    
    /**
     * Starts with no id, no descriptor and an empty synchronized check results list. The
     * descriptor must be set before toXML is called.
     */
    public RunInfoBean() {
    }
    
    public final String getRunInfoId() {
        return this.id;
    }

    public final void setRunInfoId(String id) {
        this.id = id;
    }
    
    public final DataCollectorDescriptorBean getDataCollectorDescriptor() {
        return this.dcdb;
    }

    public final void setDataCollectorDescriptor(DataCollectorDescriptorBean 
        dcdb) {
        this.dcdb = dcdb;
    }
    
    public final RunSystemInfoBean getRunSystemInfo() {
        return this.rsib;
    }

    public final void setRunSystemInfo(RunSystemInfoBean rsib) {
        this.rsib = rsib;
    }
    
    public final RunSummaryBean getSummary() {
        return this.rsb;
    }

    public final void setSummary(RunSummaryBean rsb) {
        this.rsb = rsb;
    }
    
    /**
     * Get the check results' information.
     * @return check results' information
     */
    public final java.util.List getCheckResults() {
        return this.crl;
    }

    /**
     * Set the check results' information.
     * @param crl Check Results' information
     */
    public final void setCheckResults(List crl) {
        // Stores the caller's list itself, replacing the synchronized default, so changes made
        // through either reference are seen by both. The list must not be null, since toXML
        // iterates it.
        this.crl = crl;
    }

    /**
     * Does not sort the Check Results' information.
     * @param ignored type Object (unused)
     * @return always false
     */
    public final boolean sortCheckResults(Object ignored) {
        // Leaves the list in its current order and always reports false.
        return(false);
    }
    
    public final RunningHostInfoBean getRunningHostInfo() {
        return this.rhib;
    }

    public final void setRunningHostInfo(RunningHostInfoBean rhib) {
        this.rhib = rhib;
    }

    /**
     * Dump this object in an (optional) {@link BeanToXml XML} format
     * @return XML string of this object
     * @throws KAEResultConversionException if an error occurs while mapping
     * object
     */
    public final String toXML() throws KAEResultConversionException {
        // 128 is only the starting capacity.
        return toXML((new StringBuffer(128))).toString();
    }

    /**
     * Same as {@link #toXML()} but appends to (single) provided
     * StringBuffer
     *
     * @param sb     A buffer where the XML string is appended (single param)
     * @return A StringBuffer representing the object in XML
     * form
     * @throws KAEResultConversionException if an error occurs in the 
     * serialization
     */
    public final StringBuffer toXML(StringBuffer sb) 
                                   throws KAEResultConversionException {
        return(toXML("", sb));
    }

    /**
     * Same as {@link #toXML()} but appends to caller's OutputStream. 
     * @param out OutputStream
     * @return true if successful
     * @throws KAEResultConversionException if an error occurs in the 
     *                serialization
     * @see #toXML()
     */
    public final boolean toXML(OutputStream out) 
                               throws KAEResultConversionException {
        try {
            // The complete segment is built as a String and encoded as UTF-8 before writing. The
            // caller must flush.
            out.write(toXML().getBytes("UTF-8"));
            return true;
        } catch (IOException ioe) {
            logger.throwing(getClass().getName(),
                            "toXML(OutputStream) failed", ioe);
            LocalizedString ls = MessageLocalizer.makeLS(
                          KAEResultConversionException.class,
                        KAEResultConversionException.TOXMLOUTPUTSTREAMFAILED,
                        "toXML(OutputStream) failed", null, null);
            throw new KAEResultConversionException(ls, ioe);
        }
    }
    
    /**
     * Same as {@link #toXML()} but with leading tab characters (indentation).
     *
     * @param leadIn the String to prefix to the result
     * @return XML String representation of this object
     * @throws KAEResultConversionException in case of a serialization error
     * @see #toXML()
     */
    public final StringBuffer toXML(String leadIn, StringBuffer sb) 
                                    throws KAEResultConversionException {
        // A null buffer is reported as a logged KAEResultConversionException rather than a
        // NullPointerException.
        if (sb == null) {
            LocalizedString ls = MessageLocalizer.makeLS(
                KAEResultConversionException.class, 
                KAEResultConversionException.NULLSTRINGBUFFER,
                "null StringBuffer", null, null);
            KAEResultConversionException kre =
                new KAEResultConversionException(ls);
            logger.throwing(getClass().getName(), 
                           "toXML(String, StringBuffer)", kre);
            throw kre;
        }
        
        // <run_info id="0"> 
        sb.append(leadIn + "<run_info id=\"");
        // A missing id is written as 0. RunResultBean assigns ids by list position before
        // serializing each RunInfo, so this default matters mainly when a RunInfo is serialized on
        // its own.
        sb.append (this.id == null ? "0" : this.id);
        sb.append("\">" + "\n");
        
        // <input_data>
        // 	<explorerFile>value</explorerFile>
        // </input_data>
        sb.append(leadIn + "\t" + "<input_data>" + "\n");

        sb.append(leadIn + "\t\t" + "<explorerFile>");
        // The descriptor is used without a null check, so it must be set first. Its text passes
        // through XMLUtil.makeNonEmpty, and the input_data block is always written.
        sb.append(StringUtil.encodeXmlString(XMLUtil.makeNonEmpty(this.dcdb.getDescriptor())));
        sb.append("</explorerFile>" + "\n"); 

        sb.append(leadIn + "\t" + "</input_data>" + "\n");

        // Add system_info element for this run info entry.
        if (this.rsib != null) {
            // System info and summary are optional and are skipped when null. Each nested element
            // is indented one tab beyond run_info.
            this.rsib.toXML(new StringBuffer(leadIn).append("\t").toString(), 
                           sb);
        }
        
        // Add summary element for this run info entry.
        if (this.rsb != null) {
            this.rsb.toXML(new StringBuffer(leadIn).append("\t").toString(), 
                          sb);
        }
        
        // Add check results for this run info entry.
        Iterator iter = this.crl.iterator();
        CheckResultsBean me;
        while (iter.hasNext()) {
            // Every element must be a CheckResultsBean or the cast throws ClassCastException. Null
            // entries are skipped without output.
            me = (CheckResultsBean)iter.next();
            if (me != null) {
                me.toXML(new StringBuffer(leadIn).append("\t").toString(),sb);
            }
        }

        // </run_info>
        sb.append(leadIn + "</run_info>" + "\n");

        // Returns the caller's buffer for chaining.
        return sb;
    }
}
