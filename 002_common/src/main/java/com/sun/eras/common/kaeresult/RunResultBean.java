package com.sun.eras.common.kaeresult;

import com.sun.eras.common.kae.EngineVersionBean;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.common.util.StringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * RunResult is an entity object that describes one or more runs of the KAE. 
 * A RunResult contains information about the type of run it tracks,
 * the time of the run, the version of the KAE used, and one or more
 * RunInfo's and an optional comment.
 *
 */
public class RunResultBean implements RunResult, 
                                      Cloneable, 
                                      Serializable, 
                                      BeanToXml { 

    /** logging */
    private static Logger logger = 
                 Logger.getLogger(RunResultBean.class.getName());

    /** example of legal value types for this attribute is defined in RunResult
     * interface 
     */
    private String type = null;
    /** date object for this RunResult object */
    private DateBean date = null;
    /** KAE version for this RunResult object */
    private EngineVersionBean evb = null;
    /** RunInfos for this RunResult object -- one or more */
    private List ril = null;
    /** comment for this RunResult object -- optional */
    private String comment = null;

    /**
     * Creates a working RunResult with a new date and an empty
     * RunInfo list.
     */
    public RunResultBean() {
        // A new RunResult defaults to the working type and a fresh DateBean. The KAE version is
        // left null and must be set before toXML.
        this.type = RunResult.WORKING_RESULT;
        this.date = new DateBean();
        this.ril = Collections.synchronizedList(new ArrayList());
    }

    /** 
     * Return the type of this RunResult object.
     */
    public final String getType() {
        return this.type;
    }

    /** 
     * Set the type of this RunResult object.
     */
    public final void setType(String type) {
        // Only the three RunResult constants are accepted. Any other value is logged as a warning
        // and the current type is kept. A null argument throws NullPointerException from equals.
        if (type.equals(RunResult.INITIAL_RESULT) || 
                type.equals(RunResult.WORKING_RESULT) ||
                type.equals(RunResult.FINAL_RESULT)) { 
            this.type = type;
        } else {
            String err = MessageLocalizer.makeLMS(this, 
                         new MessageKey("Attempttosetinvalidtype"), //$NON-NLS-1$
                             "Trying to set invalid type - {0}.", //$NON-NLS-1$
                             new Object[] { type }, null);
            logger.warning(err);
        }
    }
    
    /**
     * @return a Date object contained in this object.
     */
    public final DateBean getResultDate() {
        return this.date;
    }

    /**
     * Unlike setType, no check is made here. A null date simply drops the date element from the
     * XML.
     */
    public final void setResultDate(DateBean date) {
        this.date = date;
    }

    /**
     * Get the KAE Version object contained in this RunResult. 
     * @return KAE Version object as EngineVersionBean
     */
    public final EngineVersionBean getKAEVersion() {
        return this.evb;
    }

    /**
     * Set the KAE Version object contained in this RunResult. 
     * @param evb KAE Version object as EngineVersionBean
     */
    public final void setKAEVersion(EngineVersionBean evb) {
        this.evb = evb;
    }

    /**
     * @return a List of RunInfo objects contained in this object.
     */
    public final List getRunInfo() {
        // Returns the live synchronized list, not a copy, so additions made through it bypass the
        // null check in addRunInfo.
        return this.ril;
    }
    
    /**
     * Add the specified RunInfo object to the list of RunInfo
     * objects contained in this RunResult. If the passed in
     * object is null, then no changes are made.
     * @param ribean RunInfoBean to add
     */
    public final void addRunInfo(RunInfoBean ribean) {
        // Null beans are ignored, so entries added through this method are never null.
        if (ribean != null) {
            this.ril.add(ribean);
        }
    }

    /**
     * Get the comment for this RunResult. 
     * @return comment String
     */
    public final String getComment() {
        return this.comment;
    }

    /**
     * Set the comment for this RunResult. 
     * @param comment
     */
    public final void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Serialize this object into a String that represents this object
     * as an XML segment.
     *
     * @return An XML string representing the object.
     * @throws KAEResultConversionException if an error occurs in the
     *         serialization.
     */
    public final String toXML() throws KAEResultConversionException {
        // 128 is only an initial capacity.
        return toXML((new StringBuffer(128))).toString();
    }

    /**
     * Same as toXML() but appends to caller's StringBuffer.
     * @param sb StringBuffer to append to
     * @return StringBuffer (effectively an in+out param)
     * @throws KAEResultConversionException if an error occurs in the
     *         serialization.
     */
    public final StringBuffer toXML(StringBuffer sb) 
                                    throws KAEResultConversionException {
        toXML("", sb);
        return (sb);
    }

    /**
     * Same as {@link #toXML()} but writes to caller's output stream.
     * @param out OutputStream to write to
     * @return true if successful
     * @throws KAEResultConversionException if an error occurs in the
     *         serialization.
     */
    public final boolean toXML(OutputStream out) 
                               throws KAEResultConversionException {
        try {
            // Encodes the full string as UTF-8 and writes it in a single call. The stream is
            // neither flushed nor closed.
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
     * Serialize this object into a String that represents this object
     * as an XML segment.
     *
     * @param leadIn the String to prefix to each line of the segment
     * @return The given StringBuffer with the XML string representing
     *         the object appended.
     * @throws KAEResultConversionException if an error occurs in the
     *         serialization.
     */
    public final StringBuffer  toXML(String leadIn, StringBuffer sb) 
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

        // RunResult start
        sb.append(leadIn + "<runresult type=\"");
        // A null type falls back to working, the same default the constructor sets.
        sb.append(this.type == null ? 
                         RunResultBean.WORKING_RESULT : this.type);
        sb.append("\">" + "\n");

        // runresult contents...
        // date
        if (this.date != null) {
            // The date is optional. The kae_version element that follows is always written and
            // calls evb, so a null version throws NullPointerException.
            this.date.toXML(new StringBuffer(leadIn).append("\t").toString(), 
                            sb);
        }

        // kae version
        sb.append(leadIn + "\t" + "<kae_version>").
            append(this.evb.getFullVersion()).
            append("</kae_version>").append("\n");

        // comment
        if (this.comment != null) {
            // The comment element appears only when a comment is set, and always after
            // kae_version.
            sb.append(leadIn + "\t" + "<comment>").
                append(StringUtil.encodeXmlString(this.comment)).append("</comment>").append("\n");

        }

        // run_info elements, numbered by position in the list
        int i = 0;
        Iterator iter = this.ril.iterator();
        RunInfoBean me;
        while (iter.hasNext()) {
            me = (RunInfoBean)iter.next();
            if (me != null) {
                // Serializing overwrites each RunInfo's id with its list position. The counter
                // also advances over null entries, so a list [a, null, b] gives a the id 0 and b
                // the id 2.
                me.setRunInfoId(Integer.toString(i));
                me.toXML(new StringBuffer(leadIn).append("\t").toString(), sb);
            }
            ++i;
        }

        // RunResult end
        sb.append(leadIn + "</runresult>" + "\n");

        // Returns the caller's buffer for chaining.
        return sb;
    }
}
