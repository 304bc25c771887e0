/*
 * Answers fact lookups by passing each one, with all its arguments, to the explorer directory's
 * "ifconfigaOuts" handoff.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

public class KCEInputExplorerDir_IfConfig implements ExplorerHandoff
{
	private static Logger logger = Logger.getLogger( KCEInputExplorerDir_IfConfig.class.getName() );

	public Fact locateFact(InputSourceContextExtension source, 
			    InputExplorerDir explorerdir,
			    String classname, 
			    String instance, 
			    String slot, 
			    Fact result) throws InputSourceException
	{
	    // Slot names are not filtered here, so any slot reaches that handoff and its result is
	    // returned as is.
	    return explorerdir.callHandOff(source, "ifconfigaOuts", classname, instance, slot, result);
	}
}
