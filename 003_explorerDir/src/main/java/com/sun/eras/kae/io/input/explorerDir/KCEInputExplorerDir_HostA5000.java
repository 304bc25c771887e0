/*
 * Forwards every fact lookup for an A5000 host instance to another named handoff through
 * input.callHandOff, choosing the target by slot name alone.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

public class KCEInputExplorerDir_HostA5000 implements ExplorerHandoff
{
    private static Logger logger =
       Logger.getLogger(KCEInputExplorerDir_HostA5000.class.getName());

    // hostId goes to the hostId handoff, every other slot to photon
    public Fact locateFact( InputSourceContextExtension context,
			    InputExplorerDir input,
			    String className, String instanceId,
			    String slotName, Fact fact )
			throws InputSourceException  {
	// equals is called on slotName itself, so a null slotName throws NullPointerException; the
	// comparison is exact and case-sensitive.
	if( slotName.equals("hostId") ) {
	    return input.callHandOff( context, "hostId",
			className, instanceId, slotName, fact );
	}
	else {
	    // All other arguments pass through unchanged, and the delegate's result, or any exception
	    // it throws, reaches the caller as is.
	    return input.callHandOff( context, "photon",
			className, instanceId, slotName, fact );
	}
    }
}
