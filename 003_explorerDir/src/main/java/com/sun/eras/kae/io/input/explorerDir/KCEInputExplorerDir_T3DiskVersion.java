package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

/**
 * Forwards all requests to the "t3array" handoff (KCEInputExplorerDir_t3array). T3FRU and T3VOL
 * forward to the "T3Array" handoff instead.
 */
public class KCEInputExplorerDir_T3DiskVersion implements ExplorerHandoff {
    public KCEInputExplorerDir_T3DiskVersion() {
    }

    public Fact locateFact(InputSourceContextExtension ctx,
	InputExplorerDir explorerDir, String className,
	String instanceId, String slotName, Fact fact
    ) throws InputSourceException {
        return explorerDir.callHandOff(ctx, "t3array", className, instanceId, slotName, fact);
    }

    private static Logger logger = Logger.getLogger(KCEInputExplorerDir_T3DiskVersion.class.getName());
}
