/*
 * Routes each lookup for this fact class to another handoff by name and adds no logic of its own.
 * Requests for the hostId slot go to the "hostId" handoff and every other slot to "vxprintthOut",
 * with all arguments passed through unchanged.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

public class KCEInputExplorerDir_HostVxPlex implements ExplorerHandoff
{
	// vars
	private static Logger logger = Logger.getLogger(KCEInputExplorerDir_HostVxPlex.class.getName());

	// methods

	public  Fact locateFact(
		InputSourceContextExtension ctxExt,
		InputExplorerDir explorerDir,
		String factClass,
		String factInstanceName,
		String factSlot,
		Fact fact)
		   throws InputSourceException
	{
		// factSlot must be non-null, since equals is called on it.
		if (factSlot.equals("hostId")) {
			return  explorerDir.callHandOff(ctxExt, "hostId", 
				factClass, factInstanceName, 
				factSlot, fact);
		}
		else {
			return  explorerDir.callHandOff(ctxExt, "vxprintthOut", 
				factClass, factInstanceName, 
				factSlot, fact);
		}
	}
}
