/*
 * Runs a KPL loop over a list. For each element in order, it binds the named variable to the
 * element and binds the name plus "_Index" to its 1-based position. It then evaluates the third
 * argument again. A break flag raised by that body ends the loop early. The result is true unless
 * an exception occurs.
 */
package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Vector;

/**
Predicate to do the KPL equivalent of a Java "for" statement.

=> [xxx(var indexValue, KPLList, predicate)]

The predicate here is called for each element of KPLList.
 */


public final class P_eachElement implements IKPLPredicate
{
public 		int 		arity() 				{ return 3; }
public 		int 		arityMin() 				{ return 3; }
public 		int 		arityMax() 				{ return 3; }
public 		int 		argumentType( int a, int cnt ) {
	if( a==1 ) { return KPLObject.VARIABLE; }
	if( a==2 ) { return KPLObject.LIST; }
	return KPLObject.ANY;
}

public KPLObject evaluate(PredicateContext pctx, KPLEvaluator ek,
		Vector argList) throws PredicateException
{
	try {
		int ix= 1;
		KPLObject result = null;
		KPLString ds= ((KPLString)ek.evaluateArgument(pctx, this,
			argList, ix++ ));
		KPLList sl = ((KPLList)ek.evaluateArgument(pctx, this,
			argList, ix++ ));
		for (int n = 0;  n < sl.size(); n++) {
			KPLObject var = sl.elementAt(n);
			ek.setVariable(ds.value(), var);
			ek.setVariable(ds.value()+"_Index", new KPLInteger(n+1));
                	// ix stays at 3 here, so the same body argument is evaluated afresh on each
                	// pass.
                	result = ek.evaluateArgument(pctx, this,
				argList, ix);
			if (ek.breakFlagged()) {
				// Clearing the flag keeps this break from also stopping an enclosing loop.
				ek.setBreak(false);
				break;
			}
		}
		return new KPLBoolean(true);
	}
	catch(Exception e) {
		throw new PredicateException(this, e);
	}
}

}
