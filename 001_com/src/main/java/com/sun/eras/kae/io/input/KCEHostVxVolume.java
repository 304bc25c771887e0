package com.sun.eras.kae.io.input;

public class KCEHostVxVolume {
  /**
   * Key is host, disk group and volume joined by '|'.
   */
  public static String DgVolumeToHostVxVolume(String host, String dg, String volume) {
    return new String(host + "|" + dg + "|" + volume);
  }
}
