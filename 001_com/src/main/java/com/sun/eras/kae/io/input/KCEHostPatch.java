package com.sun.eras.kae.io.input;

public class KCEHostPatch {
    public static String HostPatchToPatch(String host, String hostOS) {
	// Drops the host prefix by length only; it must match this host.
	return (hostOS.substring( new String(host + "|").length()));
    }
    public static String PatchToHostPatch(String host, String os) {
	return ( new String(host + "|" + os));
    }
}
