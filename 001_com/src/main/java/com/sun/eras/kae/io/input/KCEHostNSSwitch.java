/*
 * Joins host and type with '|'; the reverse returns the second '|' token, so 'h|a|b' gives 'a'.
 */
package com.sun.eras.kae.io.input;

import java.util.StringTokenizer;

public class KCEHostNSSwitch {


  public static String TypeToHostNSSwitch(String host, String type) {
    return new String(host + "|" + type);
  }

  public static String HostNSSwitchToType(String host, String hostNSSwitch) {
    StringTokenizer tokens = new StringTokenizer(hostNSSwitch, "|");
    // Stays null if fewer than two tokens exist.
    String ret = null;
    try {
      tokens.nextToken();
      ret = tokens.nextToken();
    } catch(Exception ex) {
    }

    return (ret);
  }
}
