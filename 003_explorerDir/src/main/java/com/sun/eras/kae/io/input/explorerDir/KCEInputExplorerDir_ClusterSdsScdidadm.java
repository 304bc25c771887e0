/*
 * Answers requests for a single ClusterSdsScdidadm by forwarding them unchanged, through the
 * explorer, to the handoff registered as "ClusterSdsScdidadms". One parse of the device listing
 * therefore serves both the per-device class and the host-level list.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

public class KCEInputExplorerDir_ClusterSdsScdidadm
    implements ExplorerHandoff
{
    private static Logger logger  = Logger.getLogger ( KCEInputExplorerDir_ClusterSdsScdidadm.class.getName () );

    /** Throws an InputSourceException if there is an error. */
    public Fact locateFact (InputSourceContextExtension iseCtx, InputExplorerDir explorer,
                                         String classID, String instanceID,
                                         String slotID, Fact fp)
                          throws InputSourceException
    {
        // Returns whatever that handoff returns, and its InputSourceException propagates to the
        // caller.
        return ( explorer.callHandOff (
            iseCtx, "ClusterSdsScdidadms", classID, instanceID, slotID, fp
        ) );
    }
}
