package com.sun.eras.kae.io.input;

public class KCEHostSwapfile {
    public static String HostSwapfileToSwapfile(String host, String hostOS) {
	// Cuts host plus '|' by length; hostOS must start with this host.
	return (hostOS.substring( new String(host + "|").length()));
    }
    public static String SwapfileToHostSwapfile(String host, String os) {
	return ( new String(host + "|" + os));
    }
}
