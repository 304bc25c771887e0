/*
 * Finds installed patch revisions that are listed as bad for a host and builds a table
 * recommending replacements. evaluate takes one string, the host id, and reads every BadPatch
 * instance id from the fact store. findBadPatches keeps each patch whose HostPatch fact for
 * "host|patch" is installed and whose revision is in that BadPatch's revisions list.
 * buildPatchRows then consults each MasterPatch fact for a recommended revision, release date and
 * synopsis, and formats the rows into a table string. The predicate returns true and stores the
 * table in the KPL variable badPatchCheckAnalysis only when at least one bad revision is found.
 * Column widths are fixed once, at class load, from the translator config.
 */
package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.Config;
import com.sun.eras.common.util.ConfigNotFoundException;
import com.sun.eras.common.util.LocalizedString;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.common.util.StringUtil;
import com.sun.eras.kae.engine.EngineTerminateException;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactException;
import com.sun.eras.kae.facts.FactLocator;
import com.sun.eras.kae.facts.FactSlotException;
import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.KPLEvaluatorException;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.TreeMap;
import java.util.Vector;

public final class P_badPatchCheck implements IKPLPredicate  {

    private static Logger logger = Logger.getLogger(P_badPatchCheck.class.getName());

    /**
     * Placed in any column that has no value to show.
     */
    private final static String notAvailable = "NA";

    // This message will be used when there is no direct patch.
    private static final String noDirectPatchMessage =
	"Currently, there is no direct patch " +
	"referenced to update/roll back to.  " +
	"Please see your Northwind support engineer " +
	"for resolution.";

    /**
     * Used when the translator config is absent or has no mediaWidth entry.
     */
    private final static long defaultMediaWidth = 90;

    private final static String tableLeft = "";
    private final static String tableRight = "";
    private final static String defaultColSep = "  ";

    /**
     * mediaWidth and fixedColumnsWidth are set in the static block, which must stay above the
     * column-width initializers because static initializers run in source order.
     */
    private static int mediaWidth;
    private static int fixedColumnsWidth;

    static {
        // ConfigNotFoundException leaves the three strings null, and each null string falls back
        // to its default below.
        mediaWidth = (int) defaultMediaWidth;
        Config cfg = null;
        String tableLeftStr = null;
        String tableRightStr = null;
        String tableColSepStr = null;

        try {
            cfg  = new Config("translator");

            mediaWidth = (int) cfg.getLong("mediaWidth",
						defaultMediaWidth);
            tableLeftStr = cfg.getString("tableLeft", tableLeft);
            tableRightStr = cfg.getString("tableRight", tableRight);
            tableColSepStr = cfg.getString("tableColSep", defaultColSep);
        } catch (ConfigNotFoundException cnfE) {
            // Ignore no config file found.  Default values will be used
        }

        String tableLeftVal;
        String tableRightVal;
        String tableColSepVal;

        if (null == tableLeftStr) {
            tableLeftVal = tableLeft; // use default value
        } else {
            tableLeftVal = stripQuotes(tableLeftStr);
        }

        if (null == tableRightStr) {
	    tableRightVal = tableRight; // use default value
        } else {
            tableRightVal = stripQuotes(tableRightStr);
        }

        if (null == tableColSepStr) {
            tableColSepVal = defaultColSep; // use default value
        } else {
	    tableColSepVal = stripQuotes(tableColSepStr);
        }

        // Counts the table's fixed characters: the left and right borders plus four column
        // separators. With the defaults "", "  " and "" this is 0 + 8 + 0 = 8.
        fixedColumnsWidth =
		tableLeftVal.length() +
			4 * tableColSepVal.length() +
				tableRightVal.length();
    }
    
    private final static int tableIndent = 9;
    private final static int rowIndent = 9;
    private final static int gutterWidth = 11;
    /**
     * Scales a fixed budget by the usable width and adds 2. With mediaWidth 90 and
     * fixedColumnsWidth 8, 900.0/82 truncates to 10, so the date and patch columns are 12 wide.
     */
    private final static int dateColWidth =
		(int)(900.0/(mediaWidth - fixedColumnsWidth))+2;
    private final static int patchColWidth = 
		(int)(900.0/(mediaWidth - fixedColumnsWidth))+2;
    /**
     * With the same defaults 1100.0/82 truncates to 13, so the recommended column is 15 wide.
     */
    private final static int recommendedColWidth =
		(int)(1100.0/(mediaWidth - fixedColumnsWidth))+2;

    private final static KPLBoolean trueResult = new KPLBoolean(true);
    private final static KPLBoolean falseResult = new KPLBoolean(false);

    /**
     * Removes at most one leading and one trailing double quote, so a configured value of "\"  \""
     * yields two spaces and surrounding blanks can be kept.
     */
    private static String stripQuotes(String str) {
	int start = 0;
	int end = str.length();

	if (str.startsWith("\"")) {
	    start++;
	} 
	if (str.endsWith("\"")) {
	    end--;
	}
	return str.substring(start, end);
    }


    public int arity() {return 1;}
    public int arityMin() {return 1;}
    public int arityMax() {return 1;}
    
    public int argumentType(int argumentNumber, int arity) {
	return KPLObject.STRING;
    }

    
    public KPLObject evaluate (PredicateContext pc,
			       KPLEvaluator ev, 
			       Vector args
			       )	throws PredicateException {
	// Logging happens before the argument count is checked, and logArguments records its own
	// failures instead of throwing.
	logArguments(pc, ev, args);

	// Validate number of arguments
	if (null == args || args.size() != 1) {
	    // Rejects a null argument vector or any count other than one with a localized error.
	    String msg = "Invalid Number of predicate arguments.";
	    LocalizedString ls = MessageLocalizer.makeLS(this,
		     new MessageKey("badArgs"),
		     msg,
		     null,
		     null);
	    throw new PredicateException(ls);
	}
	FactLocator fl = pc.getFactLocator();
	String hostIdList = evaluateHostList(pc, ev, args);

	// Find the list of badPatchIds from the fact store
	// Instances of BadPatch Facts
	Vector badPatchs = pc.getFactManager()
		.factStore().getInstances("BadPatch", "/.*/");

	// A null instance list means no bad patches are known, so the result is false and
	// badPatchCheckAnalysis is not set.
	if (null == badPatchs) {
	    logger.finest("badPatchPredicate: No instances of BadPatch found in fact store. ====");
	    // No bad patches installed
	    return falseResult;
	} 

	//
	// Table will be sorted by the badPatchId
	//
	TreeMap bpMap = findBadPatches(fl, hostIdList, badPatchs);

	// The map is empty when none of the known bad patches is installed on this host at a listed
	// bad revision.
	if (bpMap.isEmpty()) {
	    logger.finest("badPatchPredicate: No instances of BadPatch found in fact store. ====");
	    return falseResult;
	}

	String analysisTable = buildPatchRows(fl, bpMap, hostIdList);

	// set the value of badPatchCheckAnalysis to the table.
	try {
	    // The variable is set only on this path, so rules can read it only after a true result.
	    ev.setVariable("badPatchCheckAnalysis",
		new KPLString(analysisTable));
	} catch (KPLEvaluatorException eve) {
	    throw new PredicateException(
		this,
		eve);
	}

	return trueResult;
    }

    /**
     * Returns a TreeMap from patch id to the bad revision padded to two digits, so revision 5 is
     * stored as "05" and rows come out sorted by patch id. A repeated patch id overwrites its
     * earlier entry.
     */
    private TreeMap findBadPatches(FactLocator fl,
				    String hostIdList,
				    Vector badPatchs)
					throws PredicateException {
	TreeMap retval = new TreeMap();

	try {
	    // Iterate over each bad patch ID and see if installed on host
	    for (int i = 0; i < badPatchs.size(); i++) {
		String patchId = (String) badPatchs.elementAt(i);
		// HostPatch facts are keyed by host id and patch id joined with "|".
		String hostPatchId = hostIdList + "|" + patchId;

		/*
		    Ask the FactLocator if a HostPatch Fact
		    exists for the host and patch and
		    that value of isInstalled is true.
		*/
		Fact f = fl.locateFact("HostPatch",
				       hostPatchId,
				       "isInstalled");

		// A patch that has no HostPatch fact for this host is skipped.
		if (null == f) continue; // no HostPatch found

		boolean patchInstalled = ((KPLBoolean)
			f.value("isInstalled")).value();

		if (patchInstalled) {
		    // The revision slot is located separately, and a patch whose revision cannot be found
		    // is skipped rather than treated as bad.
		    f = fl.locateFact("HostPatch",
				      hostPatchId,
				      "patchRevision");

		    if (null == f) {
			continue;
		    }
    
		    long patchAndRev = ((KPLInteger)
				f.value("patchRevision")).value();

		    if (isBadRevision(fl, patchId, patchAndRev)) {
			String formattedRev = KPLInteger.padInteger(
						        patchAndRev, 2, '0');

			logger.finest("badPatchPredicate: Found installed patch " +
				patchId + ", revision = " + patchAndRev +
				"to be a bad patch");

			retval.put(patchId, formattedRev);
		    }
		}
	    }

	    return retval;
	} catch (FactException fE) {
	    // Fact lookup failures abort the whole check rather than skipping one patch.
	    throw new PredicateException(this, fE);
	}
    }

    /**
     * Builds one row per bad patch in ascending patch-id order. Each row starts with "NA" as the
     * recommendation and date and the no-direct-patch message as the synopsis. It keeps these
     * values when the MasterPatch fact is missing, when the master is bad or obsolete, when it has
     * no revision, or when its revision equals the installed bad one. Example: bad revision "03"
     * with master revision 7 gives "07" and a recommendation of "123456-07" for patch 123456.
     */
    private String buildPatchRows(FactLocator fl, TreeMap bpMap, String hostId)
						throws PredicateException {
	StringBuffer sb = new StringBuffer();

	String patchId;
	String badPatchStr;
	KPLBoolean isBadMasterPatch;
	KPLBoolean isObsoleteMasterPatch;
	KPLString masterPatchSynopsis;
	KPLInteger masterPatchRevision;
	KPLString masterPatchReleaseDate;
	String recommendedPatch;
	String masterPatchSynopsisStr;
	String masterPatchReleaseDateStr;

	// Iterate through the installed bad patches and determine the
	// recommended patch to download.

	logger.finest("badPatchPredicate: Processing installed bad patches.");

	Object[] oa = bpMap.keySet().toArray();
	for (int i = 0; i < oa.length; i++) {
	    patchId = (String)oa[i];    
	    badPatchStr = (String)bpMap.get(patchId);
	    logger.finest("badPatchPredicate: Trying patchId = " +
		patchId + " patchRevision = " + badPatchStr);
	    Fact f = locateMasterPatch(fl, patchId, "patchRevision");

	    recommendedPatch = notAvailable;
	    masterPatchReleaseDateStr = notAvailable;
	    masterPatchSynopsisStr = noDirectPatchMessage;

	    // A missing MasterPatch is logged as a warning but still produces a row with the default
	    // values.
	    if (null == f) {
		String msg = "No MasterPatch found for patchId = " + patchId +
		    ", where the patch is installed on the host = " + hostId;
		String lms =
		    MessageLocalizer.makeLMS(
			this,
			new MessageKey("missingMasterPatch"),
			msg,
			new String[] {patchId, hostId},
			null);
		logger.warning(lms);
	    } else {
		try {
		    isBadMasterPatch = (KPLBoolean) f.value("isBad");    
		    isObsoleteMasterPatch = (KPLBoolean) f.value("isObsolete");    

		    if (isBadMasterPatch.value() == true ||
			isObsoleteMasterPatch.value() == true) {

			logger.finest("badPatchCheck Predicate: " +
				"Master Patch is either BAD or OBSOLETE");
		    } else {
			masterPatchRevision =
			    (KPLInteger) f.value("patchRevision");
			masterPatchReleaseDate =
			    (KPLString) f.value("releasedDate");
			masterPatchSynopsis =
			    (KPLString) f.value("synopsis");

			if (null != masterPatchRevision) {
			    String masterPatchRevStr =
				KPLInteger.padInteger(masterPatchRevision.value(), 2, '0');

			    // Revisions are compared as two-digit padded strings, matching how findBadPatches
			    // stored the bad revision.
			    if (!masterPatchRevStr.equals(badPatchStr)) {
				recommendedPatch = patchId + "-" + masterPatchRevStr;
				if (null != masterPatchReleaseDate &&
				    !masterPatchReleaseDate.value().equals("")) {

				    masterPatchReleaseDateStr =
					masterPatchReleaseDate.value();
				}
				if (null != masterPatchSynopsis &&
				    !masterPatchSynopsis.value().equals("")) {

				    masterPatchSynopsisStr = masterPatchSynopsis.value();
				} else {
				    // Once a real recommendation exists, an empty or absent synopsis shows "NA"
				    // instead of the no-direct-patch message.
				    masterPatchSynopsisStr = notAvailable;
				}
			    } else {
				masterPatchReleaseDateStr = notAvailable;
			    }
			}
		    }
		} catch (FactSlotException fE) {
		    // A missing slot on the MasterPatch fact aborts the check instead of skipping the row.
		    throw new PredicateException(this, fE);
		}
	    }

	    logger.finest("badPatchCheck Predicate: " +
		"patchId - badPatchRevision = " + patchId + "-" + badPatchStr +
		", recommendedPatch = " + recommendedPatch +
		", masterPatchReleaseDate = " + masterPatchReleaseDateStr +
		", masterPatchSynopsis = " + masterPatchSynopsisStr);

	    sb.append(formatRow(
		patchId + "-" + badPatchStr, 
		recommendedPatch, 
		masterPatchReleaseDateStr, 
		masterPatchSynopsisStr
		));	
	}

	return wrapInTable(sb.toString());
    }

    /**
     * Returns false when the BadPatch fact or its revisions slot is absent; otherwise it returns
     * true only if rev equals one of the listed integer revisions.
     */
    private boolean isBadRevision(FactLocator fl, String patchId, long rev)
						throws FactException {
	Fact f = fl.locateFact("BadPatch", patchId, "revisions");
	if (null == f ||
	    null == f.getSlot("revisions")) {

	    // Did not find a BadPatch fact
	    logger.finest("badPatchPredicate: Did not find BadPatch.revisions "
		+ "list for patch " + patchId);
	    return false;
	}

	Vector listOfBadRevisions =
	    ((KPLList)f.getSlot("revisions").value()).value();
	
	for (int i = 0; i < listOfBadRevisions.size(); i++) {
	    if (rev == ((KPLInteger)listOfBadRevisions.elementAt(i)).value()) {
		// Current patch revision is bad
		return true;
	    }
	}

	return false;
    }

    private Fact locateMasterPatch(FactLocator f,
				    String patchId,
				    String slotName)
						throws PredicateException {
	// Wraps lookup failures so callers only handle PredicateException.
	try {
	    Fact ret = f.locateFact(
		"MasterPatch",
		patchId,
		slotName); 

	    return ret;
	} catch(FactException fE) {
	    throw new PredicateException(this, fE);
	}
    }

    private String evaluateHostList(PredicateContext pc,
				    KPLEvaluator ev,
				    Vector args) throws PredicateException {
	try {
	    // The single argument must evaluate to a KPLString that holds the host id.
	    KPLString arg1 =
		(KPLString)ev.evaluateArgument(pc, this, args, 1);
	    return arg1.value();
	} catch(EngineTerminateException et) {
	    throw new PredicateException(this, et);
	} catch(KPLEvaluatorException ev1) {
	    throw new PredicateException(this, ev1);
	}
    }

  /**
   * Logs strings of arguments that are passed to the function.
   * These arguments are assumed to resolve into strings; if they
   * cannot be resolved, a note is logged instead.
   */
    private void logArguments(PredicateContext pc,
				 KPLEvaluator ev,
				 Vector args) {

	// Deferred evaluation for logging
	StringBuffer sb = new StringBuffer(
	    "\nCalled P_badPatchCheck.evaluate(,," + "[");

	// The separator is empty for the first entry and a comma afterward.
	String separator = "";

	try {
	    for (int i = 0; i < args.size(); i++) {
		sb.append(separator);
		separator=",";

		KPLString arg =
		    (KPLString)ev.evaluateArgument(pc, this, args, 1);

		sb.append(arg.value());
	    }
	} catch(Exception e) {
	     // A failure while building the log text is noted in the text instead of propagating, so
	     // logging cannot stop the evaluation.
	     sb.append(" Exception getting hostid list ");
	}

	sb.append("])");

	logger.finest("badPatchPredicate:" + sb.toString());
    }

    private String wrapInTable(String rows) {
	StringBuffer sb = new StringBuffer();

	sb.append("<table>\n");
	// The header goes through the same formatRow, so its columns get the same widths as the data
	// rows.
	sb.append(formatRow("Bad Patch",
		     "Recommended", 
		     "Rel. Date",
		     "Description"
		     ));

	sb.append("\n");
	sb.append(rows);
	sb.append("\n</table>");

	return sb.toString();
    }

    private String formatRow(String badPatch,
			     String recommended, 
			     String releaseDate, 
			     String synopsis) {
	StringBuffer sb = new StringBuffer();

	// Wrap in row based markup
	sb.append("\n<row>");
	// Only the first three columns carry computed widths; the synopsis column is left unsized to
	// take the remaining space.
	sb.append("<col width=\"");
	sb.append(patchColWidth);
	sb.append("\">");
	sb.append(badPatch);
	sb.append("</col><col width=\"");
	sb.append(recommendedColWidth);
	sb.append("\">");
	sb.append(recommended);
	sb.append("</col><col width=\"");
	sb.append(dateColWidth);
	sb.append("\">");
	sb.append(releaseDate);
	sb.append("</col><col>");
	// Only the synopsis is escaped; patch ids, revisions and dates are inserted as they are.
	sb.append(escapeUnlessHtml(synopsis));
	sb.append("</col></row>");

	return sb.toString();
    }

    /** 
     * Checks to see if a string contains a marker indicating that the
     * string contains HTML. If it does it just returns the string
     * else it encodes the string for XML.
     * <p> The marker is a line break followed by underscores:
     * <pre>
     * &lt;br/&gt;_________
     * </pre>
     */
    private static final String escapeUnlessHtml(String s) {
        // Check for an html marker string if found assume the string already
        // has been escaped
        if (s.indexOf("<br/>_________") >= 0) {
            return s;
        } else {
            // Text without the marker is encoded for XML, so characters such as < in a synopsis do
            // not break the table markup.
            return StringUtil.encodeXmlString(s);
        }
    }
}
