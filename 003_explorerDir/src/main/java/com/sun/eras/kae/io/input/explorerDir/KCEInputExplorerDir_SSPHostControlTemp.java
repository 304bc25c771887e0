package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

/**
 * This class provides access to data available under the SSPHostControlTemp tag in
 * the Explorer directory.
 */
public class KCEInputExplorerDir_SSPHostControlTemp implements ExplorerHandoff {
   /**
     * @see ExplorerHandoff#locateFact(InputSourceContextExtension, InputExplorerDir, String, String, String, Fact)
     */
    public Fact locateFact(InputSourceContextExtension c,
                           InputExplorerDir d,
                           String className,
                           String instanceName,
                           String slotName,
                           Fact f) throws InputSourceException {
        
        // The request is passed unchanged to the shared "ssphosttemperatures" handoff, the same
        // handoff the centerplane class uses.
        return d.callHandOff (c, "ssphosttemperatures", className, instanceName, slotName, f );
    }
}
