/*
 * Selects checks by getCheckApplicability(): match hands that value to the inherited matchString,
 * which applies the constructor's operator and operand, and toString wraps toStringBody in
 * CheckApplicabilityCheckFilter[...].
 */
package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;

public class CheckApplicabilityCheckFilter extends StringCheckFilter
{
    public CheckApplicabilityCheckFilter(int op, String op2)
    {
        super(op, op2);
    }
    public boolean match(Check check)
    {
        return matchString(check.getCheckApplicability());
    }
    public String toString()
    {
        StringBuffer buff = new StringBuffer("CheckApplicabilityCheckFilter[");
        toStringBody(buff);
        buff.append("]");
        return buff.toString();
    }
}
