package com.sun.eras.kae.io.input;

public class KCEHostA5000 {
    //from Host and A5000 join with "|"
    public static String A5000ToHostA5000(String host, String a5000) {
        return host+"|"+a5000;
    }
    //from Host+A5000 strip from "|"
    public static String HostA5000ToA5000(String host, String hostA5000) {
        // Skips host plus "|" by length only; the prefix text is not checked. A string shorter
        // than that throws StringIndexOutOfBoundsException.
        return hostA5000.substring((host+"|").length());
    }
}
