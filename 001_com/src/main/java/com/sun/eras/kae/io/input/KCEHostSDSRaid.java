/*
 * Joins host and metadevice with '|', the same form KCEHostSDSMetadevice uses; the reverse cuts
 * the prefix by length.
 */
package com.sun.eras.kae.io.input;

public class KCEHostSDSRaid {
    public static String MetadeviceToHostSDSRaid(String host, String metadevice) {
	return ( new String(host + "|" + metadevice));
    }

    public static String HostSDSRaidToMetadevice(String host, String hostmetadevice) {
	return (hostmetadevice.substring( new String(host + "|").length()));
    }
}
