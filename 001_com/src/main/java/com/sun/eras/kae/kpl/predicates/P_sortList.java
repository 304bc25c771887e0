package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/**
 *
 * Sorts the passed KPL list by using a TreeSet.  Elements are sorted by
 * their string form, duplicates are dropped, and the result is a list of
 * KPL strings.
 *
 *
 */
public final class P_sortList implements IKPLPredicate {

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
        return KPLObject.LIST;
    }


    /**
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
            pcontext.logger();
            // The TreeSet orders by natural String order and silently drops duplicates. For
            // example, ["b", "a", "b"] becomes ["a", "b"].
            java.util.TreeSet sorted = new TreeSet();
            String e = "";

            KPLList list =
                    (KPLList) evaluator.evaluateArgument(pcontext, this, 
                                                         arguments, 1);
            int listSize = list.size();
            int totalCount = listSize;

            for (int items = 0; items < list.size(); items++) {

                // Elements are compared by their toString() form, not by KPL type. Numbers
                // therefore sort as text.
                sorted.add(list.elementAt(items).toString());
            }

            Vector sortVector = new Vector();

            Iterator it = sorted.iterator();

            while (it.hasNext()) {

                // Every element of the result is a KPLString, whatever the input element types
                // were. An empty input gives an empty list.
                sortVector.add(new KPLString((String) it.next()));
            }

        return new KPLList(sortVector);
        } catch (Exception ex) {
            throw new PredicateException(this, ex);
        }
    }
}
