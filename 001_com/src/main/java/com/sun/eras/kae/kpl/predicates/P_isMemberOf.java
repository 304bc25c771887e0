package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;

import java.util.Vector;

/**
 * Implements the "isMemberOf" predicate.
 */
public final class P_isMemberOf implements IKPLPredicate {

	/**
	 * Creates a new "isMemberOf" predicate.
	 */
	public P_isMemberOf() {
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
        // Position 1 is the list; the value at position 2 shares the code used for every other
        // position.
        switch(position) {
			case 1:  return(KPLObject.LIST);
			default: return(KPLObject.ANY);
        }
	}

	/**
	 * Evaluates the predicate.
	 * @return Boolean indicating whether the given value is an element of the
	 *         given list.
	 * @exception PredicateException Evaluation error.
	 */
	public KPLObject evaluate(PredicateContext context, KPLEvaluator evaluator,
							  Vector arguments) throws PredicateException {
		try {
			KPLList listpar = ((KPLList)evaluator.evaluateArgument(context, this, arguments, 1));
			KPLObject str = evaluator.evaluateArgument(context, this, arguments, 2);
			Vector applist = listpar.value();
			// A null or empty list is never searched and answers false.
			if (applist==null || applist.size()<=0)
				               return(new KPLBoolean(false));
			// Elements are matched with KPLObject.compare and "==" in list order. The first match
			// ends the search, so duplicates make no difference.
			for (int i=0; i<applist.size(); i++)
				if (KPLObject.compare((KPLObject)applist.elementAt(i), "==", str))
					return(new KPLBoolean(true));
            return(new KPLBoolean(false));
		} catch (Exception ex) {
			throw new PredicateException(this,ex);
		}
	}
	
}
