package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Vector;

    /**
     * <p>Evaluates for a value of a specified slot in a given fact.
     * All those factors are specified by first three arguments.</p>
     *
     * <b>Arity:</b>
     * <ul><li>Exactly 3.</li></ul>
     *
     * <b>Argument types:</b>
     * <ul><li>[1] factName</li>
     * <li>[2] instanceKey</li>
     * <li>[3] slotName</li>
     * </ul>
     */
public final class P_factSlot implements IKPLPredicate
{
	/* Constructors and Methods */

	/**
	 * <p>Returns <code>3</code>.</p>
	 */
	public int arity()
	{
		return 3;
	}

	/**
	 * <p>Returns <code>3</code>.</p>
	 */
	public int arityMin()
	{
		return 3;
	}

	/**
	 * <p>Returns <code>3</code>.</p>
	 */
	public int arityMax()
	{
		return 3;
	}

	/**
	 * <p>Returns <code>KPLObject.STRING</code> for every argument.</p>
	 */
	public int argumentType(int order, int arity)
	{
		return KPLObject.STRING;
	}

	/**
	 * <p>Returns the value of the given slot of the located fact.</p>
	 *
	 * @param   pc          Predicate evaluation result storage.
	 * @param   ev          The expression evaluator.
	 * @param   args        Arguments to method.
	 * @return  Result of function.
	 * @exception PredicateException
	 */
    public KPLObject evaluate(PredicateContext pc, KPLEvaluator ev, Vector args) throws PredicateException
    {
        try
        {
            KPLString factName = (KPLString)ev.evaluateArgument(pc,this,args,1);
            KPLString instanceKey = (KPLString)ev.evaluateArgument(pc,this,args,2);
            KPLString slotName = (KPLString)ev.evaluateArgument(pc,this,args,3);
            // The slot name goes to the locator as well as to the value lookup, so the fact
            // returned is the one located for that slot.
            Fact fact = pc.getFactLocator().locateFact(factName.value(), instanceKey.value(), slotName.value());
            // A missing fact is an error, not an empty value; the exception carries fact name,
            // instance key and slot name for the message.
            if (!(fact == null)) {
		    	return fact.value(slotName.value());
		    } else {
		    	throw new PredicateFactException(new MessageKey("locateFact"), factName.value(), instanceKey.value(), slotName.value());
		    }
        }
        catch (Exception e)
        {
            // The PredicateFactException thrown above is caught here too and rewrapped, so callers
            // only ever see PredicateException.
            throw new PredicateException(this,e);
        }
    }
}
