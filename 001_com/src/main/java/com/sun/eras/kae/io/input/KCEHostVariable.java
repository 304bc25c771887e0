package com.sun.eras.kae.io.input;

import java.util.StringTokenizer;

public class KCEHostVariable {
  /**
   * Key is host, variable class and variable joined by '|', e.g. "h1|ndd/ip|ip_forwarding".
   */
  public static String VarClassNameToHostVariable(String host, String varClass, String var) {
    return new String(host + "|" + varClass + "|" + var);
  }

  /**
   * Returns the second '|' token, the variable class, or null when there is none.
   */
  public static String HostVariableToVarClass(String hostVariable) {
    StringTokenizer tokens = new StringTokenizer(hostVariable, "|");
    String ret = null;
    try {
      tokens.nextToken();
      ret = tokens.nextToken();
    } catch(Exception ex) {
    }

    return (ret);
  }
}
