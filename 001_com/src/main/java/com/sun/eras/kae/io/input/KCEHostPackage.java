package com.sun.eras.kae.io.input;

public class KCEHostPackage {
    public static String HostPackageToPackage(String host, String hostPackage) {
	// Strips host plus '|' by length; hostPackage must start with this host.
	return (hostPackage.substring( new String(host + "|").length()));
    }
    public static String PackageToHostPackage(String host, String pkg) {
	return ( new String(host + "|" + pkg));
    }
}
