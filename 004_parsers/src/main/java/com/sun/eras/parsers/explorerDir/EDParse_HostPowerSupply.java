package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

// - parse PowerSupply data to produce a vector of ParsedBlocks
//      - ParsedBlock keys: id, status, type, rating, temp
//
public class EDParse_HostPowerSupply extends ExplorerDirEntityParser {

    private static Logger logger = Logger.getLogger(EDParse_HostPowerSupply.class.getName());
    /**
     * Only the first "Power Supplies:" title starts the machine; lines before it are only logged.
     */
    private static final String PowerSupplies = "^Power Supplies:";
    private static final String SupplyStatusPat = "^Supply\\s+Status\\s+Fan Fail\\s";
    /**
     * Heading row with separate Fault, Fan Fail and Temp Fail columns. It is anchored at both
     * ends, so a heading with extra text after Temp Fail does not match.
     */
    private static final String SupplyStatusFaultPat = "^Supply\\s+Status\\s+Fault\\s+Fan Fail\\s+Temp Fail\\s*$";
    /**
     * Rows under the Fault heading: an 8-character id starting with a non-blank, one space, a
     * 15-character status, then three more fields that must be present but are not captured. For
     * example, "PS0" padded to 8, a space, "OK" padded to 15, then "OK OK OK" gives id "PS0" and
     * status "OK".
     */
    private static final String SupplyStatusFaultContentPat = "^(\\S.{7})\\s(.{15})\\s+\\S+\\s+\\S+\\s+\\S+\\s*$";
    private static final String SupplyStatusPSTypePat = "^Supply\\s+Status\\s+PS Type";
    /**
     * Rows under the PS Type heading: a 9-character id, an optional space, a 12-character status,
     * one space, and the rest of the line as type. A row shorter than 22 characters does not match
     * and so ends the table.
     */
    private static final String SupplyStatusPSTypeContentPat = "^(.{9})\\s?(.{12})\\s(.*)$";
    /**
     * State numbers double as indexes into stateName, so they must stay distinct and below its
     * length of 13.
     */
    private static final int initial = 0;
    private static final int powerSupplyTitles = 1;
    private static final int inPowerSupplyHeadings = 2;
    private static final int seenPowerSupplyHeadings = 3;
    private static final int seenPowerSupplyHeadings2 = 4;
    private static final int seenPowerSupplyHeadings3 = 5;
    private static final int twoColumnPowerSupplyData = 6;
    private static final int threeColumnPowerSupplyData = 7;
    private static final int fourColumnPowerSupplyData = 8;
    private static final int fiveColumnPowerSupplyData = 9;
    private static final int nineColumnPowerSupplyData = 10;
    private static final int seenPowerSupplyHeadings4 = 11;
    private static final int finished = 12;

    /**
     * Sized finished + 1. Every state needs an entry here because each line read logs
     * stateName[parseState].
     */
    private static final String[] stateName = new String[13];
    static {
	stateName[initial]                   = "initial";
	stateName[powerSupplyTitles]         = "powerSupplyTitles";
	stateName[inPowerSupplyHeadings]     = "inPowerSupplyHeadings";
	stateName[seenPowerSupplyHeadings]   = "seenPowerSupplyHeadings";
	stateName[seenPowerSupplyHeadings2]   = "seenPowerSupplyHeadings2";
	stateName[seenPowerSupplyHeadings3]   = "seenPowerSupplyHeadings3";
	stateName[seenPowerSupplyHeadings4]   = "seenPowerSupplyHeadings4";
	stateName[twoColumnPowerSupplyData]  = "twoColumnPowerSupplyData";
	stateName[threeColumnPowerSupplyData]  = "threeColumnPowerSupplyData";
	stateName[fourColumnPowerSupplyData]  = "fourColumnPowerSupplyData";
	stateName[fiveColumnPowerSupplyData]  = "fiveColumnPowerSupplyData";
	stateName[nineColumnPowerSupplyData]  = "nineColumnPowerSupplyData";
	stateName[finished]                  = "finished";
    }

    public EDParse_HostPowerSupply(String path) {
	super(path);
    }

    /**
     * Reads sysconfig/prtdiag-v.out under the explorer directory and returns one "Power Supply"
     * ParsedBlock per data row of the first power supply table. Once a data row fails to match,
     * the rest of the file is ignored. A missing file gives an empty vector.
     */
    public Vector parse() throws com.sun.eras.parsers.ParserException {
	BufferedReader                  r              = null;
	Vector                          blocks         = new Vector();
	int                             parseState     = initial;

	String fullFileName = path() + "/sysconfig/prtdiag-v.out";

	try {
	    logger.finest("..Parsing file " + fullFileName);

	    // Set up file and open it.
	    inputFile f = new inputFile(fullFileName);

	    // Compile our pattern(s)
	    //
	    // Note that a pattern not used until a later state in the
	    // state machine (e.g., the column content pattern) is not
	    // entered here but only as it is encountered.
	    f.defineRegexp("Power Supplies",           PowerSupplies);
	    f.defineRegexp("underlines",               "^\\s*-+\\s*$");
	    f.defineRegexp("words",                    "^\\w");
	    f.defineRegexp("two column underlines",    "^\\s*-+(?:\\s+-+){1}\\s*$");
	    f.defineRegexp("three column underlines",  "^\\s*-+(?:\\s+-+){2}\\s*$");
	    f.defineRegexp("four column underlines",   "^\\s*-+(?:\\s+-+){3}\\s*$");
	    f.defineRegexp("five column underlines",   "^\\s*-+(?:\\s+-+){4}\\s*$");
	    f.defineRegexp("nine column underlines",   "^\\s*-+(?:\\s+-+){8}\\s*$");
	    f.defineRegexp("Supply Status",            SupplyStatusPat);
	    f.defineRegexp("Supply Status Fault",      SupplyStatusFaultPat);
	    f.defineRegexp("Supply Status PSType",     SupplyStatusPSTypePat);

	    r = f.reader();

	    // Main parsing loop.
	    // This machine reads successive lines of the input
	    // file and attempts to match them to the machine's patterns.
	    // Some patterns lead to state changes and data stores
	    // and others just match and no state change occurs.
	    // In the latter case, the parsed input is just ignored.

	    String inLine = null;
	    while ((inLine = r.readLine()) != null) {
		logger.finest("..parseState=" + stateName[parseState] + "  line=" + inLine);
		switch (parseState) {

		    case initial:
			if (null != f.matchRegexp("Power Supplies", inLine)) {
			    parseState = powerSupplyTitles;
			}
			break;

			// - Looking for Power Supplies
		    case powerSupplyTitles:
			// Should have hit the underline below the Power Supplies title
			if (null != f.matchRegexp("underlines", inLine)) {
			    parseState = inPowerSupplyHeadings;
			}
			break;

			// - Now looking for a line which looks like it might
			//   be a heading line of columns.
		    case inPowerSupplyHeadings:
			// Order matters. "words" matches any line starting with a word character, the Supply
			// Status headings included, so it must stay last. The Fan Fail pattern needs "Fan
			// Fail" right after Status, so it does not take the Fault heading.
			if (null != f.matchRegexp("Supply Status", inLine)) {
			    parseState = seenPowerSupplyHeadings2;
			} else if (null != f.matchRegexp("Supply Status Fault", inLine)) {
			    parseState = seenPowerSupplyHeadings3;
			} else if (null != f.matchRegexp("Supply Status PSType", inLine)) {
			    parseState = seenPowerSupplyHeadings4;
			} else if (null != f.matchRegexp("words", inLine)) {
			    // Any other line starting with a word character is taken as a generic heading
			    // line. Lines starting with whitespace are skipped.
			    parseState = seenPowerSupplyHeadings;
			}
			break;

			// - Now looking for the line with the dashes.
			// - We come here if inPowerSupplyHeadings sees a line that
			// looks like it might be a line of column names.
		    case seenPowerSupplyHeadings:
			// Each underline pattern is anchored and counts dash runs exactly, so at most one of
			// these matches. The content pattern is built from this dash line and replaces any
			// earlier definition under the same name.
			if (null != f.matchRegexp("two column underlines", inLine)) {
			    f.defineRegexp("column Content Pattern",
				    columnPatternFromHeads(inLine));
			    parseState = twoColumnPowerSupplyData;
			}
			else if (null != f.matchRegexp("three column underlines", inLine)) {
			    f.defineRegexp("column Content Pattern",
				    columnPatternFromHeads(inLine));
			    parseState = threeColumnPowerSupplyData;
			}
			else if (null != f.matchRegexp("four column underlines", inLine)) {
			    f.defineRegexp("column Content Pattern",
				    columnPatternFromHeads(inLine));
			    parseState = fourColumnPowerSupplyData;
			}
			break;

		    case seenPowerSupplyHeadings2:
			// Only the first two groups, id and status, of a nine-column row are kept.
			if (null != f.matchRegexp("nine column underlines", inLine)) {
			    f.defineRegexp("column Content Pattern",
				    columnPatternFromHeads(inLine));
			    parseState = nineColumnPowerSupplyData;
			}
			break;

		    case seenPowerSupplyHeadings3:
			if (null != f.matchRegexp("five column underlines", inLine)) {
			    // Fault tables use a fixed pattern and reuse the two-column state, so only id and
			    // status are stored.
			    f.defineRegexp("column Content Pattern",   SupplyStatusFaultContentPat);
			    parseState = twoColumnPowerSupplyData;
			}
			break;

		    case seenPowerSupplyHeadings4:
			if (null != f.matchRegexp("three column underlines", inLine)) {
			    // PS Type tables use a fixed pattern and reuse the three-column state, storing id,
			    // status and type.
			    f.defineRegexp("column Content Pattern",   SupplyStatusPSTypeContentPat);
			    parseState = threeColumnPowerSupplyData;
			}
			break;

			// - Now looking specifically for a two column
			// line of data.
		    case twoColumnPowerSupplyData:
			// The first line that fails the content pattern, a blank line included, ends the
			// table. Later lines are only logged.
			MatchResult grp = f.matchRegexp("column Content Pattern", inLine);
			if (null != grp) {
			    ParsedBlock b = new ParsedBlock("Power Supply");
			    blocks.add(b);
			    b.put("id", grp.group(1).trim());
			    b.put("status", grp.group(2).trim()) ;
			} else {
			    parseState = finished;
			}
			break;

			// - Now looking specifically for a three column
			// line of data.
			// - We require three columns of data for a match,
		    case threeColumnPowerSupplyData:
			grp = f.matchRegexp("column Content Pattern", inLine);
			if (null != grp) {
			    ParsedBlock b = new ParsedBlock("Power Supply");
			    blocks.add(b);
			    b.put("id", grp.group(1).trim() );
			    b.put("status", grp.group(2).trim()  ) ;
			    b.put("type", grp.group(3).trim()  ) ;
			} else {
			    parseState = finished;
			}
			break;

			// - Now looking specifically for a four-column-named
			// line of data.
		    case fourColumnPowerSupplyData:
			grp = f.matchRegexp("column Content Pattern", inLine);
			if (null != grp) {
			    ParsedBlock b = new ParsedBlock("Power Supply");
			    blocks.add(b);
			    // Needs a content pattern with at least four groups, taken in the order id,
			    // rating, temp, status.
			    b.put( "id", grp.group(1).trim() );
			    b.put( "rating", grp.group(2).trim() );
			    b.put( "temp", grp.group(3).trim() );
			    b.put( "status", grp.group(4).trim() );
			} else {
			    parseState = finished;
			}
			break;

			// - Now looking specifically for a nine-column-named
			// line of data.
		    case nineColumnPowerSupplyData:
			grp = f.matchRegexp("column Content Pattern", inLine);
			if (null != grp) {
			    ParsedBlock b = new ParsedBlock("Power Supply");
			    blocks.add(b);
			    b.put( "id", grp.group(1).trim() );
			    b.put( "status", grp.group(2).trim() );
			} else {
			    parseState = finished;
			}
			break;

			case finished:
		    default:
			break;

		}
	    }

	    r.close();

	} catch (java.io.FileNotFoundException e) {
	    // this is not a problem, just keep going
	    logger.finest("..File " + fullFileName + " not found, continuing.\n");
	} catch (java.io.IOException ioe) {
	     // Read errors are rethrown as FileIOException. A missing file is not an error and yields
	     // the empty vector.
	     throw new com.sun.eras.parsers.explorerDir.FileIOException(FileIOException.IO_EXCEPTION, "There was an error reading file {0} for {1} data.", new Object[] {fullFileName, "Power Supply"}, null, ioe);
	} catch (MalformedPatternException mfe) {
	     // Raised when any pattern fails to compile, including those defined partway through the
	     // parse.
	     throw new com.sun.eras.parsers.explorerDir.FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION, "There was an internal error parsing file {0} for {1} data.", new Object[] {fullFileName, "Power Supply"}, null, mfe);
	} finally {
	    if (r != null) {
		try {
		    r.close();
		} catch (java.io.IOException ce) {
		    logger.finest("..Could not close file " + fullFileName);
		}
	    }
	}
	return blocks;
    }

    public static void main( String[] args ) {
	testExplorerDirEntityParser(
		"EDParse_HostPowerSupply",
		args
	    );
    }
}
