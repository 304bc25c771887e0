/*
 * Joins host and driver with '|' into one key; the reverse cuts host plus '|' off by length.
 */
package com.sun.eras.kae.io.input;

public class KCEHostNameMajor {
    public static String DriverToHostNameMajor(String host, String driver) {
	return ( new String(host + "|" + driver));
    }
    public static String HostNameMajorToDriver(String host, String hostNameMajor) {
	return (hostNameMajor.substring( new String(host + "|").length()));
    }
}
