/*
 * Inherits all HostNSSwitch fact handling unchanged, adding no members.
 */
package com.sun.eras.kae.io.input.explorerDir;

public class KCEInputExplorerDir_HostNSSwitches
                        extends KCEInputExplorerDir_HostNSSwitch	{
}
