package com.sun.eras.kae.io.input;

public class KCEHostEtcSystem {
  /**
   * Key is host, variable class and variable joined by '|'.
   */
  public static String TypeVarToHostEtcSystem(String host, String varClass, String var) {
    return new String(host + "|" + varClass + "|" + var);
  }
}
