package com.sun.eras.common.checks.filters;

/**
* A {@link com.sun.eras.common.checks.filters.CheckFilter} which 
* is backed by a String operand.
* It supplies a field and a constructor for making this
* easier to implement by subclasses.
*/
abstract class StringCheckFilter extends ComparableCheckFilter {
    private String string;
    protected StringCheckFilter(int op, String string)
    {
	super(op, string);
	this.string = string;
    }
    public String getString() 
    {
	return string;
    }
    public boolean isLegalOperator(int op)
    {
	// Operators EQ through CONTAINS are accepted. CONTAINS is the substring test handled below.
	return op >= FilterOperators.EQ && op <= FilterOperators.CONTAINS;
    }

    protected boolean matchString(String value)
    {
	switch (operator) {
	case FilterOperators.CONTAINS:	// substring
	    // The substring test needs a non-null operand, because String.indexOf(null) throws
	    // NullPointerException. A null value never matches.
	    return (value == null) ? false : (value.indexOf(getString()) >= 0);
	default:
	    return matchComparable(value);
	}
    }
}
