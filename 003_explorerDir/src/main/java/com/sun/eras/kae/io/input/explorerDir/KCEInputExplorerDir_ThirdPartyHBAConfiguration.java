/*
 * Maps the configurationName and configurationEntries slots to the ThirdPartyHBAConfigurationEntry
 * class in the inherited m_slots map. Its local method does no parsing and returns the fact it was
 * handed.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

/**
 * ThirdPartyHBAConfiguration handoff; returns the given fact unchanged.
 * 
 */
public class KCEInputExplorerDir_ThirdPartyHBAConfiguration extends KCEExplorerHandoffBase 
		implements ExplorerHandoff {

	private static Logger	logger = Logger.getLogger(KCEInputExplorerDir_ThirdPartyHBAConfiguration.class.getName());
	
	protected Logger getLogger(){
		return logger;
	}

	public KCEInputExplorerDir_ThirdPartyHBAConfiguration() {
		super();

		/* Supported Slot data as:  SLOT, OBJECTCLASS */
		super.m_slots.put("configurationName", "ThirdPartyHBAConfigurationEntry"); //$NON-NLS-1$
		// Both slots map to the same object class, and each put uses the slot name as its key.
		super.m_slots.put("configurationEntries", "ThirdPartyHBAConfigurationEntry"); //$NON-NLS-1$
	}

	public synchronized Fact local(InputSourceContextExtension isce, InputExplorerDir ied,
                                   String factClassName, String instanceId, String slotName, Fact c)
		throws InputSourceException {

		 // Passing null for c yields null; neither the explorer directory nor any of the other
		 // arguments is consulted.
		 return (c);
	}

} // end class
