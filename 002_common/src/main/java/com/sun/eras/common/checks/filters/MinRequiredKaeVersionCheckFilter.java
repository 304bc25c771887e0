/*
 * Selects checks by getMinRequiredKaeVersion(): match passes that string to the inherited
 * matchString with the constructor's operator and operand, and toString wraps toStringBody in
 * MinRequiredKaeVersionCheckFilter[...].
 */
package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;

public class MinRequiredKaeVersionCheckFilter extends StringCheckFilter
{
    public MinRequiredKaeVersionCheckFilter(int op, String op2)
    {
        super(op, op2);
    }
    public boolean match(Check check)
    {
        return matchString(check.getMinRequiredKaeVersion());
    }
    public String toString()
    {
        StringBuffer buff = new StringBuffer("MinRequiredKaeVersionCheckFilter[");
        toStringBody(buff);
        buff.append("]");
        return buff.toString();
    }
}
