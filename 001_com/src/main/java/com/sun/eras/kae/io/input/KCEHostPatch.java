/*
 * Joins host and patch with '|'; the reverse drops the first host-length-plus-one characters
 * without checking them.
 */
package com.sun.eras.kae.io.input;

public class KCEHostPatch {
    public static String HostPatchToPatch(String host, String hostPatch) {
	return (hostPatch.substring( new String(host + "|").length()));
    }
    public static String PatchToHostPatch(String host, String patch) {
	return ( new String(host + "|" + patch));
    }
}
