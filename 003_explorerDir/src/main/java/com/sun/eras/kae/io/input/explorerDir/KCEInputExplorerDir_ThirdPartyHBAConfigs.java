/*
 * Registers the thirdPartyHBAConfigurations slot against the ThirdPartyHBAConfigurationEntry class
 * in the inherited m_slots map. Its local method returns the fact it is passed, unchanged, so no
 * slot data is read from the explorer directory here.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

/**
 * ThirdPartyHBAConfigurations handoff; returns the given fact unchanged.
 * 
 */
public class KCEInputExplorerDir_ThirdPartyHBAConfigs extends KCEExplorerHandoffBase 
		implements ExplorerHandoff {

	private static Logger	logger = Logger.getLogger(KCEInputExplorerDir_ThirdPartyHBAConfigs.class.getName());
	
	protected Logger getLogger(){
		return logger;
	}

	public KCEInputExplorerDir_ThirdPartyHBAConfigs() {
		super();

		/* Supported Slot data as:  SLOT, OBJECTCLASS */
		super.m_slots.put("thirdPartyHBAConfigurations", "ThirdPartyHBAConfigurationEntry"); //$NON-NLS-1$
	}

	public synchronized Fact local(InputSourceContextExtension isce, InputExplorerDir ied,
                                   String factClassName, String instanceId, String slotName, Fact c)
		throws InputSourceException {

		 // The fact comes back exactly as given, even when it is null; none of the other arguments
		 // are used.
		 return (c);
	}

} // end class
