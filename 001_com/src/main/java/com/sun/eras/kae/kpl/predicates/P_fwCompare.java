package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.util.Vector;

/**
 * <p>Compares two String values.  String comparison is lexicographic,
 * using one-to-one character matching.</p>
 *
 * <b>Arity:</b>
 * <ul><li>Exactly 3.</li></ul>
 *
 * <b>Argument types:</b>
 * <ul><li>[1] String1</li>
 * <li>[2] Operator</li>
 * <li>[3] String2</li></ul>
 *
 * <b>Return type:</b>
 * <ul><li>Boolean</li></ul>
 */
public final class P_fwCompare implements IKPLPredicate
{
    /* Constructors and Methods */

    /**
     * <p>Returns <code>3</code>.</p>
     */
    public int arity()
    {
        return 3;
    }

    /**
     * <p>Returns <code>3</code>.</p>
     */
    public int arityMin()
    {
        return 3;
    }

    /**
     * <p>Returns <code>3</code>.</p>
     */
    public int arityMax()
    {
        return 3;
    }

    /**
     * <p>Returns <code>KPLObject.STRING</code> for every argument.</p>
     */
    public int argumentType(int order, int arity)
    {
    	return KPLObject.STRING;
    }

    /**
     * <p>Predicate entry point.</p>
     *
     * @param   pc          Predicate evaluation result storage.
     * @param   ev          The expression evaluator.
     * @param   args        Arguments to method.
     * @return  Result of comparison.
     * @exception PredicateException
     */
    public KPLObject evaluate(PredicateContext pc, KPLEvaluator ev, Vector args) throws PredicateException
    {
        try {
            KPLString arg1, arg2, arg3;

            arg1 = (KPLString) ev.evaluateArgument(pc,this,args,1);
            arg2 = (KPLString) ev.evaluateArgument(pc,this,args,2);
            arg3 = (KPLString) ev.evaluateArgument(pc,this,args,3);

            String str1 = arg1.value();
            String str2 = arg3.value();
            String comp = arg2.value();
           	// compareTo compares UTF-16 characters, not numeric values: "10" sorts before "9", and
           	// "B" before "a".
           	int cmp = str1.compareTo(str2);
            boolean cmp_res = false;
           	// The accepted operators are <, <=, >, >=, ==, =, != and <>. Any other operator text
           	// yields false rather than an error.
           	if (cmp < 0) {
                if (comp.equals("<") || comp.equals("<=") || comp.equals("!=") ||
                    comp.equals("<>"))
                {
                	cmp_res = true;
                }
            }
            else if (cmp == 0) {
                if (comp.equals("<=") || comp.equals("==") || comp.equals("=") ||
                    comp.equals(">="))
                {
                	cmp_res = true;
                }
            }
            else {
                if (comp.equals(">") || comp.equals(">=") || comp.equals("!=") ||
                    comp.equals("<>"))
                {
                	cmp_res = true;
                }
            }    

            KPLObject lo = new KPLBoolean(cmp_res);

            return lo;
        }
        catch (Exception e)
        {
            // A null string or a non-string argument fails above and is wrapped here.
            throw new PredicateException(this,e);
        }
    }
}
