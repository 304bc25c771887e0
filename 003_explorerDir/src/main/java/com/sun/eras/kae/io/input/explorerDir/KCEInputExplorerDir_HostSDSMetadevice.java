package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

/**
 * KCEInputExplorerDir_HostSDSMetadevice implements the fact-handoff
 * ExplorerHandoff interface for the locateFact(..) method of the
 * HostSDSMetadevice object for an ExplorerDir input.
 *
 */
public class KCEInputExplorerDir_HostSDSMetadevice 
implements ExplorerHandoff {

    private static Logger logger
    	= Logger.getLogger(KCEInputExplorerDir_HostSDSMetadevice.class.getName()); 

    /**
     * KCEInputExplorerDir_HostSDSMetadevice locateFact method.
     *
     * Requests for the hostId slot are handed off to the "hostId" handoff;
     * all other requests are handed off to the "metastatOut" handoff.
     *
     * @param extension InputSourceContextExtension associated with the caller.
     * @param dir InputExplorerDir object associated with the caller.
     * @param factName the class name of the calling fact.
     * @param key the key of the calling fact.
     * @param slotName the name of the slot of the fact that is being requested.
     * @param fact the calling fact.
     * @return The Fact that meets the criteria given the parameters.
     */
    public Fact locateFact(InputSourceContextExtension extension, 
				 InputExplorerDir dir, 
				 String factName, 
				 String key,
				 String slotName, 
				 Fact fact) 
	                         throws InputSourceException {

	// A null slotName throws NullPointerException here; only the exact name "hostId" is routed
	// apart, with the other arguments passed through unchanged.
	if ( slotName.equals("hostId") ) {
	    return dir.callHandOff(extension, "hostId", factName, key, slotName, fact);
	} else {
	    // HostSDSRaid routes to this same metastatOut handoff, so both fact classes are filled
	    // from one output and one handoff.
	    return dir.callHandOff(extension, "metastatOut", factName, key, slotName, fact);
	}
    }

}
