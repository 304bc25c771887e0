package com.sun.eras.kae.io.input;

public class KCEHostDisk {
    //from HostDisk strip from "|"
    public static String HostDiskToDiskId(String host, String hostDisk) {
        // Skips host plus "|" by length only; hostDisk must begin with it.
        return hostDisk.substring((host+"|").length());
    }
    //from DiskId add "|"
    public static String DiskIdToHostDisk(String host, String diskId) {
        return host+"|"+diskId;
    }
}
