/*
 * Chooses which hand-off the provider should run for a slot lookup. The "hostId" slot goes to the
 * "hostId" hand-off, and every other slot goes to the "modinfoOut" hand-off. The context, class
 * name, fact id, slot name and input fact are passed through unchanged, and the provider's fact is
 * returned as is.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;

public class KCEInputExplorerDir_HostModule implements com.sun.eras.kae.io.input.explorerDir.ExplorerHandoff {
    private static Logger logger = Logger.getLogger(KCEInputExplorerDir_HostModule.class.getName());

    public com.sun.eras.kae.facts.Fact locateFact(com.sun.eras.kae.io.input.InputSourceContextExtension context,
                                                  com.sun.eras.kae.io.input.explorerDir.InputExplorerDir inputExplorerDirProvider,
                                                  java.lang.String className,
                                                  java.lang.String factIdInput,
                                                  java.lang.String slotName,
                                                  com.sun.eras.kae.facts.Fact factInput)
    throws com.sun.eras.kae.io.input.InputSourceException {

        // The match is exact and case-sensitive, and slotName must not be null because equals is
        // called on it.
        if (slotName.equals("hostId"))
            return inputExplorerDirProvider.callHandOff(context,
                                                        "hostId", className,
                                                        factIdInput, slotName,
                                                        factInput);
        // Any slot other than hostId, including an empty name, falls through to this hand-off.
        return inputExplorerDirProvider.callHandOff(context, "modinfoOut",
                                                    className, factIdInput,
                                                    slotName, factInput);
    }
}
