/*
 * Selects checks by getCheckState(): match passes that string to the inherited matchString with
 * the constructor's operator and operand, and toString wraps toStringBody in
 * CheckStateCheckFilter[...].
 */
package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;

public class CheckStateCheckFilter extends StringCheckFilter
{
    public CheckStateCheckFilter(int op, String op2)
    {
        super(op, op2);
    }
    public boolean match(Check check)
    {
        return matchString(check.getCheckState());
    }
    public String toString()
    {
        StringBuffer buff = new StringBuffer("CheckStateCheckFilter[");
        toStringBody(buff);
        buff.append("]");
        return buff.toString();
    }
}
