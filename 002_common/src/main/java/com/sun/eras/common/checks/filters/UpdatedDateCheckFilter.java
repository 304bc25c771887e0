package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;

import java.util.Date;

/**
* A {@link com.sun.eras.common.checks.filters.CheckFilter} which matches 
* checks by date of last update.
* @see com.sun.eras.common.checks.Check#getUpdatedDate 
*/
public class UpdatedDateCheckFilter extends DateCheckFilter {

    /**
    * Creates a check filter for testing dates last updated
    * using the given operator and operand.
    * @param op the operator used to match dates last updated.
    * @param updatedDate the value of the date last updated.
    */
    public UpdatedDateCheckFilter(int op, Date updatedDate) {
	super(op, updatedDate);
    }

    /**
    * Creates a check filter for testing dates last updated,
    * using operator <CODE>EQ</CODE>.
    * @param updatedDate the value of the date last updated.
    */
    public UpdatedDateCheckFilter(Date updatedDate) {
	// Defaults the operator to EQ, the same as calling the two-argument constructor with EQ.
	this(FilterOperators.EQ, updatedDate);
    }

    /**
    * Returns <CODE>true</CODE> if the given check's date last updated 
    * passes the comparison test with specified operator
    * and operand.
    */
    public boolean match(Check check) {
	// Uses the Date form of the update time. Handling of a null date is left to matchDate.
	Date value = check.getUpdatedDate();
	return matchDate(value);
    }

    public String toString() 
    {
	StringBuffer sb = new StringBuffer();
	sb.append("UpdatedDateCheckFilter[");
	toStringBody(sb);
	sb.append("]");
	return sb.toString();
    }
}
