/*
 * Takes all of its behaviour from the inherited handoff and adds nothing.
 */
package com.sun.eras.kae.io.input.explorerDir;

public class KCEInputExplorerDir_HostDiskSSA extends KCEInputExplorerDir_HostSSA
{
}
