/*
 * Resolves a HostPatch slot difference during KCERFA consolidation by keeping the higher
 * patchRevision in the stored Fact; differences in any other slot are left as the stored Fact has
 * them.
 */
package com.sun.eras.kae.facts.rfa;

import com.sun.eras.kae.engine.kce.KCELogger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.kpl.model.KPLObject;

/**
 * The class-specific "helper" module for the KCERFA
 * consolidation tool.
 */
public final class KCERFA_HostPatch implements KCERFAHelperImpl
{
	
	public void processSlotDiff(
		FactAnalyzerContext context, String checkName,
		String factSlot, Fact newObj, KPLObject newVal,
		Fact oldObj, KPLObject oldVal)
	{
		if (factSlot.equals("patchRevision"))
		{
			try
			{
				// Changes the stored Fact in place; KCERFA puts that Fact back into the store
				// afterwards.
				if (KPLObject.compare(newVal, ">", oldVal))
					oldObj.set(factSlot,newVal) ;
			}
			catch (Exception e)
			{
				context.logException(KCELogger.EXCEPTIONS_ALL, "HostPatch.processSlotDiff", e) ;
			}
		}
	}
	
	
}
