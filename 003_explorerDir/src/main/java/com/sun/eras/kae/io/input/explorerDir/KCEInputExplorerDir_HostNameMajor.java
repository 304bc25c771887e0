/*
 * Routes a fact request to one of two other handoffs on the explorer directory, chosen by
 * parameter type: "hostId" goes to the hostId handoff, anything else goes to nameToMajor. All
 * arguments pass through unchanged, and the chosen handoff's fact is returned.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

public class
KCEInputExplorerDir_HostNameMajor
implements ExplorerHandoff {

    /////////////////////////////////////////////////////////////////////////
    //
    //  STATIC VARIABLES
    // 
    /////////////////////////////////////////////////////////////////////////

    static private Logger	logger=
        Logger.getLogger(KCEInputExplorerDir_HostNameMajor.class.getName());

    /////////////////////////////////////////////////////////////////////////
    //
    //				METHODS
    //
    /////////////////////////////////////////////////////////////////////////

    public Fact
    locateFact(
	InputSourceContextExtension	context,
	InputExplorerDir		dir,
	String				factType,
	String				param,
	String				paramType,
	Fact				fact
    ) throws
	InputSourceException
    {

        // A null paramType throws NullPointerException here, because equals is called on it.
        if (paramType.equals("hostId")) {
	    return (dir.callHandOff(context, "hostId", factType, param, paramType, fact));
	} else {
	    return (dir.callHandOff(context, "nameToMajor",  factType, param, paramType, fact));
	}

    }
}
