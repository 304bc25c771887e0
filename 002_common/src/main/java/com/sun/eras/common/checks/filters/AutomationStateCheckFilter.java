/*
 * Selects checks by getAutomationState(): match passes that string to the inherited matchString
 * with the operator and operand given to the constructor, and toString wraps toStringBody in
 * AutomationStateCheckFilter[...].
 */
package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;

public class AutomationStateCheckFilter extends StringCheckFilter
{
    public AutomationStateCheckFilter(int op, String op2)
    {
        super(op, op2);
    }
    public boolean match(Check check)
    {
        return matchString(check.getAutomationState());
    }
    public String toString()
    {
        StringBuffer buff = new StringBuffer("AutomationStateCheckFilter[");
        toStringBody(buff);
        buff.append("]");
        return buff.toString();
    }
}
