/*
 * Selects checks by getKceSeverity(): match passes that string to the inherited matchString using
 * the constructor's operator and operand, and toString prints KceSeverityCheckFilter[...] around
 * toStringBody.
 */
package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;

public class KceSeverityCheckFilter extends StringCheckFilter
{
    public KceSeverityCheckFilter(int op, String op2)
    {
        super(op, op2);
    }
    public boolean match(Check check)
    {
        return matchString(check.getKceSeverity());
    }
    public String toString()
    {
        StringBuffer buff = new StringBuffer("KceSeverityCheckFilter[");
        toStringBody(buff);
        buff.append("]");
        return buff.toString();
    }
}
