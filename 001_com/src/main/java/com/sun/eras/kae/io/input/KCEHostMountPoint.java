package com.sun.eras.kae.io.input;

public class KCEHostMountPoint {
    public static String MountPointToHostMountPoint(String host, String module) {
	return ( new String(host + "|" + module));
    }
    public static String HostMountPointToMountPoint(String host, String hostOS) {
	// Removes a prefix as long as host plus '|'; it must be this host's prefix.
	return (hostOS.substring( new String(host + "|").length()));
    }
}
