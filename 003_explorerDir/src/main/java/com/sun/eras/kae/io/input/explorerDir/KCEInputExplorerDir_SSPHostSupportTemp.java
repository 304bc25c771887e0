/*
 * Answers fact lookups for this class by delegating them to the explorer directory under the
 * "ssphosttemperatures" handoff key, with no logic of its own.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

public class KCEInputExplorerDir_SSPHostSupportTemp implements ExplorerHandoff {
    public Fact locateFact(InputSourceContextExtension ctx,
        InputExplorerDir explorerDir, String className,
        String instanceId, String slotName, Fact fact
    ) throws InputSourceException {
        // Every argument passes through unchanged, and the returned Fact and any
        // InputSourceException come straight from callHandOff.
        return explorerDir.callHandOff(ctx, "ssphosttemperatures", className, instanceId, slotName, fact);
    }
}
