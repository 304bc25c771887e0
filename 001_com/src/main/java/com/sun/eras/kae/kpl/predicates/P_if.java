package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLObject;

import java.util.Vector;

/**
 * Implements the "if" predicate.
 */
public final class P_if implements IKPLPredicate {

	/**
	 * Creates a new "if" predicate.
	 */
	public P_if() {
	}

	/**
	 * @return The arity of this predicate (variable arguments).
	 */
	public int arity() {
		return (-1);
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
		return (3);
	}

	/**
	 * @param position Ordinal argument number.
	 * @param arity Arity.
	 * @return The value type of the requested argument.
	 */
	public int argumentType(int position, int arity) {
        // Only the condition at position 1 has its own type code; both branches share the code
        // returned for every other position.
        switch(position) {
			case 1: return(KPLObject.BOOLEAN);
			default: return(KPLObject.ANY);
        }
	}
	/**
	 * Evaluates the predicate.
	 * @return The second argument as a string if the condition holds, otherwise
	 *         the third argument (or false) as a string.
	 * @exception PredicateException Evaluation error.
	 */
	public KPLObject evaluate(PredicateContext context, KPLEvaluator evaluator,
							  Vector arguments) throws PredicateException {
		// Only the chosen branch is evaluated, and every result goes through convertToString, so
		// the result type never depends on the branch. A non-boolean condition fails the cast and
		// surfaces as a PredicateException.
		try {
			KPLBoolean test = (KPLBoolean)evaluator.evaluateArgument(context, this, arguments, 1);
			if (test.value())
				return(evaluator.evaluateArgument(context,this,arguments,2).convertToString());
			// With only two arguments, a false condition yields false converted to a string.
			if (arguments.size()!=3)
				return(new KPLBoolean(false).convertToString());
			return(evaluator.evaluateArgument(context,this,arguments,3).convertToString());
		} catch (Exception ex) {
			throw new PredicateException(this,ex);
		}
	}

}
