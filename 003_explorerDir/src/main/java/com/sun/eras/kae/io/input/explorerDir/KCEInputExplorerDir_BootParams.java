/*
 * Routes the bootParams slot to the BootParamEntry handoff, keyed by slot name alone, so any class
 * asking for that slot here is handed off. With no locally supported slots, local is never called
 * as constructed.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

/**
 * Handoff class to support additional slots from fact BootParams.
 *
 * <p>SLOTS:</p>
 * <pre>
 * (fact BootParams (slot bootParams:)
 * </pre>
 * 
 */
public class KCEInputExplorerDir_BootParams extends KCEExplorerHandoffBase implements
    ExplorerHandoff {
    private static Logger logger = 
    			Logger.getLogger( KCEInputExplorerDir_BootParams.class.getName() );

    protected Logger getLogger()
    {
    	return logger;
    }

    public KCEInputExplorerDir_BootParams() {
	super.m_slots.put("bootParams","BootParamEntry");
    }

    public synchronized Fact local(InputSourceContextExtension context,
	    InputExplorerDir fromDir, String factClass, String inst, String slotName, Fact fact)
	    throws InputSourceException
    {
	// Returns the given fact unchanged without building anything.
	return fact;
    }
}
