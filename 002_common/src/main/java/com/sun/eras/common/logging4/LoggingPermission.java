package com.sun.eras.common.logging4;

import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

import java.security.BasicPermission;

/**
 *  LoggingPermission provides logging system permissions to
 *  Loggers.
 *
 *  <p> This class extends BasicPermission.
 */

public final class LoggingPermission extends BasicPermission {
    /**
     * Create a new <code>LoggingPermission</code>.
     *
     *	@param name The entity this permission pertains to. Must be "control".
     *  @param actions null or empty.
     *  @exception IllegalArgumentException if name is not "control" or actions is not empty.
     */
    public LoggingPermission (String name, String actions) 
            throws IllegalArgumentException
    {
	// BasicPermission rejects a null name with NullPointerException and an empty one with
	// IllegalArgumentException, before the check below runs.
	super(name);
	
	// "control" is the only accepted name; the comparison is case-sensitive.
	if (!name.equals("control")) {
	    String msg = MessageLocalizer.makeLMS(
		this,
		new MessageKey("name"),
		"name: "+name,
		new Object[] {name},
		null);
	    throw new IllegalArgumentException(msg);
	}

	// Null and empty actions are both accepted; any other text is rejected.
	if (actions != null && actions.length() > 0) {
	    String msg = MessageLocalizer.makeLMS(
		this,
		new MessageKey("actions"),
		"actions: "+actions,
		new Object[] {actions},
		null);
	    throw new IllegalArgumentException(msg);
	}
    }
}
