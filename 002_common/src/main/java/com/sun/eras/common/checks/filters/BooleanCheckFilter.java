/*
 * Base class for filters on a boolean property of a check. A subclass reads the property and calls
 * match(boolean), which returns true only when the value equals the boolean fixed at construction.
 */
package com.sun.eras.common.checks.filters;

public abstract class BooleanCheckFilter extends CheckFilter
{
    private boolean bool;
    protected BooleanCheckFilter(boolean op)
    {
        bool = op;
    }
    public boolean getBoolean()
    {
        return bool;
    }
    protected boolean match(boolean op2)
    {
        return bool == op2;
    }
    protected void toStringBody(StringBuffer buff)
    {
        buff.append("boolean=").append(bool);
    }
}
