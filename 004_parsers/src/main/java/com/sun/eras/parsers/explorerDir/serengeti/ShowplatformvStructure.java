/*
 * Reads showplatform_-v.out and records the system serial number, the chassis host ID and which of
 * domains A to D are configured. The domain flags start true, and a flag is cleared only when its
 * domain's row ends in "Powered Off" followed by "off". So "configured" means "no such row was
 * seen". The constructor and parse both reset the fields through reinit. parse scans every line
 * and tests the three patterns in turn, with the first match handling the line.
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
 * Processes the <code>showplatform_-v.out</code> file.
 */

public final class ShowplatformvStructure {

  // logger
  private static Logger logger = Logger.getLogger(
      ShowplatformvStructure.class.getName()
  );

  private final static String filename = "showplatform_-v.out";

  // data
  public String serialNumber;
  /**
   * Null until a "Chassis HostID: " line is read.
   */
  public String chassisHostId;
  /**
   * True unless parse saw a powered-off row for domain A; the other three flags follow the same
   * rule.
   */
  public boolean domain_A_isConfigured;
  public boolean domain_B_isConfigured;
  public boolean domain_C_isConfigured;
  public boolean domain_D_isConfigured;

  // constructor
  public ShowplatformvStructure() {
    super();
    reinit();
    logger.finer("creating new ShowplatformvStructure object");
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
    logger.finer("PARSE: " + filename);

    // open file
    try {
      canonicalFilename = explorerDir.getCanonicalPath() +
        File.separator  + filename;
    } catch (IOException e) {
      // Only for the warning text; the caught exception is rethrown.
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
      // Group 1 is \S*, so it keeps only the first run of non-space characters after the label;
      // any later words are dropped, and no trim is needed.
      input.defineRegexp("serialNumber",
        "^System Serial Number: (\\S*)");
      input.defineRegexp("chassisHostId",
        "^Chassis HostID: (\\S*)");
      // Group 1 is the domain letter at the start of the line. The line must then contain "
      // Powered Off", then whitespace, then "off" as the last word. For example, "C ... Powered
      // Off   off" captures "C".
      input.defineRegexp("notConfigured",
        "^([ABCD]) .* (Powered Off)\\s+(off)\\s*$");
    } catch (MalformedPatternException e) {
      logger.warning("unable to define regexp: " + e.getMessage());
      // Pattern errors surface as FileParseException, with the original exception attached as the
      // cause.
      throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
        "error parsing file {0} for {1} data",
        new Object [] {
          canonicalFilename,
          "ShowplatformvStructure.parse()"
        },
        null, e
      );
    }

    // init data
    reinit();
    // Reset happened just above, after setup succeeded, so the flags start true again for this
    // file.
    Object result = null;
    long lineNumber = 0;
    // Holds the letter from the latest powered-off row; only used within one loop pass.
    String domainLetter = null;
    String line = null;

    // read line by line
    try {

      // loop over all lines
      while ((line = reader.readLine()) != null) {

        if ( (result = input.matchRegexp("serialNumber", line)) != null) {
          // A later serial-number line overwrites an earlier one.
          serialNumber = ((MatchResult) result).group(1);
          logger.finer("serial number: " + serialNumber);
        } else if ( (result = input.matchRegexp("chassisHostId", line)) != null) {
          chassisHostId = ((MatchResult) result).group(1);
          logger.finer("chassis host id: " + chassisHostId);
        } else if ( (result = input.matchRegexp("notConfigured", line)) != null) {
          domainLetter = ((MatchResult) result).group(1);
          logger.finer("domain " + domainLetter + " is not configured");
          // Each letter clears only its own flag, and a domain with no powered-off row keeps true.
          if (domainLetter.equals("A")) {
            domain_A_isConfigured = false;
          } else if (domainLetter.equals("B")) {
            domain_B_isConfigured = false;
          } else if (domainLetter.equals("C")) {
            domain_C_isConfigured = false;
          } else if (domainLetter.equals("D")) {
            domain_D_isConfigured = false;
          } else {
            logger.warning("unexpected domain, " + domainLetter + " (ignored)");
          }
        }
        lineNumber++;
      }

    // must catch IO exception
    } catch (IOException e) {
      // line holds the last successfully read line when readLine fails.
      logger.warning("IOException at line " + lineNumber + ": '" + line + "'");
      logger.warning("IOException message: " + e.getMessage());
      throw e;
    // cleanup
    } finally {
      // close
      logger.finest("read " + lineNumber + " lines");
      try {
        // A close failure is logged only, so it cannot hide an exception from the loop.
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
    serialNumber = null;
    chassisHostId = null;
    // Defaults to configured, so a missing or unreadable file section reports all four domains as
    // configured.
    domain_A_isConfigured = true;
    domain_B_isConfigured = true;
    domain_C_isConfigured = true;
    domain_D_isConfigured = true;
  }
}
