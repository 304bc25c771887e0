/*
 * Reuses the HostVariable handler unchanged under another class name.
 */
package com.sun.eras.kae.io.input.explorerDir;

public class KCEInputExplorerDir_HostVariableClasses extends KCEInputExplorerDir_HostVariable
{
}
