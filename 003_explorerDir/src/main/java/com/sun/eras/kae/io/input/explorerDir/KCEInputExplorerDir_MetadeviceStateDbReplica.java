/*
 * Adds no members of its own, so every behavior comes from KCEInputExplorerDir_SVM, reached under
 * this separate class name.
 */
package com.sun.eras.kae.io.input.explorerDir;

public class KCEInputExplorerDir_MetadeviceStateDbReplica extends KCEInputExplorerDir_SVM implements ExplorerHandoff
{
}
