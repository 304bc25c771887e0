package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLReal;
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
 * <ul><li>[1] A real number.</li>
 * <li>[2] A format String. The format should follow the format per
 *			JDK, java.text.DecimalFormat: e.g. "#.0" means have one digit toward
 *			the left (for the integer part) and one digit toward the right
 *			(for the fractional part).</li></ul>
 *
 * <b>Return type:</b>
 * <ul><li>String</li></ul>
 */
public final class P_formatReal implements IKPLPredicate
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
     * <p>Returns <code>KPLObject.REAL</code> for the first argument, <code>KPLObject.STRING</code> otherwise.</p>
     */
    public int argumentType(int order, int arity)
    {
        if (order == 1) {
			// Only the argument order selects the type code; arity is ignored.
			return KPLObject.REAL;
	    } else {
	    	return KPLObject.STRING;
	    }
    }

    /**
     * <p>Formats the supplied real number with the supplied format.</p>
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
			KPLReal realObject = (KPLReal)
					ev.evaluateArgument(pc,this,args,1);
			double value = realObject.value();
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
			FieldPosition fp = new FieldPosition(NumberFormat.FRACTION_FIELD);
			StringBuffer sb = new StringBuffer();

			// DecimalFormat rounds half-even by default: 3.14159 with "#.0" gives "3.1", and 0.25
			// gives ".2", since '#' drops a zero integer part.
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
