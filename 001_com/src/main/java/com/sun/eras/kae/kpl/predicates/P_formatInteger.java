package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.util.Vector;

/**
 * <p>Returns the number formatted as per the format String.</p>
 *
 * <b>Arity:</b>
 * <ul><li>Exactly 2.</li></ul>
 *
 * <b>Argument types:</b>
 * <ul><li>[1] An integer.</li>
 * <li>[2] A format String. The format should follow the format per
 *			JDK, java.text.DecimalFormat: e.g. "#.0" means have one digit toward
 *			the left (for the integer part) and one digit toward the right
 *			(for the fractional part).</li></ul>
 *
 * <b>Return type:</b>
 * <ul><li>String</li></ul>
 */
public final class P_formatInteger implements IKPLPredicate
{
    /* Constructors and Methods */

    /**
     * <p>Returns <code>2</code>.</p>
     */
    public int arity()
    {
        return 2;
    }

    /**
     * <p>Returns <code>2</code>.</p>
     */
    public int arityMin()
    {
        return 2;
    }

    /**
     * <p>Returns <code>2</code>.</p>
     */
    public int arityMax()
    {
        return 2;
    }

    /**
     * <p>Returns <code>KPLObject.INTEGER</code> for the first argument, <code>KPLObject.STRING</code> otherwise.</p>
     */
    public int argumentType(int order, int arity)
    {
        // Only the argument order selects the type code; arity is ignored.
        if (order == 1) {
			return KPLObject.INTEGER;
	    } else {
	    	return KPLObject.STRING;
	    }
    }

    /**
     * <p>Formats the supplied integer with the supplied format.</p>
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
			KPLInteger intObject = (KPLInteger)
					ev.evaluateArgument(pc,this,args,1);
			long value = intObject.value();
			KPLString formatObject = (KPLString)
					ev.evaluateArgument(pc,this,args,2);
			String format = formatObject.value();

			String finalStr = "";

			DecimalFormat df = new DecimalFormat();
			// A localized pattern is read with the default locale's symbols, so the decimal and
			// grouping characters in the pattern must be that locale's. An invalid pattern throws
			// and is wrapped below.
			df.applyLocalizedPattern(format);

			// The field position only receives offsets that are never read; the whole buffer is
			// returned.
			FieldPosition fp = new FieldPosition(NumberFormat.INTEGER_FIELD);
			StringBuffer sb = new StringBuffer();

			// A long is formatted without rounding: 42 with "#.0" gives "42.0" where the locale
			// uses '.'.
			df.format(value, sb, fp);
			finalStr = sb.toString();
			if (finalStr == null) {
				finalStr = "";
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
