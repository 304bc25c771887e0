package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Vector;

/**
 * Implements the "isFactSlotPresent" predicate.
 */
public final class P_isFactSlotPresent implements IKPLPredicate {

	/**
	 * Creates a new "isFactSlotPresent" predicate.
	 */
	public P_isFactSlotPresent() {
	}

	/**
	 * @return The arity of this predicate.
	 */
	public int arity() {
		return(3);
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
		return (3);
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
			// Fixed order: fact type, instance name, slot type, all strings. A non-string argument
			// fails the cast and ends in false.
			KPLString factType = ((KPLString)evaluator.evaluateArgument(context, this, arguments, 1));
			KPLString instanceName = ((KPLString)evaluator.evaluateArgument(context, this, arguments, 2));
			KPLString slotType = ((KPLString)evaluator.evaluateArgument(context, this, arguments, 3));
			// Only a null from locateFact counts as absent. Exceptions never leave this method as
			// a PredicateException; they fall through to the false below.
			if (context.getFactLocator().locateFact(factType.value(), instanceName.value(), slotType.value())==null)
				return(new KPLBoolean(false));
			return(new KPLBoolean(true));
		} catch(Exception ex) {
		}
		//  any error means the slot is treated as absent
		return(new KPLBoolean(false));

	}

}
