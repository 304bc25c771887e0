package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Vector;

/**
 * <p>Returns a String listing each element, all elements are separated
 *		by "[,<blank>][and<blank>]" in progressively left to right order.
 *		If the list contains only one element, then no separators will be used.</p>
 *
 * <b>Arity:</b>
 * <ul><li>Exactly 1.</li></ul>
 *
 * <b>Argument types:</b>
 * <ul><li>[1] A list in any form.</li></ul>
 *
 * <b>Return type:</b>
 * <ul><li>String</li></ul>
 */
public final class P_formatList implements IKPLPredicate
{
    /* Constructors and Methods */

    /**
     * <p>Returns <code>1</code>.</p>
     */
    public int arity()
    {
        return 1;
    }

    /**
     * <p>Returns <code>1</code>.</p>
     */
    public int arityMin()
    {
        return 1;
    }

    /**
     * <p>Returns <code>1</code>.</p>
     */
    public int arityMax()
    {
        return 1;
    }

    /**
     * <p>Arguments must be a KPLListType.</p>
     */
    public int argumentType(int order, int arity)
    {
        return KPLObject.LIST;
    }

    /**
     * <p>Joins the elements of the supplied list into one String.</p>
     *
     * @param   pc          Predicate evaluation result storage.
     * @param   ev          The expression evaluator.
     * @param   args        Arguments to method.
     * @return  Result of function.
     * @exception PredicateException
     */
    public KPLObject evaluate(PredicateContext pc, KPLEvaluator ev, Vector args) throws PredicateException
    {
        try
        {
		    pc.logger();

			String finalStr = "";
			String combiner = "";
			int startingLeft = 0;

			KPLList kList = (KPLList)
					ev.evaluateArgument(pc,this,args,1);
			// startingLeft counts the elements not yet appended and decides the separator placed
			// before the next one.
			startingLeft = kList.size();

			for (int i = 0; i < kList.size(); i++) {
				KPLObject n;

				n = kList.elementAt(i);
				// Each element's toString is used, so the text depends on the element's KPL type.
				String nStr = n.toString();

				finalStr = finalStr + combiner + nStr;

				// When one element is left, the last separator is chosen: [a, b] gives "a and b",
				// [a, b, c] gives "a, b, and c", one element gives "a", and an empty list gives
				// "".
				startingLeft--;
				if (startingLeft > 1) {
					combiner = ", ";
				} else {
					if (kList.size() == 2) {
						combiner = " and ";
					} else {
						combiner = ", and ";
					}
				}
			}

			KPLObject lo = new KPLString(finalStr);

			return lo;
        }
        catch (Exception e)
        {
            throw new PredicateException(this,e);
        }
    }
}
