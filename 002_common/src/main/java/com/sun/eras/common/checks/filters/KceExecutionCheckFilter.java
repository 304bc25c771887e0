/*
 * Selects checks by getKceExecution(): match hands that string to the inherited matchString with
 * the operator and operand given to the constructor, and toString prints
 * KceExecutionCheckFilter[...] around toStringBody.
 */
package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;

public class KceExecutionCheckFilter extends StringCheckFilter
{
    public KceExecutionCheckFilter(int op, String op2)
    {
        super(op, op2);
    }
    public boolean match(Check check)
    {
        return matchString(check.getKceExecution());
    }
    public String toString()
    {
        StringBuffer buff = new StringBuffer("KceExecutionCheckFilter[");
        toStringBody(buff);
        buff.append("]");
        return buff.toString();
    }
}
