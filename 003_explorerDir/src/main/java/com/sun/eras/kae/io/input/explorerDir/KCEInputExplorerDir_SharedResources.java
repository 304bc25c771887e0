/*
 * Tells the shared machinery which Fact class the SharedResources list slot refers to. No data of
 * its own is read. The SharedResources Fact and its sharedResources slot are built and stored by
 * KCEInputExplorerDir_SharedResource.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

/**
 * KCE for the canonical class SharedResources; its sharedResources slot
 * refers to SharedResource Facts.
 * @see ExplorerHandoff
 */
public class KCEInputExplorerDir_SharedResources
        extends KCEExplorerHandoffBase
        implements ExplorerHandoff {

    private static Logger logger =
            Logger.getLogger(KCEInputExplorerDir_SharedResources.class.getName());

    @Override
    protected Logger getLogger() {
        return logger; 
    }

    /**
     * Constructor
     */
    public KCEInputExplorerDir_SharedResources() {
        // The entries in that slot are strings of hostname plus instanceGlue plus pathname. These
        // are the ids under which KCEInputExplorerDir_SharedResource stores each SharedResource
        // Fact.
        super.m_slots.put("sharedResources", "SharedResource");
    }


    /**
     * Returns the calling Fact unchanged.
     */
    public synchronized Fact local(InputSourceContextExtension inputSourceContext,
                                   InputExplorerDir dir,
                                   String factName,
                                   String factId,
                                   String factKey,
                                   Fact callingFact
                                   )
            throws InputSourceException {

        // No parsing or fact store access happens here. A null callingFact comes back as null.
        return callingFact;

    }

}
