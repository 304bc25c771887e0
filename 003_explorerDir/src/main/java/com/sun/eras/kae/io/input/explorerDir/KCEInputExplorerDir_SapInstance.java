package com.sun.eras.kae.io.input.explorerDir;

/**
 * KCEInputExplorerDir_SapInstance is class to map fact type SapInstance over to SAP facts.  See
 * KCEInputExplorerDir_SAP superclass for details.
 *
 */
public class KCEInputExplorerDir_SapInstance extends KCEInputExplorerDir_SAP
    implements ExplorerHandoff {
}
