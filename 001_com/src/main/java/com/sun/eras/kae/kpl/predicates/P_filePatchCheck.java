package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.engine.EngineTerminateException;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.patch.CheckPatch;
import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>Checks to see if a given patch(es) is installed.</p>
 *
 * <b>Arity:</b>
 * <ul><li>min 3, max none.</li></ul>
 *
 * <b>Argument types:</b>
 * <ul><li>[1] Host ID.</li>
 * <li>[2] Patch name.</li>
 * <li>[...] Patch ID(s).</li></ul>
 *
 * <b>Return type:</b>
 * <ul><li>Boolean true if patch(es) is installed at the correct revision.</li></ul>
 */

public final class P_filePatchCheck implements IKPLPredicate {
	
	public P_filePatchCheck() {
	
		// Nothing to do, no configuration required.
	
	}

	/**
	 * <p>Returns <code>-1</code>.</p>
	 */
	public int arity() {
	
		return -1;
	
	}

	/**
	 * <p>Returns <code>3</code>.</p>
	 */
	public int arityMin() {
	
		return 3;
	
	}

	/**
	 * <p>Returns <code>-1</code>.</p>
	 */
	public int arityMax() {
	
		return -1;
	
	}

	/**
	 * <p>Returns <code>KPLObject.STRING</code> for every argument.</p>
	 */
	public int argumentType(int order, int arity) {
	
		return KPLObject.STRING;
	
	}

	/**
	 * <p>Predicate entry point.</p>
	 *
	 * @param	pc	Context.
	 * @param	ev	Evaluator.
	 * @param	args	Arguments.
	 * @return	Result
	 */
    public KPLObject evaluate(PredicateContext pc, KPLEvaluator ev, Vector args) throws PredicateException {
        try {
			KPLString hostId = (KPLString) ev.evaluateArgument(pc, this, args, 1);
	        KPLString patchName = (KPLString) ev.evaluateArgument(pc, this, args, 2);
        	Vector patchIds = new Vector();
        	// Argument positions are 1-based, so positions 3 through args.size() inclusive are the
        	// patch IDs, in the caller's order.
        	for (int i = 3; i <= args.size(); i++) {
		        patchIds.add(((KPLString) ev.evaluateArgument(pc, this, args, i)).value());
        	}
			
			Fact f = null; // Fact to use in checking patch

            // Both variables are cleared before the early return below, so a rule never reads text
            // left over from an earlier evaluation.
            ev.setVariable("FilePatchAnalysis", new KPLString(""));
            ev.setVariable("FilePatchRecommendation", new KPLString(""));
			Vector patchNumbers = new Vector();

	        // Find the first patch id that has a patchList
	
			for (int i = 0; i < patchIds.size(); i++) {
				String patchId = (String) patchIds.elementAt(i);
	    	    Vector ks = new Vector();
    	    	ks.add(patchName.value());
				ks.add(patchId);
        		String instanceFull = Fact.instanceFull(ks);
				// A failed lookup for one ID counts as not found and the next ID is tried; the
				// first ID with a patchList wins, so argument order sets priority.
				try {
		    	    f = pc.getFactLocator().locateFact("FilePatch", instanceFull, "patchList");
				}
				catch (Exception e) {
					f = null;
				}
				if (f != null) {
					break;
				}
			}
			
			// If no patch list found, then return true.   
			
			if (f == null) {
				// With no patchList for any ID there is nothing to check, and this is reported as
				// installed.
				return new KPLBoolean(true);
            } 

    		KPLList patchList = (KPLList) f.value("patchList");
            Vector patches = patchList.value();

	        String messageAll = "";
	        String analysis = "Analysis indicates the following patch conditions are present:";
	        String recommendation = "";
	        
	        Vector patchRevisions = new Vector();
	
	        CheckPatch check = new CheckPatch(pc.getPatchFactContext());
	        Hashtable patchesRevisionSeen = new Hashtable();
	        boolean isInstalled = check.checkInstalledPatchList(pc.getPatchFactContext(), hostId.value(), pc.checkRunningId(), patchName.value(), patches, null, patchNumbers, patchRevisions, patchesRevisionSeen);

		// If patch is not found installed in at least one of the patches,
		// then capture the recommendations and analysis to be written into
		// the report.
		
		if (isInstalled == false) {
            	    // Termination below depends only on the text from check.execution(); an empty
            	    // result lets evaluation continue.
            	    messageAll = messageAll + check.execution();
		    analysis = analysis + "\n" + check.analysis();
		    recommendation = recommendation + "\n" + check.recommendation();
		}

	        if (!messageAll.equals("")) {
			String[] args1 = new String[1];
			args1[0] = "" + messageAll;
		    // This EngineTerminateException is caught by the handler below and reaches callers
		    // wrapped in PredicateException.
		    throw new com.sun.eras.kae.engine.EngineTerminateException(new MessageKey("executionTerminatingWithNotes"),messageAll,args1,null,null);
        	}

		// Numbers and revisions collected by checkInstalledPatchList are published only when the
		// check fails.
		if (isInstalled == false) {
		    ev.setVariable("FilePatchAnalysis", new KPLString(analysis));
		    ev.setVariable("FilePatchNumbers", new KPLList(patchNumbers));
        	    ev.setVariable("FilePatchRecommendation", new KPLString(recommendation));
        	    ev.setVariable("FilePatchRevisions", new KPLList(patchRevisions));
		}

                return new KPLBoolean(isInstalled);
        }
        catch (Exception e) {
            throw new PredicateException(this, e);
        }
    }

}
