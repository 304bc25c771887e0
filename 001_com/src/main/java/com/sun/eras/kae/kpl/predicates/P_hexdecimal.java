package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.engine.EngineTerminateException;
import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.KPLEvaluatorException;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Vector;

	/**
	 * <p>Returns String containing the hexadecimal value of the input
     * integer.
	 *
	 * <b>Arity:</b>
	 * <ul><li>Exactly 1.</li></ul>
	 *
	 * <b>Argument types:</b>
	 * <ul><li>[1] An instance of KPLInteger</li></ul>
	 *
	 * <b>Return type</b>
     * <ul><li>A KPLString containing the hexadecimal value of the input number.</li></ul>
	 * </p>
	 */
public final class P_hexdecimal implements IKPLPredicate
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
	 * <p>Arguments must be a KPLInteger.</p>
	 */
	public int argumentType(int order, int arity)
	{
	    return KPLObject.INTEGER;
	}

	/**
	 * <p>Returns the upper-case hexadecimal value of the given integer,
	 * truncated to 32 bits.</p>
	 *
	 * @param	pc	Predicate evaluation result storage.
	 * @param	ev	The expression evaluator.
	 * @param	args	Arguments to method.
	 * @return	Result of function
	 * @exception PredicateException
	 */
    public KPLObject evaluate(PredicateContext pc, KPLEvaluator ev, Vector args)
	throws PredicateException
    {
        KPLObject res = null;

        try
        {
	        KPLInteger inNumberObj = (KPLInteger) ev.evaluateArgument(pc,this,args,1);
            // intValue keeps only the low 32 bits, and negatives print as two's complement: 255
            // gives "FF", -1 gives "FFFFFFFF", and 4294967296 gives "0".
            String value = Integer.toHexString((new Long(inNumberObj.value())).intValue());
            res = new KPLString(value.toUpperCase());
        }
        catch (KPLEvaluatorException ke)
        {
            // Only these two exception types are wrapped; a runtime exception such as a failed
            // cast of a non-integer argument propagates unwrapped.
            throw new PredicateException(this,ke);
        }
        catch (EngineTerminateException ee)
        {
            throw new PredicateException(this,ee);
        }

        return res;
    }
}
