/*
 * Joins host and wwn with '|'; the reverse cuts host plus '|' off by length.
 */
package com.sun.eras.kae.io.input;

public class KCEHostSSA {
    public static String SSAWWNToHostSSA(String host, String wwn) {
	return ( new String(host + "|" + wwn));
    }
    public static String HostSSAToSSAWWN(String host, String hostssa) {
	return (hostssa.substring( new String(host + "|").length()));
    }
}
