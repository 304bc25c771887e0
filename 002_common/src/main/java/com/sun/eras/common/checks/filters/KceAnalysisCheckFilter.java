/*
 * Selects checks by getKceAnalysis(): match hands that value to the inherited matchString with the
 * operator and operand given to the constructor, and toString wraps toStringBody in
 * KceAnalysisCheckFilter[...].
 */
package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;

public class KceAnalysisCheckFilter extends StringCheckFilter
{
    public KceAnalysisCheckFilter(int op, String op2)
    {
        super(op, op2);
    }
    public boolean match(Check check)
    {
        return matchString(check.getKceAnalysis());
    }
    public String toString()
    {
        StringBuffer buff = new StringBuffer("KceAnalysisCheckFilter[");
        toStringBody(buff);
        buff.append("]");
        return buff.toString();
    }
}
