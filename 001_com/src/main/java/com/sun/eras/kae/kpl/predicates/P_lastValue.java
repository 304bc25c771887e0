package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLObject;

import java.util.Vector;

/**
 * Implements the "lastValue" predicate: evaluates every argument in order and returns the value of
 * the last one.
 */
public final class P_lastValue implements IKPLPredicate {
    
    private static final Logger valueLogger =
            Logger.getLogger(P_lastValue.class.getName());
    
    /** Creates a new instance of P_lastValue */
    public P_lastValue() {
    }

    /**
     * @return The arity of this predicate.
     */
    public int arity() {
	    return(-1);
    }
    
    /**
     * @return The minimum arity of this predicate.
     */
    public int arityMin() {
	    return(2);
    }
    
    /**
     * @return The maximum arity of this predicate.
     */
    public int arityMax() {
	    return(-1);
    }
    
    /**
     * @param position Ordinal argument number.
     * @param arity Arity.
     * @return The value type of the requested argument.
     */
    public int argumentType(int position, int arity) {
	    return(KPLObject.ANY);
    }
    
    /**
     * Evaluates the predicate.
     * @param evaluator Evaluator with rule context.
     * @return The last argument
     * @exception PredicateException Evaluation error.
     */
    public KPLObject evaluate(PredicateContext context, KPLEvaluator evaluator,
    Vector arguments) throws PredicateException {
        KPLObject result = null;
        try {
            // Argument positions are 1-based, hence i + 1. Earlier arguments are evaluated only
            // for their effects, and their values are discarded.
            for (int i = 0; i < arguments.size(); i++) {
                result = evaluator.evaluateArgument(context, this, arguments, i + 1);
                valueLogger.finer("argument " + i + ": " + result);
                valueLogger.finest("argument type: " + result.getClass().getName());
            }
        } catch (Exception ex) {
            throw(new PredicateException(this,ex));
        }
        return (result);
    }
    
}
