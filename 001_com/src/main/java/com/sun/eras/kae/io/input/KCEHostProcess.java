/*
 * Joins host and pid with '|'; the reverse cuts host plus '|' off by length alone.
 */
package com.sun.eras.kae.io.input;

public class KCEHostProcess {


  public static String PidToHostProcess(String host, String pid) {
    return new String(host + "|" + pid);
  }

  public static String HostProcessToPid(String host, String hostProcess) {
    return (hostProcess.substring(new String(host + "|").length()));
  }
}
