/*
 * Adds nothing of its own, so every behavior comes unchanged from KCEInputExplorerDir_SVM.
 */
package com.sun.eras.kae.io.input.explorerDir;

public class KCEInputExplorerDir_VolumeManager
	extends KCEInputExplorerDir_SVM
	implements ExplorerHandoff 
{
}
