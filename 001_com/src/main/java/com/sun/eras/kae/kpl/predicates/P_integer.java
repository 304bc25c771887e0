package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLObject;

import java.util.Vector;

/**
 * Implements the "integer" predicate.
 */
public final class P_integer implements IKPLPredicate {

	/**
	 * Creates a new "integer" predicate.
	 */
	public P_integer() {
	}

	/**
	 * @return The arity of this predicate.
	 */
	public int arity() {
		return 1;
	}

	/**
	 * @return The minimum arity of this predicate.
	 */
	public int arityMin() {
		return (1);
	}

	/**
	 * @return The maximum arity of this predicate.
	 */
	public int arityMax() {
		return (1);
	}

	/**
	 * @param position Ordinal argument number.
	 * @param arity Arity.
	 * @return The value type of the requested argument.
	 */
	public int argumentType(int position, int arity) {
        // Every position reports the same code; the actual conversion happens in evaluate.
        return(KPLObject.ANY);
	}

	/**
	 * Evaluates the predicate.
	 * @return The argument converted to an integer.
	 * @exception PredicateException Evaluation error.
	 */
	public KPLObject evaluate(PredicateContext context, KPLEvaluator evaluator,
							  Vector arguments) throws PredicateException {
		try {
			// Any failure, including an argument that cannot be converted to an integer, is
			// rethrown as a PredicateException.
			return(evaluator.evaluateArgument(context,this,arguments,1).convertToInteger());
		} catch (Exception ex) {
			throw new PredicateException(this,ex);
		}
	}

}
