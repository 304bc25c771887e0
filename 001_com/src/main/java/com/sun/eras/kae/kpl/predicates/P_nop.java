package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLObject;

import java.util.Vector;

/**
 * Does nothing, but return the argument.
 */
public final class P_nop implements IKPLPredicate {
    /**
     * Returns the arity of this predicate.
     * @return  the arity of this predicate.
     */
    public int arity() {
        return 1;
    }

    /**
     * The minimum arity of this predicate.
     * For predicates with fixed arity, the returned value
     * will be the same as <code>arity()</code>.
     * @return  the minimum arity of this predicate.
     */
    public int arityMin() {
        return 1;
    }

    /**
     * The maximum arity of this predicate.
     * For predicates with fixed arity, the returned value
     * will be the same as <code>arity()</code>.
     * @return  the maximum arity of this predicate.
     */
    public int arityMax() {
        return 1;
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
        return KPLObject.ANY;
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
            // Returns exactly the object the evaluator produced for argument 1, with no new
            // wrapper, so the result has whatever type the argument evaluated to. Evaluating the
            // argument still runs any side effects it has, such as variable bindings.
            return evaluator.evaluateArgument(ctx,this,arguments,1);
        }
        catch (Exception ex) {
            // Evaluation failures surface as a PredicateException carrying this predicate rather
            // than the inner one.
            throw new PredicateException(this, ex);
        }
    }
}
