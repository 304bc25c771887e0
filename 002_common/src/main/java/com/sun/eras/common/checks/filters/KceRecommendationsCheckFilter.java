/*
 * Selects checks by getKceRecommendations(): match passes that string to the inherited matchString
 * with the constructor's operator and operand, and toString prints
 * KceRecommendationsCheckFilter[...] around toStringBody.
 */
package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;

public class KceRecommendationsCheckFilter extends StringCheckFilter
{
    public KceRecommendationsCheckFilter(int op, String op2)
    {
        super(op, op2);
    }
    public boolean match(Check check)
    {
        return matchString(check.getKceRecommendations());
    }
    public String toString()
    {
        StringBuffer buff = new StringBuffer("KceRecommendationsCheckFilter[");
        toStringBody(buff);
        buff.append("]");
        return buff.toString();
    }
}
