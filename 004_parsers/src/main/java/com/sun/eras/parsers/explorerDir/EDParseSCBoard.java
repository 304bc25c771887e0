/*
 * Reads a showboards -v listing from the explorer directory and turns each board row into a
 * "board" ParsedBlock with slot, power, component type, state, status and domain fields. parse()
 * is a line-driven state machine. Each recognised header line starts a stanza and rebuilds one
 * shared "Slot Content" pattern from that header's column widths. The rows that follow are matched
 * against that pattern until a blank line ends the stanza. Later grid and version stanzas add
 * nothing new; they look up boards already in the returned Vector by slot and fill in grid, ground
 * or fwVersion. setFilename must be called before parse.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.util.Iterator;
import java.util.Vector;

import org.apache.oro.text.regex.MatchResult;

public class EDParseSCBoard extends ExplorerDirEntityParser
	implements EntityParserImpl {


    /***************************************************************
    Expected file content:
Slot         Grd Pwr Component Type           State           Status      Domain
--------     --- --- ----------------------   --------------- ----------- ----------------------------------
SB14             1   CLEAF                    Powered On      Failing     PRI
IO0               C  IO_INTERPOSER-R          Attached        Failing     SEC
   PCI0             SQUIRE-UFCS-TOPD          Failing
          fef3     sqlc/piu-card2 (cy7c302)  UNKNOWN

   PCI4             SQUIRE-UFCS-BOTTOM        OK
          fff1   okay ast33c  (SCSI)         Attached

Slot         Grd Pwr Component Type           State           Status      Domain
--------     -   --- ----------------------   -----           ---------   --------------------------------
SB0              1   CLEAF                    Powered On      Failing     PRI
CPU0                 SPEEDY                   On              Deacti-     Failing

                                                                    T
                                                       T            O
                                                       E            P
                                                       S            D
                                                       T            O
Slot         Grd Component Type           State         S         M
--------     --- ----------------------   -----------   ----------
SB0              CLEAF                    Powered On    Failing
IO9               P_INTERPOSER            Attached      Failing

                                                                    T
                                                       T            O
                                                       E            P
                                                       S            D
                                                       T            O
Slot         Grd Pwr Component Type           State         S         M
--------     --- --- ----------------------   -----------   ----------
IO8               P_INTERPOSER_AC             Attached      Failing
IO9               P_INTERPOSER_AC             Attached      Failing
    ***************************************************************/


    private String relative_filename = null;


    /**
     * Parse a showboards_-v.out file.
     *
     * @param explorerPath path to explorer directory
     */
    public EDParseSCBoard(String explorerPath) {
	super(explorerPath);
    }

    /**
     * The relative name is appended to path() after a "/" separator; parse throws
     * FileParseException if this was never called.
     */
    public void setFilename(String relative_filename){ this.relative_filename = relative_filename;}
    public void setDataType(String filetype){;} //not used


    /**
     * Stanza states.
     */
    private static final int noStanza = 0;
    /**
     * These values are held in parse's local stanza variable and decide which meaning the current
     * "Slot Content" pattern has: slot columns, the power-grid table, or one of the two version
     * tables.
     */
    private static final int inSlotStanza = 1;
    private static final int inGridStanza = 2;
    private static final int inVersionStanza1 = 3;
    private static final int inVersionStanza2 = 4;

    /**
     * Creates a parsed file.
     */
    public Vector parse() throws ParserException {
	Vector blockList = new Vector();
	ParsedBlock traceBlock = null;
	StringBuffer trace = null;
	// The TRACE block is added first, so it stays the first element of the returned Vector; the
	// slot lookups further down must step past it.
	if (super.trace) {
	    traceBlock = new ParsedBlock("TRACE");
	    blockList.add(traceBlock);
	    trace = new StringBuffer("EDParseSCBoard.parse() called for");
	    trace.append(path());
	    trace.append("\n");
	}
	inputFile thisFile = null;
																			     
	if (null == this.relative_filename)
	    throw new FileParseException(FileParseException.UNCALLED_METHOD,
					 "setFilename(\"sc/SC0NAME/showboards_-v.out\") has not been called.",
					 new Object[] {"sc/SC0NAME/showboards_-v.out",
  					               "EDParseSCBoard.parse",
						       "setFilename(\"sc/SC0NAME/showboards_-v.out\")"
					              } , null, null);
	
	String fullName = new StringBuffer().append(path())
	    .append("/")
	    .append(this.relative_filename)
	    .toString();
	try {
	    thisFile = new inputFile(fullName);
	    BufferedReader br = thisFile.reader();
	    String line = "";
	    // stanza and hasGrd survive from one line to the next. hasGrd remembers whether the last
	    // slot header had a Grd column, which later decides whether a Pwr-Grid table is read at
	    // all.
	    int stanza = noStanza;
	    boolean hasGrd = false;
	    boolean dual = false;
	    int count = 0;

	    // Each title is captured together with its trailing padding, so the length of a group
	    // equals the width of that column in the rows below it.
	    thisFile.defineRegexp("Slot Titles",
		    "^(Slot\\s+)(Grd\\s+)?(Pwr\\s+)(Component Type\\s+)(State\\s+)(Status\\s+)Domain\\s*$");
	    thisFile.defineRegexp("Pwr-Grid Titles",
		    "^(Component\\s+)(Pwr\\s+)Grid\\s*$");
	    thisFile.defineRegexp("Version Titles 1",
		    "^(Component\\s+)(Device\\s+)Type\\s+Version\\s+Date\\s+Time\\s+Info");
	    thisFile.defineRegexp("Version Titles 2",
		    "^(Component\\s+)(Segment\\s+)(Compatible\\s+In\\s+Date\\s+Time\\s+Build\\s+)Version");
	    thisFile.defineRegexp("Title Underlines", "^-[-\\s]*$");
	    thisFile.defineRegexp("Blank line", "^\\s*$");

	    while ((line = br.readLine()) != null){
		MatchResult m;

		// A slot header is only recognised outside a stanza, so a blank line must close the
		// previous table first.
		if (stanza == noStanza
			&& (m = thisFile.matchRegexp("Slot Titles", line)) != null){
		    stanza = inSlotStanza;
		    count = 1;

		    // If the Slot title plus padding is 13 characters and the Grd title plus padding is 4,
		    // the row pattern starts with ^(.{13})(.{4}). Each column is then cut at the same
		    // character positions as the header.
		    int slot_len = m.group(1).length();
		    int grd_len = (m.group(2) == null) ? 0 : m.group(2).length();
		    int pwr_len = m.group(3).length();
		    int compon_len = m.group(4).length();
		    int state_len = m.group(5).length();
		    int status_len = m.group(6).length();
		    StringBuffer buf = new StringBuffer("^");
		    buf.append(new StringBuffer("(.{").append(slot_len).append("})")
				    .toString());
		    if (grd_len > 0) {
			hasGrd = true;
			buf.append(new StringBuffer("(.{").append(grd_len).append("})")
				.toString());
		    } else {
			hasGrd = false;
		    }
		    buf.append(new StringBuffer("(.{").append(pwr_len).append("})")
				    .toString());
		    buf.append(new StringBuffer("(.{").append(compon_len).append("})")
				    .toString());
		    buf.append(new StringBuffer("(.{").append(state_len).append("})")
				    .toString());
		    // The domain column has no fixed width: it takes the rest of the line lazily, drops
		    // trailing whitespace, and may be empty.
		    buf.append(new StringBuffer("(.{").append(status_len).append("})(.*?)\\s*$")
				    .toString());
		    // This replaces any pattern left by an earlier stanza. Underline rows are tested
		    // before this pattern because a dashed row as long as the header would also fit the
		    // fixed widths and would otherwise be recorded as a bogus board.
		    thisFile.defineRegexp("Slot Content", buf.toString());

		} else if ((stanza == inSlotStanza || stanza == inGridStanza)
			&& (m = thisFile.matchRegexp("Title Underlines", line)) != null){
		    // Title underlines are skipped.

		} else if (stanza == inSlotStanza
			&& (m = thisFile.matchRegexp("Slot Content", line)) != null){
		    ParsedBlock pb = new ParsedBlock("board");
		    blockList.add(pb);
		    // The trimmed slot value is the key that the grid and version stanzas later use to
		    // find this block.
		    pb.put("slot", m.group(1).trim());
		    // The Grd column fills both the ground and the grid field.
		    if (hasGrd) {
			pb.put("ground", m.group(2).trim());
			pb.put("grid", m.group(2).trim());
			pb.put("power", m.group(3).trim());
			pb.put("componentType", m.group(4).trim());
			pb.put("state", m.group(5).trim());
			pb.put("status", m.group(6).trim());
			pb.put("domain", m.group(7).trim());
		    } else {
			// With no Grd column every group shifts down by one. ground and grid stay unset here
			// and can only come from a later Pwr-Grid table.
			pb.put("power", m.group(2).trim());
			pb.put("componentType", m.group(3).trim());
			pb.put("state", m.group(4).trim());
			pb.put("status", m.group(5).trim());
			pb.put("domain", m.group(6).trim());
		    }

		} else if ((stanza == inSlotStanza || stanza == inGridStanza)
			&& (m = thisFile.matchRegexp("Blank line", line)) != null){
		    // Returning to noStanza lets the next header line, of any of the four kinds, be
		    // recognised.
		    stanza = noStanza;

		} else if (stanza == noStanza && !hasGrd
			&& (m = thisFile.matchRegexp("Pwr-Grid Titles", line)) != null){
		    // The power-grid table is used only when the last slot header lacked a Grd column;
		    // otherwise grid was already taken from the Grd column.
		    stanza = inGridStanza;
		    count = 1;

		    int compon_len = m.group(1).length();
		    int pwr_len = m.group(2).length();
		    StringBuffer buf = new StringBuffer("^");
		    buf.append(new StringBuffer("(.{").append(compon_len).append("})")
				    .toString());
		    // Needs the literal "Grid", a space, digits and then one whitespace character or the
		    // end of the line.
		    buf.append(new StringBuffer("(.{").append(pwr_len).append("})Grid")
				    .append(" (\\d+)(?:\\s|$)").toString());
		    // For component and Pwr titles of widths 12 and 6, the pattern becomes
		    // ^(.{12})(.{6})Grid (\d+)(?:\s|$). Group 3 is then the grid number.
		    thisFile.defineRegexp("Slot Content", buf.toString());

		} else if (stanza == inGridStanza
			&& (m = thisFile.matchRegexp("Slot Content", line)) != null){
		    // Group 2 (the Pwr column) is matched but not stored; only the slot and the grid
		    // number are used.
		    String slotLoc = m.group(1).trim();
		    String gridNum = m.group(3);

		    ParsedBlock b;
		    // The search is linear, and the first board with an equal slot wins. A grid row whose
		    // slot has no board is silently ignored.
		    for (Iterator i = blockList.iterator(); i.hasNext();){
			b = (ParsedBlock)i.next();
			if (b.name().equals("board") && b.containsKey("slot") &&
				slotLoc.equals((String) b.get("slot"))){
			    b.put("grid", gridNum);
			    b.put("ground", gridNum);
			    break;
			}
		    }

		} else if (stanza == noStanza
			&& (m = thisFile.matchRegexp("Version Titles 1", line)) != null){
		    stanza = inVersionStanza1;

		    int component_len = m.group(1).length();
		    int device_len = m.group(2).length();
		    StringBuffer buf = new StringBuffer("^");
		    buf.append(new StringBuffer("(.{").append(component_len).append("})")
				    .toString());
		    buf.append(new StringBuffer("(.{").append(device_len).append("})")
				    .toString());
		    // After the two fixed columns come type, a dotted version, a slash date and a colon
		    // time. At least one whitespace character must follow the time, so a row that ends
		    // right after the time does not match.
		    buf.append("(\\S+)\\s+([\\d.]+)\\s+([\\d\\/]+)\\s+([\\d:]+)\\s");
		    thisFile.defineRegexp("Slot Content", buf.toString());

		} else if (inVersionStanza1 == stanza
			&& (m = thisFile.matchRegexp("Slot Content", line)) != null){

		    String slotloc = m.group(1).trim();
		    String type = m.group(3);
		    // Only rows whose type column reads Info set fwVersion; the version stored is group 4.
		    if ("Info".equals(type)) {

			String version = m.group(4);
			ParsedBlock b;
			for (Iterator i = blockList.iterator(); i.hasNext();){
			    b = (ParsedBlock)i.next();
			    // As in the grid lookup, only the first board whose slot equals the row's
			    // component is updated.
			    if ("board".equals(b.name()) && slotloc.equals((String) b.get("slot"))){
				b.put("fwVersion", version);
				break;
			    }
			}
		    }


		} else if (inVersionStanza1 == stanza
			&& (m = thisFile.matchRegexp("Blank line", line)) != null){
		    stanza = noStanza;

		} else if (stanza == noStanza
			&& (m = thisFile.matchRegexp("Version Titles 2", line)) != null){
		    stanza = inVersionStanza2;

		    int component_len = m.group(1).length();
		    int segment_len = m.group(2).length();
		    int compat_len = m.group(3).length();
		    StringBuffer buf = new StringBuffer("^");
		    buf.append(new StringBuffer("(.{").append(component_len).append("})")
				    .toString());
		    buf.append(new StringBuffer("(.{").append(segment_len).append("})")
				    .toString());
		    // The compatible column is skipped without a capture group, so group 3 is the version
		    // that follows it. That version must be followed by a whitespace character.
		    buf.append(new StringBuffer(".{").append(compat_len).append("}")
				    .toString());
		    buf.append("([\\d.]+)\\s");
		    thisFile.defineRegexp("Slot Content", buf.toString());

		} else if (inVersionStanza2 == stanza
			&& (m = thisFile.matchRegexp("Slot Content", line)) != null){

		    String slotloc = m.group(1).trim();
		    // A component such as "SB0/FP0" is cut to "SB0", so both FP0 and FP1 rows map onto the
		    // board block of their slot.
		    if (slotloc.endsWith("/FP0") || slotloc.endsWith("/FP1"))
			slotloc = slotloc.substring(0, slotloc.length() - 4);

		    String type = m.group(2).trim();
		    // Only rows whose segment column reads Ver update fwVersion; a later matching row
		    // overwrites an earlier value.
		    if ("Ver".equals(type)) {
			String version = m.group(3).trim();
			ParsedBlock b;
			for (Iterator i = blockList.iterator(); i.hasNext();){
			    b = (ParsedBlock)i.next();
			    if ("board".equals(b.name()) && slotloc.equals((String) b.get("slot"))){
				b.put("fwVersion", version);
				break;
			    }
			}
		    }
		} else if (inVersionStanza2 == stanza
			&& (m = thisFile.matchRegexp("Blank line", line)) != null){
		    stanza = noStanza;
		}
	    }
	    br.close();
	} catch (java.io.FileNotFoundException exc) {
	    // A missing file does not raise an exception: the method returns the list as it stands,
	    // holding at most the trace block. When tracing is on, the error is noted in that block.
	    if (super.trace) {
		trace.append("FileNotFound exception for ");
		trace.append(fullName);
		trace.append(stackTraceToString(exc));
	    }
	} catch (java.io.IOException exc) {
	    // Any other read failure is wrapped with the full file name.
	    throw new FileIOException(fullName, "EDParseSCBoard.parse", exc);
	} catch (org.apache.oro.text.regex.MalformedPatternException exc) {
	    // The row patterns are built from header widths at run time, so a pattern problem is only
	    // reported here, while parsing.
	    throw new FileParseException(fullName, "EDParseSCBoard.parse", exc);
	}

	if (super.trace) {
	    traceBlock.put("trace",  trace.toString());
	}

	return blockList;

    }

    //-------------------------------------------------------------------------
    public static void main(String[] args) {

       // Expects the explorer path and the SC name; the file read is
       // "sc/<scname>/showboards_-v.out".
       if (args.length != 2) {
	  System.err.println("Usage: java  com.sun.eras.parsers.explorerDir.EDParseSCBoard explorerPath scname");
	  System.exit(1);
       }

       try {
	   EDParseSCBoard myFileParser = new EDParseSCBoard(args[0]);
	   // The relative name is sc/<scname>/showboards_-v.out; parse adds the "/" between it and the
	   // explorer path.
	   myFileParser.setFilename("sc/" + args[1] + "/showboards_-v.out");

	   Vector pblocks = myFileParser.parse();
	   ParsedBlock.printBlocks(pblocks);

       } catch (Exception exc){
	   exc.printStackTrace();
	   System.exit(1);
       }
    }

}
