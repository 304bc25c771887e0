/*
 * Adds its two arguments. It evaluates argument 1 and then argument 2 through the evaluator and
 * passes both to KPLObject.arithmetic with "+". argumentType reports ANY for every position.
 */
package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLObject;

import java.util.Vector;

/**
 * The <code>add(X,Y)</code> predicate returns the arithmetic sum
 * of its two arguments.
 */
public final class P_add implements IKPLPredicate	{

  /* ------ Predicate arity  ------ */
  public int arity() {return 2;}
  public int arityMin() {return 2;}
  public int arityMax() {return 2;}

  /* ------ Argument types ------ */
  public int argumentType(int argumentNumber, int arity) { return KPLObject.ANY; }  
  
  /* ------ Predicate evaluation ------ */
  public KPLObject evaluate (PredicateContext pc, KPLEvaluator ev, Vector args)
	throws PredicateException {
	// Any exception from evaluation or from the arithmetic is wrapped in a PredicateException that
	// names this predicate.
	try {
		KPLObject arg1 = ev.evaluateArgument(pc, this, args, 1);
		KPLObject arg2 = ev.evaluateArgument(pc, this, args, 2);
		return KPLObject.arithmetic(arg1, "+", arg2);
	} catch(Exception e) {
		throw new PredicateException(this, e);
	}
  }
}
