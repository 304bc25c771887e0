package com.sun.eras.common.checks.filters;

import com.sun.eras.common.checks.Check;
import com.sun.eras.common.checks.CheckSeverity;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

/**
* A {@link com.sun.eras.common.checks.filters.CheckFilter} which matches 
* checks by severity.
* @see com.sun.eras.common.checks.Check#getSeverity 
*/
public class SeverityCheckFilter extends IntCheckFilter {
    /**
     * Filled on first use by the null-severity error path. loadClass turns a missing class into
     * NoClassDefFoundError.
     */
    static Class severityCheckFilterClass;
    private static int severityIntValue(CheckSeverity severity)
     throws IllegalArgumentException {
	// This runs inside the super(...) argument, so a null severity fails with
	// IllegalArgumentException before any field is set.
	if (severity == null)
	    throw new IllegalArgumentException(MessageLocalizer.makeLMS(severityCheckFilterClass != null ? severityCheckFilterClass : (severityCheckFilterClass = loadClass("com.sun.eras.common.checks.filters.SeverityCheckFilter")),
				new MessageKey("severitycantbenull"),
				"severity can't be null",
				null, null));
	else
	    return severity.intValue();
    }

    /**
    * Creates a check filter for testing the severity 
    * using the given operator and operand.
    * @param op the operator used to match severities.
    * @param severity the value of the severity.
    */
    public SeverityCheckFilter(int op, CheckSeverity severity) {
	// The severity is stored as its int value, so matching compares severities numerically through
	// IntCheckFilter.
	super(op, severityIntValue(severity));
    }

    public boolean match(Check check) 
    {
	CheckSeverity testSeverity = check.getSeverity();
	if (testSeverity == null) {
	    // checks without a severity never match
	    return false;
	} else {
	    return matchInt(testSeverity.intValue());
	}
    }

    public String toString() 
    {
	StringBuffer sb = new StringBuffer();
	sb.append("SeverityCheckFilter[");
	sb.append("op=").append(FilterOperators.toString(operator)).append
	    (",");
	// Shows the operand as the CheckSeverity for the stored int rather than as the bare number.
	sb.append("operand=").append(CheckSeverity.getInstance(getInt()));
	sb.append("]");
	return sb.toString();
    }
    static Class loadClass (String className) {
        try {
	    return Class.forName(className);
        } catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
