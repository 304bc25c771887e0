/*
 * Selects checks by the string from getEnabledString(), not the boolean EnabledCheckFilter tests.
 * The string goes through the inherited matchString with the constructor's operator and operand,
 * and toString prints EnabledStringCheckFilter[...].
 */
package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;

public class EnabledStringCheckFilter extends StringCheckFilter
{
    public EnabledStringCheckFilter(int op, String op2)
    {
        super(op, op2);
    }
    public boolean match(Check check)
    {
        return matchString(check.getEnabledString());
    }
    public String toString()
    {
        StringBuffer buff = new StringBuffer("EnabledStringCheckFilter[");
        toStringBody(buff);
        buff.append("]");
        return buff.toString();
    }
}
