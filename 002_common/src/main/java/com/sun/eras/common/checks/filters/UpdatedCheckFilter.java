package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;

/**
* A {@link com.sun.eras.common.checks.filters.CheckFilter} which matches 
* checks by date of last update (as a string).
* @see com.sun.eras.common.checks.Check#getUpdated 
*/
public class UpdatedCheckFilter extends StringCheckFilter {

    /**
    * Creates a check filter for testing a date last updated
    * using the given operator and operand.
    * @param op the operator used to match the date
    * last updated.
    * @param updatedDate the value  of the date last updated.
    */
    public UpdatedCheckFilter(int op, String updatedDate) {
	super(op, updatedDate);
    }

    /**
    * Returns <CODE>true</CODE> if the given check's date last updated 
    * passes English lexicographical comparison test with specified operator
    * and operand.
    */
    public boolean match(Check check) {
	// Compares the update date as text, not as a Date. Ordering operators therefore follow the
	// string order of whatever getUpdated returns. UpdatedDateCheckFilter compares the Date form.
	String value = check.getUpdated();
	return matchString(value);
    }

    public String toString() 
    {
	StringBuffer sb = new StringBuffer();
	sb.append("UpdatedCheckFilter[");
	toStringBody(sb);
	sb.append("]");
	return sb.toString();
    }
}
