package com.sun.eras.parsers.explorerDir.storedge3x10;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.explorerDir.FileParseException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * {@link Showcachepolicy} -- represents show_cache-policy.out
 * files.
 */
public final class Showcachepolicy {

    /**
     * The unique logger for this class.
     */
    private static Logger logger = Logger.getLogger(Showcachepolicy.class.getName());

    /**
     * The filename for this input archive file.
     */
    private static final String filename = "show_cache-policy.out";

    /**
     * Constructor for new {@link Showcachepolicy} objects.
     */
    public Showcachepolicy() {
        // initialize our data
        reinit();
        // reinit has already set mode to null, so getMode returns null until a parse finds a
        // "mode:" line.
        logger.finer("creating new Showcachepolicy object");
    }

    /**
     * the trimmed mode: value.
     */
    private String mode;

    /**
     * Returns the trimmed mode: value.
     */
    public String getMode() {
        // Null before parse, or when the last parse saw no matching line.
        return mode;
    }

    /**
     * Parses this file at the specified directory.
     * @throws FileNotFoundException if the file does not exist.
     * @throws IOException if there is an I/O error reading the file.
     * @throws FileParseException if there is a severe error parsing the data.
     */
    public void parse(File explorerDirectory)
    throws IOException, FileNotFoundException, FileParseException {

        logger.finer("PARSE: " + this.filename());

        // define our initial local variables (so compiler doesn't complain)
        String canonicalPath = null;
        inputFile infile = null;
        BufferedReader r = null;

        // initialize canonical path of file
        try {
            canonicalPath = explorerDirectory.getCanonicalPath() + File.separator + this.filename();
        }
        catch (IOException ex) {
            String path = explorerDirectory.getAbsolutePath() + File.separator + this.filename();
            logger.warning("cannot get canonical path for '" + path + "'");
            throw ex;
        }

        // open the input file
        try {
            infile = new inputFile(canonicalPath);
            logger.finest("opened inputFile");
        }
        catch (FileNotFoundException ex) {
            logger.warning("cannot find file '" + canonicalPath + "'");
            throw ex;
        }

        // get a reader for the file
        r = infile.reader();
        logger.finest("opened reader");

        // pre-compile all of our expected regular expressions
        try {
            // The group needs at least one character after "mode: ", so a line ending right after
            // the space leaves mode unchanged. A line with only spaces after it gives an empty
            // string once trimmed.
            infile.defineRegexp("mode", "mode: (.+)$");
        }
        catch (MalformedPatternException mpe) {
            logger.warning("unable to define regexp: " + mpe.getMessage());
            throw new FileParseException(
                FileParseException.MALFORMED_PATTERN_EXCEPTION,
                "error parsing file {0} for {1} data",
                new Object[] {canonicalPath, "Showcachepolicy.parse()"},
                null,
                mpe);
        }

        // re-initialize our data before we parse
        reinit();

        // initialize our local variables (to make the compiler happy)
        long countInputLines = 0;
        String line = null;
        MatchResult result = null;

        // do our line-by-line parsing
        try {
            // iterate through lines of input file
            while ((line = r.readLine()) != null) {
                // Every matching line overwrites mode, so the last one in the file wins. mode is
                // reset only after the file opens and the pattern compiles, so a missing file
                // leaves the value from an earlier parse.
                result = infile.matchRegexp("mode", line);
                if (result != null) {
                    mode = result.group(1).trim();
                    logger.finer("mode: " + mode);
                }
                countInputLines += 1;
            }
        }
        catch (IOException ex) {
            logger.warning("IOException at line " + countInputLines + ": '" + line + "'");
            logger.warning("IOException message: " + ex.getMessage());
            throw ex;
        }
        finally {
            logger.finest("read " + countInputLines + " lines");
            // close the reader
            try {
                // Closed on every exit path. A close failure is logged and not rethrown.
                r.close();
                logger.finest("closed reader");
            }
            catch (IOException ex) {
                logger.warning("IOException closing input reader (ignored)");
            }
        }
    }

    /**
     * Returns the filename for this data file.
     */
    public String filename() {
        return filename;
    }

    // ======================================================================
    // Helper methods:
    // ======================================================================

    /**
     * Reinitialize internal data (to emulate constructor).
     */
    private void reinit() {
        // Called from the constructor and again before each read, so values from a previous parse
        // do not survive a successful open.
        mode = null;
    }

}
