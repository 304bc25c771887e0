package com.sun.eras.kae.io.input;

public class KCEHostCpu {
    //from Cpu add "|"
    public static String CpuToHostCpu(String host, String cpu) {
        // Example: host "h1" and cpu "0" give "h1|0".
        return host+"|"+cpu;
    }
    //from HostCpu strip from "|"
    public static String HostCpuToCpu(String host, String hostCpu) {
        // Skips host plus "|" by length only: host "h1" and "h1|0" give "0".
        return hostCpu.substring((host+"|").length());
    }
}
