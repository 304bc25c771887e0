package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLObject;

import java.util.Vector;

/**
 * The <code>and(A,B,...)</code> predicate holds if
 * all its arguments <code>A</code>, <code>B</code>, etc
 * are evaluated as logically true.
 */
public final class P_and implements IKPLPredicate	{

  /* ------ Predicate arity  ------ */
  public int arity() {return -1;}
  public int arityMin() {return 2;}
  public int arityMax() {return -1;}

  /* ------ Argument types ------ */
 
  public int argumentType(int argumentNumber, int arity) { return KPLObject.BOOLEAN; }

 /* Predicate evaluation */
  public KPLObject evaluate (PredicateContext pc, KPLEvaluator ev, Vector args)
	throws PredicateException {
	try {
		// Short-circuits: arguments after the first false one are never evaluated. A non-boolean
		// result fails the cast and surfaces as a PredicateException.
		for(int i=0; i<args.size(); i++)
			if(((KPLBoolean)ev.evaluateArgument(pc, this, args, i+1)).
				value() == false) 
				return new KPLBoolean(false);
		return new KPLBoolean(true);
	} catch(Exception e) {
		throw new PredicateException(this, e);
	}
  }
}
