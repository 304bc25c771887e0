/*
 * Selects checks by the value of getAnalysis(): match hands it to the inherited matchString, which
 * applies the operator and operand passed to the superclass, and toString wraps toStringBody in
 * AnalysisCheckFilter[...].
 */
package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;

public class AnalysisCheckFilter extends StringCheckFilter
{
    public AnalysisCheckFilter(int op, String op2)
    {
        super(op, op2);
    }
    public boolean match(Check check)
    {
        return matchString(check.getAnalysis());
    }
    public String toString()
    {
        StringBuffer buff = new StringBuffer("AnalysisCheckFilter[");
        toStringBody(buff);
        buff.append("]");
        return buff.toString();
    }
}
