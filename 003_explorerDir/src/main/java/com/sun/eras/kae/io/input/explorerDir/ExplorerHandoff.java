package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceHelper;

/**
 * Callback through which an InputExplorerDir hands off the location
 * of a fact.
 */
public interface ExplorerHandoff
        extends InputSourceHelper
{
    /**
     * Receives the calling InputExplorerDir and the class, instance and slot of the requested
     * fact, and returns a Fact.
     */
    public Fact locateFact(
            InputSourceContextExtension context,
        InputExplorerDir explorerDirCaller,
        String className,
        String instanceId,
        String slotName,
        Fact fact )
    throws InputSourceException;
}
