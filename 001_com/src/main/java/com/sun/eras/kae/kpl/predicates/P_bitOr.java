package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLObject;

/**
 * KPL predicate <CODE>bitOr</CODE>, returns the result to a
 * bitwise-or of the bits in arguments 1 and 2.
 */
public final class P_bitOr implements IKPLPredicate {

/**
 * <code>arity</code>, return number of arguments.
 * @return number of expected arguments, -1 if variable
 */
public int arity() {
    // The number of expected arguments.
    return (2);
}

/**
 * <code>arityMin</code>, return minimum number of arguments.
 * @return minimum number of arguments, -1 if there is no minimum
 */
public int arityMin() {
    // Minimum and maximum are both 2, matching arity(), so exactly two arguments are accepted.
    return (2);
}

/**
 * <code>arityMax</code>, return maximum number of arguments.
 * @return maximum number of arguments, -1 if there is no maximum
 */
public int arityMax() {
    return (2);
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
    return (KPLObject.INTEGER);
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
        // Arguments are numbered from 1 when passed to evaluateArgument, unlike the zero-relative
        // index given to argumentType. Argument 1 is evaluated before argument 2, and "|" selects
        // the bitwise-or in KPLObject.bitop.
        return (
                KPLObject.bitop(
                        evaluator
                                .evaluateArgument(
                                        predicateContext,
                                        this,
                                        arguments,
                                        1),
                        "|",
                        evaluator
                                .evaluateArgument(
                                        predicateContext,
                                        this,
                                        arguments,
                                        2)));
    } catch (Exception e) {
        // Any failure, from either evaluation or from bitop, is rethrown wrapped with this
        // predicate, so callers see only PredicateException.
        throw (
                new PredicateException(
                        this,
                        e));
    }
}
}
