package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLObject;

import java.util.Vector;

/**
 * The <code>bitAnd(X,Y)</code> predicate returns the bitwise AND
 * of its two integer arguments.
 */
public final class P_bitAnd implements IKPLPredicate {

    public int arity() { return 2; }
    public int arityMin() {return 2;}
    public int arityMax() {return 2;}

    /* ------ Argument types ------ */

    public int argumentType(int argumentNumber, int arity) {
	// Every argument, whatever its position or the arity, reports INTEGER.
	return KPLObject.INTEGER;
    }

    /* ------ Predicate evaluation ------ */

    public KPLObject evaluate (PredicateContext pc,
			       KPLEvaluator ev, 
			       Vector args
			       )	throws PredicateException {
	// Both arguments are evaluated, 1 then 2, before bitop runs. Any exception is rethrown as a
	// PredicateException naming this predicate.
	try {
	    KPLObject arg1;
	    KPLObject argN;

	    arg1 = ev.evaluateArgument(pc, this, args, 1);
            argN = ev.evaluateArgument(pc, this, args, 2);

	    return KPLObject.bitop(arg1, "&", argN);
	} catch(Exception e) {
	    throw new PredicateException(this, e);
	}
  }
}
