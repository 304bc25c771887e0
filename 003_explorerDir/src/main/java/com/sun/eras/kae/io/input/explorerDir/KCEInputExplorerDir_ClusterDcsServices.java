/*
 * Adds nothing; all behaviour is inherited from KCEInputExplorerDir_ClusterInfo.
 */
package com.sun.eras.kae.io.input.explorerDir;

public class KCEInputExplorerDir_ClusterDcsServices
    extends KCEInputExplorerDir_ClusterInfo 
{
}
