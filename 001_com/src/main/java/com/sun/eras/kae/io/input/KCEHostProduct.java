package com.sun.eras.kae.io.input;

public class KCEHostProduct {
    public static String HostProductToProduct(String host, String hostOS) {
	// Prefix is cut by length only; hostOS must start with this host.
	return (hostOS.substring( new String(host + "|").length()));
    }
    public static String ProductToHostProduct(String host, String os) {
	return ( new String(host + "|" + os));
    }
}
