/*
 * Forwards every lookup for this fact type, with all its arguments unchanged, to the handoff
 * registered as "ssphostpowers" through the explorer directory input, so that handoff alone
 * decides which fact comes back.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

/**
 * The handoff passes all lookups on to the "ssphostpowers" handoff.
 *
 */
public class KCEInputExplorerDir_SSPHostPower implements ExplorerHandoff {

    /**
     * Logger
     */
    private static final Logger logger = Logger.getLogger(KCEInputExplorerDir_SSPHostPower.class.getName());

    @Override
    public Fact locateFact(InputSourceContextExtension iscextension, InputExplorerDir explorerDirExt,
                           String factType, String factId, String slotName, Fact anchorFact)
                                   throws InputSourceException {

        // Whatever the target handoff returns, null included, goes straight back to the caller;
        // the anchor fact is passed through as given.
        return explorerDirExt.callHandOff(iscextension, "ssphostpowers", factType, factId, slotName, anchorFact);
    }
}
