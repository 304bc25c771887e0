/*
 * Base class for filters that compare a value from a check against a fixed, non-null Comparable
 * using one of six ordering operators. A subclass extracts the value and calls matchComparable,
 * and toStringBody reports the operator and the operand.
 */
package com.sun.eras.common.checks.filters;

import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

public abstract class ComparableCheckFilter extends CheckFilter
{
    protected int operator;
    protected Comparable comparable;
    protected ComparableCheckFilter(int operator, Comparable comparable)
    {
        // Only EQ through NE are accepted. CONTAINS or any other code throws
        // IllegalArgumentException with a localized message, and a null operand does the same.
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
    /**
     * This relies on the numeric order of the FilterOperators constants: the range 0 to 5 covers
     * exactly the six codes handled in matchComparable.
     */
    public boolean isLegalOperator(int op)
    {
        return op >= FilterOperators.EQ && op <= FilterOperators.NE;
    }
    protected boolean matchComparable(Comparable rhs)
    {
        // A null check value never matches, not even under NE.
        if (rhs == null)
            return false;
        // The check value is the receiver, so the test reads as value OP operand. For example,
        // with GT and operand 5, a value of 7 gives cmp > 0 and matches, while 5 gives 0 and does
        // not.
        int cmp = rhs.compareTo(comparable);
        switch (operator)
        {
            case FilterOperators.EQ:
                return cmp == 0;

            case FilterOperators.GE:
                return cmp >= 0;

            case FilterOperators.GT:
                return cmp > 0;

            case FilterOperators.LE:
                return cmp <= 0;

            case FilterOperators.LT:
                return cmp < 0;

            case FilterOperators.NE:
                return cmp != 0;
        }
        // This is reached only if the protected operator field is set, after construction, to a
        // code outside the six cases.
        return false;
    }
    protected void toStringBody(StringBuffer buff)
    {
        buff.append("op=").append(FilterOperators.toString(operator)).append(",");
        // The operand is printed in quotes, for example op=GE,operand="5".
        buff.append("operand=\"").append(comparable).append("\"");
    }
}
