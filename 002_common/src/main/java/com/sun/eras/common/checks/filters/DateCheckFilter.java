/*
 * Narrows the comparable filter to Date operands. The date is kept in its own field for getDate,
 * and check dates are compared through matchComparable.
 */
package com.sun.eras.common.checks.filters;

import java.util.Date;

public abstract class DateCheckFilter extends ComparableCheckFilter
{
    private Date date;
    protected DateCheckFilter(int op, Date op2)
        throws IllegalArgumentException
    {
        super(op, op2);
        date = op2;
    }
    public Date getDate()
    {
        return date;
    }
    protected boolean matchDate(Date rhs)
    {
        return matchComparable(rhs);
    }
}
