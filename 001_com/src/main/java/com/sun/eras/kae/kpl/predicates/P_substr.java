package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Vector;

/**
 *
 * This predicate returns a substring given a one-based start position and
 * an optional length. Without a length (or with a length that is not
 * positive), the rest of the string is returned.
 *
 * NOTE: strings returned are also assumed to be one based
 */
public final class P_substr implements IKPLPredicate {

    public int arity() {
        return -1;
    }


    /**
     * Takes two or three arguments: the string, a one-based start position, and an optional
     * length.
     */
    public int arityMin() {
        return 2;
    }


    public int arityMax() {
        return 3;
    }


    public int argumentType(int argNum, int totArgs) {
        if (argNum == 1) {
            return KPLObject.STRING;
        } else {
            return KPLObject.INTEGER;
        }
    }


    /**
     *
     * Return sub string of the passed string argument, given the
     * specified start position and optional length.
     *
     * @param evaluator KPLEvaluator object
     * @param arguments Vector containing IKPLExpressions for the arguments
     *
     * @return KPLString
     * @exception PredicateException from predicate
     */
    public KPLObject evaluate(PredicateContext pcontext, KPLEvaluator evaluator,
                              Vector arguments) throws PredicateException {
        try {
            KPLString string =
                    (KPLString) 
                    evaluator.evaluateArgument(pcontext, this, arguments, 
                                               1);
            KPLInteger startObj =
                    (KPLInteger) 
                    evaluator.evaluateArgument(pcontext, this, arguments, 
                                               2);

            long end_pos = -1;
            // The length argument is evaluated only when supplied. Otherwise end_pos stays -1,
            // which the check below turns into "to the end".
            if (arguments.size() > 2) {
                end_pos =
                        ((KPLInteger) 
                         evaluator.evaluateArgument(pcontext, this, arguments, 
                                                    3)).value();

            }


            String str = string.value();
            // A start below 1 is not adjusted. The later substring call then throws, and the error
            // comes back as PredicateException.
            long start = startObj.value();

            //
            // protect against a start position past the end of the string
            //
            if (start > str.length()) {
                // A start past the end is pulled back to the last character. On "abc", start 9
                // becomes 3 and the result is "c".
                start = Math.max(str.length(), 1);
            }

            // No length, or a length of zero or less, means to the end. A length running past the
            // end is cut: "hello" with start 2 and length 10 gets end_pos 4, so substring(1,5)
            // gives "ello".
            if (end_pos <= 0) {
                end_pos = str.length();
            }

            //triple check
            if (start + end_pos - 1 > str.length()) {

                //reset the end to the real end
                end_pos = str.length() - start + 1;

            }

            // convert from the one-based start position to Java's zero-based
            // indexes
            return new KPLString(str.substring((int) (start - 1), 
                                               (int) (start + end_pos - 1)));
        } catch (Exception e) {
            // Failures are wrapped in PredicateException, including bad casts and out-of-range
            // indexes.
            throw new PredicateException(this, e);
        }
    }
}
