package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;

/**
* A {@link com.sun.eras.common.checks.filters.CheckFilter} which matches 
* checks by revision number.
* @see com.sun.eras.common.checks.Check#getRevisionNumber 
*/
public class RevisionNumberCheckFilter extends IntCheckFilter
{
    /**
    * Creates a check filter for testing the revision number 
    * using the given operator and operand.
    * @param op the operator used to match revision numbers.
    * @param revisionNumber the value of the revision number.
    */
    public RevisionNumberCheckFilter(int op, int revisionNumber) {
	super(op, revisionNumber);
    }

    /**
     * Compares the check's int revision number with the operand, using the operator given at
     * construction. The value is a primitive, so there is no null case.
     */
    public boolean match(Check check) 
    {
	int testRevisionNumber = check.getRevisionNumber();
	return matchInt(testRevisionNumber);
    }

    public String toString() 
    {
	StringBuffer sb = new StringBuffer();
	sb.append("RevisionNumberCheckFilter[");
	toStringBody(sb);
	sb.append("]");
	return sb.toString();
    }
}
