/*
 * Looks up a KPL variable by name: the one string argument is evaluated, and the evaluator's
 * variable of that name is returned unchanged.
 */
package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Vector;

public final class P_ref implements IKPLPredicate {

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
            // The name is taken from toString on the evaluated KPLString. If the argument does not
            // evaluate to a KPLString, the ClassCastException is wrapped as a PredicateException.
            return evaluator.getVariable(((KPLString)evaluator.evaluateArgument(ctx,this,args,1)).toString());
        } catch (Exception excep) {
            throw new PredicateException(this, excep);
        }
    }

}
