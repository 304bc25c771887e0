/*
 * Parses the board listing file of an explorer directory into three kinds of result: component
 * types for the two system controller slots, details for each SB board, and a status for each fan
 * tray. parse resolves the file path, opens it through inputFile and registers three named
 * patterns. It then clears earlier results and reads line by line, handing each line to the first
 * pattern it matches. Board lines must also pass a domain check that folds the letter to upper
 * case and skips the line when it is not A to D. The SSC fields and the SBs and FTs maps are
 * rebuilt on each parse that gets past opening the file and compiling its patterns.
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

public final class ShowboardsvStructure {
  static private Logger logger =
    Logger.getLogger(ShowboardsvStructure.class.getName());

  static private final String filename = "showboards_-v.out";

  // public classes ........................................................

  public static class SBInfo {
    /**
     * Built from one SB line: power is On, Off or -, componentType is Empty Slot or CPU Board with
     * an optional version suffix, and domain is an upper-case letter from A to D.
     */
    public final String name;
    public final String power;
    public final String componentType;
    public final char domain;

    public SBInfo(String sbName,
                  String sbPowerState, 
		  String sbComponentType, 
		  char sbDomain) {
      name = sbName;
      power = sbPowerState;
      componentType = sbComponentType;
      domain = sbDomain;

      logger.finer("created SBInfo object: name=" + name +
        ", power=" + power + ", componentType='" + componentType + 
        "', domain=" + domain);
    }
  } // SBInfo

  public static class FTInfo {
    /**
     * status is the last token before the trailing dash of a fan tray line.
     */
    public final String name;
    public final String status;

    public FTInfo(String ftName,
		  String ftStatus) {
      name = ftName;
      status = ftStatus;
      logger.finer("created FTInfo object: name=" + name + 
		   ", status=" + status);
    }
  } // FTInfo

  // public data members ...................................................

  public String ssc0ComponentType;
  /**
   * Each holds Empty Slot, System Controller or Present for its slot, or null when the file has no
   * line for it; the power column is matched but not kept.
   */
  public String ssc1ComponentType;

  /**
   * Keyed by board name such as SB0, while FTs is keyed by tray name such as FT1; a repeated name
   * keeps the later line.
   */
  public HashMap SBs; // <String,SBInfo>
  public HashMap FTs; // <String,FTInfo>

  // public constructors ...................................................

  public ShowboardsvStructure() {
    SBs = new HashMap();
    FTs = new HashMap();
    reinit();

    logger.finer("creating new ShowboardsvStructure object");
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
      // Group 1 is SSC0 or SSC1 and group 2 the component type, so a line like 'SSC0  On  System
      // Controller  x' sets ssc0ComponentType to System Controller; the power column is a
      // non-capturing group, so it is checked but not returned.
      inf.defineRegexp("SSC",
        "^(SSC[01])\\s+(?:(?:On)|(?:Off)|(?:-))\\s+((?:Empty Slot)|(?:System Controller)|(?:Present)) .*$");

      // The groups are name, power, component type and a final domain letter; because .* is
      // greedy, group 4 is the last A to D letter before trailing blanks, so '/N0/SB0 On CPU Board
      // V3 Active A' gives SB0, On, CPU Board V3 and A.
      inf.defineRegexp("SB",
        "^/N0/(SB\\d+)\\s+((?:On)|(?:Off)|(?:-))\\s+((?:Empty Slot)|(?:CPU Board(?: [vV]\\d)?)) .*([ABCD])\\s*$");

      // The line must contain the words Fan Tray and end in a token, blanks and a dash, so a line
      // ending 'OK -' gives status OK.
      inf.defineRegexp("FT",
	"^(FT\\d+) .* (?:Fan Tray) .* (\\S+)\\s*-\\s*$");

    } catch(MalformedPatternException e) {
      logger.warning("unable to define regexp: " + e.getMessage());
      throw new FileParseException(
        FileParseException.MALFORMED_PATTERN_EXCEPTION,
        "error parsing file {0} for {1} data",
        new Object[] {
          canonicalPath,
          "ShowboardsvStructure.parse()"
        },
        null,
        e
      );
    }

    // our line counter, and the current line
    reinit(); // lets set up members
    long line = 0;
    String currentLine = null;

    try {

      while ((currentLine = br.readLine()) != null) {
	// Patterns are tried in the order SSC, SB, FT and only the first match is used; unmatched
	// lines are counted and ignored.
	if ((match = inf.matchRegexp("SSC", currentLine)) != null) {
	  String name, componentType;

	  name = match.group(1).trim(); // save the SSC name
	  componentType = match.group(2).trim();
	  logger.finer(name + " component type: '" + componentType + "'");

	  // The slot name chooses which field receives the type; a second line for the same slot
	  // overwrites the first.
	  if (name.equals("SSC0")) {
	    ssc0ComponentType = componentType;
	  } else if (name.equals("SSC1")) {
	    ssc1ComponentType = componentType;
	  } else {
	    String msg = "unexpected SSC name '" + name + "'";
	    logger.warning(msg);
	    throw new FileParseException(
	      FileParseException.MALFORMED_PATTERN_EXCEPTION,
	      "error parsing file {0} for {1} data",
	      new Object[] {
		canonicalPath,
		"ShowboardsvStructure.parse()"
	      },
	      null,
	      new Exception(msg)
	    );
	  }

	} else if ((match = inf.matchRegexp("SB", currentLine)) != null) {
	  String name, power, componentType, domainStr;
	  char domain;
          name = match.group(1).trim(); // save the SB name
	  power = match.group(2).trim();
	  componentType = match.group(3).trim();
	  domainStr = match.group(4).trim();
	  // A line skipped here must bump the counter itself, because continue jumps past the
	  // increment at the end of the loop; the other two skips below do the same.
	  if (domainStr.length() != 1) {
	    logger.warning("unable to convert domain string '" +
	      domainStr + "' to a char (bad length)");
	    line++;
	    continue;
	  }
	  try {
	    domain = domainStr.charAt(0);
	    // Folds the letter to upper case so the stored domain is always A, B, C or D; any other
	    // character drops the board line without storing it.
	    switch (domain) {
	      case 'a': case 'A': domain = 'A'; break;
	      case 'b': case 'B': domain = 'B'; break;
	      case 'c': case 'C': domain = 'C'; break;
	      case 'd': case 'D': domain = 'D'; break;
	      default:
		logger.warning("bad domain '" + domain + "'");
		line++;
		continue;
	    }
	  } catch (IndexOutOfBoundsException e) {
	    logger.warning("unable to convert domain string '" +
	      domainStr + "' to a char (index error)");
	    line++;
	    continue;
	  }
          // Reached only when the domain passed both checks, so a rejected line leaves any earlier
          // entry for that board untouched.
          SBs.put(name, new SBInfo(name, power, componentType, domain));
	} else if ((match = inf.matchRegexp("FT", currentLine)) != null) {
	  String name = match.group(1).trim();
	  String status = match.group(2).trim();
	  FTInfo ftInfo = new FTInfo(name, status);
	  FTs.put(name, ftInfo);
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
        // Runs on every exit path, and a close error is logged and dropped.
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
    // Run from the constructor and again before each read, so a parse never adds to the results of
    // an earlier one.
    FTs.clear();
    SBs.clear();
    ssc0ComponentType = null;
    ssc1ComponentType = null;
  }

} // class ShowboardsvStructure
