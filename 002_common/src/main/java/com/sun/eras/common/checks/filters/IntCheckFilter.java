/*
 * Base class for filters that compare an int taken from a check with a fixed int operand. A
 * subclass extracts the value and calls matchInt, which applies the operator chosen at
 * construction. toStringBody reports both the operator and the operand.
 */
package com.sun.eras.common.checks.filters;

import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

public abstract class IntCheckFilter extends CheckFilter
{
    protected int operator;
    /**
     * This is the operand. Any int is accepted, and unlike ComparableCheckFilter there is no null
     * case to reject.
     */
    protected int i;
    protected IntCheckFilter(int operator, int operand)
    {
        // Rejects codes outside EQ to NE, so CONTAINS cannot be used with integers.
        if (!isLegalOperator(operator))
            throw new IllegalArgumentException(MessageLocalizer.makeLMS(this, new MessageKey("illegaloperator"), "illegal operator", null, null));
        this.operator = operator;
        this.i = operand;
    }
    public int getOperator()
    {
        return operator;
    }
    public int getInt()
    {
        return i;
    }
    public boolean isLegalOperator(int op)
    {
        return op >= FilterOperators.EQ && op <= FilterOperators.NE;
    }
    /**
     * The check value is on the left of the comparison. With LT and operand 10, a value of 3
     * matches because 3 < 10, while 10 does not.
     */
    protected boolean matchInt(int rhs)
    {
        switch (operator)
        {
            case FilterOperators.EQ:
                return rhs == i;

            case FilterOperators.GE:
                return rhs >= i;

            case FilterOperators.GT:
                return rhs > i;

            case FilterOperators.LE:
                return rhs <= i;

            case FilterOperators.LT:
                return rhs < i;

            case FilterOperators.NE:
                return rhs != i;
        }
        // This is reached only when the protected operator field holds a code outside EQ to NE,
        // which the constructor itself prevents.
        return false;
    }
    protected void toStringBody(StringBuffer buff)
    {
        buff.append("op=").append(FilterOperators.toString(operator)).append(",");
        // Unlike the comparable form, the operand is printed without quotes, for example
        // op=NE,operand=0.
        buff.append("operand=").append(i);
    }
}
