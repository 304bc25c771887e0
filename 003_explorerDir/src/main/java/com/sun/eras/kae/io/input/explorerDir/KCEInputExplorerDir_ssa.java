package com.sun.eras.kae.io.input.explorerDir;

/**
 * Input source for SSA data as obtained from explorer directories;
 * all behaviour comes from KCEInputExplorerDir_HostSSA.
 */
public class KCEInputExplorerDir_ssa extends KCEInputExplorerDir_HostSSA {
}
