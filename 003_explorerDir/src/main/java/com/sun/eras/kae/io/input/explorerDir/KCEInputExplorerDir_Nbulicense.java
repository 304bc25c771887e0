/*
 * Forwards every lookup, with the same arguments, to the handoff registered as "License" through
 * dir.callHandOff, and returns the fact it yields.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

/**
 *  Hands Nbulicense lookups off to the License handoff.
 */
public class KCEInputExplorerDir_Nbulicense  implements ExplorerHandoff
{
    public Fact
    locateFact(InputSourceContextExtension context, InputExplorerDir dir, String className, String instanceId, String requestedSlotName, Fact result) throws InputSourceException
    {
	// Fixed false, so the trace call below is skipped unless this value is changed.
	boolean bDebug=false;
	if(bDebug)
	{
	    context.logger().logTrace(dir+ "Nbulicense -> licenses "+className+","+
				      instanceId+", "+requestedSlotName);
	}
	
	return dir.callHandOff(context, "License", className, instanceId, requestedSlotName, result);
    }
}
