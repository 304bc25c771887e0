package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Vector;

import org.apache.oro.text.perl.Perl5Util;
import org.apache.oro.text.regex.MatchResult;

/**
 * Evaluates a regular expression
 * against a provided string.
 * On failure, the result is set to
 * be false, and no variables are bound
 * On success, the result is set to
 * be true, and the "$matchmemn" bind
 * variables to the matched groups.
 */
public final class P_matchmem implements IKPLPredicate {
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
            MatchResult result;
            int         groups;
            int         i;
            String      s;

            x = (KPLString) evaluator.evaluateArgument(ctx,this,arguments,1);
            y = (KPLString) evaluator.evaluateArgument(ctx,this,arguments,2);

            matcher = new Perl5Util();

            // As in P_match, argument 2 is the delimited Perl5Util pattern and argument 1 is the
            // text searched.
            if (matcher.match(y.value(),x.value())) {
                result = matcher.getMatch();
                groups = result.groups();

                // Groups are bound from 1 upward as matchmem1, matchmem2 and so on; group 0, the
                // whole match, is not bound. With pattern "/(\d+)\.(\d+)/" and text "v10.2",
                // matchmem1 is "10" and matchmem2 is "2".
                for (i = 0; i < groups - 1; ) {
                    s = result.group(++i);
                    // A group that took no part in the match comes back null and is bound as the
                    // empty string, so each variable the loop reaches is set to a string.
                    if (s == null) {
                        s = "";
                    }
                    evaluator.setVariable("matchmem" + i, new KPLString(s));
                }
                return new KPLBoolean(true);
            }
            // On no match nothing is bound here, so no matchmem variable is touched.
            return new KPLBoolean(false);
        }
        catch (Exception ex) {
            throw new PredicateException(this, ex);
        }
    }
}
