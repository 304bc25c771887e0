package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Vector;

/**
 * <p>Evaluates for a list of the existing compound key instances
 * given a fact and the first main instance key.</p>
 *
 * <b>Arity:</b>
 * <ul><li>Exactly 2.</li></ul>
 *
 * <b>Argument types:</b>
 * <ul><li>[1] factName</li>
 * <li>[2] instanceKey - The first main key of a compound key.</li></ul>
 *
 * <b>Return type:</b>
 * <ul><li>[fact]IList - A list of the second main instance keys.</li></ul>
 */
public final class P_factInstances implements IKPLPredicate
{
	/* Constructors and Methods */

	/**
	 * <p>Returns <code>2</code>.</p>
	 */
	public int arity() {
		return 2;
	}

	/**
	 * <p>Returns <code>2</code>.</p>
	 */
	public int arityMin() {
		return 2;
	}

	/**
	 * <p>Returns <code>2</code>.</p>
	 */
	public int arityMax() {
		return 2;
	}

	/**
	 * <p>Returns <code>KPLObject.STRING</code> for every argument.</p>
	 */
	public int argumentType(int order, int arity) {
		return KPLObject.STRING;
	}

	/**
	 * <p>Returns the instance keys of the given fact for the given first key.</p>
	 *
	 * @param	pc          Predicate evaluation result storage.
	 * @param   ev          The expression evaluator.
	 * @param   args        Arguments to method.
	 * @return  Result of function.
	 */
    public KPLObject evaluate(PredicateContext pc, KPLEvaluator ev, Vector args) throws PredicateException {

        try {
		    KPLString factName = (KPLString) ev.evaluateArgument(pc, this, args, 1);
		    KPLString instanceKey = (KPLString) ev.evaluateArgument(pc, this, args, 2);
	        // Each key in the result is only the second part of a compound key whose first part
	        // equals instanceKey.
	        Vector iKeys = pc.getFactManager().getFactInstances(factName.value(), instanceKey.value());

		    Vector res = new Vector();
		    // A null result from the fact manager yields an empty list, so callers always receive
		    // a list and never an error for no instances.
		    if (iKeys != null) {
		        for (int i = 0; i < iKeys.size(); i++) {
		        	// Each element is cast to String; any other element type fails here and is
		        	// wrapped below.
		        	res.add(new KPLString((String) iKeys.elementAt(i)));
		        }
		    }
            return new KPLList(res);
        }
        catch (Exception e) {
            throw new PredicateException(this,e);
        }

    }

}
