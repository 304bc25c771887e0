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
 * {@link Showdriveparameters} -- represents show_drive-parameters.out
 * files.
 */
public final class Showdriveparameters {

    /**
     * The unique logger for this class.
     */
    private static Logger logger = Logger.getLogger(Showdriveparameters.class.getName());

    /**
     * The filename for this input archive file.
     */
    private static final String filename = "show_drive-parameters.out";

    /**
     * Constructor for new {@link Showdriveparameters} objects.
     */
    public Showdriveparameters() {
        // initialize our data
        reinit();
        // reinit leaves all three values null until a parse finds their lines.
        logger.finer("creating new Showdriveparameters object");
    }

    /**
     * the milliseconds value associated with auto-detect-swap-interval: value.
     */
    private Integer autoDetectSwapInterval;

    /**
     * Returns the milliseconds value associated with auto-detect-swap-interval: value.
     */
    public Integer getAutoDetectSwapInterval() {
        // In milliseconds. Null before parse, when no line matched, or when every matching line
        // had an unusable number or unit.
        return autoDetectSwapInterval;
    }


    /**
     * the milliseconds value associated with polling-interval: value.
     */
    private Integer pollingInterval;

    /**
     * Returns the milliseconds value associated with polling-interval: value.
     */
    public Integer getPollingInterval() {
        return pollingInterval;
    }

    /**
     * the trimmed smart: value.
     */
    private String smart;

    /**
     * Returns the trimmed smart: value.
     */
    public String getSmart() {
        return smart;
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
            // The unit must follow the digits with no space between. "30s" gives 30 and "s". "500"
            // with no unit is split by backtracking into "50" and "0", which parseInterval
            // rejects. "30 s" does not match at all.
            infile.defineRegexp("auto-detect-swap-interval",
                    "^\\s*auto-detect-swap-interval: (\\d+)(\\S+)");
            // Same digit and unit rules as the auto-detect-swap-interval pattern.
            infile.defineRegexp("polling-interval",
                    "^\\s*polling-interval: (\\d+)(\\S+)");
            // The group may match nothing, so "smart: " with nothing after gives an empty string
            // rather than null.
            infile.defineRegexp("smart",
                    "^\\s*smart: (.*)");
        }
        catch (MalformedPatternException mpe) {
            logger.warning("unable to define regexp: " + mpe.getMessage());
            throw new FileParseException(
                FileParseException.MALFORMED_PATTERN_EXCEPTION,
                "error parsing file {0} for {1} data",
                new Object[] {canonicalPath, "Showdriveparameters.parse()"},
                null,
                mpe);
        }

        // re-initialize our data before we parse
        reinit();

        // initialize our local variables (to make the compiler happy)
        long countInputLines = 0;
        String line = null;
        MatchResult result1 = null;
        MatchResult result2 = null;

        // do our line-by-line parsing
        try {
            // iterate through lines of input file
            while ((line = r.readLine()) != null) {
                // The patterns are tried in a fixed order, and the first that matches decides, so
                // a line sets at most one field.
                result1 = infile.matchRegexp("auto-detect-swap-interval", line);
                result2 = null;
                if (result1 != null) {
                    logger.finest(
                        "MATCH auto-detect-swap-interval line: '" +
                        line + "'");

                    String interval = result1.group(1).trim();

                    // compute the number of milliseconds ...
                    Integer seconds = parseInterval(
                                          interval,
                                          result1.group(2).trim());
                    // A rejected value leaves the field as it was, so an earlier good line in the
                    // same file, or null, remains.
                    if (seconds != null) {
                        autoDetectSwapInterval = seconds;
                        logger.finer("autoDetectSwapInterval: " + autoDetectSwapInterval);
                    }
                    else {
                        logger.warning("unable to convert '" + interval + "'" +
                                       " to autoDetectSwapInterval Integer " +
                                       "(value ignored)");
                    }
                }
                else {
                    // try polling-interval: value ...

                    result2 = infile.matchRegexp("polling-interval", line);
                    if (result2 != null) {
                        logger.finest(
                            "MATCH polling-interval line: '" +
                            line + "'");

                        String interval = result2.group(1).trim();

                        // compute the number of milliseconds ...
                        Integer seconds = parseInterval(
                                interval,
                                result2.group(2).trim());
                        if (seconds != null) {
                            pollingInterval = seconds;
                            logger.finer("pollingInterval: " + pollingInterval);
                        }
                        else {
                            logger.warning("unable to convert '" + interval + "'" +
                                           " to pollingInterval Integer " +
                                           "(value ignored)");
                        }

                    }
                    else {
                        // try to find match for the smart regular expression

                        MatchResult result3 = infile.matchRegexp("smart", line);
                        if (result3 != null) {
                            logger.finest("MATCHED smart line: '" +
                                line + "'");
                            // Each matching line overwrites smart, so the last one in the file
                            // wins.
                            smart = result3.group(1).trim();
                            logger.finer("smart: " + smart);
                        }
                    }   // end of else for polling-interval
                }   // end of else for auto-detect-swap-interval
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
        // Called from the constructor and again after the file opens and the patterns compile, so
        // a failed open keeps the values from a previous parse.
        autoDetectSwapInterval = null;
        pollingInterval = null;
        smart = null;
    }

    /**
     * Parses intervals -- converts interval strings to
     * {@link Integer} counts in milliseconds.
     *
     * @return the interval in milliseconds, or null if the number cannot
     *         be converted or the unit name is not recognized
     *         (must be either "s" or "ms").
     */
    private Integer parseInterval(String interval, String units) {
        logger.finest("parsing interval='" + interval + "'" + ", units='" + units + "'");
        int num = 0;
        try {
            // The group is digits only, so this fails only for numbers past the int range.
            num = Integer.parseInt(interval);  // may throw NumberFormatException
        }
        catch (NumberFormatException nfe) {
            logger.warning("unable to convert non-numeral '" + interval + "'" +
                           " to Integer (value ignored)");
            return null;
        }
        int factor = 0;
        // Unit names are case-insensitive, so "S" and "MS" are accepted as well.
        if (units.equalsIgnoreCase("s")) {
            factor = 1000;
        }
        else if (units.equalsIgnoreCase("ms")) {
            factor = 1;
        }
        else {
            logger.warning("unrecognized interval units '" + units + "'");
            return null;
        }

        // "30s" gives 30 * 1000 = 30000, and "250ms" gives 250 * 1 = 250.
        int millisecs = (num * factor);

        return new Integer(millisecs);
    }

}
