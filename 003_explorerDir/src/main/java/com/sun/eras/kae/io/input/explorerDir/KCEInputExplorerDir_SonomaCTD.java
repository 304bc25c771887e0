/*
 * Handles requests for Sonoma CTD Facts by delegating to the directory's "sonomactds" handoff. It
 * implements locateFact directly rather than the base class's local method. The controller and
 * drive classes forward to that same handoff.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

/**
 * KCE used to find Sonoma CTD facts<br/>
 *
 * @see ExplorerHandoff
 */
public class KCEInputExplorerDir_SonomaCTD
        implements ExplorerHandoff {

    private static Logger logger = Logger.getLogger(KCEInputExplorerDir_SonomaCTD.class.getName());

    /**
     * Simple forward of the call to the "sonomactds" handoff
     */
    public Fact locateFact(InputSourceContextExtension inputSourceContext,
                           InputExplorerDir dir,
                           String factName,
                           String factId,
                           String factKey,
                           Fact callingFact) throws InputSourceException  {
        // Arguments pass through unchanged, so factName alone tells the shared handoff which kind
        // was asked for.
        return dir.callHandOff(inputSourceContext, "sonomactds", factName, factId, factKey, callingFact);
    }
}
