/*
 * Reads the COD license listing from a Serengeti explorer directory and reduces it to one flag
 * saying whether any line reported an expired license. The constructor leaves expired null. parse
 * builds the file path from the directory, opens the file through inputFile, defines one regexp,
 * resets the flag to FALSE and then sets it to TRUE for each matching line. A parse that fails
 * before the read loop leaves the earlier value in place.
 */
package com.sun.eras.parsers.explorerDir.serengeti;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.explorerDir.FileParseException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.oro.text.regex.MalformedPatternException;

public final class
ShowcodlicensevStructure {

    /***********
    * PUBLIC API
    ***********/
    private static Logger logger = Logger.getLogger(ShowcodlicensevStructure.class.getName());

    private static final String filename = "showcodlicense_-v.out";

    /**
     * Null until parse reaches its read loop, which lets a caller tell an unparsed object apart
     * from a license found not expired.
     */
    public Boolean expired;

    public String filename() {
        return filename;
    }
    /**
     * Throws IOException if the canonical path cannot be resolved or a read fails,
     * FileNotFoundException if the data file is absent, and FileParseException if the regexp
     * cannot be compiled; each is logged before it propagates.
     */
    public void parse(File serengetiDir) throws IOException, FileNotFoundException, FileParseException {

        logger.finer("PARSE: " + filename);

        BufferedReader r = null;
        long lnum = 0;
        String textLine = null;
        inputFile infile = null;

        // get the full pathname to the datafile.

        String fullFilename = null;
        try {
            fullFilename =
                serengetiDir.getCanonicalPath()
                + File.separator
                + filename;
        }
        catch (IOException anIOException) {
            // Used only to name the file in the warning; the caught IOException is rethrown, so
            // the caller still sees the failure.
            String absName =
                serengetiDir.getAbsolutePath()
                + File.separator
                + filename;
            logger.warning("cannot get canonical path for '" + absName + "'");
            throw anIOException;
        }

        // get an inputFile object for this file

        try {
            infile = new inputFile(fullFilename);
            logger.finest("opened inputFile");
        }
        catch (FileNotFoundException anExc) {
            logger.warning("cannot find file '" + fullFilename + "'");
            throw anExc;
        }

        // open the file for reading

        r = infile.reader();
        logger.finest("opened reader");

        try {
            // this regexp matches a pattern that indicates the COD license is expired

            infile.defineRegexp(
                "expired",
                "EXPIRED"
            );
        }
        catch (MalformedPatternException anExc) {
            logger.warning("unable to define regexp: " + anExc.getMessage());
            throw new FileParseException(
                FileParseException.MALFORMED_PATTERN_EXCEPTION,
                "error parsing file {0} for {1} data",
                new Object[] {
                    fullFilename,
                    "ShowcodlicensevStructure.parse()"
                },
                null, anExc
            );
        }

        // Runs after the regexp is defined, so a failure in the earlier steps leaves the previous
        // result untouched.
        reinit();

        lnum = 0;
        textLine = null;
        // Starting at FALSE makes an empty file, or one with no match, report not expired rather
        // than null.
        expired = Boolean.FALSE;

        try {
            while ((textLine = r.readLine()) != null) {

                // any line containing EXPIRED marks the license as expired
                if (infile.matchRegexp("expired", textLine) != null) {

                    // Nothing sets the flag back, so one matching line anywhere in the file is
                    // enough.
                    expired = Boolean.TRUE;
                    logger.finer("COD license is expired");
                }
                lnum++;
            }
        }
        catch (IOException anExc) {
            logger.warning("IOException at line " + lnum + ": '" + textLine + "'");
            logger.warning("IOException message: " + anExc.getMessage());
            throw anExc;
        }
        finally {
            logger.finest("read " + lnum + " lines");
            // Close failures are logged and swallowed, so they cannot replace an IOException
            // already thrown from the loop.
            try {
                r.close();
                logger.finest("closed reader");
            }
            catch (IOException anExc) {
                logger.warning("IOException closing input reader (ignored)");
            }
        }
    }

    // constructor
    public
    ShowcodlicensevStructure() {

        reinit();
        logger.finer("creating new ShowcodlicensevStructure object");
    }

    /***************
    * INTERNAL ARCH
    ***************/
    private void reinit() {

        expired = null;
    }
}
