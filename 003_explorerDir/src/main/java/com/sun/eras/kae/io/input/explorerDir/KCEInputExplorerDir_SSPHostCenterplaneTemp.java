package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

/**
 * This class provides access to data available under the SSPHostCenterplaneTemp tag in
 * the Explorer directory.  It is an empty class that serves only to
 * access the SSPHostTemp code that is shared within input explorer
 * directory.
 */
public class KCEInputExplorerDir_SSPHostCenterplaneTemp implements ExplorerHandoff {

   /**
     * @see ExplorerHandoff#locateFact(InputSourceContextExtension, InputExplorerDir, String, String, String, Fact)
     */
    public Fact locateFact(InputSourceContextExtension c,
                           InputExplorerDir d,
                           String className,
                           String instanceName,
                           String slotName,
                           Fact f) throws InputSourceException {
        
        // The request is passed unchanged to the handoff named "ssphosttemperatures", which
        // answers every SSP host temperature class.
        return d.callHandOff (c, "ssphosttemperatures", className, instanceName, slotName, f );
    }

} /* end SSPHostCenterplaneTemp */
