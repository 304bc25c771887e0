package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Vector;

/**
 *
 * Return the string converted to lower case
 *
 *
 */
public final class P_toLower implements IKPLPredicate {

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
     * @return KPLString()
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

            // toLowerCase() uses the JVM default locale, so results can differ between locales.
            // For example, under a Turkish locale "I" becomes a dotless i.
            String result = string.value().toLowerCase();
            KPLString kplstr = new KPLString(result);

            return kplstr;
        } catch (Exception ex) {
            throw new PredicateException(this, ex);
        }
    }
}
