package com.sun.eras.common.checks.filters;

import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

public abstract class ComparableCheckFilter extends CheckFilter
{
    protected int operator;
    protected Comparable comparable;
    protected ComparableCheckFilter(int operator, Comparable comparable)
    {
        // Only EQ through NE (codes 0 to 5) are accepted, so CONTAINS is rejected here.
        if (!isLegalOperator(operator))
            throw new IllegalArgumentException(MessageLocalizer.makeLMS(this, new MessageKey("illegaloperator"), "illegal operator", null, null));
        if (comparable == null)
            throw new IllegalArgumentException(MessageLocalizer.makeLMS(this, new MessageKey("comparablecannotbenull"), "comparable cannot be null", null, null));
        this.comparable = comparable;
        this.operator = operator;
    }
    public int getOperator()
    {
        return operator;
    }
    public Comparable getComparable()
    {
        return comparable;
    }
    public boolean isLegalOperator(int op)
    {
        return op >= 0 && op <= 5;
    }
    /**
     * The check's value is on the left, so with GE and operand 5 a value of 7 matches. A null
     * value never matches, not even under NE.
     */
    protected boolean matchComparable(Comparable rhs)
    {
        if (rhs == null)
            return false;
        int cmp = rhs.compareTo(comparable);
        // These case numbers mirror the FilterOperators constants.
        switch (operator)
        {
            case 0:
                return cmp == 0;

            case 1:
                return cmp >= 0;

            case 2:
                return cmp > 0;

            case 3:
                return cmp <= 0;

            case 4:
                return cmp < 0;

            case 5:
                return cmp != 0;
        }
        return false;
    }
    protected void toStringBody(StringBuffer buff)
    {
        buff.append("op=").append(FilterOperators.toString(operator)).append(",");
        buff.append("operand=\"").append(comparable).append("\"");
    }
}
