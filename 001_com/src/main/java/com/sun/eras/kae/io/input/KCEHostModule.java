package com.sun.eras.kae.io.input;

public class KCEHostModule {
    public static String HostModuleToModule(String host, String hostModule) {
	// Cuts host plus '|' by length; hostModule must begin with that host.
	return (hostModule.substring( new String(host + "|").length()));
    }
    public static String ModuleToHostModule(String host, String module) {
	return ( new String(host + "|" + module));
    }
}
