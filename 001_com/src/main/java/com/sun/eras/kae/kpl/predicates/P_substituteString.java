/*
 * Applies a Perl5 substitution expression, given as the second argument, to a target string, given
 * as the first, using ORO's Perl5Util, and returns the result as a KPLString. Both arguments are
 * evaluated before the substitution runs. A malformed pattern is logged to the context's KCELogger
 * rather than raised, so the predicate then returns an empty string. Any other failure, including
 * a non-string argument, becomes a PredicateException.
 */
package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.engine.kce.KCELogger;
import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Vector;

import org.apache.oro.text.perl.MalformedPerl5PatternException;
import org.apache.oro.text.perl.Perl5Util;

/**
 * This predicate substitutes the string pattern given in the arguement
 */
public final class P_substituteString implements IKPLPredicate {

    public int arity() {
        return 2;
    }


    public int arityMin() {
        return 2;
    }


    public int arityMax() {
        return 2;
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
        try {

            // Fetched before the arguments are evaluated because the inner catch needs it to
            // report a bad pattern.
            KCELogger logger = pcontext.logger();

            // Variables used for the methods run on the text
            KPLString targetString =
                    (KPLString) evaluator.evaluateArgument(pcontext, this, 
                                                           arguments, 1);

            KPLString regEx =
                    (KPLString) evaluator.evaluateArgument(pcontext, this, 
                                                           arguments, 2);

            // Stays empty when the pattern is malformed, so callers see the same result as a
            // substitution that produced nothing.
            String result = "";

            try {


                // Setting up the pattern
                Perl5Util perl5Util = new Perl5Util();

                // Performing the substitution
                result =
                        perl5Util.substitute(regEx.value(), targetString.value());

            } catch (MalformedPerl5PatternException mape) {

                // Records the offending pattern and the parser's message, then lets evaluation
                // continue with the empty result.
                logger.log(KCELogger.EXCEPTIONS, "P_substituteString.evaluate",
                           "Invalid substitution pattern \"" + regEx.value() +
                           "\"" + "\n" + mape.getMessage(), false);

            }

            KPLString nameStr = new KPLString(result);

            return nameStr;

        } catch (Exception ex) {
            throw new PredicateException(this, ex);
        }
    }
}
