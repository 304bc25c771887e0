package com.sun.eras.kae.facts.rfa;

import com.sun.eras.kae.engine.kce.KCELogger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.loaders.KCELoadObject;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * KCE implementation of recommendation Fact Analyzers.
 * <p>
 * Consolidates a new recommendation Fact with the Fact of the same
 * class and instance already in the recommendation Fact store.
 * Slot value differences are resolved by class-specific
 * <code>KCERFA_<i>Fact Class</i></code> helpers.
 */
public class KCERFA
{	
	
	/**
	 * Invoked when two Facts have the same slot,
	 * but different values.
	 */
	private void checkSlotDifference(FactAnalyzerContext context,
		String checkName, String factSlot, Fact newObj,
		KPLObject newVal, Fact oldObj, KPLObject oldVal)
	{
		// If these are boolean Slots, then it is a "contradiction",
		// and this is an illegal change.  
		if (newVal.type() == KPLObject.BOOLEAN
		 && oldVal.type() == KPLObject.BOOLEAN)
		{
			context.log(KCELogger.RECOMMENDATIONFACTS_ERRORS,"",
				"Check " + checkName + " is attempting to make a contradicting boolean recommendation for " + newObj.className() + " Slot " + factSlot + ".",
				false);
			return;
		}
		
		// First, try to see if there is a KCERFA_<class> module for this class.
		KCERFAHelperImpl impl = (KCERFAHelperImpl)(new KCELoadObject()
			.loadObject(context.getKCELoaderContext(),prefix() + newObj.className())) ;
		if (impl == null)
		{
			context.log(KCELogger.RECOMMENDATIONFACTS_ERRORS,"",
				"CRITICAL: A value difference has been detected between two recommendation Facts and",false);
			context.log(KCELogger.RECOMMENDATIONFACTS_ERRORS,"",
				"          no RFA helper is available for the " + newObj.className() + " Fact class.",
				false);
			return ;
		}
		
		impl.processSlotDiff(context,checkName,factSlot,newObj,newVal,oldObj,oldVal) ;
	}
	
	
	/**
	 * Merges the given Fact into the recommendation Fact store.
	 * <p>
	 * If no Fact of the same class and instance is stored yet, the
	 * given Fact is stored as is.  Otherwise the creators are joined
	 * in the stored Fact's "CreatedBy" Slot, Slots missing from the
	 * stored Fact are added, differing values are handed to the
	 * RFA helpers, and the stored Fact is put back.
	 */
	public void consolidate(FactAnalyzerContext context, Fact factObj)
	{
		if (context == null)
			return ;
		if (factObj == null)
			return ;
		
		// Get the recommendation fact storage from the context,
		// and the class and instance names of the Fact.
		IFactStorage rfs = context.recommendationFactStore() ;
		if (rfs == null)
			return ;
		String className = factObj.className() ;
		String instName = factObj.instance() ;

		Fact oldFact = null ;
		try
		{
			oldFact = rfs.get(className,instName) ;
		}
		catch (Exception e) { }
		
		if (oldFact == null)
		{
			try
			{
				rfs.put(factObj) ;
			}
			catch (Exception e) { }
			
			context.log(KCELogger.RECOMMENDATIONFACTS_INFO,"",
				"No consolidation needed for Fact "
				+ FactKeyUtil.factKey(factObj.className(),factObj.instance())
				+ ".",
				false);
			
			return;
		}
		
		// The Fact already exists; record both creators
		// in the old Fact.
		KPLString makerNew = null ;
		
		try
		{
			makerNew = (KPLString)factObj.value("CreatedBy") ;
			KPLString makerOld = (KPLString)oldFact.value("CreatedBy") ;
			String newMaker = makerOld.value() + ","
				+ makerNew.value() ;
			oldFact.set("CreatedBy",new KPLString(newMaker)) ;
		}
		catch (Exception e)
		{
			context.logException(KCELogger.EXCEPTIONS_ALL, "consolidate", e) ;
			return ;
		}
	
		// For each Slot in the new fact whose name does not
		// start with an upper-case letter...
		TreeMap slots = factObj.slots() ;
		if (slots != null && slots.size() > 0)
		{
			for (Iterator iter = slots.keySet().iterator() ; iter.hasNext(); )
			{
				String factSlot = (String)iter.next() ;
				if (factSlot.charAt(0) >= 'A'
				 && factSlot.charAt(0) <= 'Z')
				 	continue ;
					
				KPLObject newValue = null ;
				KPLObject oldValue = null ;
				
				try
				{
					newValue = factObj.value(factSlot) ;
				}
				catch (Exception e)
				{
					context.logException(KCELogger.EXCEPTIONS, "consolidate", e) ;
					continue ;
				}
				
				// Get the old value...
				try
				{
					oldValue = oldFact.value(factSlot) ;
				}
				catch (Exception e)
				{
					// No such slot in the old object, so, this
					// added information is good.  Add the
					// slot to the facts.
					try
					{
						oldFact.set(factSlot,newValue) ;
					}
					catch (Exception e2)
					{
						context.logException(KCELogger.EXCEPTIONS_ALL, "consolidate", e2) ;
					}
					continue ;
				}
				
				// The slots are the same, make sure their
				// types are the same...
				if (newValue.type() != oldValue.type())
				{
					context.log(KCELogger.RECOMMENDATIONFACTS_ERRORS,"",
						"Check " + makerNew.value()
						+ " is trying to change the " + factObj.className() + " "
						+ factSlot + " Slot from "
						+ oldValue.typeToString() + " to "
						+ newValue.typeToString() + ".",
						false);
					continue ;
				}
				
				// Skip any identical slot values; for two different
				// values, call the RFA mechanism.
				try
				{
					if (KPLObject.compare(newValue,"==",oldValue))
						continue ;
					checkSlotDifference(context, makerNew.value(),
						factSlot, factObj, newValue, oldFact, oldValue) ;
				}
				catch (Exception e)
				{
					context.logException(KCELogger.EXCEPTIONS, "consolidate", e) ;
				}
			}
		
			// Now, put the old Fact back to DS.
			try
			{
				rfs.put(oldFact) ;
			}
			catch (Exception e)
			{
				context.logException(KCELogger.EXCEPTIONS_ALL, "consolidate", e) ;
			}
		}
		else
		{
			context.log(KCELogger.RECOMMENDATIONFACTS_INFO,"",
				"No Slots in Fact " + FactKeyUtil.factKey(factObj.className(),factObj.instance()) + ".",
				false);
		}
	}



	public String prefix()
	{ return "com.sun.eras.kae.facts.rfa.KCERFA_" ; }
}
