/*
 * Reads showerrorbuffer.out from a given directory and sets the public flag emptyErrorBuffer when
 * a line matches the text "The error buffer is empty". The constructor resets the flag, then parse
 * builds the path, opens the file through inputFile, defines the one pattern, resets the flag
 * again and scans lines until the first match. Callers read the field after parse returns. If a
 * parse throws before the reset, the result of an earlier parse is left in place.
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

/**
 * Processes the <code>showerrorbuffer.out</code> file.
 */

public final class ShowerrorbufferStructure {

  // logger
  private static Logger logger = Logger.getLogger(
      ShowerrorbufferStructure.class.getName()
  );

  /**
   * The same name is used by every instance; parse joins it to the directory it is given.
   */
  private final static String filename = "showerrorbuffer.out";

  // constructor
  public ShowerrorbufferStructure() {
    super();
    // Gives the flag a defined value even if parse is never called.
    reinit();
    logger.finer("creating new ShowerrorbufferStructure object");
  }

  // data
  public boolean emptyErrorBuffer;

  /**
   * look for matching regexps and grab data when encountered
   */
  public void parse(File explorerDir)
    throws IOException, FileNotFoundException, FileParseException {

    // init
    String canonicalFilename = null;
    inputFile input = null;
    BufferedReader reader = null;
    logger.finer("PARSE: " + filename);

    // open file
    try {
      canonicalFilename = explorerDir.getCanonicalPath() +
        File.separator  + filename;
    } catch (IOException e) {
      // This path is built only for the warning message; the original exception is rethrown
      // unchanged.
      String lowerFilename = explorerDir.getAbsolutePath() +
        File.separator + filename;
      logger.warning("cannot get canonical path for '" + lowerFilename + "'");
      throw e;
    }
    try {
      // A missing file is logged and rethrown; the reader is not open yet, so there is nothing to
      // close.
      input = new inputFile(canonicalFilename);
      logger.finest("opened inputFile");
    } catch (FileNotFoundException e) {
      logger.warning("cannot find file '" + canonicalFilename + "'");
      throw e;
    }
    reader = input.reader();
    logger.finest("opened reader");

    // declare regexps
    try {
      // The pattern has no groups, so only whether a line matches matters.
      input.defineRegexp("emptyErrorBuffer", "The error buffer is empty");
    } catch (MalformedPatternException e) {
      logger.warning("unable to define regexp: " + e.getMessage());
      // The malformed-pattern exception is passed as the cause, and the file and method names fill
      // the message placeholders.
      throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
        "error parsing file {0} for {1} data",
        new Object [] {
          canonicalFilename,
          "ShowerrorbufferStructure.parse()"
        },
        null, e
      );
    }

    // init data
    reinit();
    // The flag was reset only after both the path and the pattern succeeded, so an earlier result
    // survives a failure in those steps.
    Object result = null;
    // Counts lines read without a match; the matching line is not counted.
    long lineNumber = 0;
    String line = null;

    // read line by line
    try {

      // loop over all lines
      while ((line = reader.readLine()) != null) {

        // handle matches
        if ( (result = input.matchRegexp("emptyErrorBuffer", line)) != null) {
          emptyErrorBuffer = true;
          logger.finer("empty error buffer");
          // Returning inside the try still runs the finally block, so the reader is closed and the
          // rest of the file is never read.
          return;
        }
        lineNumber++;
      }

    // must catch IO exception
    } catch (IOException e) {
      // If readLine throws, no new value is assigned, so line still holds the previous line, or
      // null if the first read failed.
      logger.warning("IOException at line " + lineNumber + ": '" + line + "'");
      logger.warning("IOException message: " + e.getMessage());
      throw e;
    // cleanup
    } finally {
      // close
      logger.finest("read " + lineNumber + " lines");
      try {
        // A failure to close is only logged, so it neither replaces an exception already thrown
        // nor stops a normal return.
        reader.close();
        logger.finest("closed reader");
      } catch (IOException e) { logger.warning(
        "IOException closing input reader (ignored)");
      }
    }
  }

  /**
   * return the target filename
   */
  public String filename() {
    return filename;
  }

  /** reinitialize all data */
  private void reinit() {
    // False means no matching line was seen.
    emptyErrorBuffer = false;
  }
}
