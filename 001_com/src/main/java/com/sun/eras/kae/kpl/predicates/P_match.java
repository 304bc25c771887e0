package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Vector;

import org.apache.oro.text.perl.Perl5Util;

/**
 * Tests whether a string contains a match for a Perl-style regular expression. Answers true or
 * false and binds nothing.
 */
public final class P_match implements IKPLPredicate {
    /**
     * Returns the arity of this predicate.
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
            KPLString   x, y;
            Perl5Util   matcher;

            x = (KPLString) evaluator.evaluateArgument(ctx,this,arguments,1);
            y = (KPLString) evaluator.evaluateArgument(ctx,this,arguments,2);

            matcher = new Perl5Util();

            // Perl5Util.match takes the expression first, so argument 2 is the pattern and
            // argument 1 is the text searched. The pattern must use the delimited form Perl5Util
            // expects, such as "/^abc/i". A malformed pattern throws, and the error is wrapped in
            // a PredicateException. The match need not cover the whole string.
            return new KPLBoolean(matcher.match(y.value(), x.value()));
        }
        catch (Exception ex) {
            throw new PredicateException(this, ex);
        }
    }

}
