/*
 * Joins host and tns with '|' into one key; the reverse cuts host plus '|' off by length only.
 */
package com.sun.eras.kae.io.input;

public class KCEHostDiskSSA {
  public static String DiskIdToHostDiskSSA(String host, String tns) {
    return new String(host + "|" + tns);
  }

  public static String HostDiskSSAToDiskId(String host, String hostDisk) {
    return (hostDisk.substring(new String(host + "|").length()));
  }
}
