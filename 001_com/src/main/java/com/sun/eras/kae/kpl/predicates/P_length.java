package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;

import java.util.Vector;

/**
 * Implements the "length" predicate.
 */
public final class P_length implements IKPLPredicate {

	/**
	 * Creates a new "length" predicate.
	 */
	public P_length() {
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
        return(KPLObject.LIST);
	}

	/**
	 * Evaluates the predicate.
	 * @return The number of elements in the given list.
	 * @exception PredicateException Evaluation error.
	 */
	public KPLObject evaluate(PredicateContext context, KPLEvaluator evaluator,
							  Vector arguments) throws PredicateException {
		try {
			KPLList listpar = ((KPLList)evaluator.evaluateArgument(context, this, arguments, 1));
			long listlen = 0L;
			// A list whose backing vector is null counts as empty and gives 0 rather than an
			// error. A non-list argument fails the cast and is wrapped in a PredicateException.
			Vector list = listpar.value();
			if (list!=null)
				listlen = (long)list.size();
            // The count is widened to long because KPLInteger is built from a long value.
            return(new KPLInteger(listlen));
		} catch (Exception ex) {
			throw new PredicateException(this,ex);
		}
	}
	
}
