/*
 * Reads the PROM version listing file from an explorer directory and keeps one PROMInfo for each
 * controller or board found in it. parse builds the path from the directory and the fixed file
 * name, opens it through inputFile and registers four named patterns. It then clears earlier
 * results and tests each line against the patterns in turn, storing the captured name and version.
 * The two SSC fields and the two maps are the outputs and are replaced on each call that gets that
 * far. If the file cannot be opened or a pattern fails to compile, results from an earlier parse
 * are left as they were, because clearing happens afterwards.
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

public final class ShowboardsppromsStructure {
  static private Logger logger =
    Logger.getLogger(ShowboardsppromsStructure.class.getName());

  static private final String filename = "showboards_-p_proms.out";

  // public classes ........................................................

  public static final class PROMInfo {
    /**
     * Both values are stored as given; name is the captured label, for example SSC0 or IB6, and
     * version is the trimmed trailing version token.
     */
    public final String name;
    public final String version;

    public PROMInfo(String promName,
                    String promVersion) {
      name = promName;
      version = promVersion;

      logger.finer("created PROMInfo object: name=" + name +
        ", version=" + version);
    }

  } // PROMInfo

  // public data members ...................................................

  public HashMap IBs; // <String,PROMInfo>
  /**
   * SBs is keyed by the SB name captured after /N0/, such as SB2, and IBs above follows the same
   * rule for IB names; a name seen twice keeps only the later line's entry.
   */
  public HashMap SBs; // <String,PROMInfo>

  /**
   * Each stays null until a matching SSC0 or SSC1 line is read, and is null after a parse whose
   * file holds no such line; a repeated line overwrites the earlier value.
   */
  public PROMInfo ssc0PROMInfo;
  public PROMInfo ssc1PROMInfo;

  // public constructors ...................................................
  public ShowboardsppromsStructure() {
    IBs = new HashMap();
    SBs = new HashMap();
    // Leaves both SSC fields null so a caller sees nothing found before any parse has run.
    reinit();

    logger.finer("creating new ShowboardsppromsStructure object");
  }

  // public methods ........................................................

  public void parse(File explorerDir) 
      throws IOException, FileNotFoundException, FileParseException {

    logger.finer("PARSE: " + filename);

    MatchResult match;
    String name, version;

    inputFile inf           = null;
    String canonicalPath   = null;

    // lets get the canonical path
    try {
      canonicalPath = explorerDir.getCanonicalPath() 
	+ File.separator + filename;
    }
    catch(IOException e) {
      // The absolute path is built only to name the file in the warning; the original IOException
      // is rethrown unchanged.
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
      // Each pattern is anchored at line start and captures the last version token before trailing
      // blanks, so a line such as 'SSC0 ... 5.12.6' yields version 5.12.6; the IB and SB patterns
      // also capture the board name after /N0/ as group 1.
      inf.defineRegexp("SSC0",
                       "^SSC0 .* \\s*(\\d+.\\d+.\\d+)\\s*$");

      inf.defineRegexp("SSC1",
                       "^SSC1 .* \\s*(\\d+.\\d+.\\d+)\\s*$");

      inf.defineRegexp("IB",
                       "^/N0/(IB\\d+) .* \\s*(\\d+.\\d+.\\d+)\\s*$");

      inf.defineRegexp("SB",
                       "^/N0/(SB\\d+) .* \\s*(\\d+.\\d+.\\d+)\\s*$");

    } catch(MalformedPatternException e) {
      logger.warning("unable to define regexp: " + e.getMessage());
      // A compile failure becomes a FileParseException that carries the file path and method name
      // as message arguments, with the pattern exception as cause.
      throw new FileParseException(
        FileParseException.MALFORMED_PATTERN_EXCEPTION,
        "error parsing file {0} for {1} data",
        new Object[] {
          canonicalPath,
          "ShowboardsppromsStructure.parse()"
        },
        null,
        e
      );
    }

    // our line counter, and the current line
    reinit();
    // Results were cleared just above, only once the file is open and the patterns are compiled;
    // this counter feeds only log messages, including the one naming where an IOException
    // occurred.
    long line = 0;
    String currentLine = null;

    try {

      while ((currentLine = br.readLine()) != null) {

        // The else-if chain stores each line under at most one kind; lines matching none of the
        // patterns are skipped but still counted.
        if ((match = inf.matchRegexp("SSC0", currentLine)) != null) {
	  version = match.group(1).trim();
          logger.finer("SSC0 PROM version: " + version);
          ssc0PROMInfo = new PROMInfo(
            "SSC0",
            version
          );

	} else if ((match = inf.matchRegexp("SSC1", currentLine)) != null) {
	  version = match.group(1).trim();
          logger.finer("SSC1 PROM version: " + version);
          ssc1PROMInfo = new PROMInfo(
            "SSC1",
            version
          );

        } else if ((match = inf.matchRegexp("IB", currentLine)) != null) {
          name = match.group(1).trim(); // save the IB name
	  version = match.group(2).trim();
          logger.finer(name + " version: " + version);
          // put replaces any earlier entry for the same IB name, so the last line for a board
          // wins; SBs below behaves the same way.
          IBs.put(name, new PROMInfo(name, version));

        } else if ((match = inf.matchRegexp("SB", currentLine)) != null) {
          name = match.group(1).trim(); // save the SB name
	  version = match.group(2).trim();
          logger.finer(name + " version: " + version);
          SBs.put(name, new PROMInfo(name, version));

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
        // close failure is only logged, so it cannot replace an exception already being thrown.
        br.close();
        logger.finest("closed reader");
      }
      catch(IOException e) {
        logger.warning("IOException closing input reader (ignored)");
      }

    } // finally

    return;
  } // parse(File)

  /**
   * Returns the bare file name that parse looks for inside the directory, without any path.
   */
  public String filename() {
    return(filename);
  }

  // private methods .......................................................
  private void reinit() {
    // Called from the constructor and again at the start of each read, so results from two parses
    // are never mixed.
    IBs.clear();
    SBs.clear();
    ssc0PROMInfo = null;
    ssc1PROMInfo = null;
  }

} // class ShowboardsppromsStructure
