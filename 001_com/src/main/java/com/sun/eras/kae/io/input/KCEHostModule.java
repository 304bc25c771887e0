package com.sun.eras.kae.io.input;

public class KCEHostModule {
    public static String HostModuleToModule(String host, String hostOS) {
	// Cuts host plus '|' by length; hostOS must begin with that host.
	return (hostOS.substring( new String(host + "|").length()));
    }
    public static String ModuleToHostModule(String host, String os) {
	return ( new String(host + "|" + os));
    }
}
