package com.sun.eras.parsers.explorerDir;

/**
 * Parser for the Cluster files of an explorer directory.
 */



public class EDParseClusterA extends EDParse_ClusterNafos {
    
    /**
     * Constructor
     */
    public EDParseClusterA(String explorerBasePath)
       {
       // All parsing comes from the superclass; this class only passes the base path on.
       super(explorerBasePath);
       }

    }
