package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Vector;

/**
 * This class provides the class level support for the <tt>ruleFired</tt>
 * predicate.  For each instance of a <tt>ruleFired</tt> predicate in the rule
 * language, the predicate parser will maintain an instance reference to a
 * P_ruleFired object.  This same object is shared by all instances of this
 * predicate that appear in all rules.
 *
 */
public final class P_ruleFired implements IKPLPredicate {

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
     * Return boolean indicating whether the rule with the passed rule name has
     * been fired.
     *
     * @param evaluator KPLEvaluator object
     * @param arguments Vector containing IKPLExpressions for the arguments
     *
     * @return a KPLObject
     * @exception PredicateException from predicate
     */
    public KPLObject evaluate(PredicateContext pcontext, KPLEvaluator evaluator,
                              Vector arguments) throws PredicateException {

        try {
            //
            // Argument One Expression: rulename
            //
            KPLString ruleName = (KPLString) 
                    evaluator.evaluateArgument(pcontext, this, arguments, 1);

            // firedRules() maps a rule name to an Integer count. A name absent from the map means
            // the rule has not fired.
            Integer firedRefCount = (Integer) evaluator.firedRules().get(ruleName.value());
            // An absent entry and a zero count both yield false. Only a count of at least 1 yields
            // true.
            if (firedRefCount == null) {
                return new KPLBoolean(false);

            } else {
                //
                // fired more than zero times?
                //
                return (firedRefCount.intValue() > 0)
                    ? new KPLBoolean(true)
                    : new KPLBoolean(false);
            }

        } catch (Exception ex) {
            // Any failure is wrapped in PredicateException, including a non-string argument that
            // fails the KPLString cast. Callers therefore see one exception type.
            throw new PredicateException(this, ex);
        }
    }

}
