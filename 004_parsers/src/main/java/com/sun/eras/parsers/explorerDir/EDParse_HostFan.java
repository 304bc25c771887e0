package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * Turns the fan table in sysconfig/prtdiag-v.out into one Fan block per data row, using a
 * line-by-line state machine.
 */
public class EDParse_HostFan extends ExplorerDirEntityParser {

    private static Logger logger = Logger.getLogger (EDParse_HostFan.class.getName());
    /**
     * A section opens on a line that begins with "Fans:", "Fan Bank:" or "Fan Status:", with
     * optional blanks before the colon.
     */
    private static final String FansSectionPattern = "^(?:Fans|Fan Bank|Fan Status)\\s*:";

    // Some Explorers have a different kind of fan status
    // section. This pattern detects the start of such a section.

    private static final String FanTray_Fan_RPM_StatusPat =
  "^Fan Tray\\s+Fan\\s+RPM\\s+Status\\s*$";

    /**
     * Each field here is one run of non-blanks, so a field with an embedded space makes the line
     * fail. That ends the section.
     */
    private static String fourColumnsNoWhitespacePattern =
  "^\\s*(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s*$";

    private static final int initial                = 0;
    private static final int fanTitles              = 1;
    private static final int inFanHeadings          = 2;
    private static final int seenFanHeadings        = 3;
    private static final int seenFanHeadings2       = 4;
    private static final int twoColumnFanData       = 5;
    private static final int threeColumnFanData     = 6;
    private static final int fourColumnFanData      = 7;
    private static final int fourColumnFanData2     = 8;
    private static final int finished               = 9;

    /**
     * Indexed by the state constants for logging only. A new state needs both a constant below 10
     * and a name here.
     */
    private static final String[] stateName = new String[10];

    static {
  stateName[initial]               = "initial";
  stateName[fanTitles]             = "fanTitles";
  stateName[inFanHeadings]         = "inFanHeadings";
  stateName[seenFanHeadings]       = "seenFanHeadings";
  stateName[seenFanHeadings2]      = "seenFanHeadings2";
  stateName[twoColumnFanData]      = "twoColumnFanData";
  stateName[threeColumnFanData]    = "threeColumnFanData";
  stateName[fourColumnFanData]     = "fourColumnFanData";
  stateName[fourColumnFanData2]    = "fourColumnFanData2";
  stateName[finished]              = "finished";
    }

    public EDParse_HostFan(String syserpath) {
  super(syserpath);
    }

    public Vector parse() throws ParserException {
  // The objects we will return.
  Vector result = new Vector();

    String prtDiagPathName = null;
  ParsedBlock fans = null;

  try {

      // parse the prtdiag-v.out file into Fan records

      prtDiagPathName = path() + "/sysconfig/prtdiag-v.out";
      logger.finest ("..Parsing file " + prtDiagPathName); 
      inputFile prtDiagFile = new inputFile (prtDiagPathName);

      prtDiagFile.defineRegexp ("Fans Section",    FansSectionPattern);
      prtDiagFile.defineRegexp ("underlines",      "^\\s*-+\\s*$");
      prtDiagFile.defineRegexp ("words",           "^\\w");
      prtDiagFile.defineRegexp ("FanTray Fan RPM Status", FanTray_Fan_RPM_StatusPat);

      // Most of these column patterns are defined dynamically once their
      // columns are known.

      prtDiagFile.defineRegexp
    ("two column underlines",   "^\\s*-+(?:\\s+-+){1}\\s*$");
      prtDiagFile.defineRegexp
    ("three column underlines", "^\\s*-+(?:\\s+-+){2}\\s*$");
      prtDiagFile.defineRegexp
    ("four column underlines",  "^\\s*-+(?:\\s+-+){3}\\s*$");

      BufferedReader prtDiagReader = prtDiagFile.reader();

      // Define a state machine for the parse.

      int                   parseState = initial;

      String                line       = null;

      while ((line = prtDiagReader.readLine()) != null) {
    logger.finest ("..parseState=" + stateName[parseState] +
             "  line=" + line);
    switch (parseState) {

// States 0 - 3 are common to all three fan tray data section variants
// (2 column, 3 column, 4 column).

    case initial:

        // Enter a fan status section.

        if (null != prtDiagFile.matchRegexp ("Fans Section", line)) {
      parseState = fanTitles;
        }
        break;

    case fanTitles:

        // Just past fans section title, expect underlined column headings.
        if (null != prtDiagFile.matchRegexp ("underlines", line)) {
      parseState = inFanHeadings;
        }
        break;

    // Reached after the first underline. The RPM heading is tested before the generic words
    // pattern because that heading also starts with a word character.
    case inFanHeadings:

        // Headings are underlined by dashes, but we don't know how
        // they break into columns yet, or whether headings will be
        // on one two one and a half or two lines. Automatically
        // skip the first line but try to find a second line of
        // fan headings the same way.

        if (null != prtDiagFile.matchRegexp ("FanTray Fan RPM Status", line)) {
      parseState = seenFanHeadings2;
        } else if (null != prtDiagFile.matchRegexp ("words", line)) {
      parseState = seenFanHeadings;
        } else {
      // just looped past first underlined words line
        }
        break;

    // Only an underline with exactly two, three or four dash runs picks the layout. Any other
    // line, such as a second heading line, leaves the state unchanged. The content pattern is
    // redefined each time, so it always fits the section being read.
    case seenFanHeadings:

        // If I was in fan status section and 
        // saw some words then
        // I've read ahead and there is a second words line
        // (i.e., these headings are two lines). Skip it
        // an d see the underline line.

        if (null != prtDiagFile.matchRegexp ("two column underlines", line)) {
            // have two columns.
            prtDiagFile.defineRegexp
                ("column Content Pattern",
                 columnPatternFromHeads (line));
            parseState = twoColumnFanData;
        } else
            if (null != prtDiagFile.matchRegexp ("three column underlines", line)) {
                // have three columns.
                prtDiagFile.defineRegexp
        ("column Content Pattern",
               columnPatternFromHeads (line));
                parseState = threeColumnFanData;
            } else
                if (null != prtDiagFile.matchRegexp ("four column underlines", line)) {
                    // have four columns.
                    prtDiagFile.defineRegexp
            ("column Content Pattern",
                   fourColumnsNoWhitespacePattern);
                    parseState = fourColumnFanData;
                } else {
                    // just looped past second words line
                }
        break;

    case seenFanHeadings2:

        // Underlines of the 'Fan Tray Fan RPM Status' headings give the columns.

        if (null != prtDiagFile.matchRegexp ("four column underlines", line)) {
            prtDiagFile.defineRegexp
                ("column Content Pattern",
                 columnPatternFromHeads (line));
            parseState = fourColumnFanData2;
        }
        break;

// States 5 - 7 describe the three fan status info data layouts.

    case twoColumnFanData:

        // Have fan content pattern. Match and create entity if possible.

        if (null != prtDiagFile.matchRegexp ("column Content Pattern", line)) {
            // The match is repeated only to obtain the MatchResult.
            MatchResult mr = prtDiagFile.matchRegexp ("column Content Pattern", line);

      fans = new ParsedBlock("Fan");

      result.add (fans);

      // TWO columns
      // [1] - Fan ID
      // [2] - IsOK

      fans.put ("id",      mr.group(1).trim());
      fans.put ("status",  mr.group(2).trim());

        } else {
      // The first line that does not fit the content pattern, such as a blank line or the next
      // section, ends fan parsing. After that, finished swallows the rest of the file, so only the
      // first fan section is read.
      parseState = finished;
        }
        break;

    case threeColumnFanData:

        // Three columns. Create entity.

        if (null != prtDiagFile.matchRegexp ("column Content Pattern", line)) {
            MatchResult mr = prtDiagFile.matchRegexp ("column Content Pattern", line);

      fans = new ParsedBlock("Fan");

      result.add (fans);

      // THREE columns:
      // [1] - Fan ID
      // [2] - Fan speed
      // [3] - IsOK

      fans.put ("id",      mr.group(1).trim());
      fans.put ("speed",   mr.group(2).trim());
      fans.put ("status",  mr.group(3).trim());

        } else {
      parseState = finished;
        }
        break;

    case fourColumnFanData:

        // Four columns. Create entity. Used in prtdiag files
        // with no spaces in headings.

        if (null != prtDiagFile.matchRegexp ("column Content Pattern", line)) {
            MatchResult mr = prtDiagFile.matchRegexp ("column Content Pattern", line);

      fans = new ParsedBlock("Fan");

      result.add (fans);

      // Four columns:
      // [1] - Fan ID
      // [2] - Fan speed
      // [3] - IsOK
      // [4] - State

            // Unpack the data from the line.

      fans.put ("id",      mr.group(1).trim());
      fans.put ("speed",   mr.group(2).trim());
      fans.put ("status",  mr.group(3).trim());
      fans.put ("state",   mr.group(4).trim());

        } else {
      parseState = finished;
        }
        break;

// States 8 - 9 describe the 'Fan Tray Fan RPM Status' section.

    case fourColumnFanData2:

        // Have fan RPM data line. Four columns,
        // but with leading blank even if data lines up.

        if (null != prtDiagFile.matchRegexp ("column Content Pattern", line)) {
            // In this layout id, speed and status come from groups 2 to 4; group 1 is not stored.
            MatchResult mr = prtDiagFile.matchRegexp ("column Content Pattern", line);

      fans = new ParsedBlock("Fan");

      result.add (fans);

            // Four columns so GroupId is first in [2] and status in [4]
            // of the match.

      fans.put ("id",      mr.group(2).trim());
      fans.put ("speed",   mr.group(3).trim());
      fans.put ("status",  mr.group(4).trim());

        } else {
      parseState = finished;
        }
        break;

        // Whatever it was, we're done with fan status.

    case finished:
        break;
    }
      }
      prtDiagReader.close();

  } catch (FileNotFoundException fnf) {
      // This is not an error since there is no guarantee an Explorer file
      // set will have a prtdiag.
      logger.finest ("..File " + prtDiagPathName + " not found, continuing.\n");
  } catch (IOException ioe) {
      throw new FileIOException (FileIOException.IO_EXCEPTION,
       "There was an error reading file {0} for {1} data.",
       new Object[] {prtDiagPathName, "Fan"}, null, ioe);
  } catch (MalformedPatternException mpe) {
      throw new FileParseException (FileParseException.MALFORMED_PATTERN_EXCEPTION,
      "There was an internal error parsing file {0} for {1} data.",
      new Object[] {prtDiagPathName, "Fan"}, null, mpe);
  }

  return result;
    }

    public static void main (String[] argv) {
        testExplorerDirEntityParser ("EDParse_HostFan", argv);
    }
}
