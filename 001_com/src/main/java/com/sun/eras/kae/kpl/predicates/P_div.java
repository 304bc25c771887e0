/*
 * Divides the first evaluated argument by the second through KPLObject.arithmetic with the "/"
 * operator, so the result type follows that method's rules; any failure, including one from the
 * division itself, is wrapped in a PredicateException.
 */
package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLObject;

import java.util.Vector;

/**
Return the argument n1/n2.
 */


public final class P_div implements IKPLPredicate
{
public 		int 		arity() 				{ return 2; }
public 		int 		arityMin() 				{ return 2; }
public 		int 		arityMax() 				{ return 2; }
public 		int 		argumentType( int a, int cnt ) { return KPLObject.ANY; }


/** RUN THE PREDICATE */
public KPLObject
		evaluate(
			PredicateContext	fr,
			KPLEvaluator		ek,
			Vector			argList )
			throws PredicateException
	{
	try {
		int ix 			= 1;
		// The dividend is evaluated first, so argument order is preserved.
		KPLObject aobj = ek.evaluateArgument( fr, this, argList, ix++ );
		KPLObject result	= KPLObject.arithmetic(
			aobj, "/", ek.evaluateArgument( fr, this, argList, ix++ ));
		return result;
	}
	catch( Exception e )  {  throw new PredicateException( this, e );  }
}

}
