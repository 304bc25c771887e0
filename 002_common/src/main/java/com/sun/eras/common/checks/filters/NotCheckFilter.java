/*
 * Inverts another filter: a check matches exactly when the wrapped filter rejects it, and toString
 * nests the wrapped filter's text.
 */
package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;

public class NotCheckFilter extends CheckFilter
{
    private CheckFilter filter;
    public NotCheckFilter(CheckFilter filter)
    {
        // The wrapped filter is not checked here, so a null filter throws NullPointerException on
        // the first call to match.
        this.filter = filter;
    }
    public CheckFilter getNegatedFilter()
    {
        return filter;
    }
    public boolean match(Check check)
    {
        return !filter.match(check);
    }
    public String toString()
    {
        StringBuffer buff = new StringBuffer("NotCheckFilter[");
        buff.append(filter);
        buff.append("]");
        return buff.toString();
    }
}
