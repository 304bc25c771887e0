/*
 * Hands the parsing of the license output to EDParse_VXLicense, built on the same base path, and
 * returns its blocks unchanged.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.ParserException;

import java.util.Vector;

    //*********************************************************************
    // class EDParseVxlicensepOut
    //*********************************************************************
    /**
     * Parse the vxlicensep.out file.
     *
     */
    public class EDParseVxlicensepOut extends ExplorerDirEntityParser
    {
        public EDParseVxlicensepOut(String path) {
            super(path); }

        /**
         * A new delegate is created on each call.
         */
        public Vector parse() throws ParserException {
            return (new EDParse_VXLicense(super.path())).parse();
        }
    }
