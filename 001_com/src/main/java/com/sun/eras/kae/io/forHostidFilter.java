package com.sun.eras.kae.io;

import java.io.File;
import java.io.FilenameFilter;

//accepts file names starting with "explorer." followed by the given text
public class forHostidFilter
implements FilenameFilter {

    private String prefix;

    //private to force use of the parameterized ctor
    private forHostidFilter() {}

    //must use this one;
    public forHostidFilter(String startsWith) {
        prefix = "explorer." + startsWith;
    }

    /**
     * A null name is rejected, and so are names shorter than 16 characters, even when they match
     * the prefix.
     */
    public boolean accept(File dir, String name) {
        return name != null &&
                name.length() >= 16 &&
                name.startsWith(prefix);
    }
}
