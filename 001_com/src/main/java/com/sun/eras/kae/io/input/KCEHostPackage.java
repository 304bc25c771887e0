package com.sun.eras.kae.io.input;

public class KCEHostPackage {
    public static String HostPackageToPackage(String host, String hostOS) {
	// Strips host plus '|' by length; hostOS must start with this host.
	return (hostOS.substring( new String(host + "|").length()));
    }
    public static String PackageToHostPackage(String host, String os) {
	return ( new String(host + "|" + os));
    }
}
