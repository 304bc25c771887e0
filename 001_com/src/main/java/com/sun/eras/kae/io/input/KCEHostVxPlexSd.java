package com.sun.eras.kae.io.input;

public class KCEHostVxPlexSd {
  /**
   * Key is host, disk group, volume, plex and subdisk joined by '|'.
   */
  public static String DgVolumePlexSdToHostVxPlexSd(String host, String dg, String volume,
                                                    String plex, String sd) {
    return new String(host + "|" + dg + "|" + volume + "|" + plex + "|" + sd);
  }
}
