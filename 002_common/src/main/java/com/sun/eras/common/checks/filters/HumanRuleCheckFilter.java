/*
 * Selects checks by getHumanRule(): match passes that string to the inherited matchString, which
 * applies the constructor's operator and operand, and toString wraps toStringBody in
 * HumanRuleCheckFilter[...].
 */
package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;

public class HumanRuleCheckFilter extends StringCheckFilter
{
    public HumanRuleCheckFilter(int op, String op2)
    {
        super(op, op2);
    }
    public boolean match(Check check)
    {
        return matchString(check.getHumanRule());
    }
    public String toString()
    {
        StringBuffer buff = new StringBuffer("HumanRuleCheckFilter[");
        toStringBody(buff);
        buff.append("]");
        return buff.toString();
    }
}
