package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Vector;

/**
 *
 * Returns a KPLString object with trailing and leading whitespace
 * removed.
 */
public final class P_trim implements IKPLPredicate {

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
     * Return the passed string argument with leading and trailing
     * whitespace removed.
     *
     * @param evaluator KPLEvaluator object
     * @param arguments Vector containing IKPLExpressions for the arguments
     *
     * @return KPLString
     * @exception PredicateException from predicate
     */
    public KPLObject evaluate(PredicateContext pcontext, KPLEvaluator evaluator,
                              Vector arguments) throws PredicateException {

        // A non-string argument fails the cast and is rethrown as PredicateException.
        try {

            // arg1 : String
            KPLString string =
                    (KPLString) evaluator.evaluateArgument(pcontext, this, 
                                                           arguments, 1);

            // trim() strips every char up to U+0020 from both ends, control characters included.
            // It leaves interior whitespace and other Unicode spaces such as U+00A0 in place.
            String result = string.value().trim();
            KPLString kplstr = new KPLString(result);

            return kplstr;
        } catch (Exception ex) {
            throw new PredicateException(this, ex);
        }
    }
}
