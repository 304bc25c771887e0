/*
 * Delegates each fact lookup to one of two explorer-directory handoffs, depending only on the
 * requested slot. Class, instance and the incoming result are forwarded untouched.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

public class KCEInputExplorerDir_HostVxVolume implements ExplorerHandoff
{
	private static Logger logger = Logger.getLogger( KCEInputExplorerDir_HostVxVolume.class.getName() );

	public Fact locateFact(InputSourceContextExtension source, 
			    InputExplorerDir explorerdir,
			    String classname, 
			    String instance, 
			    String slot, 
			    Fact result) throws InputSourceException
	{
	    // An exact, case-sensitive match on "hostId" picks the "hostId" handoff; any other slot
	    // name falls through to "vxprintthOut".
	    if (slot.equals("hostId"))
		return explorerdir.callHandOff(source, "hostId", classname, instance, slot, result);
	    else
		return explorerdir.callHandOff(source, "vxprintthOut", classname, instance, slot, result);
	}
}
