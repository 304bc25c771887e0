/*
 * Joins filters so that a check matches when at least one of them does. The filters are tested in
 * array order, and testing stops at the first match.
 */
package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;

public class OrCheckFilter extends CheckFilter
{
    private CheckFilter[] filters;
    public OrCheckFilter(CheckFilter[] filters)
    {
        // The caller's array is stored as given, so getDisjuncts returns that same array and
        // shares it with the caller.
        this.filters = filters;
    }
    public OrCheckFilter(CheckFilter op1, CheckFilter op2)
    {
        filters = new CheckFilter[]{op1, op2};
    }
    public CheckFilter[] getDisjuncts()
    {
        return filters;
    }
    public boolean match(Check rule)
    {
        // An empty array matches no check, the opposite of AndCheckFilter, because the loop ends
        // without ever returning true.
        for (int i = 0; i < filters.length; ++i)
        {
            if (filters[i].match(rule))
                return true;
        }
        return false;
    }
    public String toString()
    {
        StringBuffer buff = new StringBuffer("OrCheckFilter[");
        for (int i = 0; i < filters.length; ++i)
        {
            buff.append(filters[i]);
            // The comma goes only between elements, so two filters print as OrCheckFilter[A,B].
            if (i < filters.length - 1)
                buff.append(",");
        }
        buff.append("]");
        return buff.toString();
    }
}
