/*
 * Selects checks by getDomain(): match hands that string to the inherited matchString with the
 * operator and operand given to the constructor, and toString wraps toStringBody in
 * DomainCheckFilter[...].
 */
package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;

public class DomainCheckFilter extends StringCheckFilter
{
    public DomainCheckFilter(int op, String op2)
    {
        super(op, op2);
    }
    public boolean match(Check check)
    {
        return matchString(check.getDomain());
    }
    public String toString()
    {
        StringBuffer buff = new StringBuffer("DomainCheckFilter[");
        toStringBody(buff);
        buff.append("]");
        return buff.toString();
    }
}
