package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.apache.oro.text.perl.Perl5Util;

/**
 * this function take a STRING and splits it along a delimiter
 * the delimiter pattern string 2nd argument is in Perl5 format
 *
 */
public final class P_splitString implements IKPLPredicate {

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
        return KPLObject.STRING;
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
            String inputString =
                    ((KPLString) evaluator.evaluateArgument(pcontext, this, 
                                                            arguments, 1)).value();

            String pattern =
                    ((KPLString) evaluator.evaluateArgument(pcontext, this, 
                                                            arguments, 2)).value();

            Vector retVector = new Vector();
            // Perl5Util expects the pattern in Perl form with delimiters. For example, splitting
            // "a,b,c" with "/,/" gives ["a", "b", "c"].
            Perl5Util perl5Util = new Perl5Util();

            // Variables used for the methods run on the text
            AbstractList matchList = new ArrayList();

            // A malformed pattern throws from here. It is not caught separately, so it surfaces
            // through the outer catch as PredicateException.
            perl5Util.split(matchList, pattern, inputString);

            //result is in this list
            Iterator matchListIterator = matchList.iterator();

            // The loop is bounded by size() while taking items from the iterator. The two stay in
            // step because matchList is not modified inside the loop.
            for (int matchListIt = 0; matchList.size() > matchListIt;
                 matchListIt++) {

                retVector.add(new KPLString((String) matchListIterator.next()));
            }
        // Tokens keep their order of appearance in the input string.
        return new KPLList(retVector);
        } catch (Exception ex) {
            throw new PredicateException(this, ex);
        }
    }
}
