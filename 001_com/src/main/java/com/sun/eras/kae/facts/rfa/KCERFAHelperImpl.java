package com.sun.eras.kae.facts.rfa;

import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.kpl.model.KPLObject;

/**
 * The class-specific "helper" module for the KCERFA
 * consolidation tool.
 * <p>
 * For every Fact class, there may be an associated
 * <code>KCERFA_<i>Fact Class</i></code> Java class, which implements
 * this interface.  The KCERFA core can then load these modules
 * as needed, resolving Fact contradictions with class-specific knowledge.
 * <p>
 * If no such module exists for a Fact class and a value
 * difference is encountered, KCERFA only logs it.
 * 
 * @see KCERFA
 */
public interface KCERFAHelperImpl
{
	
	/**
	 * Invoked when two Facts have the same Slot
	 * but different values.
	 * <p>
	 * Arguments:
	 * <ul>
	 *   <li><code>context</code> is the FactAnalyzerContext holding
	 *       information about the invoking context.</li>
	 *   <li><code>checkName</code> is the name of the Check
	 *       that created this changed Fact.</li>
	 *   <li><code>factSlot</code> is the name of the Slot
	 *       that has changed in this Fact.</li>
	 *   <li><code>newObj</code> is the new Fact.</li>
	 *   <li><code>newVal</code> is the new slot value.</li>
	 *   <li><code>oldObj</code> is an old Fact of the
	 *       same class already in the DS.</li>
	 *   <li><code>oldVal</code> is the corresponding old slot
	 *       of that Fact in the DS.</li>
	 * </ul>
	 */
	public void processSlotDiff(FactAnalyzerContext context,
		String checkName, String factSlot, Fact newObj,
		KPLObject newVal, Fact oldObj, KPLObject oldVal) ;
	
	
}
