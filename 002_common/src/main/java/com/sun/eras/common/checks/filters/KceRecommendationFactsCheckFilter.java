/*
 * Selects checks by the value of getKceRecommendationFacts(). match passes that value to the
 * inherited matchString, which applies the operator and operand given to the superclass, and
 * toString wraps toStringBody in KceRecommendationFactsCheckFilter[...].
 */
package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;

public class KceRecommendationFactsCheckFilter extends StringCheckFilter {

    public KceRecommendationFactsCheckFilter(int operator, String s)
    {
        super(operator, s);
    }

    public boolean match(Check check)
    {
        return matchString(check.getKceRecommendationFacts());
    }

    public String toString()
    {
        StringBuffer stringbuffer = new StringBuffer("KceRecommendationFactsCheckFilter[");
        toStringBody(stringbuffer);
        stringbuffer.append("]");
        return stringbuffer.toString();
    }
}
