package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;

/**
* A {@link com.sun.eras.common.checks.filters.CheckFilter} which matches 
* checks by recommendations string.
* @see com.sun.eras.common.checks.Check#getRecommendations 
*/
public class RecommendationsCheckFilter extends StringCheckFilter {

    /**
    * Creates a check filter for testing a recommendations string 
    * using the given operator and operand.
    * @param op the operator used to test that recommendations string.
    * @param RecommendationsString the value of the RecommendationsString
    * for which checks will be searched.
    */
    public RecommendationsCheckFilter(int op, String RecommendationsString) {
	// The operand lives only in the superclass. This class adds no field of its own.
	super(op, RecommendationsString);
    }

    /**
    * Returns <CODE>true</CODE> if the given check's recommendations string
    * passes English lexicographical comparison test with specified operator
    * and operand.
    */
    public boolean match(Check check) {
	// The recommendations string may be null. Under the substring operator (6) a null value never
	// matches; other operators defer to matchComparable.
	String value = check.getRecommendations();
	return matchString(value);
    }

    public String toString() 
    {
	StringBuffer sb = new StringBuffer();
	sb.append("RecommendationsCheckFilter[");
	toStringBody(sb);
	sb.append("]");
	return sb.toString();
    }
}
