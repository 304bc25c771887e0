/*
 * Applies bitwise NOT to its single integer argument. It evaluates the argument and calls
 * KPLObject.bitop with "~", passing a second operand because bitop takes two. Any exception is
 * wrapped in a PredicateException naming this predicate.
 */
package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLObject;

import java.util.Vector;

/**
 * Negates bit representation of an integer.
 * <pre>
 * bitNot(+Integer)
 * </pre>
 */
public final class P_bitNot implements IKPLPredicate {

    public int arity() { return 1; }
    public int arityMin() {return 1;}
    public int arityMax() {return 1;}

    public int argumentType(int argumentNumber, int arity) {
	return KPLObject.INTEGER;
    }

    /* ------ Predicate evaluation ------ */

    public KPLObject evaluate (PredicateContext pc,
			       KPLEvaluator ev, 
			       Vector args
			       )	throws PredicateException {
	try {
	    KPLObject arg1;
	    KPLObject arg0;

	    // Argument positions are counted from 1, as in the other predicates, so this is the only
	    // argument.
	    arg0 = ev.evaluateArgument(pc, this, args, 1);
	    arg1 = new KPLInteger(0L);	// placeholder second operand

	    return KPLObject.bitop(arg0, "~", arg1);
	} catch(Exception e) {
	    throw new PredicateException(this, e);
	}
  }
}
