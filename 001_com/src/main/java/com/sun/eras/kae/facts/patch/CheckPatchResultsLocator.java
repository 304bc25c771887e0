/*
 * Rebuilds the per-patch results of one PCM check run on a host from facts held by the engine. The
 * constructor takes the fact locator from the engine view, so that view must be an
 * EngineViewAPIExtension or the cast fails. makeCheckPatchResults finds the PCMCheckResult fact
 * keyed by host and check, and reads its list of patch instance names. It looks up each
 * PCMPatchResult fact and converts it through toCheckPatchResults, which returns it unchanged when
 * it already is a CheckPatchResults and otherwise copies its fields into a new one.
 */
package com.sun.eras.kae.facts.patch;

import com.sun.eras.kae.engine.EngineViewAPI;
import com.sun.eras.kae.engine.EngineViewAPIExtension;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactException;
import com.sun.eras.kae.facts.FactLocator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CheckPatchResultsLocator {
    
    public CheckPatchResultsLocator(String hostId, EngineViewAPI engineAPI) {
	this.hostId = hostId;
	this.factLocator = 
	    ((EngineViewAPIExtension) engineAPI).getFactLocator();
    }
    
    public List makeCheckPatchResults(String checkId) 
	throws IllegalArgumentException, FactException
    {
        String checkInstance = Fact.instanceFull(hostId, checkId);
        Fact checkFact = factLocator.locateFact(
	    CheckPatchResults.CHECK_FACT_CLASS_NAME, checkInstance, "Instance");
        if (checkFact == null) {
	    throw new IllegalArgumentException("no PCM run for check "
                                               + checkId);
        }
        // Each entry in "instances" must be a String instance name, and the result list keeps the
        // same order.
        List patchInstances = (List) checkFact.getValue("instances");
        List list = new ArrayList(patchInstances.size());
        for (Iterator i = patchInstances.iterator(); i.hasNext(); ) {
            String instance = (String) i.next();
            Fact patchFact = factLocator.locateFact(
		CheckPatchResults.FACT_CLASS_NAME, instance, "Instance");
            // Each listed instance must resolve to a fact, because toCheckPatchResults reads its
            // class name without a null check.
            CheckPatchResults cp = toCheckPatchResults(patchFact);
            list.add(cp);
        }
        return list;
    }
    
    private CheckPatchResults toCheckPatchResults(Fact fact) {

        if (!fact.className().equals(CheckPatchResults.FACT_CLASS_NAME)) {
            throw new IllegalArgumentException("not a "
                + CheckPatchResults.FACT_CLASS_NAME);
        }
        if (fact instanceof CheckPatchResults) {
            return (CheckPatchResults) fact;
        }
        
        // The constructor fills defaults, so the setters that follow must overwrite every checked
        // field with the stored values.
        CheckPatchResults cp = new CheckPatchResults(
	    (String) fact.getValue("hostId"),
	    (String) fact.getValue("checkId"), 
            (String) fact.getValue("pcmId"),
	    (String) fact.getValue("patchNumber"),
	    ((Long) fact.getValue("minRev")).longValue());
        
	cp.setCheckedPatchNumber(
	    (String) fact.getValue("checkedPatchNumber"));
	cp.setCheckedPatchMinRev(
	    ((Long) fact.getValue("checkedPatchMinRev")).longValue());
	cp.setCheckedPatchLatestRev(
	    ((Long) fact.getValue("checkedPatchLatestRev")).longValue());
	cp.setCheckedPatchReleaseDate(
	    (String) fact.getValue("checkedPatchReleaseDate"));
	cp.setInstalledPatchRev(
	    ((Long) fact.getValue("installedPatchRev")).longValue());
	cp.setGoodPatch(
	    ((Boolean) fact.getValue("goodPatch")).booleanValue());
        // An empty text means no exception, since setException(null) stores "". Only non-empty
        // text is rebuilt, and only as a plain Exception carrying the message.
        String xmsg = (String) fact.getValue("checkException");
        if (xmsg != null && xmsg.length() > 0) cp.setException(new Exception(xmsg));
	cp.setDescription((String) fact.getValue("patchDescription"));
	cp.setExecution((String) fact.getValue("checkExecution"));

        return cp;
    }

    private String hostId;
    private FactLocator factLocator;
}
