package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.engine.kce.KCELogger;
import com.sun.eras.kae.io.input.InputSource;
import com.sun.eras.kae.io.input.InputSourceExtension;
import com.sun.eras.kae.io.input.InputSourceNotExtendedException;
import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Implements the "isHostProcess" predicate: asks the input source for a host whether a named
 * process runs there.
 */
public final class P_isHostProcess implements IKPLPredicate {

    /** Creates a new instance of P_isHostProcess */
    public P_isHostProcess() {
    }
    
	/**
	 * @return The arity of this predicate.
	 */
	public int arity() {
		return(2);
	}

	/**
	 * @return The minimum arity of this predicate.
	 */
	public int arityMin() {
		return (2);
	}

	/**
	 * @return The maximum arity of this predicate.
	 */
	public int arityMax() {
		return (2);
	}

	/**
	 * @param position Ordinal argument number.
	 * @param arity Arity.
	 * @return The value type of the requested argument.
	 */
	public int argumentType(int position, int arity) {
		return(KPLObject.STRING);
	}

    /**
     * Evaluates the predicate.
     * @param evaluator Evaluator with rule context.
     * @return Boolean indicating whether the process runs on the given host.
     * @exception PredicateException Evaluation error.
     */
    public KPLObject evaluate(PredicateContext context, KPLEvaluator evaluator, Vector arguments) throws PredicateException {
        try {
            KCELogger logger = context.logger();
            boolean debug = false;
            if (debug) { logger.logTrace("P_isHostProcess.evaluate called"); }
            
            // Argument 1 is the host id and argument 2 the process name; both must be strings.
            String hostid = ((KPLString)evaluator.evaluateArgument(context, this, arguments, 1)).value();
            String processName   = ((KPLString)evaluator.evaluateArgument(context, this, arguments, 2)).value();
            
            AbstractList sources = context.getFactManager().inputSources();
            InputSource is = null;
            Iterator it = sources.iterator();
            // The first source whose hostId equals the argument wins; later sources with the same
            // id are never consulted.
            while (it.hasNext()) {
                InputSource s = (InputSource)it.next();
                if (hostid.equals(s.hostId())) {
                    is = s;
                    break;
                }
            }
            // An unknown host id is logged and answered with false, not an error.
            if (is==null) {
                logger.logTrace("P_isHostProcess.evaluate: No explorer found for hostid \""+hostid+"\"");
                return(new KPLBoolean(false));
            }
            
            // A matching source must be an InputSourceExtension, since isHostProcess is only
            // reached through that type. Otherwise the failure surfaces as a PredicateException
            // rather than false.
            if (!(is instanceof InputSourceExtension)) {
                throw new InputSourceNotExtendedException(is);
            }
            
            InputSourceExtension   ise = (InputSourceExtension)is;
            boolean yesNo = ise.isHostProcess(processName);
            
            return(new KPLBoolean(yesNo));
            
        } catch(Exception ex) {
            throw new PredicateException(this,ex);
        }
    }

}
