package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLObject;

import java.util.Vector;

/**
 *
 * Promotes an object to a <tt>KPLTime</tt>.
 *
 *
 */
public final class P_time implements IKPLPredicate {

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
        return KPLObject.ANY;
    }


    /**
     *
     * @param evaluator the KPLEValuator
     * @param arguments vector of IKPLExpressions
     *
     * @return the argument converted to a time
     * @exception PredicateException from the predicate
     */
    public KPLObject evaluate(PredicateContext pcontext, KPLEvaluator evaluator,
                              Vector arguments) throws PredicateException {

        // Conversion is left to the argument's own convertToTime(). Any failure in evaluating or
        // converting is wrapped in PredicateException.
        try {

            //evaluate argument 1
            KPLObject obj =
                    evaluator.evaluateArgument(pcontext, this, arguments, 1);

            //convert to time and return
            return obj.convertToTime();
        } catch (Exception ex) {
            throw new PredicateException(this, ex);
        }
    }
}
