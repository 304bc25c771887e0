package com.sun.eras.kae.facts.util;

import java.io.File;
import java.io.FilenameFilter;

//accepts file names ending in ".xml"
public class XmlFileFilter
implements FilenameFilter {

    public boolean accept(File dir, String name) {
        return name != null &&
                name.endsWith(".xml");
    }
}
