package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Vector;

/**
 * This class provides the class level support for the set predicate.  For
 * each instance of a set predicate in the rule language, the predicate parser
 * will maintain an instance reference to a P_set object.  This same object
 * is shared by all instances of this predicate that appear in all rules.
 *
 *
 */
public final class P_set implements IKPLPredicate {

    public int arity() {
        return 2;
    }


    public int arityMin() {
        return 2;
    }


    public int arityMax() {
        return 2;
    }


    public int argumentType(int argNum, int totArgs) {
        if (argNum == 1) {
            return KPLObject.VARIABLE;
        }

        return KPLObject.ANY;
    }


    /**
     *
     * Use in the rules language as follows:
     *
     * (set "variable_name" someValue)
     *
     * @param evaluator KPLEvaluator object
     * @param arguments Vector containing IKPLExpressions for the arguments
     *
     * @return KPLBoolean(true)
     * @exception PredicateException from predicate
     */
    public KPLObject evaluate(PredicateContext pcontext, KPLEvaluator evaluator,
                              Vector arguments) throws PredicateException {

        try {
            // The first argument is the variable name. Anything other than a KPLString fails this
            // cast and is rethrown below as PredicateException.
            KPLString string =
                    (KPLString) evaluator.evaluateArgument(pcontext, this, 
                                                           arguments, 1);

            // The second argument is evaluated before storing, so the variable holds the resulting
            // value, not the expression.
            KPLObject expr =
                    evaluator.evaluateArgument(pcontext, this, 
                                                           arguments, 2);

            // This is reached only when both arguments evaluated, so the predicate returns true or
            // throws, never false.
            evaluator.setVariable(string.value(), expr);
            return new KPLBoolean(true);
        } catch (Exception ex) {
            throw new PredicateException(this, ex);
        }
    }
}
