package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.engine.kce.KCELogger;
import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLObject;

import java.util.Vector;

/**
 * Logs the concatenation of its arguments after the first.
 */
public final class P_log implements IKPLPredicate {
    /**
     * The Class object is resolved once through classForName and kept in the static field below.
     * The logger is named after the fully qualified class name.
     */
    private static final Logger logger = Logger.getLogger((P_log.pLogClass == null ?
        (P_log.pLogClass = classForName("com.sun.eras.kae.kpl.predicates.P_log")) :
        P_log.pLogClass).getName());

    /**
     * Returns the arity of this predicate.
     * @return  the arity of this predicate.
     */
    public int arity() {
        // Variable arity: any number of arguments from arityMin() upward.
        return -1;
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
        // Only position 1 gets its own type code; every later position gets ANY.
        return argument == 1 ? KPLObject.BOOLEAN : KPLObject.ANY;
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
            StringBuffer   message;
            KPLBoolean     arg1;
            KPLObject      nextArg;

            message = new StringBuffer(256);
            arg1    = (KPLBoolean) evaluator.evaluateArgument(ctx, this, arguments, 1);

            // Argument 1 is evaluated but is not part of the message; the loop covers positions 2
            // through size(). Parts are joined with no separator, so "a" and "b" log as "ab".
            for (int i = 1; i < arguments.size(); i++) {
                try {
                    nextArg = evaluator.evaluateArgument(ctx, this, arguments, i + 1);
                    message.append(nextArg.toString());
                }
                catch (Exception e) {
                    message.append("<exception occurred on argument " + (i + 1) + ">");
                    ctx.logException(KCELogger.EXCEPTIONS, "log", e);
                }
            }

            // Logged at fine level, so the logger configuration may filter the message out; the
            // result is true either way.
            logger.fine(message.toString());

            return new com.sun.eras.kae.kpl.model.KPLBoolean(true);
        }
        catch (Exception ex) {
            throw new PredicateException(this, ex);
        }
    }

    /**
     * Loads a class by name. A missing class is reported as NoClassDefFoundError, which is an
     * Error rather than an Exception.
     */
    static Class classForName(String className) {
        Class tmpClass;
        try {
            tmpClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return tmpClass;
    }

    static Class pLogClass;

}
