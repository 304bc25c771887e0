package com.sun.eras.kae.io.input;

public class KCEHostSwapfile {
    public static String HostSwapfileToSwapfile(String host, String hostSwapfile) {
	// Cuts host plus '|' by length; hostSwapfile must start with this host.
	return (hostSwapfile.substring( new String(host + "|").length()));
    }
    public static String SwapfileToHostSwapfile(String host, String swapfile) {
	return ( new String(host + "|" + swapfile));
    }
}
