/*
 * Asks the first input source held by the fact manager whether the system-controller check passes.
 * On success it publishes the two platform names the source reports as the rule variables
 * mainPlatform and dummyPlatform. The source must implement InputSourceExtension; otherwise a
 * PredicateException wrapping InputSourceNotExtendedException is thrown. The predicate returns a
 * KPLBoolean carrying the check's answer.
 */
package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.io.input.InputSource;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceExtension;
import com.sun.eras.kae.io.input.InputSourceNotExtendedException;
import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.KPLEvaluatorException;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Vector;

public final class P_systemControllerCheck implements IKPLPredicate {

    private static Logger logger = Logger.getLogger(P_systemControllerCheck.class.getName());

    public int arity() {
        return -1;
    }


    public int arityMin() {
        return -1;
    }


    public int arityMax() {
        return 1;
    }


    public int argumentType(int argNum, int totArgs) {
        return KPLObject.STRING;
    }


    public KPLObject evaluate(PredicateContext pcontext, KPLEvaluator evaluator,
                              Vector arguments) throws
            PredicateException {
        if (false) {
            logger.log(Level.FINEST, 
                       "KPLPredicate_systemControllerCheck.evaluate called");

        }

        // Vector.firstElement throws NoSuchElementException when the fact manager holds no input
        // sources, and that exception is not caught here.
        InputSource is = (InputSource) 
                pcontext.getFactManager().inputSources().firstElement();
        InputSourceExtension iext = null;

        if (is instanceof InputSourceExtension) {

            iext = (InputSourceExtension) is;

            // Two-slot out-array filled by systemControllerCheck: slot 0 is read as the main
            // platform and slot 1 as the dummy platform.
            String[] platforms = new String[2];
            boolean answer;

            try {
                answer = iext.systemControllerCheck(platforms);

            } catch (InputSourceException ise) {
                // Wrapped without the predicate, so the message comes from the nested cause alone.
                throw new PredicateException(ise);
            }

            // Variables are set only on a true answer; after a false one, mainPlatform and
            // dummyPlatform are left untouched.
            if (answer) {
                String mainPlatform = platforms[0];
                String dummyPlatform = platforms[1];

                try {
                    evaluator.setVariable("mainPlatform", 
                                          new KPLString(mainPlatform));

                    evaluator.setVariable("dummyPlatform", 
                                          new KPLString(dummyPlatform));

                } catch (KPLEvaluatorException ev) {
                    throw new PredicateException(this, ev);
                }

            }

            return new KPLBoolean(answer);

        } else {

            throw new PredicateException(new InputSourceNotExtendedException(is));
        }
    }
}
