package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

/**
 * Builds out fact slot contents for T3FRU by handing off to the T3Array handoff.
 * 
 */
public class KCEInputExplorerDir_T3FRU implements ExplorerHandoff {
    private static Logger logger = Logger.getLogger(KCEInputExplorerDir_T3FRU.class.getName());

	public KCEInputExplorerDir_T3FRU() {
	}
    
    /**
     * Creates slot content for T3FRU via the T3Array handoff.
     *
     * @param isce input source extension authorizing slot contents to be created
     * @param ied representation of the physical filesystem
     * @param factClassName String representing the slot content fact
     * @param instanceName String representing the instance whose slot content is requested
     * @param slotName String representing the slot where the content will be added.
     * @param c fact containing the slot
     * @return the fact returned by the T3Array handoff
    */

	public Fact locateFact(InputSourceContextExtension isce , 
                               InputExplorerDir ied, String factClassName, String instanceName, String slotName, Fact c)
		throws InputSourceException
	{
		// All work goes to the handoff registered as "T3Array", with every argument passed through
		// unchanged. Whatever that handoff returns or throws reaches the caller as is.
		return ied.callHandOff(isce,"T3Array", factClassName, instanceName, slotName, c);
	}

}
