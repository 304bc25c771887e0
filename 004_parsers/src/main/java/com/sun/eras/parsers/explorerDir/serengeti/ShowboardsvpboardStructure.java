/*
 * Decides whether the system described in an explorer directory is one of four listed models by
 * scanning the board file for a model string. parse resolves the path, opens the file through
 * inputFile, compiles one pattern, resets the two result fields and then checks every line. Any
 * matching line sets the flag and records the model number, so when several lines match, the last
 * one decides the number.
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

public final class ShowboardsvpboardStructure {
  static private Logger logger =
    Logger.getLogger(ShowboardsvpboardStructure.class.getName());

  static private final String filename =
    "showboards_-v_-p_board.out";

  // public data members ...................................................

  public boolean isSerengeti;
  /**
   * isSerengeti above stays false and this field stays null unless some line matches; after a
   * match this holds just the four-digit model, for example 4810.
   */
  public String sunFireModelNumber;

  // public constructors ...................................................
  public ShowboardsvpboardStructure() {
    // Sets the unmatched state, so an object that has never parsed reports false and null.
    reinit();

    logger.finer("creating new ShowboardsvpboardStructure object");
  }

  // public methods ........................................................

  public void parse(File explorerDir) throws IOException, FileNotFoundException, FileParseException {

    logger.finer("PARSE: " + filename);

    MatchResult match;
    inputFile inf          = null;
    String canonicalPath   = null;

    // lets get the canonical path
    try {
      canonicalPath = explorerDir.getCanonicalPath() 
	+ File.separator + filename;
    }
    catch(IOException e) {
      String msg = explorerDir.getAbsolutePath() 
	+ File.separator + filename;
      logger.warning("cannot get " + "canonical " + "path" + " for '" + msg  + "'");
      throw e;
    }

    // open the file
    try {
      inf = new inputFile(canonicalPath);
      logger.finest("opened inputFile");
    } catch(FileNotFoundException e) {
      logger.warning("cannot find file '" + canonicalPath + "'");
      throw(e);
    }
    BufferedReader br = inf.reader();
    logger.finest("opened reader");

    // define the regular expressions we will use in this file
    try {
      // The pattern is not anchored, so the model text may appear anywhere in a line; group 1
      // captures only the number.
      inf.defineRegexp("isSerengeti",
        "Sun Fire (3800|4800|4810|6800)");
    } catch(MalformedPatternException e) {
      logger.warning("unable to define regexp: " + e.getMessage());
      throw new FileParseException(
        FileParseException.MALFORMED_PATTERN_EXCEPTION,
        "error parsing file {0} for {1} data",
        new Object[] {
          canonicalPath,
          "ShowboardsvpboardStructure.parse()"
        },
        null,
        e
      );
    }

    // our line counter, and the current line
    reinit();
    // Results were reset just above, only after the file opened and the pattern compiled, so a
    // call that fails earlier keeps the previous answer; this counter feeds only log messages.
    long line = 0;
    String currentLine = null;

    try {

      while ((currentLine = br.readLine()) != null) {
        // Only matching lines change state and nothing clears the flag during a read, so one match
        // anywhere in the file is enough.
        if ((match = inf.matchRegexp("isSerengeti", currentLine))
            != null) {
          isSerengeti = true;
          sunFireModelNumber = match.group(1);
          logger.finer("SC is a Serengeti " + sunFireModelNumber);
        }
        line++;
      } // while
    } catch(IOException e) {
      logger.warning("IOException at line " + line + ": '" + currentLine + "'");
      logger.warning("IOException message: " + e.getMessage());

      throw e;
    } finally {
      logger.finest("read " + line + " lines");

      // shut down the buffered reader
      try {
        // Closing in finally releases the file on every exit path; a close error is logged and
        // does not replace an exception already being thrown.
        br.close();
        logger.finest("closed reader");
      }
      catch(IOException e) {
        logger.warning("IOException closing input reader (ignored)");
      }

    } // finally

    // all done
    return;
  } // parse(File)

  public String filename() {
    return(filename);
  }

  // private methods .......................................................
  private void reinit() {
    // Called by the constructor and by parse before reading.
    isSerengeti = false;
    sunFireModelNumber = null;
  }

} // class ShowboardsvpboardStructure
