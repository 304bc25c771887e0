package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLObject;

import java.util.Vector;

/**
 * Logical or over two or more boolean arguments.
 */
public final class P_or implements IKPLPredicate {
    /**
     * Returns the arity of this predicate.
     * @return  the arity of this predicate.
     */
    public int arity() {
        return -1;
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
        return -1;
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
        return KPLObject.BOOLEAN;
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
            // Arguments are evaluated left to right, and evaluation stops at the first true one.
            // Later arguments, and any bindings they would make, are skipped. Positions are
            // one-based, hence i + 1.
            for (int i = 0; i < arguments.size(); i++) {
                // Each evaluated argument must be a KPLBoolean. A non-boolean before the first
                // true one ends the call with a PredicateException.
                if (((KPLBoolean) evaluator.evaluateArgument(ctx,this,arguments,i + 1)).value()) {
                    return new KPLBoolean(true);
                }
            }
            // Reached only when every argument was false.
            return new KPLBoolean(false);
        }
        catch (Exception ex) {
            throw new PredicateException( this, ex );
        }
    }
}
