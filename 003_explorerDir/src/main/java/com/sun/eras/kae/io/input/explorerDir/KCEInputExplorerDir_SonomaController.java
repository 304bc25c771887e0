/*
 * Handles requests for Sonoma controller Facts by passing them to the "sonomactds" handoff, which
 * the CTD and drive classes use as well. locateFact is implemented here without
 * KCEExplorerHandoffBase.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

/**
 * KCE used to find Sonoma controller facts<br/>
 *
 * @see ExplorerHandoff
 */
public class KCEInputExplorerDir_SonomaController
        implements ExplorerHandoff {

    private static Logger logger = Logger.getLogger(KCEInputExplorerDir_SonomaController.class.getName());

    /**
     * Simple forward of the call to the "sonomactds" handoff
     */
    public Fact locateFact(InputSourceContextExtension inputSourceContext,
                           InputExplorerDir dir,
                           String factName,
                           String factId,
                           String factKey,
                           Fact callingFact) throws InputSourceException  {
        // All six arguments are forwarded as given. The handoff's result or InputSourceException
        // reaches the caller untouched.
        return dir.callHandOff(inputSourceContext, "sonomactds", factName, factId, factKey, callingFact);
    }

}
