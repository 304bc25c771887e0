/*
 * Joins host and metadevice with '|' into one key; the reverse cuts host plus '|' off by length.
 */
package com.sun.eras.kae.io.input;

public class KCEHostSDSMetadevice {
    public static String MetadeviceToHostSDSMetadevice(String host, String metadevice) {
	return ( new String(host + "|" + metadevice));
    }

    public static String HostSDSMetadeviceToMetadevice(String host, String hostMetadevice) {
	return (hostMetadevice.substring( new String(host + "|").length()));
    }
}
