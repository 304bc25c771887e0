package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;

/**
* A non-constraining {@link com.sun.eras.common.checks.filters.CheckFilter}
* which will return all Checks instead of just those which match 
* any particular criteria.
*/
public class UnconstrainedCheckFilter extends CheckFilter {

    /**
    * Creates a non-constraining filter which will match any Check.
    */
    public UnconstrainedCheckFilter() 
    {
    }

    /**
    * Returns <CODE>true</CODE> because this filter is under
    * no obligation to exclude any Check.
    */
    public boolean match(Check check) {
	// The check is never read, so even null matches. InsecureCheckStorageAdapter.getChecks()
	// relies on this to return every check.
	return true;
    }

    public String toString() 
    {
	StringBuffer sb = new StringBuffer();
	sb.append("UnconstrainedCheckFilter[");
	sb.append("]");
	return sb.toString();
    }
}
