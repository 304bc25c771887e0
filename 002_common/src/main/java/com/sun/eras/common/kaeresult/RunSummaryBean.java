package com.sun.eras.common.kaeresult;

import com.sun.eras.common.checks.CheckSeverity;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * A run summary bean, counting the check results of a run by outcome
 * and severity.
 */
public class RunSummaryBean implements RunSummary, Cloneable, Serializable,
    BeanToXml {
    /**
     * Fixed so that instances serialized earlier still read back after compatible field changes.
     * Change it only when the serialized form can no longer be read.
     */
    static final long serialVersionUID = 1184615466688213122L;
    private static Logger logger
	= Logger.getLogger(RunSummaryBean.class.getName());

    // we don't need explicit constructors with no args as bean pattern is
    // OK with implicit default constructors. 

    private int totalCount = 0;
    private int errorCount = 0;
    private int notApplicableCount = 0;
    private int passedCount = 0;
    private int lowCount = 0;
    private int moderateCount = 0;
    private int highCount = 0;
    private int criticalCount = 0;
    /**
     * There is no setter for this count. Only updateCounts raises it and only clear resets it.
     */
    private int erroneousSeverityCount = 0;

    void setTotalCount (int count) {
	totalCount = count;
    }

    void setErrorCount (int count) {
	errorCount = count;
    }

    void setNotApplicableCount (int count) {
	notApplicableCount = count;
    }

    void setPassedCount (int count) {
	passedCount = count;
    }

    void setLowCount (int count) {
	lowCount = count;
    }

    void setModerateCount (int count) {
	moderateCount = count;
    }

    void setHighCount (int count) {
	highCount = count;
    }

    void setCriticalCount (int count) {
	criticalCount = count;
    }

    /**
     * @return the total number of checks in this result.
     */
    public int getTotalCount() {
	return totalCount;
    }

    /**
     * @return the number of checks with ERROR results.
     */
    public int getErrorCount() {
	return errorCount;
    }

    /**
     * @return the number of checks whose condition is not applicable.
     */
    public int getNotApplicableCount() {
	return notApplicableCount;
    }

    /**
     * @return the number of checks which pass the condition.
     */
    public int getPassedCount() {
	return passedCount;
    }

    /**
     * @return the number of checks whose severity is LOW.
     */
    public int getLowCount() {
	return lowCount;
    }

    /**
     * @return the number of checks whose severity is MODERATE.
     */
    public int getModerateCount() {
	return moderateCount;
    }

    /**
     * @return the number of checks whose severity is HIGH.
     */
    public int getHighCount() {
	return highCount;
    }

    /**
     * @return the number of checks whose severity is CRITICAL.
     */
    public int getCriticalCount() {
	return criticalCount;
    }

    /**
     * @return the number of checks with unknown severity.
     */
    public int getErroneousSeverityCount() {
	return erroneousSeverityCount;
    }

    /** Clear the counts. */
    public void clear() {
	totalCount = 0;
	errorCount = 0;
	notApplicableCount = 0;
	passedCount = 0;
	lowCount = 0;
	moderateCount = 0;
	highCount = 0;
	criticalCount = 0;
	erroneousSeverityCount = 0;
    }

    /**
     * Update the run summary with another Check Result.
     */
    public void updateCounts (CheckResults cr) {
	// Each call adds one to totalCount and one to exactly one outcome bucket, tested in this
	// order: errored, not applicable, passed, then severity. So totalCount equals the sum of the
	// eight other counts. Example: one errored, one not applicable, two passed and one failing
	// HIGH give total 5, error 1, notApplicable 1, passed 2, high 1.
	synchronized (this) {
	    ++totalCount;
	    // An errored result is counted only as an error, whatever its applicability or severity.
	    if (cr.isErrored()) {
		++errorCount;
	    } else {
		if (!cr.isApplicable()) {
		    ++notApplicableCount;
		} else {
		    if (cr.isConditionPasses()) {
			++passedCount;
		    } else {
			// Severity is looked at only for applicable results that fail the condition.
			CheckSeverity severity = cr.getSeverity();
			if (CheckSeverity.LOW.equals(severity)) {
			    ++lowCount;
			} else if (CheckSeverity.MODERATE.equals(severity)) {
			    ++moderateCount;
			} else if (CheckSeverity.HIGH.equals(severity)) {
			    ++highCount;
			} else if (CheckSeverity.CRITICAL.equals(severity)) {
			    ++criticalCount;
			} else {
			    // Any severity other than the four known ones, including null, is logged and
			    // counted apart, so the total still balances.
			    Object[] args = {cr.getCheckId(), severity};
			    String msg
				= MessageLocalizer.makeLMS(this,
							   new MessageKey(
		"forCheckResultidunknownseverity"),
							   "for CheckResult"
							   + " id="
							   + cr.getCheckId()
							   + ", unknown severity "
							   + severity,
							   args,
							   null);
						
			    logger.warning(msg);
			    ++erroneousSeverityCount;
			}
		    }
		}
	    }
	}
    }

    /** 
     * Clone the run summary, to get a copy we can safely
     * update.
     * @return a copy of this run summary.
     */
    public RunSummaryBean cloneSummary() {
	// All fields are ints, so the clone is fully independent and later updates to either copy
	// leave the other unchanged.
	try {
	    return (RunSummaryBean)clone();
	} catch (CloneNotSupportedException ignore) {
	}
	// This is reached only when clone throws, and the caller then gets this same instance rather
	// than a copy.
	return this;
    }

    /** Convert to a string. */
    public String toString() {
	StringBuffer result = new StringBuffer("RunSummaryBean[");
	result.append("total=").append(totalCount).append(", ");
	result.append("error=").append(errorCount).append(", ");
	result.append("notApplicable=").append(notApplicableCount).append(", ");
	result.append("passed=").append(passedCount).append(", ");
	result.append("low=").append(lowCount).append(", ");
	result.append("moderate=").append(moderateCount).append(", ");
	result.append("high=").append(highCount).append(", ");
	result.append("critical=").append(criticalCount);
	// The extra field appears only when it is nonzero, so the usual output keeps a fixed shape.
	if (erroneousSeverityCount != 0) {
	    result.append(", ").
		append("erroneousSeverity=").append(erroneousSeverityCount);
	}
	result.append("]");
	return result.toString();
    }

    /**
     * @return the object serialized as XML.
     * @throws KAEResultConversionException In event of problem with to-XML conversion
     */
    public String toXML() throws KAEResultConversionException {
	// 128 is only the initial capacity; the buffer grows as needed.
	return toXML(new StringBuffer(128)).toString();
    }

    /**
     * Get the object serialized as XML.
     * @param buffer the StringBuffer to append the XML text on.
     * @return the buffer
     * @throws KAEResultConversionException In event of problem with to-XML conversion
     */
    public StringBuffer toXML(StringBuffer buffer)
	throws KAEResultConversionException {
	toXML("", buffer);
	return buffer;
    }

    /**
     * Write the object as XML to the output stream in UTF-8 encoding.
     * @param output the output stream to write the xml to.
     * @return true on success.
     * @throws KAEResultConversionException if writing to the stream fails.
     * @see #toXML()
     */
    public boolean toXML(OutputStream output) throws KAEResultConversionException {
        try {
            // The whole document is built in memory and written in one call, always as UTF-8
            // whatever the platform default. The stream is neither flushed nor closed here. The
            // method returns true or throws, never false.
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

    /** Serialize to XML.
     * @param indent the indent string.
     * @param buffer the StringBuffer to append the XML text on.
     * @return the original StringBuffer.
     * @throws KAEResultConversionException if the buffer is null
     */
    public StringBuffer toXML(String indent, StringBuffer buffer)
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
	// Each line starts with indent, and child elements get one more tab.
	buffer.append(indent + "<run_summary>\n");
	buffer.append(indent + "\t" + "<critical>").
	    append(criticalCount).append("</critical>\n");
	buffer.append(indent + "\t" + "<high>").
	    append(highCount).append("</high>\n");
	buffer.append(indent + "\t" + "<moderate>").
	    append(moderateCount).append("</moderate>\n");
	buffer.append(indent + "\t" + "<low>").
	    append(lowCount).append("</low>\n");
	buffer.append(indent + "\t" + "<passed>").
	    append(passedCount).append("</passed>\n");
	buffer.append(indent + "\t" + "<notapplicable>").
	    append(notApplicableCount).append("</notapplicable>\n");
	// This element carries errorCount. erroneousSeverityCount is not written, so the listed
	// severity counts can sum to less than total.
	buffer.append(indent + "\t" + "<erroneous>").
	    append(errorCount).append("</erroneous>\n");
	buffer.append(indent + "\t" + "<total>").
	    append(totalCount).append("</total>\n");
	buffer.append(indent + "</run_summary>\n");
	return buffer;
    }
}
