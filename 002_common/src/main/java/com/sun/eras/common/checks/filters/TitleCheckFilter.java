package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;

/**
* A {@link com.sun.eras.common.checks.filters.CheckFilter} which matches 
* checks by title string.
* @see com.sun.eras.common.checks.Check#getTitle 
*/
public class TitleCheckFilter extends StringCheckFilter {

    /**
    * Creates a check filter for testing title strings
    * using the given operator and operand.
    * @param op the operator used to test title strings.
    * @param title the value of the title for which 
    * checks will be searched.
    */
    public TitleCheckFilter(int op, String title) {
	// The title is stored only as the superclass operand.
	super(op, title);
    }

    /**
    * Returns <CODE>true</CODE> if the given check's title
    * passes English lexicographical comparison test with specified operator
    * and operand.
    */
    public boolean match(Check check) {
	// A null title is handed to matchString unchanged. The substring operator rejects it; other
	// operators leave it to matchComparable.
	String value = check.getTitle();
	return matchString(value);
    }

    public String toString() 
    {
	StringBuffer sb = new StringBuffer();
	sb.append("TitleCheckFilter[");
	toStringBody(sb);
	sb.append("]");
	return sb.toString();
    }
}
