package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLObject;

import java.util.Vector;

/**
 *
 * This predicate promotes a value other than a string to a string.
 *
 * Note that the <tt>KPLEvaluator.evaluateArgument()</tt> method always
 * returns something derived from <tt>KPLObject</tt>.  As a result, this
 * predicate does not need to test the result of calling <tt>evaluateArg
 * </tt> for how to promote it.  Instead it can simply ask the object to
 * promote itself (through the call to <tt>convertToString()</tt>); the
 * implementation of <tt>convertToString() </tt> in a subclass will take
 * care of the appropriate promotion action.
 *
 */
public final class P_string implements IKPLPredicate {

    /**
     * Exactly one argument, the value to convert.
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
        return KPLObject.ANY;
    }


    /**
     *
     * @param evaluator the KPLEValuator
     * @param arguments vector of IKPLExpressions
     *
     * @return the argument converted to a string
     * @exception PredicateException from the predicate
     */
    public KPLObject evaluate(PredicateContext pcontext, KPLEvaluator evaluator,
                              Vector arguments) throws PredicateException {

        // Conversion is left to the argument's own convertToString(). Any failure in evaluating or
        // converting is wrapped in PredicateException.
        try {

            //evaluate argument 1
            KPLObject obj =
                    evaluator.evaluateArgument(pcontext, this, arguments, 1);

            //convert to string and return
            return obj.convertToString();
        } catch (Exception ex) {
            throw new PredicateException(this, ex);
        }
    }
}
