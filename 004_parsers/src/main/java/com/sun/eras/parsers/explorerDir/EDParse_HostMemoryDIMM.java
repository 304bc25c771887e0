/*
 * Reads sysconfig/prtdiag-v.out under the Explorer directory and turns the rows of its memory
 * table into "Memory DIMM" ParsedBlocks with boardNumber, bank and sizeMB entries. parse()
 * registers all its named patterns on one inputFile, then walks the file once with an integer
 * state machine. A section title picks a section state, a column-title line picks one of nine
 * table layouts, and the dashed rule under the titles fixes the "column content" pattern. Content
 * rows are then read until the first line that fails that pattern. The one "column content" name
 * is redefined for each layout and shared between the seen-titles and in-boards states, so the
 * rule line must be handled before any row.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * Parse memory DIMM information from the results of 
 * prtdiag -v.
 */
public class EDParse_HostMemoryDIMM extends ExplorerDirEntityParser {
	
	// class name to use with getLogger()
	private static Logger logger = Logger.getLogger(EDParse_HostMemoryDIMM.class.getName());

	// various regular expressions
	private static final String MemorySectionTitle = "^======+\\s*Memory\\s*======+$";
	/**
	 * Tested only in the initial state; it leads to inMemoryConfigSection, the only state where
	 * layouts 4, 6, 7, 8 and 9 are recognised.
	 */
	private static final String MemoryConfigSectionTitle = "^======+\\s*Memory Configuration\\s*======+$";
	/**
	 * Tested only in the initial state; it leads to a state whose only exit is the layout-2
	 * titles.
	 */
	private static final String MemoryUnits = "^\\s*Memory Units: Size, Interleave Factor";
	/**
	 * Layouts 1, 3 and 5 are recognised only after the plain Memory section title.
	 */
	private static final String MemoryDIMMTitles1 = "^\\s*Brd\\s+Bank\\s+MB\\s+Status\\s+Condition\\s+Speed\\s";
	private static final String MemoryDIMMTitles2 = "^\\s*0: MB\\s+Factor:\\s+With:\\s+1: MB\\s+Factor:\\s+With:\\s*$";
	private static final String MemoryDIMMTitles3 = "^\\s*Bank\\s+Group\\s+Name\\s+\\(MB\\)\\s+Status$";
	private static final String MemoryDIMMTitles4 = "^\\s*Brd\\s+ID\\s+num\\s+size\\s+Status\\s+Size\\s+Factor\\s+with\\s*$";
	private static final String MemoryDIMMTitles5 = "^\\s*0: MB\\s+1: MB\\s+2: MB\\s+3: MBs*$";
	/**
	 * Titles 6 and 7 carry no leading ^ anchor, and the character positions of their headings are
	 * later measured to build fixed-width column patterns.
	 */
	private static final String MemoryDIMMTitles6 = "\\s*ID\\s+ControllerID\\s+GroupID\\s+Size\\s+Interleave Way\\s*$";
	private static final String MemoryDIMMTitles7 = "Base Address\\s+Size\\s+Interleave Factor\\s+Contains";
	/**
	 * Layouts 8 and 9 differ only in their first heading, and both end up reading rows in the
	 * inBoards_8 state.
	 */
	private static final String MemoryDIMMTitles8 = "^Slot ID\\s+ID\\s+Number\\s+Size\\s+Status\\s+Size\\s+Factor\\s+Segment";
	private static final String MemoryDIMMTitles9 = "^FRU Name\\s+ID\\s+Num\\s+Size\\s+Status\\s+Size\\s+Factor\\s+Segment";
    
    // This is the OS SystemConfiguration info that will help identify the resulting
    // prtdiag output for Sun Blade platforms. 
    private static final String SunBladePlatformPattern = "System Configuration:.*Sun[ -]Blade[ -][1-9]";

	// states during execution of parse():
	private static final int initial = 0;
	/**
	 * Each value is also an index into stateName, so the values must stay distinct and within
	 * 0..finished. The switch has no case for finished, so once it is reached the rest of the file
	 * is read and ignored, and only the first table found is collected.
	 */
	private static final int inMemorySection = 1;
	private static final int inMemoryConfigSection = 2;
	private static final int inMemoryUnitsSection = 3;
	private static final int seenTitles_1 = 4;
	private static final int seenTitles_2 = 5;
	private static final int seenTitles_3 = 6;
	private static final int seenTitles_4 = 7;
	private static final int seenTitles_5 = 8;
	private static final int seenTitles_6 = 9;
	private static final int seenTitles_7 = 10;
	private static final int inBoards_1 = 11;
	private static final int inBoards_2 = 12;
	private static final int inBoards_3 = 13;
	private static final int inBoards_4 = 14;
	private static final int inBoards_5 = 15;
	private static final int inBoards_6 = 16;
	private static final int inBoards_7 = 17;
	private static final int seenTitles_8 = 18;
	private static final int inBoards_8 = 19;
	private static final int seenTitles_9 = 20;
	private static final int finished = 21;
	/**
	 * Sized finished+1 so that every state value indexes a name for the per-line trace log in
	 * parse().
	 */
	private static final String[] stateName = new String[finished+1];
	static {
		stateName[initial] = "initial";
		stateName[inMemorySection] = "inMemorySection";
		stateName[inMemoryConfigSection] = "inMemoryConfigSection";
		stateName[inMemoryUnitsSection] = "inMemoryUnitsSection";
		stateName[seenTitles_1] = "seenTitles_1";
		stateName[seenTitles_2] = "seenTitles_2";
		stateName[seenTitles_3] = "seenTitles_3";
		stateName[seenTitles_4] = "seenTitles_4";
		stateName[seenTitles_5] = "seenTitles_5";
		stateName[seenTitles_6] = "seenTitles_6";
		stateName[seenTitles_7] = "seenTitles_7";
		stateName[seenTitles_8] = "seenTitles_8";
		stateName[seenTitles_9] = "seenTitles_9";
		stateName[inBoards_1] = "inBoards_1";
		stateName[inBoards_2] = "inBoards_2";
		stateName[inBoards_3] = "inBoards_3";
		stateName[inBoards_4] = "inBoards_4";
		stateName[inBoards_5] = "inBoards_5";
		stateName[inBoards_6] = "inBoards_6";
		stateName[inBoards_7] = "inBoards_7";
		stateName[inBoards_8] = "inBoards_8";
		stateName[finished] = "finished";
	}

	/**
	 * standard base-class constructor
	 */
	public EDParse_HostMemoryDIMM(String theExploreDirPath) {
		// The directory given here is read back through path() when parse() builds the input file
		// name.
		super(theExploreDirPath);
	}

	/**
	 * This method parses the memory DIMM information from the host part of an Explorer output directory.
	 * The information is obtained from "prtdiag -v".
	 */
	public Vector parse() throws ParserException {
		// Trace logging only; it has no effect on the result.
		logger.finest("EDParse_HostMemoryDIMM.parse) called");
		Vector extractedAssets = new Vector();
		ParsedBlock block = null;
		BufferedReader reader;
		String line;
		String columnHeadPattern;
		String columnContentPattern;
		String boardNumber;
		String bank;
		String sizeMB;
		int parseState;
		MatchResult match_result;
        // Set only while still in the initial state, so the headline counts only if it appears
        // before any memory section title. Layout 7 is accepted only when this flag is already set
        // at the moment its titles are seen.
        boolean foundSunBladePlatform = false;
 
		// The prtdiag output is expected at a fixed path relative to the Explorer directory; a
		// failure to open or read it surfaces as FileIOException.
		String currentFile = path() + "/sysconfig/prtdiag-v.out";
		inputFile f = null;
		try {
			f = new inputFile(currentFile);
			f.defineRegexp("Memory section title", MemorySectionTitle);
			f.defineRegexp("Memory Config section title", MemoryConfigSectionTitle);
			f.defineRegexp("Memory Units", MemoryUnits);
			f.defineRegexp("Memory DIMM titles 1", MemoryDIMMTitles1);
			f.defineRegexp("Memory DIMM titles 2", MemoryDIMMTitles2);
			f.defineRegexp("Memory DIMM titles 3", MemoryDIMMTitles3);
			f.defineRegexp("Memory DIMM titles 4", MemoryDIMMTitles4);
			f.defineRegexp("Memory DIMM titles 5", MemoryDIMMTitles5);
			f.defineRegexp("Memory DIMM titles 6", MemoryDIMMTitles6);
			f.defineRegexp("Memory DIMM titles 7", MemoryDIMMTitles7);
			f.defineRegexp("Memory DIMM titles 8", MemoryDIMMTitles8);
			f.defineRegexp("Memory DIMM titles 9", MemoryDIMMTitles9);
			// Needs at least one dash after optional leading whitespace, so blank lines never
			// count as the rule line. A rule split into dash runs by spaces matches this pattern
			// but not "underlines only".
			f.defineRegexp("spaces and underlines", "^\\s*-[-\\s]*$");
			// A strict subset of "spaces and underlines": a single unbroken run of dashes with
			// optional surrounding whitespace.
			f.defineRegexp("underlines only", "^\\s*-+\\s*$");
            // This pattern will be used to try and determine the platform model of prtdiag output.
            // Technically the pattern is to match a headline in the prtdiag output which 
            // identifies the Sun Blade platform model. 
			f.defineRegexp("Sun Blade Platform", SunBladePlatformPattern);
			// All lines come from this one reader. Every pattern is registered before the first
			// read, except "column content", which is defined once a layout is known.
			reader = f.reader();

			// initialize the parser
			parseState = initial;
            
			// parse the file line-by-line
			while ((line = reader.readLine()) != null) {
				// stateName turns the numeric state into a readable name for this trace line.
				logger.finest("..parseState=" + stateName[parseState] + "  line=" + line);
				// update state and extract information
				// (try to put parseState values in numerical order in the switch statement below)
				switch(parseState) {
					
				// initial: before start of memory section
				case initial:
					// The headline test comes first in the chain, so a headline line never also
					// changes the state. Section titles are tested only while still in the initial
					// state.
					if (null != f.matchRegexp("Sun Blade Platform", line)) {
                        foundSunBladePlatform = true;
                    } else if (null != f.matchRegexp("Memory section title", line)) {
                        parseState = inMemorySection;
                    } else if (null != f.matchRegexp("Memory Config section title", line)) {
                        parseState = inMemoryConfigSection;
                    } else if (null != f.matchRegexp("Memory Units", line)) {
                        parseState = inMemoryUnitsSection;
                    }
                    break;
					
                // inMemorySection: in Memory section but prior to start of memory DIMM descriptions
                case inMemorySection:
                    // Titles that appear before any section title are ignored, because they are
                    // tested only once this state is reached.
                    if (null != f.matchRegexp("Memory DIMM titles 1", line)) {
                            // prtdiag type #1
                            parseState = seenTitles_1;
                    } else if (null != f.matchRegexp("Memory DIMM titles 3", line)) {
                            // prtdiag type #3
                            parseState = seenTitles_3;
                    } else if (null != f.matchRegexp("Memory DIMM titles 5", line)) {
                            // prtdiag type #5
                            parseState = seenTitles_5;
                    }
                    break;
                    
                // inMemoryConfigSection: in Memory Configuration section but prior to start of memory DIMM descriptions
                case inMemoryConfigSection:
                    // Layouts 6 and 7 build their row pattern right here from the heading line.
                    // The other layouts wait for the dashed rule line to do so.
                    if (null != f.matchRegexp("Memory DIMM titles 4", line)) {
                            // prtdiag type #4
                            parseState = seenTitles_4;
                    } else if (null != f.matchRegexp("Memory DIMM titles 6", line)) {
                        // prtdiag type #6: columns are located by the positions of the headings
                        int ControllerIDpos = line.indexOf("ControllerID");
                        int GroupIDpos = line.indexOf("GroupID");
                        int Sizepos = line.indexOf("Size");
                        int InterleaveWaypos = line.indexOf("Interleave Way");
                        columnHeadPattern =
                            "^(.{" + ControllerIDpos + "})" +
                            "(.{" + (GroupIDpos - ControllerIDpos) + "})" +
                            "(.{" + (Sizepos - GroupIDpos) + "})" +
                            "(.{" + (InterleaveWaypos - Sizepos) + "})" +
                            "(.*)$";
                        // This heading-based pattern stays in force unless the next rule line has
                        // spaced dash runs, in which case seenTitles_6 replaces it.
                        f.defineRegexp("column content", columnHeadPattern);
                        logger.finest("..seenTitles_6: columnHeadPattern=\"" + columnHeadPattern + "\"");
                        parseState = seenTitles_6;
                    } else if (null != f.matchRegexp("Memory DIMM titles 7", line) && foundSunBladePlatform) {
                        // prtdiag type #7: only used on identified Sun Blade platforms.
                        int Sizepos = line.indexOf("Size");
                        int InterleaveFactorpos = line.indexOf("Interleave Factor");
                        int Containspos = line.indexOf("Contains");
                        // For example, with Size at 16, Interleave Factor at 24 and Contains at
                        // 43, the pattern is ^(.{16})(.{8})(.{19})(.*)$. Group 1 holds the base
                        // address, group 2 the size and group 4 everything from the Contains
                        // column onward.
                        columnHeadPattern =
                            "^(.{" + Sizepos + "})" + 
                            "(.{" + (InterleaveFactorpos - Sizepos) + "})" +
                            "(.{" + (Containspos - InterleaveFactorpos) + "})" +
                            "(.*)$";
                        f.defineRegexp("column content", columnHeadPattern);
                        logger.finest("..seenTitles_7: columnHeadPattern=\"" + columnHeadPattern + "\"");
                        parseState = seenTitles_7;
                    } else if (null != f.matchRegexp("Memory DIMM titles 8", line)) {
                            // prtdiag type #8
                            parseState = seenTitles_8;
                    } else if (null != f.matchRegexp("Memory DIMM titles 9", line)) {
                            // prtdiag type #9
                            parseState = seenTitles_9;
                    }
                    break;
                    
                // inMemoryUnitsSection: in Memory section after finding the Memory Units line
                case inMemoryUnitsSection:
                    // Layout 2 is reached only through the Memory Units line; no other title moves
                    // this state on.
                    if (null != f.matchRegexp("Memory DIMM titles 2", line)) {
                            // prtdiag type #2
                            parseState = seenTitles_2;
                    }
                    break;
                    
                    // seenTitles_1: after seeing one variant of the memory DIMM titles
                    case seenTitles_1:
                            // Lines between the titles and the rule, including blank ones, are
                            // skipped. The row pattern is derived from the rule line itself, so
                            // the three captured groups follow its dash runs.
                            if (null != f.matchRegexp("spaces and underlines", line)) {
                                    // construct column content pattern
                                    columnContentPattern = columnPatternFromHeads(line);
                                    f.defineRegexp("column content", columnContentPattern);
                                    logger.finest("..seenTitles_1: columnContentPattern=\"" + columnContentPattern + "\"");
                                    // done
                                    parseState = inBoards_1;
                            }
                            break;
                            
                    // seenTitles_2: after seeing one variant of the memory DIMM titles
                    case seenTitles_2:
                            if (null != f.matchRegexp("spaces and underlines", line)) {
                                    // A row such as "Board 3: 512 x y 512 " gives group 1 = 3 and
                                    // group 2 = 512 as bank 0. The optional group 3 = 512 becomes
                                    // bank 1. Without a second size followed by whitespace, group
                                    // 3 is absent.
                                    columnContentPattern = "^Board\\s*(\\d+):\\s+(\\d+)\\s+\\S+\\s+\\S+(?:\\s+(\\d+)\\s)?";
                                    f.defineRegexp("column content", columnContentPattern);
                                    logger.finest("..seenTitles_2: columnContentPattern=\"" + columnContentPattern + "\"");
                                    parseState = inBoards_2;
                            }
                            break;
                            
                    // seenTitles_3: after seeing one variant of the memory DIMM titles
                    case seenTitles_3:
                            // Same derivation as layout 1, but inBoards_3 reads groups 1 and 4
                            // from the resulting pattern.
                            if (null != f.matchRegexp("spaces and underlines", line)) {
                                    // construct column content pattern
                                    columnContentPattern = columnPatternFromHeads(line);
                                    f.defineRegexp("column content", columnContentPattern);
                                    logger.finest("..seenTitles_3: columnContentPattern=\"" + columnContentPattern + "\"");
                                    // done
                                    parseState = inBoards_3;
                            }
                            break;
                            
                    // seenTitles_4: after seeing one variant of the memory DIMM titles
                    case seenTitles_4:
                            // Same derivation again; inBoards_4 relies on the rule line giving at
                            // least six groups.
                            if (null != f.matchRegexp("spaces and underlines", line)) {
                                    // construct column content pattern
                                    columnContentPattern = columnPatternFromHeads(line);
                                    f.defineRegexp("column content", columnContentPattern);
                                    logger.finest("..seenTitles_4: columnContentPattern=\"" + columnContentPattern + "\"");
                                    // done
                                    parseState = inBoards_4;
                            }
                            break;
                            
                    // seenTitles_5: after seeing one variant of the memory DIMM titles
                    case seenTitles_5:
                            if (null != f.matchRegexp("spaces and underlines", line)) {
                                    // The whole row must be "Board" plus five numbers. Group 1 is
                                    // the board, and groups 2 to 5 are the sizes of banks 0 to 3.
                                    columnContentPattern = "^Board\\s*(\\d+)\\s+(\\d+)\\s+(\\d+)\\s+(\\d+)\\s+(\\d+)\\s*$";
                                    f.defineRegexp("column content", columnContentPattern);
                                    logger.finest("..seenTitles_5: columnContentPattern=\"" + columnContentPattern + "\"");
                                    parseState = inBoards_5;
                            }
                            break;
                            
                    // seenTitles_6: after seeing one variant of the memory DIMM titles
                    case seenTitles_6:
                            // The strict pattern is tested first because any solid rule would also
                            // match the looser one. A solid rule keeps the heading-based pattern
                            // built in inMemoryConfigSection. A spaced rule replaces it with one
                            // derived from its dash runs.
                            if (null != f.matchRegexp("underlines only", line)) {
                                    // skip the banner line of the list
                                    parseState = inBoards_6;
                            } else if (null != f.matchRegexp("spaces and underlines", line)) {
                                    // construct the column content pattern as a fall-back
                                    columnContentPattern = columnPatternFromHeads(line);
                                    f.defineRegexp("column content", columnContentPattern);
                                    logger.finest("..seenTitles_6: columnContentPattern=\"" + columnContentPattern + "\"");
                                    // done
                                    parseState = inBoards_6;
                            }
                            break;
                            
                    // seenTitles_7: see above
                    case seenTitles_7:
                            // Only a solid dash line starts the rows. A spaced rule line is
                            // skipped, and the heading-based pattern is kept either way.
                            if (null != f.matchRegexp("underlines only", line)) {
                                    parseState = inBoards_7;
                            }
                            break;
                            
                    // inBoards_1: processing the memory DIMM lines in the processor board sections, one variant
                    case inBoards_1:
                            // The first line that fails the row pattern, a blank line included,
                            // ends parsing for the whole file, not just this table.
                            if (null != f.matchRegexp("column content", line)) {
                                match_result = f.matchRegexp("column content", line);				
                                // obtain information
                                block = new ParsedBlock("Memory DIMM");
                                extractedAssets.add(block);
                                // The groups are trimmed because fixed-width or rule-derived
                                // columns keep their padding spaces.
                                block.put("boardNumber", match_result.group(1).trim());
                                block.put("bank", match_result.group(2).trim());
                                block.put("sizeMB", match_result.group(3).trim());
                                logger.finest("..created " + block.toString());
                            } else {
                                parseState = finished;
                            }
                            break;
                            
                    // inBoards_2: processing the memory DIMM lines in the processor board sections
                    case inBoards_2:
                            if (null != f.matchRegexp("column content", line)) {
                                    match_result = f.matchRegexp("column content", line);				
                                    // obtain information
                                    block = new ParsedBlock("Memory DIMM");
                                    extractedAssets.add(block);
                                    block.put("boardNumber", match_result.group(1).trim());
                                    // The first size is always recorded as bank 0. For "Board 3:
                                    // 512 a b 256 ", this produces bank 0 with 512 and bank 1 with
                                    // 256, both on board 3.
                                    block.put("bank", "0");
                                    block.put("sizeMB", match_result.group(2).trim());
                                    logger.finest("..created " + block.toString());
                                    String sizeMB_1 = match_result.group(3);
                                    // A row without the optional second size yields just one
                                    // block.
                                    if (sizeMB_1 != null && sizeMB_1.length() > 0) {
                                        block = new ParsedBlock("Memory DIMM");
                                        extractedAssets.add(block);
                                        block.put("boardNumber", match_result.group(1).trim());
                                        block.put("bank", "1");
                                        block.put("sizeMB", sizeMB_1.trim());
                                        logger.finest("..created " + block.toString());
                                    }
                            } else {
                                parseState = finished;
                            }
                            break;
                            
                    // inBoards_3: processing the memory DIMM lines in the processor board sections
                    case inBoards_3:
                            if (null != f.matchRegexp("column content", line)) {
                                    match_result = f.matchRegexp("column content", line);				
                                    // obtain information
                                    block = new ParsedBlock("Memory DIMM");
                                    extractedAssets.add(block);
                                    // Layout 3 rows carry no board column, so every block gets the
                                    // fixed board name SYS.
                                    block.put("boardNumber", "SYS");
                                    block.put("bank", match_result.group(1).trim());
                                    block.put("sizeMB", match_result.group(4).trim());
                                    logger.finest("..created " + block.toString());
                            } else {
                                parseState = finished;
                            }
                            break;
                            
                    // inBoards_4: processing the memory DIMM lines in the processor board sections
                    case inBoards_4:
                            if (null != f.matchRegexp("column content", line)) {
                                    match_result = f.matchRegexp("column content", line);				
                                    // obtain information
                                    block = new ParsedBlock("Memory DIMM");
                                    extractedAssets.add(block);
                                    // The board name joins the first two columns with no
                                    // separator. For example, columns "0" and "A" give "0A".
                                    block.put("boardNumber", match_result.group(1).trim() + match_result.group(2).trim());
                                    block.put("bank", match_result.group(3).trim());
                                    String sizeMBString = match_result.group(6).trim();
                                    // "512MB" becomes "512". A value that starts with MB, or has
                                    // none, is kept as it is.
                                    int MBpos = sizeMBString.indexOf("MB");
                                    if (MBpos > 0) {
                                        sizeMBString = sizeMBString.substring(0, MBpos);
                                    }
                                    block.put("sizeMB", sizeMBString);
                                    logger.finest("..created " + block.toString());
                            } else {
                                parseState = finished;
                            }
                            break;
                            
                    // inBoards_5: processing the memory DIMM lines in the processor board sections
                    case inBoards_5:
                            if (null != f.matchRegexp("column content", line)) {
                                    match_result = f.matchRegexp("column content", line);				
                                    // obtain information
                                    boardNumber = match_result.group(1).trim();
                                    // Walks groups 2 to 5 as banks 0 to 3. A null group stops the
                                    // walk.
                                    for (int i = 0; i < 4; i++) {
                                            sizeMB = match_result.group(2+i);
                                            if (sizeMB == null) {
                                                    break;
                                            }
                                            sizeMB = sizeMB.trim();
                                            // Zero-sized banks are skipped. For "Board 1 512 512 0
                                            // 0", only banks 0 and 1 get blocks.
                                            if (sizeMB.length() > 0 && !sizeMB.equals("0")) {
                                                    block = new ParsedBlock("Memory DIMM");
                                                    extractedAssets.add(block);
                                                    block.put("boardNumber", boardNumber);
                                                    block.put("bank", Integer.toString(i));
                                                    block.put("sizeMB", sizeMB);
                                                    logger.finest("..created " + block.toString());
                                            }
                                    }
                            } else {
                                parseState = finished;
                            }
                            break;
                            
                    // inBoards_6: processing the memory DIMM lines in the processor board sections
                    case inBoards_6:
                            if (null != f.matchRegexp("column content", line)) {
                                    match_result = f.matchRegexp("column content", line);
                                    // obtain information
                                    block = new ParsedBlock("Memory DIMM");
                                    extractedAssets.add(block);
                                    // Group 1 (the ID column) becomes the bank and group 4 is
                                    // passed through sizeToSizeMB. No boardNumber is put for this
                                    // layout.
                                    bank = match_result.group(1).trim();
                                    sizeMB = sizeToSizeMB(match_result.group(4).trim());
                                    block.put("bank", bank);
                                    block.put("sizeMB", sizeMB);
                            } else {
                                parseState = finished;
                            }
                            break;
                            
                    // inBoards_7: processing the memory DIMM lines in the processor board sections
                    case inBoards_7:
                            if (null != f.matchRegexp("column content", line)) {
                                match_result = f.matchRegexp("column content", line);				
                                // obtain information
                                block = new ParsedBlock("Memory DIMM");
                                extractedAssets.add(block);
                                // With the fixed-width columns, group 2 is the Size column.
                                sizeMB = sizeToSizeMB(match_result.group(2).trim());
                                block.put("sizeMB", sizeMB);
                                String contains = match_result.group(4);
                                if (null != contains && contains.startsWith("Label DIMM")) {
                                    // "Label DIMM" is ten characters long, so for "Label DIMM3
                                    // ..." the text after it, trimmed, gives bank "3". When
                                    // Contains holds anything else, no bank is put.
                                    bank = contains.substring(10).trim();
                                    block.put("bank", bank);
                                }
                            } else {
                                parseState = finished;
                            }
                            break;
                    
                    // seenTitles_8: after seeing one variant of the memory DIMM titles
                    case seenTitles_8:
                            if (null != f.matchRegexp("spaces and underlines", line)) {
                                    // construct column content pattern
                                    columnContentPattern = columnPatternFromHeads(line);
                                    f.defineRegexp("column content", columnContentPattern);
                                    logger.finest("..seenTitles_8: columnContentPattern=\"" + columnContentPattern + "\"");
                                    // done
                                    parseState = inBoards_8;
                            }
                            break;
                            
                    // inBoards_8: processing the memory DIMM lines in the processor board sections
                    case inBoards_8:
                            if (null != f.matchRegexp("column content", line)) {
                                    match_result = f.matchRegexp("column content", line);
                                    // Shared by layouts 8 and 9, whose row patterns both give
                                    // group 1 the slot or FRU name, group 3 the bank and groups 4
                                    // and 6 the bank size and DIMM size.
                                    boardNumber = match_result.group(1).trim();
                                    bank = match_result.group(3).trim();
                                    String totalBankSize = sizeToSizeMB(match_result.group(4).trim());
                                    sizeMB = sizeToSizeMB(match_result.group(6).trim());
                                    // one block per DIMM: the bank size divided by the DIMM size
                                    int blockCount = 0;
                                    try {
                                            // Integer division, so any remainder is dropped. A
                                            // 2048 MB bank of 512 MB DIMMs gives 4 blocks, and
                                            // 1536 over 1024 gives 1.
                                            blockCount = Integer.parseInt(totalBankSize) / Integer.parseInt(sizeMB);
                                            logger.finest("..DIMMsPerBank=" + blockCount + " from bank size " + totalBankSize + "MB and DIMM size " + sizeMB + "MB");
                                    } catch (NumberFormatException e) {
                                            // A size that is not a whole number leaves the count
                                            // at zero, so that row adds no blocks. The state stays
                                            // inBoards_8 and the next row is still read.
                                            logger.log(Level.WARNING, "Invalid bank or DIMM size", e);
                                    }
                                    // Every block created for one row is identical. The blocks
                                    // differ only in count, with no per-DIMM index.
                                    for (int i = 0; i < blockCount; i++) {
                                            block = new ParsedBlock("Memory DIMM");
                                            extractedAssets.add(block);
                                            block.put("boardNumber", boardNumber);
                                            block.put("bank", bank);
                                            block.put("sizeMB", sizeMB);
                                    }
                            } else {
                                parseState = finished;
                            }
                            break;
                            
                    // seenTitles_9: see above
                    case seenTitles_9:
                            if (null != f.matchRegexp("spaces and underlines", line)) {
                                    // A fixed six-column pattern of non-space runs, so every
                                    // column value must be a single word. Extra columns after the
                                    // sixth are ignored because the pattern has no $ anchor.
                                    columnContentPattern = "^(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)";
                                    f.defineRegexp("column content", columnContentPattern);
                                    logger.finest("..seenTitles_9: columnContentPattern=\"" + columnContentPattern + "\"");
                                    // Deliberately reuses inBoards_8, since the group numbers line
                                    // up with layout 8.
                                    parseState = inBoards_8;
                            }
                            break;
                }
			}
			// all done
			f.close();
			// Clearing f after a successful close stops the finally block from closing it a second
			// time.
			f = null;
		} catch (IOException e) {
			// A read or open failure is rethrown, so the caller gets no partial result, even
			// though blocks may already have been collected.
			throw new FileIOException(currentFile, "EDParse_HostMemoryDIMM.parse", e);
		} catch (MalformedPatternException e) {
			// Raised by defineRegexp, which also covers the row patterns built at run time from
			// heading positions or rule lines.
			throw new FileParseException(currentFile, "EDParse_HostMemoryDIMM.parse", e);
		} finally {
			// Reached with f still set only when an exception left the file open. A failure to
			// close is just logged, so the exception already being thrown is not replaced.
			if (f != null) {
				try {
					f.close();
				} catch (Exception e) {
					logger.finest("..close failed: " + e);
				}
			}
		}

		// return what we found
		return extractedAssets;
	}

}
