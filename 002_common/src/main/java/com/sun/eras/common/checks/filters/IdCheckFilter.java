/*
 * Selects checks by the string id from getId(): match passes it to the inherited matchString with
 * the constructor's operator and operand, and toString prints IdCheckFilter[...].
 */
package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;

public class IdCheckFilter extends StringCheckFilter
{
    public IdCheckFilter(int op, String op2)
    {
        super(op, op2);
    }
    public boolean match(Check rule)
    {
        return matchString(rule.getId());
    }
    public String toString()
    {
        StringBuffer buff = new StringBuffer("IdCheckFilter[");
        toStringBody(buff);
        buff.append("]");
        return buff.toString();
    }
}
