package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLObject;

import java.util.Vector;

/**
 * Remainder of two values, computed by KPLObject.arithmetic with the "%" operator. Operand type
 * rules and the result type are whatever that method applies.
 */
public final class P_mod implements IKPLPredicate {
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
        // Both positions get the same code, matching P_mul.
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
            KPLObject x, y, answer;

            // Argument 1 is the dividend and argument 2 the divisor. Both are evaluated, in that
            // order, before the operation, so an error in the second is raised even when the first
            // is fine.
            x = evaluator.evaluateArgument(ctx,this,arguments,1);
            y = evaluator.evaluateArgument(ctx,this,arguments,2);

            // Any exception thrown by arithmetic reaches the caller wrapped in a
            // PredicateException by the catch below.
            answer = KPLObject.arithmetic(x, "%", y);
            return answer;
        }
        catch (Exception ex) {
            throw new PredicateException( this, ex );
        }
    }
}
