/*
 * Selects checks by getKceRuleAuthor(): match hands that value to the inherited matchString with
 * the operator and operand given to the constructor, and toString wraps toStringBody in
 * KceRuleAuthorCheckFilter[...].
 */
package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;

public class KceRuleAuthorCheckFilter extends StringCheckFilter
{
    public KceRuleAuthorCheckFilter(int op, String op2)
    {
        super(op, op2);
    }
    public boolean match(Check check)
    {
        return matchString(check.getKceRuleAuthor());
    }
    public String toString()
    {
        StringBuffer buff = new StringBuffer("KceRuleAuthorCheckFilter[");
        toStringBody(buff);
        buff.append("]");
        return buff.toString();
    }
}
