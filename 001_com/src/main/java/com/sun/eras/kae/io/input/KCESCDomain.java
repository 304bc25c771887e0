/*
 * Joins host and domain id with '|'; the reverse cuts host plus '|' off by length.
 */
package com.sun.eras.kae.io.input;

public class KCESCDomain {

  public static String SCDomainToDomainId(String host, String scDomain) {
    return (scDomain.substring(new String(host + "|").length()));
  }


  public static String DomainIdToSCDomain(String host, String domainId) {
    return new String(host + "|" + domainId);
  }

}
