package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

/**
 * Builds out fact slot contents for T3VOL by handing off to the T3Array handoff.
 * 
 */
public class KCEInputExplorerDir_T3VOL implements ExplorerHandoff {
    private static Logger logger = Logger.getLogger(KCEInputExplorerDir_T3VOL.class.getName());

	public KCEInputExplorerDir_T3VOL() {
	}
    
    /**
     * Creates slot content for T3VOL via the T3Array handoff.
     *
     * @param isce input source extension authorizing slot contents to be created
     * @param ied representation of the physical filesystem
     * @param factClassName String representing the slot content fact
     * @param instanceName String representing the instance whose slot content is requested
     * @param slotName String representing the slot where the content will be added.
     * @param c fact containing the slot
     * @return the fact returned by the T3Array handoff
    */

	public Fact locateFact(InputSourceContextExtension isce, 
        InputExplorerDir ied, String factClassName, String instanceName, String slotName, Fact c)
		throws InputSourceException
	{

		// T3VOL has no logic of its own. The request is forwarded with the same arguments to the
		// "T3Array" handoff, and its result or exception is returned directly.
		return ied.callHandOff(isce,"T3Array", factClassName, instanceName, slotName, c);
	}
}
