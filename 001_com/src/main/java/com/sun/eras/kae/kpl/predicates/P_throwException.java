package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.engine.kce.KCELogger;
import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Vector;

/**
 * This expression allows one to throw an exception from a rule expression
 * to the top of the rule engine.
 *
 */
public final class P_throwException implements IKPLPredicate {

    public int arity() {

        return 1;
    }


    public int arityMin() {

        return 1;
    }


    public int arityMax() {

        return 1;
    }


    public int argumentType(int argNum, int totArgs) {

        return KPLObject.STRING;
    }


    /**
     *
     * @param evaluator KPLEvaluator object
     * @param arguments Vector containing IKPLExpressions for the arguments
     *
     * @return never returns normally
     * @exception PredicateException always, carrying the passed message
     */
    public KPLObject evaluate(PredicateContext pcontext, KPLEvaluator evaluator,
                              Vector arguments) throws PredicateException {

        // Initialised here so the final throw has a value. The try only covers evaluating the
        // argument.
        String message = "";

        try {
            KCELogger logger = pcontext.logger();
            logger.log(KCELogger.EXECUTION_INFO, "P_throwException", " called", 
                       false);

            KPLString exceptionMsg =
                    (KPLString) evaluator.evaluateArgument(pcontext, this, 
                                                           arguments, 1);

            // An empty message is replaced with default text by the PredicateException
            // constructor.
            message = exceptionMsg.value();

        } catch (Exception ex) {
            throw new PredicateException(this, ex);
        }
        // This throw sits outside the try on purpose. Inside it, catch (Exception) would rewrap it
        // as an ordinary evaluation error and lose the rule's message.
        throw new PredicateException(this, message);
    }
}
