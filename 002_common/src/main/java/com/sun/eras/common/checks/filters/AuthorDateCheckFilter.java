/*
 * Compares a check's author date with a fixed Date through the comparable matching inherited from
 * DateCheckFilter, and prints AuthorDateCheckFilter[...] around the operator and operand.
 */
package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;

import java.util.Date;

public class AuthorDateCheckFilter extends DateCheckFilter
{
    public AuthorDateCheckFilter(Date op2)
    {
        // When no operator is given, the filter tests for equality with the date.
        this(FilterOperators.EQ, op2);
    }
    public AuthorDateCheckFilter(int op, Date op2)
    {
        super(op, op2);
    }
    public boolean match(Check check)
    {
        // A check with a null author date never matches, because matchComparable returns false for
        // null.
        return matchDate(check.getAuthorDate());
    }
    public String toString()
    {
        StringBuffer buff = new StringBuffer("AuthorDateCheckFilter[");
        toStringBody(buff);
        buff.append("]");
        return buff.toString();
    }
}
