/*
 * Selects checks by the value of getApplication(), which it passes to the inherited matchString
 * along with the operator and operand set by the constructor; toString prints
 * ApplicationCheckFilter[...] around toStringBody.
 */
package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;

public class ApplicationCheckFilter extends StringCheckFilter
{
    public ApplicationCheckFilter(int op, String op2)
    {
        super(op, op2);
    }
    public boolean match(Check check)
    {
        return matchString(check.getApplication());
    }
    public String toString()
    {
        StringBuffer buff = new StringBuffer("ApplicationCheckFilter[");
        toStringBody(buff);
        buff.append("]");
        return buff.toString();
    }
}
