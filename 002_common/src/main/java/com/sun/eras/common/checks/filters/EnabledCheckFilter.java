/*
 * Matches checks whose isEnabled() value equals the boolean given to the constructor. For example,
 * new EnabledCheckFilter(false) selects only checks that are not enabled.
 */
package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;

public class EnabledCheckFilter extends BooleanCheckFilter
{
    public EnabledCheckFilter(boolean op2)
    {
        super(op2);
    }
    public boolean match(Check rule)
    {
        return match(rule.isEnabled());
    }
    public String toString()
    {
        StringBuffer buff = new StringBuffer("EnabledCheckFilter[");
        toStringBody(buff);
        buff.append("]");
        return buff.toString();
    }
}
