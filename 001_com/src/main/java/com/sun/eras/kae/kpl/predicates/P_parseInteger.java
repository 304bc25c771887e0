package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.Vector;

/**
 * Parses an integer, given a string and a pattern.
 */
public final class P_parseInteger implements IKPLPredicate {
    /**
     * Return the arity of this predicate.
     *
     * @return  the arity of this predicate.
     */
    public int arity() {
        return 2;
    }

    /**
     * The minimum arity of this predicate.
     * For predicates with fixed arity, the returned value
     * will be the same as <code>arity()</code>.
     * @return  the minimum arity of this predicate.
     */
    public int arityMin() {
        return 2;
    }

    /**
     * The maximum arity of this predicate.
     * For predicates with fixed arity, the returned value
     * will be the same as <code>arity()</code>.
     * @return  the maximum arity of this predicate.
     */
    public int arityMax() {
        return 2;
    }

    /**
     * A hint as to the desired return type of each argument of this predicate.
     * @param    argument  the one-based argument position.
     * @param    arity     the arity of this predicate
     *                     instantiation, which will be less than or equal
     *                     to arityMax() and greater than or equal to
     *                     arityMin().
     * @return   the desired argument type code.
     */
    public int argumentType(int argument, int arity) {
        return KPLObject.STRING;
    }

    /**
     * Evaluate this predicate.
     * Throw a <code>PredicateException</code> on error.
     * See <code>KPLObject.getExceptionReason</code>.
     *
     * @param ctx           the execution context the predicate is executed under.
     * @param evaluator     the evaluator used.
     * @param arguments     the actual arguments of the predicate in this instance
     *                      in an appropriate evaluation form.
     * @return  a non-null result.
     */
    public KPLObject evaluate(
            PredicateContext  ctx,
            KPLEvaluator      evaluator,
            Vector            arguments
            ) throws PredicateException {
        try {
            String    input;
            String    pattern;
            int       number;
            Number    num;
            DecimalFormat formatter;

            // Argument 1 is the text to parse, and argument 2 is a DecimalFormat pattern.
            input        = ((KPLString) evaluator.evaluateArgument(ctx,this,arguments,1)).value();
            pattern      = ((KPLString) evaluator.evaluateArgument(ctx,this,arguments,2)).value();
            number       = 0;
            formatter    = new DecimalFormat();

            // The pattern is read with the default locale's symbols, so separators in it must be
            // the localized ones. An invalid pattern throws IllegalArgumentException, which the
            // catch below wraps.
            formatter.applyLocalizedPattern(pattern);
            // Parsing starts at index 0 and stops at the first character that does not fit, so "42
            // MB" gives 42. If nothing parses, parse returns null and the result is 0, the same as
            // for "0".
            num = formatter.parse(input,new ParsePosition(0));
            if (num != null) {
                // intValue drops any fraction, so "3.7" gives 3. A value beyond the int range does
                // not survive the narrowing.
                number = num.intValue();
            }
            return new KPLInteger(number);
        }
        catch (Exception ex) {
            throw new PredicateException( this, ex );
        }
    }

}
