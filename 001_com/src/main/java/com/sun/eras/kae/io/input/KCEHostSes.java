/*
 * Joins host, '|Ses' and the value; the reverse cuts host plus '|Ses' off, so 'h|Ses3' gives '3'.
 */
package com.sun.eras.kae.io.input;

public class KCEHostSes {
    public static String SesToHostSes(String host, String Ses) {
	return ( new String(host + "|Ses" + Ses)); 
    }
    public static String HostSesToSes(String host, String hostSes) {
	return (hostSes.substring( new String(host + "|Ses").length()));
    }
}
