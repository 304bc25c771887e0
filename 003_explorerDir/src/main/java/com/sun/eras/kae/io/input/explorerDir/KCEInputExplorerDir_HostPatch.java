/*
 * Answers explorer dir fact lookups by delegating to another hand-off chosen by slot name: the
 * "hostId" slot goes to the "hostId" hand-off and every other slot to "patchList", with the
 * remaining arguments passed through unchanged.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

public class KCEInputExplorerDir_HostPatch implements ExplorerHandoff { 

 
 
    /** logger. */
    private static Logger logger = 
      Logger.getLogger( KCEInputExplorerDir_HostPatch.class.getName());
    
    
    /** no-arg public constructor.
     */

    public KCEInputExplorerDir_HostPatch()  { 
    }

    /**
     * Returns the delegated hand-off's fact as is; nothing is cached or changed here.
     */
    public Fact locateFact(
                InputSourceContextExtension  inputSource,
                InputExplorerDir explorerDir,
                String factClass,      // Fact type
                String instance,       // Fact key
                String slot,          // "hostId" is handed to hostId, anything else to patchList.
                Fact   parentFact
        ) throws InputSourceException   {

            // slot must be non-null, since equals is called on it; the match is exact and
            // case-sensitive.
            if (slot.equals("hostId")) {
                return explorerDir.callHandOff( inputSource, "hostId", factClass, instance, slot, parentFact);
            } else {
                return explorerDir.callHandOff( inputSource, "patchList", factClass, instance, slot, parentFact);
            }
    }
    
}
