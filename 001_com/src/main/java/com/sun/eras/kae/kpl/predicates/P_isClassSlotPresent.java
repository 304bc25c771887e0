package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Vector;

/**
 * Implements the "isClassSlotPresent" predicate.
 */
public final class P_isClassSlotPresent implements IKPLPredicate {

	/**
	 * Creates a new "isClassSlotPresent" predicate.
	 */
	public P_isClassSlotPresent() {
	}

	/**
	 * @return The arity of this predicate (variable arguments).
	 */
	public int arity() {
		return(-1);
	}

	/**
	 * @return The minimum arity of this predicate.
	 */
	public int arityMin() {
		return (3);
	}

	/**
	 * @return The maximum arity of this predicate.
	 */
	public int arityMax() {
		return (-1);
	}

	/**
	 * @param position Ordinal argument number.
	 * @param arity Arity.
	 * @return The value type of the requested argument.
	 */
	public int argumentType(int position, int arity) {
		return(KPLObject.STRING);
	}

	/**
	 * Evaluates the predicate.
	 * @return Boolean indicating whether the fact slot could be located.
	 * @exception PredicateException Evaluation error.
	 */
	public KPLObject evaluate(PredicateContext context, KPLEvaluator evaluator,
							  Vector arguments) throws PredicateException {
		try {
			KPLString factType = ((KPLString)evaluator.evaluateArgument(context, this, arguments, 1));
			Vector instanceV = new Vector();
			// Arguments 2 through size-1 are the instance name parts, joined by Fact.instanceFull.
			// With three arguments that is argument 2 alone.
			for (int i=2; i<arguments.size(); i++)
				instanceV.add(((KPLString)evaluator.evaluateArgument(context, this, arguments, i)).value());
			String instanceName = Fact.instanceFull(instanceV);
			// The last argument is always the slot type, so the instance parts stop one short of
			// it.
			KPLString slotType = ((KPLString)evaluator.evaluateArgument(context, this, arguments, arguments.size()));

			// Only a null from locateFact counts as absent. Unlike most predicates, failures here
			// are swallowed and answered with false instead of a PredicateException.
			if (context.getFactLocator().locateFact(factType.value(), instanceName, slotType.value())==null)
				return(new KPLBoolean(false));
			return(new KPLBoolean(true));
		} catch(Exception ex) {
		}
		//  any error means the slot is treated as absent
		return(new KPLBoolean(false));

	}

}
