/*
 * Selects checks by the value of getAuthor(): match passes it to the inherited matchString, which
 * uses the constructor's operator and operand, and toString wraps toStringBody in
 * AuthorCheckFilter[...].
 */
package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;

public class AuthorCheckFilter extends StringCheckFilter
{
    public AuthorCheckFilter(int op, String op2)
    {
        super(op, op2);
    }
    public boolean match(Check rule)
    {
        return matchString(rule.getAuthor());
    }
    public String toString()
    {
        StringBuffer buff = new StringBuffer("AuthorCheckFilter[");
        toStringBody(buff);
        buff.append("]");
        return buff.toString();
    }
}
