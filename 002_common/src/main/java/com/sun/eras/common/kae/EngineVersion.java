package com.sun.eras.common.kae;

/**
 * Each part is returned as a String. Callers must parse the parts to compare them numerically.
 */
public interface EngineVersion
{
    public String getFullVersion();     // valid format: (major).(minor).(patch)
    public String getMajorVersion();
    public String getMinorVersion();
    public String getPatchVersion();

    //
    // Compare a > b
    //
    //   Returns >0 if a > b
    //           -1 if a < b
    //            0 if a = b
    //           -2 if either a or b is invalid
    //
    // Version string format examples:
    //    1. Valid
    //       - 1.2.54
    //       - 22.962.333
    //    2. Invalid
    //       - 1.2.3.4
    //       - .2.3
    //       - 1.3
    //       - 3.4.vvvv
    // 
    public int compareEngineVersion(String a, String b);

    //
    // Check if a version string is valid.
    // Format example: (major).(minor).(patch)
    // Returns true if valid false otherwise.
    //
    public boolean validEngineVersion(String version);
} //EOF
