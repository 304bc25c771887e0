package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLObject;

/**
 * KPL predicate <CODE>break</CODE>,
 * <p>Sets the evaluator's break flag for the loop enclosing the
 * calling <CODE>break</CODE>.</p>
 */
public final class P_break implements IKPLPredicate {

/**
 * <code>arity</code>, return number of arguments.
 * @return number of expected arguments, -1 if variable
 */
public int arity() {
    // The number of expected arguments.
    return (0);
}

/**
 * <code>arityMin</code>, return minimum number of arguments.
 * @return minimum number of arguments, -1 if there is no minimum
 */
public int arityMin() {
    // arity, arityMin and arityMax all return 0, so break takes no arguments.
    return (0);
}

/**
 * <code>arityMax</code>, return maximum number of arguments.
 * @return maximum number of arguments, -1 if there is no maximum
 */
public int arityMax() {
    return (0);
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
        // Only the evaluator's break flag changes here. Control returns normally to the caller,
        // which decides when the flag ends the loop.
        evaluator.setBreak(true);
        // Always returns true, so a break used where a value is expected counts as success.
        return (new KPLBoolean(true));
    } catch (Exception e) {
        throw (
                new PredicateException(
                        this,
                        e));
    }
}
}
