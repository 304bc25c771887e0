/*
 * Reads showsc_-v.out and records four facts: the system controller's name (SSC0 or SSC1), its
 * POST diagnostic level, whether any line mentions "Main System Controller", and whether the
 * failover line contains "enabled". parse opens the file, defines four patterns, resets the fields
 * and tests each line against them in a fixed order. Only the first match on a line takes effect.
 * The two booleans are only ever set true by a match, so they stay false when no such line exists.
 * The strings stay null until matched.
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
import org.apache.oro.text.regex.MatchResult;

/**
 * Processes the <code>showsc_-v.out</code> file.
 * Looks at SC role, failover status, and POST diagnostic level.
 */

public final class ShowscvStructure {

  // logger
  private static Logger logger = Logger.getLogger(
      ShowscvStructure.class.getName()
  );

  /**
   * Shared by all instances and joined to the directory passed to parse.
   */
  private final static String filename = "showsc_-v.out";

  // constructor
  public ShowscvStructure() {
    super();
    // Gives the fields defined values before any parse.
    reinit();
    logger.finer("creating new ShowscvStructure object");
  }

  // data
  public String name;
  /**
   * True once any line matched "Main System Controller"; reset to false only by reinit.
   */
  public boolean isMain;
  /**
   * True once a "SC Failover: " line contains "enabled"; a line saying "disabled" does not contain
   * that word, so it leaves the flag false.
   */
  public boolean failoverEnabled;
  public String postDiagLevel;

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
      // This path appears only in the warning; the original IOException is rethrown.
      String lowerFilename = explorerDir.getAbsolutePath() +
        File.separator + filename;
      logger.warning("cannot get canonical path for '" + lowerFilename + "'");
      throw e;
    }
    try {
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
      input.defineRegexp("postDiagLevel",
        "^SC POST diag level: (.*)$");
      // Only SSC0 or SSC1 right after "SC: " match; any other name leaves name null.
      input.defineRegexp("name",
        "^SC: (SSC[01])");
      // The pattern has no group, so only whether a line matches is used.
      input.defineRegexp("isMain",
        "Main System Controller");
      input.defineRegexp("failoverEnabled",
        "^SC Failover: (.*enabled.*)$");
    } catch (MalformedPatternException e) {
      logger.warning("unable to define regexp: " + e.getMessage());
      // Wraps the pattern error in FileParseException, naming the file and this method in the
      // message and keeping the cause.
      throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
        "error parsing file {0} for {1} data",
        new Object [] {
          canonicalFilename,
          "ShowscvStructure.parse()"
        },
        null, e
      );
    }

    // init data
    reinit();
    // The fields were reset just above, after setup succeeded, so an earlier result survives a
    // failed setup.
    Object result = null;
    long lineNumber = 0;
    String line = null;

    // read line by line
    try {

      // loop over all lines
      while ((line = reader.readLine()) != null) {

        // handle matches
        if ( (result = input.matchRegexp("name", line)) != null) {
          name = ((MatchResult) result).group(1).trim();
          logger.finer("SC: " + name);
        } else if ( (result = input.matchRegexp("postDiagLevel", line)) != null) {
          postDiagLevel = ((MatchResult) result).group(1).trim();
          logger.finer("SC POST diag level: " + postDiagLevel);
        } else if ( (result = input.matchRegexp("isMain", line)) != null) {
          // Because of the else-if chain, a line that also matches the name or POST pattern does
          // not set isMain.
          isMain = true;
          logger.finer("SC is main");
        } else if ( (result = input.matchRegexp("failoverEnabled", line)) != null) {
          // Reached only if the three earlier patterns failed on this line.
          failoverEnabled = true;
          logger.finer("SC Failover is enabled");
        }
        lineNumber++;
      }

    // must catch IO exception
    } catch (IOException e) {
      // If readLine throws, line still holds the previous line, or null on the first read.
      logger.warning("IOException at line " + lineNumber + ": '" + line + "'");
      logger.warning("IOException message: " + e.getMessage());
      throw e;
    // cleanup
    } finally {
      // close
      logger.finest("read " + lineNumber + " lines");
      try {
        // Closing in finally covers both the normal end of the loop and a rethrown IOException.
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
    // Null strings and false flags mean "not seen in the file".
    name = null;
    isMain = false;
    failoverEnabled = false;
    postDiagLevel = null;
  }
}
