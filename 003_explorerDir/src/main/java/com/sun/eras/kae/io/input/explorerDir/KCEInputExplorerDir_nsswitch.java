/*
 * Makes the inherited HostNSSwitch behaviour available under this class name without adding or
 * overriding anything.
 */
package com.sun.eras.kae.io.input.explorerDir;

public class KCEInputExplorerDir_nsswitch extends KCEInputExplorerDir_HostNSSwitch {
}
