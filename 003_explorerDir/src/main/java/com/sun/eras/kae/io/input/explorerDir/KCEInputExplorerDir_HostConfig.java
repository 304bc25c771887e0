/*
 * Reuses KCEInputExplorerDir_SystemConfiguration unchanged under the HostConfig class name.
 */
package com.sun.eras.kae.io.input.explorerDir;

public class KCEInputExplorerDir_HostConfig extends KCEInputExplorerDir_SystemConfiguration
{
}
