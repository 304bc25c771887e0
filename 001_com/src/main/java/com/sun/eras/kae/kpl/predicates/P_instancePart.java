package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Vector;

/**
 * Implements the "instancePart" predicate.
 */
public final class P_instancePart implements IKPLPredicate {

	/**
	 * Creates a new "instancePart" predicate.
	 */
	public P_instancePart() {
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
        // Position 1 is the fact name; every later position, here only the part number, shares the
        // second type code.
        switch(position) {
			case 1:  return(KPLObject.STRING);
			default: return(KPLObject.INTEGER);
        }
	}

	/**
	 * Evaluates the predicate.
	 * @return The requested part of the fact's instance name.
	 * @exception PredicateException Evaluation error.
	 */
	public KPLObject evaluate(PredicateContext context, KPLEvaluator evaluator,
							  Vector arguments) throws PredicateException {
		try {
			KPLString factname = (KPLString)evaluator.evaluateArgument(context,this,arguments,1);
			// Positions are 1-based: argument 1 is the fact name, argument 2 the part number.
			long partnumber = ((KPLInteger)evaluator.evaluateArgument(context, this, arguments, 2)).value();
			// The long part number is narrowed to int before Fact.instancePart is called, and the
			// result is always wrapped in a new KPLString.
			return(new KPLString(Fact.instancePart(factname.value(),(int)partnumber)));

		} catch (Exception ex) {
			throw new PredicateException(this,ex);
		}
	}

}
