/*
 * Selects checks by getKceApplicability(): match passes that string to the inherited matchString
 * using the constructor's operator and operand, and toString prints
 * KceApplicabilityCheckFilter[...] around toStringBody.
 */
package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;

public class KceApplicabilityCheckFilter extends StringCheckFilter
{
    public KceApplicabilityCheckFilter(int op, String op2)
    {
        super(op, op2);
    }
    public boolean match(Check check)
    {
        return matchString(check.getKceApplicability());
    }
    public String toString()
    {
        StringBuffer buff = new StringBuffer("KceApplicabilityCheckFilter[");
        toStringBody(buff);
        buff.append("]");
        return buff.toString();
    }
}
