/*
 * Reports whether a named rule is excepted. The single string argument is evaluated to a rule name
 * and looked up in the evaluator's firedRules map, whose values are read as Integer severities.
 */
package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Vector;

public final class P_ruleExcepted implements IKPLPredicate {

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
		return KPLObject.STRING;
	}

  public KPLObject evaluate(PredicateContext ctx, KPLEvaluator evaluator, Vector args)
      throws PredicateException {
        try {
            KPLString rulename = (KPLString) evaluator.evaluateArgument(ctx, this, args, 1);
            Integer severity = (Integer) evaluator.firedRules().get(rulename.value());
            // A name absent from the map yields false.
            if (severity == null) {
              return new KPLBoolean(false);
            }
            // Only a negative severity counts as excepted, so -1 gives true while 0 or 3 give
            // false.
            return (severity.intValue() < 0) ?
                new KPLBoolean(true) :
                new KPLBoolean(false);
        }
        catch (Exception excep) {
            throw new PredicateException(this, excep);
        }
    }

}
