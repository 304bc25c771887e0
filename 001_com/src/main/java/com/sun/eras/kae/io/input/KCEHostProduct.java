package com.sun.eras.kae.io.input;

public class KCEHostProduct {
    public static String HostProductToProduct(String host, String hostProduct) {
	// Prefix is cut by length only; hostProduct must start with this host.
	return (hostProduct.substring( new String(host + "|").length()));
    }
    public static String ProductToHostProduct(String host, String product) {
	return ( new String(host + "|" + product));
    }
}
