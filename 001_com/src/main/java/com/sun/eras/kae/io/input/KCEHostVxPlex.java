package com.sun.eras.kae.io.input;

public class KCEHostVxPlex {
  /**
   * Key is host, disk group, volume and plex joined by '|'.
   */
  public static String DgVolumePlexToHostVxPlex(String host, String dg, String volume,
                                                String plex) {
    return new String(host + "|" + dg + "|" + volume + "|" + plex);
  }
}
