package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;

import java.util.Vector;

/**
 * Sub list with first index and last index specified.
 *
 */
public final class P_subList implements IKPLPredicate {

    public int arity() {
        return 3;
    }


    public int arityMin() {
        return 3;
    }


    public int arityMax() {
        return 3;
    }


    public int argumentType(int argNum, int totArgs) {
        if (argNum == 1) {
            return KPLObject.LIST;
        } else {
            return KPLObject.INTEGER;
        }
    }


    /**
     *
     * Return the sub list of the passed list argument between the
     * specified one-based first and last index. If the indexes are out of
     * range, the whole list is returned.
     *
     * @param evaluator KPLEvaluator object
     * @param arguments Vector containing IKPLExpressions for the arguments
     *
     * @return KPLList
     * @exception PredicateException from predicate
     */
    public KPLObject evaluate(PredicateContext pcontext, KPLEvaluator evaluator,
                              Vector arguments) throws PredicateException {
        try {
            Vector list =
                    ((KPLList) evaluator.evaluateArgument(pcontext, this, 
                                                          arguments, 1)).
                    value();

            // A null backing vector is treated as empty. Every range then falls into the
            // whole-list case below and an empty list is returned.
            if (list == null) {
                list = new Vector();
            }

            KPLInteger startObj =
                    (KPLInteger) evaluator.evaluateArgument(pcontext, this, 
                                                            arguments, 2);

            KPLInteger endObj =
                    (KPLInteger) evaluator.evaluateArgument(pcontext, this, 
                                                            arguments, 3);


            //protect against negative positions intended as from the right hand side !
            if (startObj.value() <= 0 || endObj.value() <= 0 || 
                startObj.value() > endObj.value() || 
                endObj.value() > list.size()) {

                // Any out-of-range pair returns the whole list instead of failing. For a 5-element
                // list, (0,2), (3,2) and (2,6) all give all 5 elements.
                return new KPLList(list);
            }

            Vector subList = new Vector();

            //subtract 1 to convert from one-based indexes
            for (long i = startObj.value() - 1; i <= (endObj.value() - 1); 
                 i += 1) {
                // Both ends are inclusive. On [a,b,c,d,e], start 2 and end 4 copy indexes 1 to 3,
                // giving [b,c,d]. The int cast holds because end is at most size().
                subList.add(list.elementAt((int) i));
            }

            return new KPLList(subList);
        } catch (Exception e) {
            throw new PredicateException(this, e);
        }
    }
}
