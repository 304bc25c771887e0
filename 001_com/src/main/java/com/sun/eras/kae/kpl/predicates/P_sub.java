package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLObject;

import java.util.Vector;

/**
 *
 * The subtract predicate -- called as
 *
 * <pre>
 *      (sub arg1 arg2)
 * </pre>
 *
 * where arg1 and arg2 are both numbers (real or integer). The result is
 * arg1 - arg2.
 *
 * <p>
 * Note that the <tt>KPLEvaluator.evaluateArgument()</tt> method always
 * returns something derived from <tt>KPLObject</tt>.  As a result, this
 * predicate does not need to test the result of calling <tt>evaluate
 * Argument()</tt> for how to promote it; <tt>KPLObject.arithmetic()</tt>
 * takes care of it.
 * @see KPLObject#arithmetic
 *
 *
 */
public final class P_sub implements IKPLPredicate {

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

        return KPLObject.ANY;
    }


    /**
     *
     * @param evaluator the KPLEvaluator
     * @param arguments vector of IKPLExpressions
     *
     * @return the difference as a KPLObject
     * @exception PredicateException from the predicate
     */
    public KPLObject evaluate(PredicateContext pcontext, KPLEvaluator evaluator,
                              Vector arguments) throws PredicateException {
        // The first argument is evaluated before the second, so side effects of the first, such as
        // a set, are visible while evaluating the second.
        try {
            //
            // Evaluate expressions -- result will always come out as a
            // KPLObject.
            //
            // arg1 : Integer or Real
            //
            KPLObject obj1 = evaluator.evaluateArgument(pcontext, this, 
                                                        arguments, 1);

            //arg2 : Integer or Real
            KPLObject obj2 = evaluator.evaluateArgument(pcontext, this, 
                                                        arguments, 2);

            //Do the work
            KPLObject arithResult = KPLObject.arithmetic(obj1, "-", obj2);
            // Operand order matters. (sub 5 2) gives 3 and (sub 2 5) gives -3. Mixing integer and
            // real is handled inside arithmetic().
            return arithResult;
        } catch (Exception ex) {
            // Failures from evaluation or arithmetic, including non-numeric operands, are wrapped
            // in PredicateException.
            throw new PredicateException(this, ex);
        }
    }
}
