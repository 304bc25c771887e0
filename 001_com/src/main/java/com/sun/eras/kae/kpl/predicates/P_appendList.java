package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;

import java.util.Vector;

/**
 * The <code>appendList(L, X, ...)</code> predicate appends the remaining
 * arguments to the list <code>L</code> (of type <code>KPLList</code>)
 * and returns the resulting list.
 */
public final class P_appendList implements IKPLPredicate  {

    /* ------ Predicate arity  ------ */

    public int arity() {return -1;}
    public int arityMin() {return 2;}
    public int arityMax() {return -1;}

    /* ------ Argument types ------ */

    public int argumentType(int argumentNumber, int arity) {
	// Only the list argument carries a type; every later argument reports ANY.
	if (argumentNumber == 1) return KPLObject.LIST;
	else return KPLObject.ANY;
    }

    /* ------ Predicate evaluation ------ */
    public KPLObject evaluate (PredicateContext pc, KPLEvaluator ev, Vector args)
	throws PredicateException {
	try {
		Vector l = ((KPLList)ev.evaluateArgument(pc, this, args, 1)).value();
		// A list with a null value is treated as empty.
		if(l == null) l = new Vector();
		// Starts at 1 because the first argument is the list itself; evaluateArgument counts from
		// 1, hence i+1.
		for(int i=1; i<args.size(); i++) {
			l.add(ev.evaluateArgument(pc, this, args, i+1));
		}
		return new KPLList(l);

	} catch(Exception e) {
		throw new PredicateException(this, e);
	}
    }
}
