/*
 * Selects checks by getProblem(): match hands that string to the inherited matchString with the
 * operator and operand given to the constructor, and toString prints ProblemCheckFilter[...]
 * around toStringBody.
 */
package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;

public class ProblemCheckFilter extends StringCheckFilter
{
    public ProblemCheckFilter(int op, String op2)
    {
        super(op, op2);
    }
    public boolean match(Check check)
    {
        return matchString(check.getProblem());
    }
    public String toString()
    {
        StringBuffer buff = new StringBuffer("ProblemCheckFilter[");
        toStringBody(buff);
        buff.append("]");
        return buff.toString();
    }
}
