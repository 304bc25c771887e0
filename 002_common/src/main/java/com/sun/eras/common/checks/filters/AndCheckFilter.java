/*
 * Joins several filters so that a check matches only when every one of them matches. The filters
 * are tested in array order, and testing stops at the first one that fails.
 */
package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;

public class AndCheckFilter extends CheckFilter
{
    private CheckFilter[] filters;
    public AndCheckFilter(CheckFilter[] comps)
    {
        // The caller's array is stored as given, not copied, so later changes to it show up both
        // in matching and in getConjuncts.
        filters = comps;
    }
    public AndCheckFilter(CheckFilter op1, CheckFilter op2)
    {
        filters = new CheckFilter[]{op1, op2};
    }
    public CheckFilter[] getConjuncts()
    {
        return filters;
    }
    public boolean match(Check rule)
    {
        // An empty array matches every check, because the loop never runs. A null array, or a null
        // element once it is reached, throws NullPointerException.
        for (int i = 0; i < filters.length; ++i)
        {
            if (!filters[i].match(rule))
                return false;
        }
        return true;
    }
    public String toString()
    {
        StringBuffer buff = new StringBuffer("AndCheckFilter[");
        for (int i = 0; i < filters.length; ++i)
        {
            buff.append(filters[i]);
            // The comma goes only between elements, so two filters print as AndCheckFilter[A,B].
            if (i < filters.length - 1)
                buff.append(",");
        }
        buff.append("]");
        return buff.toString();
    }
}
