/*
 * Handles host temperature fact requests by passing them, unchanged, to the explorer directory's
 * "ssphosttemperatures" handoff and returning its result.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

public class KCEInputExplorerDir_SSPHostTemperature implements ExplorerHandoff {
    public Fact locateFact(InputSourceContextExtension ctx,
        InputExplorerDir explorerDir, String className,
        String instanceId, String slotName, Fact fact
    ) throws InputSourceException {
        // Nothing is caught here, so an InputSourceException from callHandOff reaches the caller
        // unchanged, and so does the returned Fact.
        return explorerDir.callHandOff(ctx, "ssphosttemperatures", className, instanceId, slotName, fact);
    }
}
