package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.translator.TranslatorConfig;
import com.sun.eras.common.util.Config;
import com.sun.eras.common.util.ConfigNotFoundException;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.common.util.StringUtil;
import com.sun.eras.kae.engine.EngineTerminateException;
import com.sun.eras.kae.engine.kce2.CheckFailuresMap;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactException;
import com.sun.eras.kae.facts.patch.CheckPatch;
import com.sun.eras.kae.facts.patch.CheckPatchResults;
import com.sun.eras.kae.facts.pcmrun.PCMFailurePatch;
import com.sun.eras.kae.facts.pcmrun.PCMRunAssociation;
import com.sun.eras.kae.facts.pcmrun.PCMRunBugEntry;
import com.sun.eras.kae.facts.pcmrun.PCMRunFileEntry;
import com.sun.eras.kae.facts.pcmrun.PCMRunPackageEntry;
import com.sun.eras.kae.facts.pcmrun.PCMRunPatchEntry;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/*
DESCRIPTION
This patch-based KPL predicate finds the patches recommended for the
product and release given as arguments, checks them against the
installed patches and returns a simple Boolean of the outcome.
*/
public final class P_productCheck extends ProductProcessor implements IKPLPredicate {
    private static Logger  logger = Logger.getLogger(P_productCheck.class.getName());

    private static final long defaultMediaWidth = 90;
    private static final String defaultTableLeft = "";
    private static final String defaultTableRight = "";
    private static final String defaultColSep = "  ";
    private static int mediaWidth;
    private static int columnOverhead;
    private static final int defaultIndent = 9;
    private static final int defaultMargin = 9;
    private static final int secondColWidth;
    private static final int firstColWidth; 

  static {
      // mediaWidth starts at the default, so a missing translator config still leaves a usable
      // width. The empty catch below relies on this and on the null checks that follow.
      mediaWidth = (int)defaultMediaWidth;
      String tableLeft = null;
      String tableRight = null;
      String tableColSep = null;
      try 
      {
	Config translatorConfig = TranslatorConfig.getInstance();
	mediaWidth = (int)translatorConfig.getLong("mediaWidth", defaultMediaWidth);
	tableLeft = translatorConfig.getString("tableLeft", defaultTableLeft);
	tableRight = translatorConfig.getString("tableRight", defaultTableRight);
	tableColSep = translatorConfig.getString("tableColSep", defaultColSep);
      }
      catch (ConfigNotFoundException ex)
      {		
      }
      // Null here means the config lookup threw before assigning. Otherwise unquote strips one
      // surrounding pair of double quotes from the value.
      tableLeft = (null == tableLeft) ? defaultTableLeft : unquote(tableLeft);
      tableRight = (null == tableRight) ? defaultTableRight : unquote(tableRight);
      tableColSep = (null == tableColSep) ? defaultColSep : unquote(tableColSep);

      // Counts the left and right borders plus the four separators between the five columns that
      // formatRow emits.
      columnOverhead = tableLeft.length() + 4*(tableColSep.length()) +
	tableRight.length();
      // Both widths are defaultIndent as a percentage of the usable width. With the defaults, the
      // overhead is 0 + 4*2 + 0 = 8, so 900.0/(90-8) = 10.97, truncated to 10. mediaWidth must
      // exceed columnOverhead, or the quotient is infinite or negative.
      secondColWidth = (int)((100.0*defaultIndent)/(mediaWidth - columnOverhead));
      firstColWidth = (int)((100.0*defaultIndent)/(mediaWidth - columnOverhead));
  }

  /**
   * Strips one leading and one trailing double quote; escapes within
   * the quoted string are not handled.
   */
  private static String unquote(String s) {
      int start = 0;
      if (s.startsWith("\"")) {
	  start++;
      }
      int end = s.length();
      if (s.endsWith("\"")) {
	  end--;
      }
      return s.substring(start, end);
  }

  /**
   *Method to create a table to display failed patch information
   *without check results.
   *@param patches  -  the patch collection (not shown in the table)
   *@param failed   -  a TreeMap pointing to PCMRunPatchEntries
                    indicating failed patches.
   */
    private String renderPatchTableWithoutResults(TreeMap patches, TreeMap failed) {

	return renderPatchTable(patches, failed, null);
    }

    /**
     *Method to create a table to display failed patch information
     *@param patches -  the patch collection (not shown in the table)
     *@param failed  -  a TreeMap pointing to PCMRunPatchEntries
     indicating failed patches.
     *@param results -  a map of patch number to the check results of
                         that patch, or null
     */
    private String renderPatchTable(TreeMap patches, TreeMap failed, Map results) {
        StringBuffer buffer = new StringBuffer();
        String pnum     = null;
        String desc     = null;

	logger.finest("PCMRunPatchEntry elements in TreeMap failed:");

	// This first pass only logs each failed entry. The table itself is built in the second pass
	// below.
	Set keys = failed.entrySet();
	Iterator i = keys.iterator();
	PCMRunPatchEntry entry;
	while (i.hasNext()) {
	    Map.Entry mapEntry = (Map.Entry)i.next();
	    pnum = (String)mapEntry.getKey();
	    entry = (PCMRunPatchEntry)mapEntry.getValue();
	    logger.finest("..PCMRunPatchEntry "
			  + entry.toString() );
	}

        // Create the row and column values.

        buffer.append("<table>\n");

        String col2Text = "Rel. Date";
        String latest = "Latest";
        String installed = "Installed";
        String minimum = "Minimum";
        String description = "Description";
        // The header goes through formatRow so it gets the same column widths as the data rows.
        buffer.append(formatRow(latest, col2Text, installed, minimum, description));

        desc = "";
        long        tempRev         = 0;

	keys = failed.entrySet();
	i = keys.iterator();

	while (i.hasNext()) 
	{
	    Map.Entry mapEntry = (Map.Entry)i.next();
	    pnum = (String)mapEntry.getKey();
	    entry = (PCMRunPatchEntry)mapEntry.getValue();
	    CheckPatchResults cr = null;
	    // results is null when called from renderPatchTableWithoutResults. The Latest and
	    // Installed columns are then left empty.
	    if (results != null) {
		cr = (CheckPatchResults)results.get(entry.getPatchNum());
	    }
	    String latestRel;
	    String prevIsInst;
	    if (cr == null) {
		latestRel = "";
		prevIsInst = "";
	    } else {
		// A latest revision of 0 is shown as a dashed placeholder instead of a patch name.
		if (cr.getCheckedPatchLatestRev() == 0) {
		    latestRel = "---------";
		} else {
		    latestRel = cr.getPatchLatest();
		}

		tempRev = cr.getInstalledPatchRev();
		if (0 == tempRev)
		{
		    prevIsInst = "-Missing-";
		}
		else
		{
		    // Revisions below 10 are padded to two digits: patch 123456 at revision 3 gives
		    // "123456-03".
		    prevIsInst = cr.getCheckedPatchNumber()
			+ "-"
			+ ((tempRev > 9) ? "" : "0")
			+ tempRev;
		}
	    }
	    String releaseDate = entry.getReleaseDate();
	    // a minimum revision of 0 means there is none
	    String minimumAvailable;
	    if (entry.getMinRev() == 0) {
		minimumAvailable = "N/A";
	    } else {
		minimumAvailable = entry.getPatchMin();
	    }

	    String info = entry.getDescription();
	    StringBuffer allDesc = new StringBuffer();
	    // The description cell holds the patch description, then one line per association note,
	    // then the trimmed notes prefixed with "Note: ". Parts are separated by newlines.
	    if (info != null && info.length() > 0) {
		allDesc.append(info);
	    }
	    List altdesc = getAssociationDescriptions(entry);
	    Iterator si = altdesc.iterator();

	    while (si.hasNext()) 
	    {
		info = (String)si.next();
		if (info != null) {
		    allDesc.append("\n");
		    allDesc.append(info);
		}
	    }

	    info = entry.getNotes();
	    // The assignment inside the condition trims info, so notes made only of whitespace are
	    // dropped.
	    if (info != null && ((info = info.trim()).length() > 0))
	    {
		allDesc.append("\nNote: ");
		allDesc.append(info);
	    }
	    desc = allDesc.toString();

	    // append the table row for this patch
	    buffer.append(formatRow(latestRel, releaseDate, prevIsInst, minimumAvailable, desc));
	}   // while i.hasNext

        buffer.append("</table>\n");
        return buffer.toString();
    }

    /**
     * Returns one line of text per bug-type association. Other association types and null entries
     * add nothing, and an entry without associations yields an empty list.
     */
    private List getAssociationDescriptions(PCMRunPatchEntry entry) {
        List<String> result = new ArrayList<String>();
        String bugDescription = null;
	AbstractList assocs = entry.getAssociations();
	if (assocs != null) {
	    for (Iterator<PCMRunAssociation> ai=assocs.iterator(); ai.hasNext(); ) 
	    {
		// Reset for each association so one association's bug text is never added for the next.
		bugDescription = null;
		PCMRunAssociation assoc = ai.next();
		if (assoc == null)
		{
		    continue;
		}
		List<String> patchNames = new ArrayList<String>();
		String chaser = "";
		int count = 0;
		Vector assocPatches = assoc.getPatches();
		Vector assocRevs = assoc.getPatchRevs();
		int np = assocPatches.size();
		int nr = assocRevs.size();
                // Patches and revisions are paired by index. Extra elements in the longer vector
                // are ignored.
                for (int i=0; i<np && i<nr; i++) {
		    String rev;
		    Long  v = (Long)assocRevs.elementAt(i);
		    long lv = v;
		    // Revisions 0 to 9 are padded to two digits, so 7 becomes "07". Larger and negative
		    // revisions are used as they are.
		    if (lv >= 0L && lv < 10L)
		    {
			rev = "0" + v.toString();
		    }
		    else
		    {
			rev = v.toString();
		    }
		    patchNames.add((String)
			(assocPatches.elementAt(i)) + "-" + rev);
		    ++count;
		}
		StringBuffer patches = new StringBuffer();
		if (count > 2) 
		{
		    chaser = ", ";
		} 
		else if (count == 2) 
		{
		    chaser = " and ";
		}
		else
		{
		    chaser = "";
		}
		for (Iterator<String> pi=patchNames.iterator(); pi.hasNext(); ) 
		{
		    patches.append(chaser);
		    patches.append(pi.next());
		    --count;
		    if (count > 2) 
		    {
			chaser = ", ";
		    } 
		    else if (count == 2) 
		    {
			chaser = ", and ";
		    }
		    else
		    {
			chaser = "";
		    }
		}
		chaser = patches.toString();
                // Only BUG produces text. PRODUCT is accepted silently, and any other type is
                // logged at finest.
                switch (assoc.type()) {
                case PCMRunAssociation.PACKAGE:
		    //package
		    PCMRunPackageEntry  pa = (PCMRunPackageEntry)assoc;
                    break;
                case PCMRunAssociation.FILE:
		    //file name and revision
		    PCMRunFileEntry fi = (PCMRunFileEntry)assoc;
		    break;
                case PCMRunAssociation.BUG:
		    //alternate bug number
		    PCMRunBugEntry bi = (PCMRunBugEntry)assoc;
		    bugDescription = "Minimum revision references Bug ID "
			+ bi.getBugid();
		    break;
                case PCMRunAssociation.PRODUCT:
		    break;
                default:
		    logger.finest("getAssociationDescriptions: unexpected PCMRunAssociation type "
				  + assoc.type());
		    break;
                }
                if (bugDescription != null) {
		    result.add(bugDescription);
                }

	    }   // for assoc
	} // if assocs

	return result;
    }   // getAssociationDescriptions

        /**
         *Method to format the values of one table row, with the
         *first four columns given their widths.
         *@param s1 - first column of the current row
         *@param s2 - second column of the current row
         *@param s3 - third column of the current row
         *@param s4 - fourth column of the current row
         *@param s5 - last column of the current row
         *@return   - returns the string table row containing the
         *the formatted values.
         */
        private String formatRow(String s1,
                                 String s2,
                                 String s3,
                                 String s4,
                                 String s5) 
	{
	    // Nulls become empty strings so that no "null" text appears in a cell.
	    StringBuffer   buf           = new StringBuffer();
	    if (null == s1)
	    {
		s1 = "";
	    }
	    if (null == s2)
	    {
		s2 = "";
	    }
	    if (null == s3)
	    {
		s3 = "";
	    }
	    if (null == s4)
	    {
		s4 = "";
	    }
	    if (null == s5)
	    {
		s5 = "";
	    }

	    buf.append("<row><col width=\"" +  firstColWidth + "\">");
	    buf.append(s1);
	    buf.append("</col><col width=\"" + secondColWidth + "\">");
	    buf.append(s2);
	    // The third and fourth columns reuse firstColWidth. The fifth column has no width and
	    // takes the rest of the row.
	    buf.append("</col><col width=\"" +  firstColWidth + "\">");
	    buf.append(s3);
	    buf.append("</col><col width=\"" +  firstColWidth + "\">");
	    buf.append(s4);
	    buf.append("</col><col>");
	    // Only the description column is escaped; the first four values are appended as they are.
	    buf.append(escapeDescription(s5));
	    buf.append("</col></row>\n");
	    return buf.toString();
	}   // formatRow

	private static final String escapeDescription(String desc) {
	    String escaped_desc;
	    if ( desc.indexOf( "<br/>_________" ) >= 0 ) {
		// the description already carries <br/> tags separating
		// its sections, so it is passed through unescaped.
		escaped_desc = desc;
	    } else {
		// default case
		escaped_desc = StringUtil.encodeXmlString(desc);
	    }
	    return  escaped_desc;
	}

	private String recommendationText(TreeMap patches, TreeMap failed) {

	    return "";
	}


        /**
         *Method to find the maximum severity value amongst the patches
         *to be returned.
         *@param pave -  the patches to be returned
         *@return result - the label of the maximum found in the collection
         */
        private String maxSeverityLabel(TreeMap pave) 
	{
	    // A null or empty map yields MODERATE. Only the highest severity is mapped, so a maximum
	    // above 4 also leaves MODERATE, even when lower valid severities are present.
	    String        res             = "MODERATE";
	    int           maxval          = 0;
	    int           intres;

	    if (pave != null && pave.size() > 0) 
	    {
		PCMRunPatchEntry entry    = null;

		for (Iterator i=pave.keySet().iterator(); i.hasNext(); ) 
		{
		    entry = (PCMRunPatchEntry)pave.get((String)i.next());
		    intres = entry.getSeverity();
		    if (intres > maxval) 
		    {
			maxval = intres;
		    }
		}
		switch (maxval) {
		case 1:
		    res = "LOW";
		    break;
		case 2:
		    res = "MODERATE";
		    break;
		case 3:
		    res = "HIGH";
		    break;
		case 4:
		    res = "CRITICAL";
		    break;
		default: // 0, and other invalid values
		    break; // leave res set to MODERATE
		}
	    }
	    return res;
	}

	public int arity() {
		// The argument count is bounded by arityMin (2) and arityMax (3).
		return -1;
	}

	public int arityMin() {
            return 2;
        }


	public int arityMax() {
		return 3;
	}

	public int argumentType(int argno, int total) {
		// Every argument gets type STRING, and evaluate casts each one to KPLString.
		return KPLObject.STRING;
	}

    public KPLObject evaluate(PredicateContext ctx, KPLEvaluator evaluator, Vector args)
		throws PredicateException {
		try {

                    String runningId = null;
			// First argument is the product.
			String product = ((KPLString) evaluator.evaluateArgument(ctx, this, args, 1)).value();
			// Second argument is the release.
			String release = ((KPLString) evaluator.evaluateArgument(ctx, this, args, 2)).value();
			// An optional third argument is evaluated but not used.
			if (args.size() == 3) 
			{
			    ((KPLString) evaluator.evaluateArgument(ctx, this, args, 3)).value();
			}

			logger.finest("Called P_productCheck(," +
				      ",[ " + product +
				      " , " + release +
				      " ])");

			runningId = ctx.checkRunningId();

                // The exported variables are reset before any work. If this call throws later, the
                // script sees these defaults rather than values from an earlier call.
                evaluator.setVariable("ProductCheckAnalysis", new KPLString(""));
                evaluator.setVariable("ProductCheckNumbers", new KPLList());
                evaluator.setVariable("ProductCheckRecommendation", new KPLString(""));
                evaluator.setVariable("ProductCheckRevisions", new KPLList());
                evaluator.setVariable("ProductCheckSeverity", new KPLString("LOW"));

                logger.finest("..calling getProductPatches");
		// retrieve list of recommended patches to check
		TreeMap patchlistobj = loadProductPatches(ctx, release, product, logger);
		logPatchMap("..getProductPatches patchList", patchlistobj);

		// keep the patches applicable to the product
                logger.finest("..calling validatePackages");
		// From here on, only the filtered map is checked and used for lookups.
		TreeMap  patchlist = filterPatchAssociations(ctx, product, patchlistobj);
		logPatchMap("..validatePackages patchList", patchlist);

		// failed patch numbers and revisions exported to KPL
		Vector badpatchnums = new Vector();
		Vector badpatchrevs = new Vector();

		// execution notes of a failed check
		String analysis = "";
		// patch numbers with their minimum revisions
		Vector patchnumvec = new Vector();
		Vector patchrevvec = new Vector();

		// pass each patch number and its minimum revision to CheckPatch
		for (Iterator i = patchlist.keySet().iterator(); i.hasNext(); )
		{
		    String pnum = (String)i.next();
		    PCMRunPatchEntry pentry = (PCMRunPatchEntry)patchlist.get(pnum);
		    patchnumvec.add(new KPLString(pnum));
		    // patchnumvec and patchrevvec are parallel, in key order: index i of each belongs to
		    // the same patch.
		    patchrevvec.add(new KPLInteger(pentry.getMinRev()));
		}

                logger.finest("..calling (new CheckPatch).checkInstalledPatchList");
		CheckPatch chkr = new CheckPatch(ctx.getPatchFactContext());
		boolean pass = false;
		// cIPLResults is a map of patch number to additional info like
		// severity, description, installed patch revision, etc.
		Hashtable cIPLResults = new Hashtable();

		// The three empty collections passed last are read afterwards as outputs of this call.
		pass = chkr.checkInstalledPatchList(
					ctx.getPatchFactContext(),
					product,
					runningId,
					release,
					patchnumvec,
					patchrevvec,
					badpatchnums,
					badpatchrevs,
					cIPLResults
		);
                logger.finest("..checkInstalledPatchList returns " + pass);
		if (!pass) {
                    analysis = analysis + chkr.execution();
                    chkr.analysis();
                    chkr.recommendation();
		}

                // Any execution text ends the run here, before failures are recorded or the KPL
                // variables are set.
                if (!analysis.equals("")) {
		    throw new EngineTerminateException(
			    new MessageKey("executionTerminatingWithNotes"),
			    analysis,
			    new String[]{ analysis },
			    null,
			    null);
                }

		// Collect the failed patches and a failure for each of them.
                String patchNumber;
                PCMRunPatchEntry patchEntry;
                PCMFailurePatch   patchFailure;
		
                TreeMap    failedPatches     = new TreeMap();
                CheckFailuresMap failures           = new CheckFailuresMap();
		for (int i = 0; i < badpatchnums.size(); i++) {
		    patchNumber = ((KPLString)badpatchnums.elementAt(i)).value();
		    patchEntry = (PCMRunPatchEntry)patchlist.get(patchNumber);

		    // An obsolete patch may have been checked under the
		    // number of its replacement.
		    if (null == patchEntry)
		    {
			CheckPatchResults cpr;
			cpr = (CheckPatchResults)cIPLResults.get(patchNumber);
			if (null != cpr)
			{
			    String newPatch = cpr.getPatchNumber();
			    patchEntry = (PCMRunPatchEntry)patchlist.get(newPatch);
			    // move result to proper found patch number
			    cIPLResults.remove(patchNumber);
			    cIPLResults.put(newPatch, cpr);
			}
		    }

		    if (null == patchEntry)
		    {
			String pl = MessageLocalizer.makeLMS(this,
				new MessageKey("CheckPatchResultsNotFound"),
				"Found an obsolete patch {0} and did not find results of testing its replacement",
				new Object[] { patchNumber },
				null);


			logger.log( Level.WARNING, pl );
			continue;
		    }

                    // The key stays the originally failed number, even when the entry came from
                    // the replacement.
                    failedPatches.put(patchNumber, patchEntry);
                    patchFailure = new PCMFailurePatch(patchEntry);
                    failures.put(patchNumber, patchFailure);
		}

		logPatchMap("..failed TreeMap", failedPatches);
                // The variables keep the defaults set above unless the check failed. The table
                // reads chkr.getCheckPatchResults(), not cIPLResults.
                if (!pass) {
                    // export the failure details to KPL and record the failures

                    evaluator.setVariable("ProductCheckAnalysis",
			    new KPLString(renderPatchTable(patchlist, failedPatches,
				    chkr.getCheckPatchResults())));

                    evaluator.setVariable("ProductCheckNumbers", new KPLList(badpatchnums));
                    evaluator.setVariable("ProductCheckRecommendation",
			    new KPLString(recommendationText(patchlist, failedPatches)));

                    evaluator.setVariable("ProductCheckRevisions", new KPLList(badpatchrevs));
                    evaluator.setVariable("ProductCheckSeverity", new KPLString(maxSeverityLabel(failedPatches)));
                    ctx.addFailures(failures);
                }

		// Attach each checked patch's description and association
		// notes to its result.
		for (Iterator i=cIPLResults.keySet().iterator(); i.hasNext(); )
		{
		    String key = (String)i.next();
                    CheckPatchResults result = (CheckPatchResults)cIPLResults.get(key);

		    PCMRunPatchEntry found = (PCMRunPatchEntry)patchlist.get(key);
		    // Results whose number is not in patchlist keep their existing description.
		    if (null == found)
		    {
			continue;
		    }
		    String patchDesc = found.getDescription();
		    StringBuffer installDesc= new StringBuffer();
			if (null != patchDesc
			    && patchDesc.length() > 0)
		    {
			installDesc.append(patchDesc);
		    }
                    List assocDescriptions = getAssociationDescriptions(found);
                    Iterator j = assocDescriptions.iterator();
                    String bugItem;
		    while (j.hasNext()) 
		    {
			bugItem = (String)j.next();
			if (bugItem != null) {
			    installDesc.append("\n");
                            installDesc.append(bugItem);
			}
		    }

		    result.setDescription(installDesc.toString());
		}

                logResults(cIPLResults);

                //Retrieve fact store in context with product patches
                IFactStorage store = ctx.getFactManager().recommendationFactStore();

                // The product is passed as hostId, so the stored facts are keyed by product, run
                // id and release.
                storeResults(cIPLResults, runningId, product, release, store);

                return new KPLBoolean ( pass );

            } catch ( PredicateException e ) {
                // Every exception, including the termination raised above, leaves as a
                // PredicateException naming this predicate.
                throw new PredicateException(this, e);
            } catch ( Exception excep ) {

                throw new PredicateException(this, excep);
            }
            }

    /**
     *Method to store the product patches in a fact argument.
     *@param result  - a Hashtable of patch number to CheckPatchResults
     *@param runIdArg  -  Id of the current run
     *@param hostId    -  Id of the host relative to which 
                          the results are calculated
     *@param release   -  release identification
     *@param factStore -  the factStore in which to store the facts.
     */

    private void storeResults(Hashtable result, String runIdArg, String hostId,
			      String release, IFactStorage factStore) throws FactException {
	
	CheckPatchResults  patchResult       = null;

	//Collect hostId, runId, release into the key
	Vector nameVector = new Vector();
	nameVector.add(hostId);
	nameVector.add(runIdArg); 
	nameVector.add(release);
	String instanceId = Fact.instanceFull(nameVector);

	//make the map and put its facts
	java.util.List resultInstanceList = new java.util.ArrayList();
	for (Iterator i=result.keySet().iterator(); i.hasNext(); ) {
	    patchResult = (CheckPatchResults)result.get((String)i.next());
	    resultInstanceList.add(patchResult.instance());
	    // Each result is stored as its own fact, and its instance name is collected for the
	    // summary fact.
	    factStore.put(patchResult);
	}

	// if fact by that name already exists, add to list
	Fact existingResult = factStore.get("PCMCheckResult", CheckResultFact.makeInstanceId(hostId, runIdArg));
	if (existingResult != null) {
	    java.util.List existingList  = (java.util.List)existingResult.getValue("instances");
	    existingList.addAll(resultInstanceList);
	    existingResult.set("instances", existingList);
	    factStore.put(existingResult);

	} else {

	    // The HostDerivedInfo link is added only when the summary fact is first created, so each
	    // host and run is listed once.
	    Fact checkResult = new CheckResultFact(hostId, runIdArg, resultInstanceList);

	    factStore.put(checkResult);

	    // Link fact to a HostDerivedInfo fact
	    List pcmResults;
	    Fact hostDerivedFact = factStore.get("HostDerivedInfo", hostId);
	    if (hostDerivedFact == null) {
		hostDerivedFact = new Fact("HostDerivedInfo", hostId);
		pcmResults = new ArrayList();
	    } else {
		if (hostDerivedFact.isSlotPresent("pcmResults")) {
		    KPLList kpllist = (KPLList)hostDerivedFact.value("pcmResults");
		    // The existing list is appended to and then set back on the fact.
		    pcmResults = kpllist.value();
		} else {
		    pcmResults = new ArrayList();
		}
	    }
	    pcmResults.add(new KPLString(checkResult.instance()));
	    hostDerivedFact.set("pcmResults", pcmResults);
	    factStore.put(hostDerivedFact);
	}
    }

    private void logResults(Hashtable r) 
    {
	// The dump is built only when FINE is loggable, so the string work is skipped otherwise.
	if (logger.isLoggable(Level.FINE)) 
	{
	    StringBuffer b = new StringBuffer("..evaluate: cIPLResults={");
	    Set keys = r.keySet();
	    for (Iterator i = keys.iterator(); i.hasNext(); ) 
	    {
		String key = (String)i.next();
		b.append("\n ");
		b.append(key);
		b.append("=>");
		b.append(r.get(key).toString());
	    }
	    b.append("\n}");
	    logger.fine(b.toString());
	}
    }

    private void logPatchMap(String tag, TreeMap map)
    {
	if (map == null || map.keySet() == null) 
	{
	    logger.fine(tag + " is null or empty.");
	}
	else
	{
	    Object[] ks = map.keySet().toArray();
	    int nf = ks.length;
	    if (nf == 0)
	    {
		logger.fine(tag + " contains zero patches.");
	    }
	    else if (nf == 1)
	    {
		logger.fine(tag + " contains one patch "
		    + (String)ks[0]);
	    }
	    else
	    {
		StringBuffer nameList = new StringBuffer();
		String sep = "";
		for (int i = 0; i < nf; ++i) 
		{
		    nameList.append(sep + (String)ks[i]);
		    sep = " ";
		}
		logger.fine(tag + " contains "
			    + nf 
			    + " patches [ "
			    + nameList.toString()
			    + "]");
	    }
	}
    }

    /**
     *Class to store the pcm results into the fact base.
     */
    private static class CheckResultFact extends Fact {
        /**
         * The instance id comes from host id and check id only. storeResults looks the fact up
         * through makeInstanceId with the same two values.
         */
        public static final String factName = "PCMCheckResult";
        
        /**
         *Constructor 
         *@param hostId    - Id of the host
         *@param checkId   - Id of the check run
         *@param instances - instance names of the stored results
         */
        public CheckResultFact(String hostId, String checkId, List instances) {
            super(factName, makeInstanceId(hostId, checkId));
            set("hostId", hostId);
            set("checkId", checkId);
            set("instances", instances);
        }
        
        public static String makeInstanceId(String hostId, String checkId) {
            return instanceFull(hostId, checkId);
        }
    }
}
