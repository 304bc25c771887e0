package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLObject;

/**
 * KPL predicate <CODE>boolean</CODE>.
 * <p>Evaluate arg1 and return the <CODE>boolean</CODE> result
 * of this evaluation.</p>
 */
public final class P_boolean implements IKPLPredicate {

/**
 * <code>arity</code>, return number of arguments.
 * @return number of expected arguments, -1 if variable
 */
public int arity() {
    // arity, arityMin and arityMax all return 1, so exactly one argument is accepted.
    return (1);
}

/**
 * <code>arityMin</code>, return minimum number of arguments.
 * @return minimum number of arguments, -1 if there is no minimum
 */
public int arityMin() {
    return (1);
}

/**
 * <code>arityMax</code>, return maximum number of arguments.
 * @return maximum number of arguments, -1 if there is no maximum
 */
public int arityMax() {
    return (1);
}

/**
 * <code>argumentType</code>, returns the argument "type" of
 * the indicated argument.
 * @param n the argument index, zero-relative
 * @param arity the arity for this instance
 * @return argument type
 */
public int argumentType(
        int n,
        int arity
) {
    return (KPLObject.ANY);
}

/**
 * <code>evaluate</code>, run the predicate. See the KPL
 * language specification for details.
 * @param predicateContext the predicate context
 * @param evaluator the KPL evaluator instance
 * @param arguments the predicate's arguments
 * @return KPL object result of the predicate
 * @exception PredicateException if the predicate terminated with an
 * exception condition
 */
public KPLObject evaluate(
        PredicateContext predicateContext,
        KPLEvaluator evaluator,
        java.util.Vector arguments
) throws PredicateException {
    try {
        // The evaluated argument converts itself, so the rules for what counts as true belong to
        // the argument's KPL type and not to this predicate.
        return (
                evaluator
                        .evaluateArgument(
                                predicateContext,
                                this,
                                arguments,
                                1)
                        .convertToBoolean());
    } catch (Exception e) {
        // A failed evaluation or conversion is rethrown wrapped with this predicate, so callers
        // see only PredicateException.
        throw (
                new PredicateException(
                        this,
                        e));
    }
}
}
