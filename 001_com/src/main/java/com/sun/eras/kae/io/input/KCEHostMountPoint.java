/*
 * Joins host and mount point with '|'; the reverse drops host length plus one characters, so host
 * 'a' and 'a|/usr' give '/usr'.
 */
package com.sun.eras.kae.io.input;

public class KCEHostMountPoint {
    public static String MountPointToHostMountPoint(String host, String mountPoint) {
	return ( new String(host + "|" + mountPoint));
    }
    public static String HostMountPointToMountPoint(String host, String hostMountPoint) {
	return (hostMountPoint.substring( new String(host + "|").length()));
    }
}
