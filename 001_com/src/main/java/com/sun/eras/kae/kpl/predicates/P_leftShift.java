package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLObject;

import java.util.Vector;

/**
 * Implements the "leftShift" predicate.
 */
public final class P_leftShift implements IKPLPredicate {

	/**
	 * Creates a new "leftShift" predicate.
	 */
	public P_leftShift() {
	}

	/**
	 * @return The arity of this predicate.
	 */
	public int arity() {
		return 2;
	}

	/**
	 * @return The minimum arity of this predicate.
	 */
	public int arityMin() {
		return (2);
	}

	/**
	 * @return The maximum arity of this predicate.
	 */
	public int arityMax() {
		return (2);
	}

	/**
	 * @param position Ordinal argument number.
	 * @param arity Arity.
	 * @return The value type of the requested argument.
	 */
	public int argumentType(int position, int arity) {
        return(KPLObject.INTEGER);
	}

	/**
	 * Evaluates the predicate.
	 * @return The first argument shifted left by the second argument.
	 * @exception PredicateException Evaluation error.
	 */
	public KPLObject evaluate(PredicateContext context, KPLEvaluator evaluator,
							  Vector arguments) throws PredicateException {
		try {
			// Argument 1 is evaluated before argument 2. The shift itself, and any check on the
			// operand types, is left to KPLObject.bitop. For example, 3 and 4 give 48.
			return(KPLObject.bitop(
				evaluator.evaluateArgument(context,this,arguments,1),
				"<<",
				evaluator.evaluateArgument(context,this,arguments,2)));
		} catch (Exception ex) {
			throw new PredicateException(this,ex);
		}
	}

}
