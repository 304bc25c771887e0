/*
 * Routes the clientName and bootParamEntries slots to the BootParamEntry handoff by slot name, and
 * supports no slots locally. As constructed, locateFact therefore never calls local and always
 * goes through handoff.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

/**
 * Handoff class to support the handoff for clientName and bootParamEntries 
 * from fact class BootParam.
 * 
 */
public class KCEInputExplorerDir_BootParam extends KCEExplorerHandoffBase implements
    ExplorerHandoff
{
    private static Logger logger = 
    			Logger.getLogger(KCEInputExplorerDir_BootParam.class.getName());

    protected Logger getLogger()
    {
    	return logger;
    }
    
    public KCEInputExplorerDir_BootParam()
    {
	super.m_slots.put("clientName","BootParamEntry");
	super.m_slots.put("bootParamEntries","BootParamEntry");
    }

    /**
     * Returns the given fact unchanged; it is reached only if entries are added to
     * m_supportedSlots.
     */
    public synchronized Fact local(InputSourceContextExtension context,
	    InputExplorerDir fromDir, String factClass, String inst, String slotName, Fact fact)
	    throws InputSourceException
    {
	return fact;
    }
}
