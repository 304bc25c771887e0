/*
 * Selects checks by getKceConditions(): match passes that string to the inherited matchString with
 * the constructor's operator and operand, and toString wraps toStringBody in
 * KceConditionsCheckFilter[...].
 */
package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;

public class KceConditionsCheckFilter extends StringCheckFilter
{
    public KceConditionsCheckFilter(int op, String op2)
    {
        super(op, op2);
    }
    public boolean match(Check check)
    {
        return matchString(check.getKceConditions());
    }
    public String toString()
    {
        StringBuffer buff = new StringBuffer("KceConditionsCheckFilter[");
        toStringBody(buff);
        buff.append("]");
        return buff.toString();
    }
}
