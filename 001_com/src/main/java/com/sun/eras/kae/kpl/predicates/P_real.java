/*
 * Evaluates its single argument, which may be of any KPL type, and returns the result of
 * convertToReal on it.
 */
package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLObject;

import java.util.Vector;

public final class P_real implements IKPLPredicate {

  public int arity() {
    return 1;
  }

  public int arityMin() {
            return 1;
        }


  public int arityMax() {
    return 1;
  }

  public int argumentType(int argno, int total) {
    return KPLObject.ANY;
  }

  public KPLObject evaluate(PredicateContext ctx, KPLEvaluator evaluator, Vector args)
      throws PredicateException {
    try {
      return evaluator.evaluateArgument(ctx, this, args, 1). // this argument
          convertToReal();
		} catch ( Exception excep ) {

			// Any failure, whether in evaluating the argument or in converting it, reaches the
			// caller as a PredicateException naming this predicate.
			throw new PredicateException(this, excep);
		}
  }

}
