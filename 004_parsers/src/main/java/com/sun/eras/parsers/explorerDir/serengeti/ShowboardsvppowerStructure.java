/*
 * Reads the power supply listing file of an explorer directory into a map of PowerInfo records
 * keyed by supply name. parse resolves the file path, opens it through inputFile, compiles one
 * pattern, empties the map and then stores one entry for every line that starts with a PS name and
 * a power state. The map is the only result and is cleared only after the file is opened and the
 * pattern compiled, so a call that fails earlier keeps the entries of the previous parse.
 */
package com.sun.eras.parsers.explorerDir.serengeti;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.explorerDir.FileParseException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

public final class ShowboardsvppowerStructure {
  static private Logger logger =
    Logger.getLogger(ShowboardsvppowerStructure.class.getName());

  static private final String filename = "showboards_-v_-p_power.out";

  // public classes ........................................................

  public static class PowerInfo {
    /**
     * power is On, Off or -, and grid is the trimmed rest of the line after the power column,
     * which may hold several words or be empty.
     */
    public final String name;
    public final String power;
    public final String grid;

    public PowerInfo(String pname,
		     String ppower, 
		     String pgrid) {
      name = pname;
      power = ppower;
      grid = pgrid;
      logger.finer("created PowerInfo object: name=" + name +
        ", power=" + power + ", grid='" + grid + "'");
    }
  } // PowerInfo

  // public data members ...................................................

  public HashMap PSs; // <String,PowerInfo>

  // public constructors ...................................................

  public ShowboardsvppowerStructure() {
    // Keyed by supply name such as PS0; a second line with the same name replaces the first entry.
    PSs = new HashMap();
    reinit();

    logger.finer("creating new ShowboardsvppowerStructure object");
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
      // After the power state the pattern needs blanks or end of line, so 'PS1 Off' matches with
      // an empty group 3 while 'PS1 Offline' does not match; 'PS0 On A B' gives name PS0, power On
      // and grid 'A B'.
      inf.defineRegexp("PS",
        "^(PS\\d+)\\s+((?:On)|(?:Off)|(?:-))(?:\\s+|$)(.*)");

    } catch(MalformedPatternException e) {
      logger.warning("unable to define regexp: " + e.getMessage());
      throw new FileParseException(
        FileParseException.MALFORMED_PATTERN_EXCEPTION,
        "error parsing file {0} for {1} data",
        new Object[] {
          canonicalPath,
          "ShowboardsvppowerStructure.parse()"
        },
        null,
        e
      );
    }

    // our line counter, and the current line
    reinit(); // lets set up members
    // The counter feeds only log messages, including the one written when reading fails.
    long line = 0;
    String currentLine = null;

    try {

      while ((currentLine = br.readLine()) != null) {
	// Lines that do not start with a PS entry are counted and skipped.
	if ((match = inf.matchRegexp("PS", currentLine)) != null) {
	  String name, power, grid;
	  name = match.group(1).trim(); // save the PS name
	  power = match.group(2).trim();
	  grid = match.group(3).trim();
          PowerInfo info = new PowerInfo(name, power, grid);
          PSs.put(name, info);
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
        // Closing in finally releases the file whether reading ends normally or by exception; a
        // close failure is only logged.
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
    // Shared by the constructor and parse, so each parse starts from an empty map.
    PSs.clear();
  }

} // class ShowboardsvppowerStructure
