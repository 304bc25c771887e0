/*
 * Sets up the NTPConfig handoff by pairing its slots serverConfigs and peerConfigs with the
 * classes NTPServerConfig and NTPPeerConfig. local returns the given fact unchanged; those list
 * slots are filled by the NTPServerConfig and NTPPeerConfig handoffs, which store the ids of such
 * facts in them.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

public class KCEInputExplorerDir_NTPConfig extends KCEExplorerHandoffBase
    implements ExplorerHandoff
{
    private static Logger logger=
	    Logger.getLogger(KCEInputExplorerDir_NTPConfig.class.getName());

    protected Logger getLogger()
    {
	    return logger;
    }

    public KCEInputExplorerDir_NTPConfig()
    {
	    super();
	
		m_slots.put("serverConfigs","NTPServerConfig");
		m_slots.put("peerConfigs","NTPPeerConfig");
    }

    public synchronized Fact local(InputSourceContextExtension context, 
            						InputExplorerDir inputDir, 
            								String className, 
            									String instanceId, 
            							String requestedSlotName, 
            								Fact result) throws InputSourceException
    {
	    // No collection happens here, so a null result stays null.
	    return result;

    }
}
