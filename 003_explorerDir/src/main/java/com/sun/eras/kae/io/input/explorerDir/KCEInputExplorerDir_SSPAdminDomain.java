package com.sun.eras.kae.io.input.explorerDir;

/**
 * KCEInputExplorerDir_SSPAdminDomain is class to map fact type SSPAdminDomain over to SspInfo facts.  See
 * KCEInputExplorerDir_SspInfo superclass for details.
 *
 */
public class KCEInputExplorerDir_SSPAdminDomain extends KCEInputExplorerDir_SspInfo {
}
