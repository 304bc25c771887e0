package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

public class EDParse_HostTemperature extends ExplorerDirEntityParser {

    private static final Logger logger = Logger.getLogger(EDParse_HostTemperature.class.getName());
    private static final String SystemTemperatures = "^System Temperatures \\(Celsius\\):";
    private static final String wordsPattern = "^\\w";
    private static final String numbersPattern = "^\\s*(\\d+)(?:\\s+(\\d+))*\\s*$";
    private static final String TempTrendtitles = "^\\s*Temperature\\s+Trend";
    private static final String BrdStatetitles = "^\\s*Brd\\s+State\\s+Current\\s+Min\\s+Max\\s+Trend";
    private static final String DeviceTemptitles = "^\\s*Device\\s+Temperature\\s+Status\\s*$";
    /**
     * Exactly three whitespace-separated fields. A fourth field or a blank line fails the match
     * and ends the Device table.
     */
    private static final String DeviceTempContentPat = "^(\\S+)\\s+(\\S+)\\s+(\\S+)\\s*$";
    private static final String cpunumbers = "^\\s*cpu(\\d+(?:\\s+\\d+)*)\\s*$";
    private static final String cputemperatures = "^\\s*(\\d+(?:\\s+\\d+)*)\\s*$";
    /**
     * State numbers double as indexes into stateName, so they must stay distinct and below its
     * length of 13.
     */
    private static final int initial = 0;
    private static final int TemperatureTitles = 1;
    private static final int inTemperatureHeadings = 2;
    private static final int seenTempTrendTitles = 3;
    private static final int seenBrdStateTitles = 4;
    private static final int seenDeviceTempTitles = 5;
    private static final int threeColumnTempData = 6;
    private static final int threeColumnTempData_2 = 7;
    private static final int sixColumnTempData = 8;
    private static final int inCpuNumberedTempData = 9;
    private static final int inCpuPositionTempData = 10;
    private static final int twoColumnTempData = 11;
    private static final int finished = 12;

    /**
     * Sized finished + 1. Every state needs an entry here because each line read logs
     * stateName[parseState].
     */
    private static final String[] stateName = new String[13];
    static {
	stateName[initial]            = "initial";
	stateName[TemperatureTitles]  = "TemperatureTitles";
	stateName[inTemperatureHeadings]  = "inTemperatureHeadings";
	stateName[seenTempTrendTitles]  = "seenTempTrendTitles";
	stateName[seenBrdStateTitles]  = "seenBrdStateTitles";
	stateName[seenDeviceTempTitles]  = "seenDeviceTempTitles";
	stateName[twoColumnTempData]  = "twoColumnTempData";
	stateName[threeColumnTempData]  = "threeColumnTempData";
	stateName[threeColumnTempData_2]  = "threeColumnTempData_2";
	stateName[sixColumnTempData]  = "sixColumnTempData";
	stateName[inCpuNumberedTempData]  = "inCpuNumberedTempData";
	stateName[inCpuPositionTempData]  = "inCpuPositionTempData";
	stateName[finished]           = "finished";
    }

    public EDParse_HostTemperature(String path) {
	super(path);
    }

    /**
     * Reads sysconfig/prtdiag-v.out and returns one "Temperature" ParsedBlock per reading found
     * after the "System Temperatures (Celsius):" title. Depending on the heading seen, blocks
     * carry id and temperature, plus trend, status or maxtemperature. A missing file gives an
     * empty vector.
     */
    public Vector parse() throws com.sun.eras.parsers.ParserException {
	BufferedReader                  r              = null;
	Vector                          blocks         = new Vector();
	int                             parseState     = initial;
	// CPU numbers taken from the heading line. The nth entry names the nth temperature on the data
	// row that follows.
	Vector                          cpuNumbers     = new Vector();
	MatchResult                     grList         = null;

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
	    f.defineRegexp("System Temperatures",      SystemTemperatures);
	    f.defineRegexp("underlines",               "^\\s*-+\\s*$");
	    f.defineRegexp("Temp Trend titles",    TempTrendtitles);
	    f.defineRegexp("Brd State titles",    BrdStatetitles);
	    f.defineRegexp("Device Temp titles",    DeviceTemptitles);
	    f.defineRegexp("cpu numbers",    cpunumbers);
	    f.defineRegexp("two column underlines",    "^\\s*-+(?:\\s+-+){1}\\s*$");
	    f.defineRegexp("numbers",    numbersPattern);
	    f.defineRegexp("six column underlines",        "^\\s*-+(?:\\s+-+){5}\\s*$");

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
			if (null != f.matchRegexp("System Temperatures", inLine)) {
			    parseState = TemperatureTitles;
			}
			break;

			// - Looking for the underline below the System Temperatures title
		    case TemperatureTitles:
			if (null != f.matchRegexp("underlines", inLine)) {
			    // Defined as soon as the title underline is seen, so plain rows can be stored
			    // before any heading appears. A row is the first 10 characters, one space, then
			    // the rest. For example, "cpu0" padded to 10, a space and "45" give id "cpu0" and
			    // temperature "45".
			    f.defineRegexp("column Content Pattern",    "^(.{" + 10 + "})\\s(.*)$");
			    parseState = inTemperatureHeadings;
			}
			break;

			// - Now looking for a line which looks like it might
			//   be a heading line of Temperature columns, or for
			//   a line of data that fits the default two columns.
		    case inTemperatureHeadings:
			// Heading patterns are tried before the generic content pattern. That pattern matches
			// any line of 11 or more characters whose 11th is whitespace, and checked first it
			// would turn heading lines into data. Lines matching nothing leave the state unchanged
			// rather than ending it.
			if (null != f.matchRegexp("Temp Trend titles", inLine)) {
			    parseState = seenTempTrendTitles;
			} else if (null != f.matchRegexp("Brd State titles", inLine)) {
			    parseState = seenBrdStateTitles;
			} else if (null != f.matchRegexp("cpu numbers", inLine)) {
			    grList = f.matchRegexp("cpu numbers", inLine);
			    if (null != grList) {
				String cpuNumberList = grList.group(1);
				grList = f.matchRegexp("numbers", cpuNumberList);
				if (null != grList) {
				    String[] nums = cpuNumberList.trim().split("\\s+");
				    for (int mn = 0; mn < nums.length; mn++)
					cpuNumbers.add(nums[mn]);
				    parseState = inCpuNumberedTempData;
				} else {
				    parseState = finished;
				}
			    }
			} else if (null != f.matchRegexp("Device Temp titles", inLine)) {
			    grList = f.matchRegexp("Device Temp titles", inLine);
			    parseState = seenDeviceTempTitles;
			    break;
			} else if (null != f.matchRegexp("column Content Pattern", inLine)) {
			    grList = f.matchRegexp("column Content Pattern", inLine);
			    ParsedBlock b = new ParsedBlock("Temperature");
			    blocks.add(b);
			    b.put("id",  grList.group(1).trim() );
			    b.put("temperature",  grList.group(2).trim()  ) ;
			    parseState = twoColumnTempData;
			} 
			break;

			// - Now looking for the two column underline
			// below the Temperature Trend titles.
		    case seenTempTrendTitles:
			if (null != f.matchRegexp("two column underlines", inLine)) {
			    // Trend table: a 16-character id, one space, a 7-character temperature, one space,
			    // and the rest as trend. A row shorter than 25 characters does not match and ends
			    // the table.
			    f.defineRegexp("column Content Pattern",    "^(.{" + 16 + "})\\s(.{"+ 7 + "})\\s(.*)$");
			    parseState = threeColumnTempData;
			}
			break;

			// - Now looking for the six column underline
			// below the Brd State titles.
		    case seenBrdStateTitles:
			if (null != f.matchRegexp("six column underlines", inLine)) {
			    f.defineRegexp("column Content Pattern",    columnPatternFromHeads(inLine));
			    parseState = sixColumnTempData;
			}
			break;

			// - Now looking specifically for the dash line
			// of a three column heading line of Temperatures.
			// - We come here if inTemperatureHeadings sees the
			// Device Temperature Status titles.
		    case seenDeviceTempTitles:
			if (null != f.matchRegexp("underlines", inLine)) {
			    // Device rows are split on whitespace rather than by column width, so field widths
			    // need not line up with the dashes.
			    f.defineRegexp("column Content Pattern",    DeviceTempContentPat);
			    parseState = threeColumnTempData_2;
			}
			break;

			// - Now looking specifically for a three column
			// line of data.
		    case threeColumnTempData:
			if (null != (grList = f.matchRegexp("column Content Pattern", inLine))) {
			    ParsedBlock b = new ParsedBlock("Temperature");
			    blocks.add(b);
			    b.put("id",  grList.group(1).trim()  );
			    b.put("temperature",  grList.group(2).trim()  ) ;
			    b.put("trend",  grList.group(3).trim()  ) ;
			} else {
			    parseState = finished;
			}
			break;

			// - Now looking specifically for a three column
			// line of data.
		    case threeColumnTempData_2:
			if (null != (grList = f.matchRegexp("column Content Pattern", inLine))) {
			    ParsedBlock b = new ParsedBlock("Temperature");
			    blocks.add(b);
			    b.put("id",  grList.group(1).trim()  );
			    b.put("temperature",  grList.group(2).trim()  ) ;
			    b.put("status",  grList.group(3).trim()  ) ;
			} else {
			    parseState = finished;
			}
			break;

			// - Now looking specifically for a six-column-named
			// line of data.
		    case sixColumnTempData:
			if (null != (grList = f.matchRegexp("column Content Pattern", inLine))) {
			    ParsedBlock b = new ParsedBlock("Temperature");
			    blocks.add(b);
			    b.put("id",  grList.group(1).trim()  );
			    // Groups 2 and 4 are not stored. Group 3 becomes temperature and group 5 becomes
			    // maxtemperature.
			    b.put("temperature",  grList.group(3).trim()  ) ;
			    b.put("maxtemperature",  grList.group(5).trim()  ) ;
			    b.put("trend",  grList.group(6).trim()  ) ;
			} else {
			    parseState = finished;
			}
			break;

			// - Now looking for the dash line
		    case inCpuNumberedTempData:
			if (null != f.matchRegexp("underlines", inLine)) {
			    parseState = inCpuPositionTempData;
			}
			break;

			// - Now looking specifically for any number of columns
			// of data, one temperature per cpu number.
		    case inCpuPositionTempData:
			// Lines that are not made up only of numbers are skipped. The first all-number line is
			// the only row read, and the machine then finishes.
			if (null != (grList = f.matchRegexp("numbers", inLine))) {
			    int tCol = 1;
			    // One block per whitespace-separated number on the row.
			    String[] temps = inLine.trim().split("\\s+");
			    while (tCol <= temps.length) {
				ParsedBlock b = new ParsedBlock("Temperature");
				blocks.add(b);
				// The nth temperature takes the nth CPU number from the heading, so cpuNumbers
				// must hold at least as many entries as the row has temperatures.
				b.put("id", "cpu" + (String) cpuNumbers.elementAt( tCol - 1 ));
				b.put("temperature",  temps[tCol - 1]  ) ;
				tCol += 1;
			    }			
			    parseState = finished;
			}
			break;

			// - Now looking specifically for a two column
			// line of data.
		    case twoColumnTempData:
			if (null != (grList = f.matchRegexp("column Content Pattern", inLine))) {
			    ParsedBlock b = new ParsedBlock("Temperature");
			    blocks.add(b);
			    b.put("id",  grList.group(1).trim()  );
			    b.put("temperature",  grList.group(2).trim()  ) ;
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
	     throw new com.sun.eras.parsers.explorerDir.FileIOException(FileIOException.IO_EXCEPTION, "There was an error reading file {0} for {1} data.", new Object[] {fullFileName, "Temperature"}, null, ioe);
	} catch (MalformedPatternException mfe) {
	     // Raised when any pattern fails to compile, including those defined partway through the
	     // parse.
	     throw new com.sun.eras.parsers.explorerDir.FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION, "There was an internal error parsing file {0} for {1} data.", new Object[] {fullFileName, "Temperature"}, null, mfe);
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
		"EDParse_HostTemperature",
		args
	    );
    }
}
