package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

/**
 * KCEInputExplorerDir_HostProcess implements the fact-handoff
 * ExplorerHandoff interface for the locateFact(..) method of the
 * HostProcess class for an ExplorerDir input.
 *
 */
public class KCEInputExplorerDir_HostProcess 
implements ExplorerHandoff {

    private static Logger logger
    	= Logger.getLogger(KCEInputExplorerDir_HostProcess.class.getName()); 

    /**
     * KCEInputExplorerDir_HostProcess locateFact method.
     *
     * Requests for the hostId slot are handed off to the "hostId" handoff;
     * all other requests are handed off to the "psaceflOut" handoff.
     *
     * @param extension InputSourceContextExtension associated with the caller.
     * @param dir InputExplorerDir object associated with the caller.
     * @param className the class name of the requested fact.
     * @param key the key of the fact wanted.
     * @param slotName the name of the slot of the fact that is being requested.
     * @param fact the calling fact.
     * @return The Fact that meets the criteria given the parameters.
     */
    public Fact locateFact(InputSourceContextExtension extension, 
				 InputExplorerDir dir, 
				 String className, 
				 String key,
				 String slotName, 
				 Fact fact) 
	                         throws InputSourceException {

	// A null slotName throws NullPointerException here. Only the exact, case-sensitive name
	// "hostId" takes this branch; the class name, key and fact are passed on unchanged.
	if ( slotName.equals("hostId") ) {
	    return dir.callHandOff(extension, "hostId", className, key, slotName, fact);
	} else {
	    // Every other slot name, whether or not it belongs to HostProcess, goes to the psaceflOut
	    // handoff, which decides what it can supply.
	    return dir.callHandOff(extension, "psaceflOut", className, key, slotName, fact);
	}
    }

}
