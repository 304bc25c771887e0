package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLObject;

import java.util.Vector;

public final class P_rightShift implements IKPLPredicate {

	public int arity() {
		return 2;
	}

	public int arityMin() {
            return 2;
        }


	public int arityMax() {
		return 2;
	}

	public int argumentType(int argno, int total) {
		return KPLObject.INTEGER;
	}

	public KPLObject evaluate(PredicateContext ctx, KPLEvaluator evaluator, Vector args)
			throws PredicateException {
		try {
			// Both operands go to KPLObject.bitop with ">>". Arity is fixed at two, and type
			// INTEGER applies to both arguments.
			return KPLObject.bitop(
			    evaluator.evaluateArgument(ctx, this, args, 1),
			    ">>",
			    evaluator.evaluateArgument(ctx, this, args, 2)
      );
		} catch ( Exception excep ) {

			throw new PredicateException(this, excep);
		}
	}

}
