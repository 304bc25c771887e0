package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.inputFile;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.Slot;
import com.sun.eras.kae.io.input.InputSource;
import com.sun.eras.kae.io.input.InputSourceExtension;
import com.sun.eras.kae.io.input.InputSourceNotExtendedException;
import com.sun.eras.kae.io.input.InputSourceVector;
import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * <p>Checks all Explorer directories to find which one (if any)
 * is the MAIN SC.  MAIN SCs are identified by a &quot;showfailover -r&quot; 
 * (output in sf15k/showfailover_-r.out) that includes a line "MAIN".</p>
 *
 * <b>Arity:</b>
 * <ul><li>Exactly 1.</li></ul>
 *
 * <b>Argument types:</b>
 * <ul><li>[1] List</li>
 * </ul>
 *
 * <b>Return type:</b>
 * <ul><li>Boolean true if one and only one SC is found
 * 			false if none or two or more SCs are found.</li></ul>
 *
 * <p>The MainScHostId will be assigned if one and only one is found.</p>
 * <p>The MainScHostIds list will be assigned with each instance of ValidScHostId
 * 		for which a MAIN was selected.  The list will have 1 element if one
 * 		and only one SC is found.  The list will have more than one element if two
 * 		or more SCs are found.</p>
 * <p>ValidScHostIds will contain the host ID for each Explorer of the
 * 		input sources.  These Explorers must have "sysconfig/ps-acefl.out"
 * 		contain entries for "fomd", "hwad", "mand", and "frad", and
 * 		have package "SUNWSMSr" installed.</p>
 *
 * <p>If this predicate return false, then be sure to check both the
 * 		MainScHostId variable, and the MainScHostIds list.</p>
 */
public final class P_getSf15kMainSc implements IKPLPredicate {

	private static Logger logger = Logger.getLogger(P_getSf15kMainSc.class.getName());
	/**
	 * This is only a marker value; only the presence of a key in daemonNamesFound is checked.
	 */
	private final static Boolean TRUE_VALUE;

	/**
	 *	An array of names of the daemons we are looking for.
	 *
	 *	{ "fomd", "hwad", "mand", "frad" };
	 *
	 */
	private final String[] daemonNames;
	
	
	/**
	 *	Static initialization.
	 */
	
	static
	{
	    TRUE_VALUE = new Boolean(true);
	}
	
	/**
	 *	Constructor.
	 */
	public P_getSf15kMainSc()
	{
    	    // All four names must appear, each matched exactly against the trimmed command column.
    	    daemonNames = new String[] { "fomd", "hwad", "mand", "frad" };
	}
	
    /**
     * <p>Returns <code>1</code>.</p>
     */
    public int arity()
    {
        return 1;
    }

    /**
     * <p>Returns <code>1</code>.</p>
     */
    public int arityMin()
    {
        return 1;
    }

    /**
     * <p>Returns <code>1</code>.</p>
     */
    public int arityMax()
    {
        return 1;
    }

    /**
     * <p>Arguments must be a KPLListType.</p>
     */
    public int argumentType(int order, int arity)
    {
    	return KPLObject.LIST;
    }

    /**
     * <p>Predicate entry point.</p>
     *
     * @param   pc          Predicate evaluation result storage.
     * @param   ev          The expression evaluator.
     * @param   args        Arguments to method.
     * @return  Result of comparison.
     * @exception PredicateException
     */
    public KPLObject evaluate(PredicateContext pc, KPLEvaluator ev, Vector args) throws PredicateException
    {
        try {
	    int debugMain = 1;
	    if (debugMain != 0) logger.info("Called P_getSf15kMainSc.evaluate");

	    String mainScHostId = null;
	    Vector mainScHostIds = new Vector();
	    Vector validScHostIds = new Vector();
	
	    /*
	    **	Iterate over the set of Explorers.
	    */
	    InputSourceVector isv = pc.getFactManager().inputSources();
	    // Every input source must be an InputSourceExtension. One that is not aborts the whole
	    // evaluation, since the exception is rewrapped by the outer handler.
	    for (InputSource is : (Iterable<InputSource>) isv) {

		/*
		**	Cast to InputSourceExtension.
		*/

	    	InputSourceExtension isx = null;
	    	String hostId = null;
		if (is instanceof InputSourceExtension) {
		    isx = (InputSourceExtension) is;
		    hostId = is.hostId();

		    if (debugMain != 0) logger.info("..checking explorer " + is);
		}
		else {
		    throw new PredicateException(new InputSourceNotExtendedException(is));
		}

		boolean isMainSc = false;

		/*
		**	Check for MAIN in showfailover_-r.out.
		*/

		String showfailoverR = isx.mapFileName("sf15k" + File.separator + "showfailover_-r.out").getAbsolutePath();
		try {
		    inputFile mainScCheckerRE = new inputFile(showfailoverR);
		    if (debugMain != 0) logger.info("..checking for MAIN in " + showfailoverR);
		    BufferedReader rdr = mainScCheckerRE.reader();
		    // MAIN must be the only non-blank text on its line; a line such as "MAIN SC" does not
		    // count.
		    mainScCheckerRE.defineRegexp("MAIN", "^\\s*MAIN\\s*$");
			String line = "";
			MatchResult res;
			while ((line = rdr.readLine()) != null) {
	    	    	    if ((res = mainScCheckerRE.matchRegexp("MAIN", line)) != null) {
				/*
				**	We found MAIN.
				*/
				if (debugMain != 0) logger.info("...found MAIN in showfailover_-r.out\n");
				isMainSc = true;
				break;
			    }
			}
			mainScCheckerRE.close();
		}
		catch (IOException ioe) {
		    if (debugMain != 0) logger.info("KPLPredicate_getSf15kMainSc.evaluate IOException for showfailover_-r.out:\n");
		    if (debugMain != 0) logger.info(ioe.toString());
		}
		catch (MalformedPatternException mpe) {
		    if (debugMain != 0) logger.info("KPLPredicate_getSf15kMainSc.evaluate MalformedPatternException:\n");
		    if (debugMain != 0) logger.info(mpe.toString());
		}
		if (isMainSc == false) {
		    if (debugMain != 0) logger.info("...no MAIN found in showfailover_-r.out\n");
		}
		/*
		**	Check for all required daemons in sysconfig/ps-acefl.out
		**	If any are not found, skip the rest of the difficult stuff.
		*/

		boolean isSCSC = true; // true until proven false
		String fwPs = isx.mapFileName("sysconfig" + File.separator + "ps-acefl.out").getAbsolutePath();
		Map daemonNamesFound = new HashMap();
		try {
		    inputFile fwPsRE = new inputFile(fwPs);
		    /*
		    **	Determine if the all 4 daemons names are in the output.
		    */
		    if (debugMain != 0) logger.info("..checking for daemons in " + fwPs);
		    BufferedReader rdr = fwPsRE.reader();
	    	    // This skips a 43-character prefix, a number, two 9-character fields and two
	    	    // tokens, then captures the rest as the command. A daemon started with arguments
	    	    // (e.g. "fomd -d") therefore does not match.
	    	    fwPsRE.defineRegexp("process", "^.{43}\\s+\\d+.{9}.{9}\\s+\\S+\\s+\\S+\\s+(.*)$");
			String line = "";
			MatchResult res;
			while ((line = rdr.readLine()) != null) {
			    if ((res = fwPsRE.matchRegexp("process", line)) != null) {
				String res1 = res.group(1).trim();
				/*
				**	If we found a daemon, then add it to daemonNamesFound.
				*/
				for (int i = 0; i < daemonNames.length; i++) {
				    if (res1.equals(daemonNames[i]) == true) {
					if (debugMain != 0) logger.info("...found daemon process " + res1);
					daemonNamesFound.put(res1, TRUE_VALUE);
					break;
				    }
				}
			    }
			}
			fwPsRE.close();
			// One missing daemon is enough to exclude this Explorer.
			for (int i = 0; i < daemonNames.length; i++) {
			    if (daemonNamesFound.containsKey(daemonNames[i]) == false) {
				if (debugMain != 0) logger.info("...daemon process " + daemonNames[i] + " not found");
				isSCSC = false;
				break;
			    }
			}
		}
		catch (IOException ioe) {
		    // An unreadable ps-acefl.out sets isSCSC false, so this Explorer is skipped.
		    isSCSC = false;
		    if (debugMain != 0) logger.info("KPLPredicate_getSf15kMainSc.evaluate IOException for sysconfig/prtdiag-v.out:\n");
		    if (debugMain != 0) logger.info(ioe.toString());
		}
		catch (MalformedPatternException mpe) {
		    if (debugMain != 0) logger.info("KPLPredicate_getSf15kMainSc.evaluate MalformedPatternException:\n");
		    if (debugMain != 0) logger.info(mpe.toString());
		}
		if (isSCSC == false) {
		    if (debugMain != 0) logger.info("..one or more SC daemons were not found\n");
		    // Skipping here keeps this Explorer out of both ValidScHostIds and MainScHostIds.
		    continue;
		}

		/*
		**	Check for Package SUNWSMSr.
		*/

		String isInstalledInstanceId = hostId + "|SUNWSMSr";

		if (debugMain != 0) logger.info("..checking for package SUNWSMSr, HostPackage instanceid=" + isInstalledInstanceId);
		// The instance key is the host ID plus "|SUNWSMSr". A missing fact or slot counts as not
		// installed.
		Fact hostPackage = pc.getFactLocator().locateFact("HostPackage", isInstalledInstanceId, "isInstalled");
		if (debugMain != 0) {
		    if (hostPackage == null) {
		    	logger.info("...did not find HostPackage for " + isInstalledInstanceId);
		    }
		    else {
		    	logger.info("...found HostPackage for " + isInstalledInstanceId);
		    }
		}
		Slot isInstalledSlot = (hostPackage != null) ? hostPackage.getSlot("isInstalled") : null;
		// The slot value is cast to KPLBoolean; any other type throws and aborts the whole
		// evaluation.
		boolean isInstalled = (isInstalledSlot != null) ? ((KPLBoolean) isInstalledSlot.value()).value() : false;

		/*	check to see if it was found	*/
		if (isInstalled == true) {
		    String scHostId = is.hostId();
		    validScHostIds.addElement(new KPLString(scHostId));
		    // A MAIN Explorer counts only if it passed both the daemon and the package checks.
		    if (isMainSc == true) {
			mainScHostId = scHostId;
			mainScHostIds.addElement(new KPLString(scHostId));
		    }
		}
	    }

	    boolean success = false;
	    // mainScHostId holds the last MAIN seen and is published only when exactly one was found.
	    // With two, for example, the analysis reads "2 MAIN SCs were found." and the result is
	    // false.
	    switch (mainScHostIds.size()) {
		case 0:
		    ev.setVariable("MainScHostIdAnalysis", new KPLString("No MAIN SC was found."));
		    break;
		case 1:
	    	    ev.setVariable("MainScHostId", new KPLString(mainScHostId));
		    success = true;
		    break;
		default:
		    ev.setVariable("MainScHostIdAnalysis", new KPLString("" + mainScHostIds.size() + " MAIN SCs were found."));
		    break;
	    }

	    /*
	    **	Assign mainScHostIds and validScHostIds regardless.
	    */

	    ev.setVariable("MainScHostIds", new KPLList(mainScHostIds));
	    // Both lists are set on every outcome, even when they are empty.
	    ev.setVariable("ValidScHostIds", new KPLList(validScHostIds));

	    KPLBoolean lo = new KPLBoolean(success);

	    return lo;

        }
        catch (Exception e) {
            throw new PredicateException(this,e);
        }
    }
}
