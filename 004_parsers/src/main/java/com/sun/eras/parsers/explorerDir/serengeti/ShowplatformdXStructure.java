/*
 * Reads the showplatform_-d_<letter>.out file for one of four domains and pulls out the
 * interleave-scope value and the OBP.error-reset-recovery value. The constructor turns the domain
 * letter into an uppercase field and a lowercase file name. Then parse opens that file, defines
 * two patterns, clears both fields and tests every line against them. A value not found stays
 * null. If it appears more than once, the last line wins, because each match overwrites the field.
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
 * Processes <code>showplatform_-d_x.out</code> file(s).
 */

public final class ShowplatformdXStructure {

  // logger
  private static Logger logger = Logger.getLogger(
      ShowplatformdXStructure.class.getName()
  );

  // data
  public final char domain;
  /**
   * Set once in the constructor from the domain letter, so each instance reads exactly one file.
   */
  private final String filename;
  /**
   * Null until a matching line is read; holds the trimmed text after "interleave-scope = ".
   */
  public String interleaveScope;
  /**
   * Null until a matching line is read; holds the trimmed text after "OBP.error-reset-recovery =
   * ".
   */
  public String errorResetRecovery;

  // constructor
  public ShowplatformdXStructure(char domainName) {
    super();
    // Accepts either case of A to D; any other character throws, so no instance exists with an
    // unknown domain.
    switch (domainName) {
      case 'a' :
      case 'A' : domain = 'A'; break;
      case 'b' :
      case 'B' : domain = 'B'; break;
      case 'c' :
      case 'C' : domain = 'C'; break;
      case 'd' :
      case 'D' : domain = 'D'; break;
      default :
        throw new IllegalArgumentException("Illegal domain name, " + domainName);
    }
    // Built from the argument lowercased, so 'B' and 'b' both give "showplatform_-d_b.out".
    filename = "showplatform_-d_" + Character.toLowerCase(domainName) + ".out";
    reinit();
    logger.finer("creating new ShowplatformdXStructure object (domain " + domain + ")");
  }

  /**
   * look for matching regexps and grab data when encountered
   */
  public void parse(File explorerDir)
    throws IOException, FileNotFoundException, FileParseException {

    // init
    String canonicalFilename = null;
    inputFile input = null;
    BufferedReader reader = null;
    logger.finer("PARSE: showplatform_-d_x.out (domain " + domain + ")");

    // open file
    try {
      canonicalFilename = explorerDir.getCanonicalPath() +
        File.separator  + filename;
    } catch (IOException e) {
      // Used only in the warning; the IOException from getCanonicalPath is rethrown as is.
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
      // Anchored at both ends, so the line must start with "interleave-scope = "; group 1 captures
      // everything after it.
      input.defineRegexp("interleaveScope",
        "^interleave-scope = (.*)$");
      // The escaped dot matches only a literal period, and group 1 takes the rest of the line.
      input.defineRegexp("errorResetRecovery",
        "OBP\\.error-reset-recovery = (.*)$");
    } catch (MalformedPatternException e) {
      logger.warning("unable to define regexp: " + e.getMessage());
      // Converts the pattern error into the checked FileParseException, with the cause kept as the
      // last argument.
      throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
        "error parsing file {0} for {1} data",
        new Object [] {
          canonicalFilename,
          "ShowplatformdXStructure.parse()"
        },
        null, e
      );
    }

    // init data
    reinit();
    // The fields were cleared just above, after the patterns were defined, so a failed setup
    // leaves the previous values.
    Object result = null;
    long lineNumber = 0;
    String line = null;

    // read line by line
    try {

      // loop over all lines
      while ((line = reader.readLine()) != null) {

        // handle matches
        if ( (result = input.matchRegexp("interleaveScope", line)) != null) {
          // Trim removes the surrounding spaces that (.*) can capture; for example
          // "interleave-scope = x  " gives "x".
          interleaveScope = ((MatchResult) result).group(1).trim();
          logger.finer("interleaveScope=" + interleaveScope);
        } else if ( (result = input.matchRegexp("errorResetRecovery", line)) != null) {
          errorResetRecovery = ((MatchResult) result).group(1).trim();
          logger.finer("errorResetRecovery=" + errorResetRecovery);
        }
        lineNumber++;
      }

    // must catch IO exception
    } catch (IOException e) {
      // When readLine throws, line still holds the last line that was read successfully.
      logger.warning("IOException at line " + lineNumber + ": '" + line + "'");
      logger.warning("IOException message: " + e.getMessage());
      throw e;
    // cleanup
    } finally {
      // close
      logger.finest("read " + lineNumber + " lines");
      try {
        // Runs on both normal and exceptional exit; a close failure is logged and dropped.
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
    // Null marks a value not found, as opposed to an empty match.
    interleaveScope = null;
    errorResetRecovery = null;
  }
}
