package com.sun.eras.kae.facts.patch;

import com.sun.eras.kae.facts.Fact;

import java.io.Serializable;

/**
 * PCM CheckPatchResults
 *
 * A CheckPatchResults fact represents a patch-level object for the results.
 * A set of CheckPatchResults can then be referred to from the check level
 * result fact, PCMCheckResult.
 */
public class CheckPatchResults extends Fact implements Serializable {

    //
    // Constructor
    //
    
    /**
     * Constructor.
     */
    public CheckPatchResults(String hostId, String checkId, String pcmId,
	String patchNumber, long minRev) {

	// Set class name and instance identifier.
	super(CheckPatchResults.FACT_CLASS_NAME, Fact.instanceFull(hostId, 
	      checkId, pcmId, patchNumber));

	// Set the results of the PCM run.
	super.set("hostId", hostId);
	super.set("checkId", checkId);
	super.set("pcmId", pcmId);
	super.set("patchNumber", patchNumber);
	// patchNumber and minRev keep the values as requested. The checked fields start equal to them
	// and are overwritten when a replacement or the master's revision is used.
	super.set("minRev", minRev);
	super.set(CheckPatchResults.CHECKED_PATCHNUMBER, patchNumber);
	super.set(CheckPatchResults.CHECKED_PATCHMINREV, minRev);
	// Revisions default to 0 and goodPatch to true. The getters cast these fields to Long and
	// Boolean, so they must keep those types.
	super.set(CheckPatchResults.CHECKED_PATCHLATESTREV, (long) 0);
	super.set(CheckPatchResults.CHECKED_PATCHRELEASEDATE, "");
	super.set(CheckPatchResults.INSTALLEDPATCH_REV, (long) 0);
	super.set(CheckPatchResults.GOOD_PATCH, true);
        // Going through setException keeps the local exception field and the stored string form in
        // step.
        setException(null);
	super.set(CheckPatchResults.CHECKEXECUTION, "");
	super.set("patchDescription", "");
    }
    
    //
    // Accessors
    //
    
    public String getHostId() {
	return (String) super.getValue("hostId");
    }
    
    public String getCheckId() {
	return (String) super.getValue("checkId");
    }

    public String getPcmId() {
	return (String) super.getValue("pcmId");
    }
    
    public String getPatchNumber() {
	return (String) super.getValue("patchNumber");
    }
    
    public long getMinRev() {
	// Throws ClassCastException if "minRev" holds anything other than a Long.
	return ((Long) super.getValue("minRev")).longValue();
    }
    
    public String getCheckedPatchNumber() {
	return (String) super.getValue(CheckPatchResults.CHECKED_PATCHNUMBER);
    }
    
    public long getCheckedPatchMinRev() {
	return ((Long) super.getValue(
	    CheckPatchResults.CHECKED_PATCHMINREV)).longValue();
    }
    
    public long getCheckedPatchLatestRev() {
	return ((Long) super.getValue(
	    CheckPatchResults.CHECKED_PATCHLATESTREV)).longValue();
    }
    
    public String getCheckedPatchReleaseDate() {
	return (String) super.getValue(
	    CheckPatchResults.CHECKED_PATCHRELEASEDATE);
    }
    
    public long getInstalledPatchRev() {
	return ((Long) super.getValue(
		    CheckPatchResults.INSTALLEDPATCH_REV)).longValue();
    }
    
    public boolean getGoodPatch() {
	return ((Boolean) super.getValue(CheckPatchResults.GOOD_PATCH)).
	    booleanValue();
    }

    public String getCheckExecution() {
	return (String) super.getValue(CheckPatchResults.CHECKEXECUTION);
    }
    
    public Exception getCheckException() {
	return checkException;
    }

    public String getDescription() {
	return (String) super.getValue("patchDescription");
    }
    
    public void setCheckedPatchNumber(String checkedPatchNumber) {
	super.set(CheckPatchResults.CHECKED_PATCHNUMBER, checkedPatchNumber);
    }
    
    public void setCheckedPatchMinRev(long checkedPatchMinRev) {
	super.set(CheckPatchResults.CHECKED_PATCHMINREV, checkedPatchMinRev);
    }
    
    public void setCheckedPatchLatestRev(long checkedPatchLatestRev) {
	super.set(CheckPatchResults.CHECKED_PATCHLATESTREV, 
	    checkedPatchLatestRev);
    }
    
    public void setCheckedPatchReleaseDate(String checkedPatchReleaseDate) {
	super.set(CheckPatchResults.CHECKED_PATCHRELEASEDATE, 
	    checkedPatchReleaseDate);
    }
    
    public void setInstalledPatchRev(long installedPatchRev) {
	super.set(CheckPatchResults.INSTALLEDPATCH_REV, installedPatchRev);
    }
    
    public void setGoodPatch(boolean goodPatch) {
	super.set(CheckPatchResults.GOOD_PATCH, goodPatch);
    }

    public void setExecution(String execution) {
	super.set(CheckPatchResults.CHECKEXECUTION, execution);
    }
    
    /**
     * The Exception object is kept only in this object. The fact data holds its string form, or an
     * empty string when it is null.
     */
    public void setException(Exception exception) {
        checkException = exception;
	if (exception == null) {
	    super.set(CheckPatchResults.CHECKEXCEPTION, "");
        } else {
	    super.set(CheckPatchResults.CHECKEXCEPTION, exception.toString());
        }
    }

    public void setDescription(String description) {
	super.set("patchDescription", description);
    }
    
    /**
     * An installed revision of 0 means the patch is not on the host. For number 123456, revision 7
     * gives "123456-07" and revision 12 gives "123456-12". The checked number is used, which may
     * belong to a replacement.
     */
    public String getPatchInstalled() {

	long patchRev = getInstalledPatchRev();
	if (patchRev == 0) {
	    return "Missing";
	} else {

	    StringBuffer full = new StringBuffer(getCheckedPatchNumber());
	    full.append("-");
            if (patchRev < 10) full.append("0");
	    full.append(patchRev);
	    return full.toString();
	}
    }
    
    /**
     * Combines the requested minimum with the checked number. Only a minimum of exactly zero gives
     * "N/A".
     */
    public String getPatchMin() {

	long minRev = getMinRev();
	if (minRev == 0) {
	    return "N/A";
	} else {

	    StringBuffer full = new StringBuffer(getCheckedPatchNumber());
	    full.append("-");
            if (minRev < 10) full.append("0");
	    full.append(minRev);
	    return full.toString();
	}
    }
    
    /**
     * There is no missing case here: a latest revision of 0 prints as "-00".
     */
    public String getPatchLatest() {

	long latestRev = getCheckedPatchLatestRev();
	StringBuffer full = new StringBuffer(getCheckedPatchNumber());
	full.append("-");
        if (latestRev < 10) full.append("0");
	full.append(latestRev);
	return full.toString();
    }

    /**
     * This method provides an explanation of the CheckPatchResults
     *
     * @returns
     *      A String that has all the Fact data.
     */
    public String toString() {
	
	String checkPatch = "CheckPatchResults{";
	String retStr = new String();

	retStr += "className=" + this.className();
	retStr += " instance=" + this.instance();

	// Now add the specific data for this object
	retStr += " goodPatch=" + this.getGoodPatch();
	retStr += " patchNumber=" + this.getPatchNumber();
	retStr += " minRev=" + this.getMinRev();
	retStr += " checkedPatchNumber=" + this.getCheckedPatchNumber();
	retStr += " checkedPatchMinRev=" + this.getCheckedPatchMinRev();
	retStr += " checkedPatchLatestRev=" + this.getCheckedPatchLatestRev();
	retStr += " installedPatchRev=" + this.getInstalledPatchRev();
	if (this.getCheckedPatchReleaseDate() != null) {
	    retStr += " checkedPatchReleaseDate=" + 
	    this.getCheckedPatchReleaseDate();
	}

	// Execution can contain multiline string so show that below
	if (this.getCheckExecution() != null) {
	    retStr += '\n' + "  execution=" + '"' + this.getCheckExecution() +
		'"';
	}

	// Add the Exception below also.  Again it to be multiline string
	if (checkException != null) {
	    retStr += '\n' + "  Exception=" + '"' + checkException.toString() +
		'"';
	}

	// Add the Description below also.  Again it to be multiline string
	if (this.getDescription() != null) {
	    retStr += '\n' + "  Description=" + '"' + this.getDescription() + '"';
	}

	// Get all the Fact data from the superclass
	checkPatch = checkPatch + retStr + '\n' + "Fact==" + super.toString();
	
	// Terminate the fact
	checkPatch += '}';

	return checkPatch;
    }

    //
    // Private
    //
    
    private Exception checkException = null;
    
    
    /**
     * Class name for patch-level results, also used by the locator to find them.
     * CHECK_FACT_CLASS_NAME is the check-level fact that lists their instances.
     */
    public static final String FACT_CLASS_NAME = "PCMPatchResult";
    public static final String CHECK_FACT_CLASS_NAME = "PCMCheckResult";

    /**
     * Field name for patch number that was actually checked.
     */
    private static final String CHECKED_PATCHNUMBER = "checkedPatchNumber";
    
    /**
     * Field name for minimum patch revision that was actually checked.
     */
    private static final String CHECKED_PATCHMINREV = "checkedPatchMinRev";
    
    /**
     * Field name for latest patch revision that was checked.
     */
    private static final String CHECKED_PATCHLATESTREV = "checkedPatchLatestRev";
    
    /**
     * Field name for the release date of the latest patch revision.
     */
    private static final String CHECKED_PATCHRELEASEDATE =
        "checkedPatchReleaseDate";
    
    /**
     * Field name for actual installed patch revision that was actually checked.
     */
    private static final String INSTALLEDPATCH_REV = "installedPatchRev";
    
    /**
     * Field name for goodness of the patch as a Boolean value.
     */
    private static final String GOOD_PATCH = "goodPatch";

    /**
     * Field name for text of execution of patch check.
     */
    private static final String CHECKEXECUTION = "checkExecution";

    /**
     * Field name for text of exception of patch check.
     */
    private static final String CHECKEXCEPTION = "checkException";
}
