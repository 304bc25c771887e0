package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

/**
 * This class registers the managedDisks slot of the ManagedDisks fact,
 * whose facts are created by KCEInputExplorerDir_ManagedDisk.
 */

public class KCEInputExplorerDir_ManagedDisks extends KCEExplorerHandoffBase implements ExplorerHandoff {
    private static Logger logger = Logger.getLogger(KCEInputExplorerDir_ManagedDisks.class.getName());

    protected Logger getLogger() {
        return logger;
    }
    
    public KCEInputExplorerDir_ManagedDisks() {
        super();
        // Ties the managedDisks slot to the ManagedDisk class name in the base-class table.
        super.m_slots.put("managedDisks", "ManagedDisk");
    }

    /**
     * Does no parsing. The passed fact, possibly null, is returned as is.
     */
    public synchronized Fact local(final InputSourceContextExtension isce, final InputExplorerDir dir, final String class_name, final String instance_id, final String slot_name, final Fact fact) throws InputSourceException {
        // The ManagedDisks facts are created by KCEInputExplorerDir_ManagedDisk.
        return fact;
    }
    
}
