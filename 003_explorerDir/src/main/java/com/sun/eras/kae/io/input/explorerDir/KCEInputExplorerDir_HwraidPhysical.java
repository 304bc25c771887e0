/*
 * Forwards every fact lookup to the explorer directory's "hwraid_physicals" handoff, whatever the
 * class, instance or slot.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

public class KCEInputExplorerDir_HwraidPhysical implements ExplorerHandoff
{
	private static Logger logger = Logger.getLogger( KCEInputExplorerDir_HwraidPhysical.class.getName() );

	public Fact locateFact(InputSourceContextExtension source, 
			    InputExplorerDir explorerdir,
			    String classname, 
			    String instance, 
			    String slot, 
			    Fact result) throws InputSourceException
	{
	    	// The slot is not inspected here. The handoff's return value comes straight back to
	    	// the caller, and any InputSourceException propagates uncaught.
	    	return explorerdir.callHandOff(source, "hwraid_physicals", classname, instance, slot, result);
	}
}
