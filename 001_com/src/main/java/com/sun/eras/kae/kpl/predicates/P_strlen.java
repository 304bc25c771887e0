/*
 * Implements the strlen rule predicate. It evaluates its single string argument through the
 * evaluator and returns that string's length as a KPLInteger, wrapping any failure in a
 * PredicateException.
 */
package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Vector;

/**
 *
 * Return the string length
 *
 *
 */
public final class P_strlen implements IKPLPredicate {

    /**
     * Fixed, minimum and maximum arity are all 1, so a call must supply exactly one argument.
     */
    public int arity() {
        return 1;
    }


    public int arityMin() {
        return 1;
    }


    public int arityMax() {
        return 1;
    }


    public int argumentType(int argNum, int totArgs) {
        return KPLObject.STRING;
    }


    /**
     *
     * @param evaluator KPLEvaluator object
     * @param arguments Vector containing IKPLExpressions for the arguments
     *
     * @return KPLInteger
     * @exception PredicateException from predicate
     */
    public KPLObject evaluate(PredicateContext pcontext, KPLEvaluator evaluator,
                              Vector arguments) throws PredicateException {

        try {
            // arg1 : String
            KPLString string =
                    (KPLString) evaluator.evaluateArgument(pcontext, this, 
                                                           arguments, 1);

            // Counts Java chars, so an empty string gives 0. A non-string argument fails the cast
            // above and is rewrapped by the catch.
            return new KPLInteger(string.value().length());
        } catch (Exception ex) {
            throw new PredicateException(this, ex);
        }
    }
}
