/*
 * Reads a showboards proms listing and emits one "BoardsProms" ParsedBlock per firmware row,
 * recording the board or component id and its version. A path line ending in a colon, and two
 * kinds of column header, switch on flags that enable the three row patterns. Rows are tried in a
 * fixed order, which decides which pattern claims a line. A trace block, when enabled, is the
 * first element of the result.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.util.Vector;

import org.apache.oro.text.regex.MatchResult;

/**
 * Parses showboards_-p_proms.out
 *
 * /prom-host.example/proms/asic/cheetah/b_cheetah_cs_rp.rbf:
 *     Component Device Type               Version         Date and Time
 *     b_cheetah_cs_rp.rbf                 3.1             12/20/2001 22:12:42
 * ---------------------------------------------------------------------------
 *
 * /prom-host.example/proms/asic/serengeti/io_agent.bin:
 *     Component Compatible Version
 *     SEC0/SSC0 3.2.0 3.2.0
 * ---------------------------------------------------------------------------
 *
 * /prom-host.example/proms/asic/serengeti/sc_agent.bin:
 *     Component Compatible Version
 *     SSC0/SSC0 3.2.0 3.2.0
 * ---------------------------------------------------------------------------
 *
 * /prom-host.example/proms/asic/serengeti/uestc_bright.rbf:
 *     Component Compatible Version
 *     fef2/sqlc/pui-card2 3.0 3.0
 * ---------------------------------------------------------------------------
 *
 * /prom-host.example/proms/cpu/serengeti/fpc_eram.bin:
 *     Component Compatible Version
 *     SB0/DB0/MBOX 3.2.0 3.2.0
 *                  3.2.0
 * ---------------------------------------------------------------------------
 *
 * /prom-host.example/proms/show/serengeti/obp.bin:
 *     Component Compatible Version
 *     SSC0/fp0/OBP 3.2.0_1 3.2.0_1
 * ---------------------------------------------------------------------------
 *
 *
 */
public class EDParseSCShowboardspromsOut extends ExplorerDirEntityParser implements EntityParserImpl {
    private Logger logger = Logger.getLogger(EDParseSCShowboardspromsOut.class.getName());
    
    public EDParseSCShowboardspromsOut(String explorerPath) {
	super(explorerPath);
    }

    public Vector parse(String fileName) throws ParserException {

	Vector blockList = new Vector();
	ParsedBlock traceBlock = null;
	StringBuffer trace = null;
	if (super.trace) {
	    traceBlock = new ParsedBlock ("TRACE");
	    blockList.add(traceBlock);
	    trace = new StringBuffer("File sc/[mainplatform]/showboards_-p_proms.out");
	    trace.append(".parse() called.\n");
	}

	// fileName is concatenated directly, so it must carry its own leading separator, as main's
	// "/sc/..." does.
	String fullName = path().concat(fileName);
	BufferedReader br = null;
	try {
	    inputFile thisFile = new inputFile(fullName);
	    String line = "";

	    // The trashLine pattern matches dash and blank separator rows; it keeps those rows out of
	    // the second and third row patterns.
	    thisFile.defineRegexp("titleLine1", "^(\\/.+):\\s*$");
	    thisFile.defineRegexp("titleLine2", "^\\s*Component\\s+Device\\s+Type\\s+Version\\s+Date\\s+(?:and\\s+)?Time\\s*$");
	    thisFile.defineRegexp("titleLine3", "^\\s*Component\\s+Compatible\\s+Version\\s*$");
	    // contentLine1 takes exactly four whitespace-separated tokens. contentLine2 first splits
	    // the 20 characters after the indentation into two 10-character columns and then expects
	    // four tokens. contentLine3 takes two tokens and the rest of the line.
	    thisFile.defineRegexp("contentLine1", "^\\s*(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s*$");
	    thisFile.defineRegexp("contentLine2", "^\\s*(.{10})(.{10})(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s*$");
	    thisFile.defineRegexp("contentLine3", "^\\s*(\\S+)\\s+(\\S+)\\s+(.+)\\s*$");
	    thisFile.defineRegexp("trashLine", "^\\s*(\\-|\\s)+\\s*$");

	    br = thisFile.reader();
	    String parmString = "";
	    String boardsId = "";
	    // The three flags are only ever set, never cleared. Once a header kind has appeared, its
	    // row pattern stays active for the rest of the file.
	    boolean titleLine1found = false;
	    boolean titleLine2found = false;
	    boolean titleLine3found = false;
	    MatchResult m = null;
	    MatchResult m2 = null;

	    // Title lines are tested before any row pattern, so header lines never become blocks.
	    while ((line = br.readLine()) != null) {

		/* Process title line */
		if ((m = thisFile.matchRegexp("titleLine1", line)) != null) {

		    titleLine1found = true;
		    // The path remembered here becomes the prefix of boardPromId for four-token rows only.
		    boardsId = m.group(1);
		} else if ((m = thisFile.matchRegexp("titleLine2", line)) != null)
		{
		    titleLine2found = true;
		} else if ((m = thisFile.matchRegexp("titleLine3", line)) != null)
		{
		    titleLine3found = true;
		} else if ((m = thisFile.matchRegexp("contentLine1", line))
				!= null && titleLine1found == true) {

		    // For "b_cheetah_cs_rp.rbf 3.1 12/20/2001 22:12:42" under a path line, boardPromId
		    // becomes "<path>/b_cheetah_cs_rp.rbf", with version 3.1 and that date and time.
		    ParsedBlock pb = new ParsedBlock("BoardsProms");
		    blockList.add(pb);
		    String component = m.group(1);
		    String boardId = boardsId + "/" + component;
		    pb.put("boardPromId", boardId);
		    pb.put("promType", component);
		    pb.put("fwVersion", m.group(2));
		    pb.put("date", m.group(3));
		    pb.put("time", m.group(4));

		}
		/* May have multiple boards */
		else if ((m = thisFile.matchRegexp("contentLine2", line))
				!= null && titleLine2found == true
			    && (m2 = thisFile.matchRegexp("trashLine", line))
				== null) {

		    // This branch is reached only when the line is not exactly four tokens, because any
		    // four-token row is claimed by contentLine1 once a path line has been seen.
		    ParsedBlock pb = new ParsedBlock("BoardsProms");
		    blockList.add(pb);

		    String component = "";
		    String compatible = "";
		    if (m.group(2).trim() != null && !m.group(2).trim().equals("")) {
			// An empty second column adds nothing, so boardPromId is either "first/type" or
			// "first/second/type".
			compatible = "/" + m.group(2).trim();
		    }
		    component = m.group(3).trim();
		    String boardId = m.group(1).trim()+ compatible + "/" + m.group(3).trim();
		    pb.put("boardPromId", boardId);
		    pb.put("promType", m.group(3));
		    pb.put("fwVersion", m.group(4));
		    pb.put("date", m.group(5));
		    pb.put("time", m.group(6));

		} else if ((m = thisFile.matchRegexp("contentLine3", line))
				!= null && titleLine3found == true
			    && (m2 = thisFile.matchRegexp("trashLine", line))
				== null) {
		    // For "SEC0/SSC0 3.2.0 3.2.0", boardPromId and component are SEC0/SSC0, compatible is
		    // 3.2.0 and fwVersion is 3.2.0. No path prefix is added here, and a lone continuation
		    // version on its own line matches no pattern.
		    ParsedBlock pb = new ParsedBlock("BoardsProms");
		    blockList.add(pb);
		    String component = m.group(1);
		    pb.put("boardPromId", component);
		    String compatible = m.group(2);
		    pb.put("component", component);
		    pb.put("compatible", compatible);
		    pb.put("fwVersion", m.group(3).trim());
		}

	    }

	} catch (java.io.IOException exc) {
	    throw new FileIOException(fullName,
		    "EDParseSCShowboardspromsOut.parse",
		    exc);
	} catch (org.apache.oro.text.regex.MalformedPatternException exc) {
	    throw new FileParseException(fullName,
		    "EDParseSCShowboardspromsOut.parse",
		    exc);
	} finally {
	    // Closing happens in finally, so the reader is released even when parsing throws.
	    if (br != null) {
		try {
		    br.close();
		} catch (java.io.IOException exc) {
		    // nothing more to do if closing fails
		}
	    }
	}

	if (super.trace) {
	    traceBlock.put("trace",  trace.toString());
	}

	return blockList;

    }

    //-------------------------------------------------------------------------
    public static void main(String[] args) {

       if (args.length != 2) {
	  System.err.println("Usage: java  com.sun.eras.parsers.explorerDir.EDParseSCShowboardspromsOut explorerPath platform");
	  System.exit(1);
       }

       try {
	   EDParseSCShowboardspromsOut myFileParser = new EDParseSCShowboardspromsOut(args[0]);

	   // The leading slash supplies the separator that parse does not add between the explorer
	   // path and the file name.
	   Vector pblocks = myFileParser.parse("/sc/" + args[1] + "/showboards_-p_proms.out");
	   ParsedBlock.printBlocks(pblocks);

       } catch (Exception exc){
	   exc.printStackTrace();
	   System.exit(1);
       }

    } // main()

}
