/*
 * Turns the storage-array reports under <explorer>/disks/sonoma into one flat Vector of
 * ParsedBlocks in a single call to parse(). lad.out gives one SonomaLad block per matching line,
 * and each raidutil-i file gives SonomaRaidutilCtd blocks. Each drivutil-i file gives an enclosure
 * block holding a disks list, and each rdacutil-i file attaches a controllers list and a
 * raidModule to an enclosure block. The rdacutil-i pass looks up enclosure blocks by name among
 * those already emitted, so it must run after drivutil-i for both sources to land in one block per
 * enclosure. A missing file is skipped and noted in the trace, while other read errors and bad
 * patterns abort the whole parse.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/*
 ****************************************************************************
 *
 * EDParse_Sonoma
 *
 ****************************************************************************
 */
public class EDParse_Sonoma extends ExplorerDirEntityParser
implements EntityParserImpl
{  	
    /**
     * Key of the localized message raised when a drivutil-i heading line cannot be turned into a
     * content pattern.
     */
    private final static MessageKey NO_PATTERN = new MessageKey("no_pattern");
		
    ////////////////////////////////////////////////////////////////
    //  sonoma/lad.out
    ////////////////////////////////////////////////////////////////

    //---------------------------------------------------------------
    //   c7d103         Controller                  LUNS:   3, 0, 2
    //---------------------------------------------------------------
    private static final String ladContentPattern = 
	"\\s*^(c\\S+)\\s+(\\S+)\\s+(LUNS:.+)\\s*$";

    ////////////////////////////////////////////////////////////////
    //  sonoma/raidutil-i
    ////////////////////////////////////////////////////////////////
				
    //Below is a sample of output received from raidutil -i, no LUN data:

    //# raidutil -i 57 -g 71
    //No existing LUNs were found on c7d57.
    //# raidutil -i 54 -g 71
    //No existing LUNs were found on c7d54.

    private static final String raidutil_iLUNs_foundPattern =
	"^\\s*LUNs.*found\\s+on\\s+(\\S+)\\.\\S*$";
    /**
     * Captures a whole LUN summary such as "LUN 0 RAID 5 1024 MB" as one group; parse() accepts it
     * only between the "LUNs ... found on" line and the next empty line.
     */
    private static final String raidutil_iLUNPattern =
	"^\\s*(LUN\\s+\\d+\\s+RAID\\s+\\d+\\s+\\d+\\s+MB)\\s*$";
    /**
     * Matches the no-LUN message shown in the sample above and captures the device name without
     * its final period, e.g. c7d57.
     */
    private static final String raidutil_iNoLUNsPattern =
	"^\\s*No existing LUNs were found on\\s+(\\S+)\\.\\S*$";
    /**
     * Attribute lines of raidutil -i: group 1 is one of the listed names and group 2 is the rest
     * of the line. "Boot Level Date" is listed before "Boot Level" because alternatives are tried
     * in order; otherwise the shorter key would win on a Boot Level Date line and leave "Date" at
     * the start of the value.
     */
    private static final String raidutil_iAttValPattern =
	"^(Vendor ID|ProductID|Product Revision|Boot Level Date|" +
	"Boot Level|Firmware Level|Software Version|Firmware Date|" +
	"Fibre Level)\\s+(.*)$";
    /**
     * A blank line; in raidutil-i output it ends the list of LUN lines.
     */
    private static final String emptyLinePattern =
	"^\\s*$";

    /**
     * Maps each attribute name of raidutil_iAttValPattern to the slot name stored on the
     * SonomaRaidutilCtd block. Its keys are exactly the nine alternatives of that pattern, so
     * every matched name finds a slot.
     */
    private static final Map<String, String> raidutil_iSlotName = new HashMap<String, String>();
    static {
	raidutil_iSlotName.put("Vendor ID",		"vendorId");
	raidutil_iSlotName.put("ProductID",		"productId");
	raidutil_iSlotName.put("Product Revision",	"productRev");
	raidutil_iSlotName.put("Boot Level",		"bootLevel");
	raidutil_iSlotName.put("Boot Level Date",	"bootLevelDate");
	raidutil_iSlotName.put("Firmware Level",	"firmLevel");
	raidutil_iSlotName.put("Software Version",	"softwareVersion");
	raidutil_iSlotName.put("Firmware Date",		"firmDate");
	raidutil_iSlotName.put("Fibre Level",		"fibreLevel");
    }
		
    /**
     * States of the per-file raidutil-i parser: None until a device header is seen, LUNsfoundFound
     * while collecting LUN lines, and RAIDdata while reading attribute lines.
     */
    private static final  int raidutil_iNone	        = 0;
    private static final  int raidutil_iLUNsfoundFound	= 1;
    private static final  int raidutil_iRAIDdata	= 2;

    ////////////////////////////////////////////////////////////////
    //  sonoma/drivutil-i
    ////////////////////////////////////////////////////////////////
	
    //  ********************************************
    //  Disk drive Information
    //  ********************************************

    // [2,1]		2	563.40	  GB   	Optimal	         SEAGATE     ST3146707FCSUN146G 0708	3EF265882P6L        
    // [2,2]		2	563.40	  GB   	Optimal	         SEAGATE     ST3146707FCSUN146G 0708	3EF27H2Q2P6L        
    // [3,1]		3	563.40	  GB   	Spare	         SEAGATE     ST3146707FCSUN146G 0708	3EF25YXB2P6L        
    // [3,2]		3	563.40	  GB   	Spare	         SEAGATE     ST3146707FCSUN146G 0708	3EF25P5M2P6L        
    // [4,1]		4	563.40	  GB   	Optimal	         SEAGATE     ST3146707FCSUN146G 0708	3EF253VD2P6L        

    //------------------------------------------------------------------------
    //		/pkg/ood/bin/drivutil -i <enclosureId> -g 71
    //------------------------------------------------------------------------
    private static final String drivutil_iHeadingPattern =
	"^(\\s*Location\\s+)" +
	"(Capacity\\s+)" +
	"(Status\\s+)" +
	"(Vendor\\s+)" +
	"(Product\\s+)" +
	"(Firmware\\s+)Serial";

    ////////////////////////////////////////////////////////////////
    //  sonoma/rdacutil-i
    ////////////////////////////////////////////////////////////////

    //               raid module: sena1 NSE_411
    //--------------------------------------------------------------
    private static final String rdacutil_iRaidModulePattern =
	"^(\\S+):\\s*(\\S+)";
    /**
     * Three-token form of the raid module line, "x y: z", giving raidType x, name y and
     * controllerType z. A line whose first token is followed directly by a colon matches the
     * two-token pattern above instead, and parse() tries that pattern first.
     */
    private static final String rdacutil_iAxxRaidModulePattern =
	"^(\\S+)\\s+(\\S+):\\s*(\\S+)";
    /**
     * Controller line such as "Active controller a (c1t5d0) units: 0 1 2". The groups are status,
     * controller name, the text in parentheses and the units list. The class [\d+\s+] accepts
     * digits, whitespace and '+', so the units group runs to the first other character and is
     * trimmed before it is stored.
     */
    private static final String rdacutil_iContentPattern =
	"^\\s*(\\S+)\\s+controller\\s+(\\S+)\\s+\\(([^\\(\\)]+)\\)" +
	"\\s+units:\\s+([\\d+\\s+]+)";

    //==========================================================================
    //  Constructor
    //==========================================================================
    public EDParse_Sonoma(String explorerPath) 
    {
        // The explorer root given here is what path() returns, and every report file is located
        // relative to it.
        super(explorerPath);
    }
    
    //**************************************************************************
    /*
     * @return a Vector of ParsedBlocks built from the lad.out, raidutil-i,
     *    drivutil-i and rdacutil-i data of the sonoma directory
     */
    
    public Vector<ParsedBlock> parse() throws ParserException
    {
         // Tracing variables
        ParsedBlock traceBlock = null;
        // Created only when tracing, so every append below is guarded by the trace flag. The text
        // ends up in the TRACE block, which is the first block in the result.
        StringBuffer trace_buf = null;
        
        //  create the return value...
        Vector<ParsedBlock> blocks = new Vector<ParsedBlock>();
        
        if (trace)
        {
            traceBlock = new ParsedBlock("TRACE");
            blocks.add(traceBlock);
            trace_buf = new StringBuffer("EDParse_Sonoma.parse() called").
		append(" for explorer path ").append(path()).append("\n");
        }


        String              filepath  = null;
        inputFile           infile    = null;
        BufferedReader	    reader    = null;
        
        ////////////////////////////////////////////////////////////////
        // disks/sonoma/lad.out
        ////////////////////////////////////////////////////////////////
        
        filepath = new StringBuffer(path())
	    .append("/disks/sonoma/lad.out").toString();	    

        // lad.out is a single file; lines that do not match ladContentPattern, such as headers,
        // are ignored.
        try
        {
            infile = new inputFile(filepath);
            reader = infile.reader();		
            infile.defineRegexp("lad data", ladContentPattern);

            String line;
	    MatchResult group_ladData;
            while ((line = reader.readLine()) != null) {

		// For the sample "c7d103  Controller  LUNS:   3, 0, 2" this yields sonomaCTDId c7d103,
		// data Controller and luns "LUNS:   3, 0, 2".
		if ((group_ladData = 
		     infile.matchRegexp("lad data", line))  != null)
		{
		    ParsedBlock pb = new ParsedBlock("SonomaLad");
		    blocks.add(pb);
		    pb.put("sonomaCTDId", group_ladData.group(1));
		    pb.put("data",          group_ladData.group(2));
		    pb.put("luns",          group_ladData.group(3));
		}
            }
            infile.close();
        }
        catch (FileNotFoundException e) {
	    // A missing lad.out is not an error; the other three sources are still parsed.
	    if (trace)
	    {
		trace_buf.append("FileNotFound: ").append(filepath)
		    .append("\n");
	    }
        }  
        catch(IOException e)
        {
            // Any other read error aborts the parse, wrapped with the file path.
            throw new FileIOException(filepath,
                                      "EDParse_Sonoma.parse",e);
        }
        catch(MalformedPatternException e)
        {
            throw new FileParseException(filepath,
                                         "EDParse_Sonoma.parse",e);
        }
        
        ////////////////////////////////////////////////////////////////
        // sonoma/raidutil-i
        ////////////////////////////////////////////////////////////////
	String rdirPath = new StringBuffer(path())
	    .append("/disks/sonoma/raidutil-i").toString();

	// list() returns null when the directory is absent or unreadable, and the loop condition
	// treats that as no files.
	File directory = new File(rdirPath); 
	String[] files = directory.list();
	
	// Kept outside the file loop, but the states that write to it are reached only after a header
	// in the same file has set it again.
	ParsedBlock pb_raidutil_iCtd = null;

	for (int ii = 0; null != files && ii < files.length; ++ii)
	{
	    String fileName = files[ii];
	    filepath = (new StringBuffer(rdirPath).append("/").append(fileName))
		.toString();

	    MatchResult group;
	    // The state and the LUN buffer restart for every file.
	    int subState = EDParse_Sonoma.raidutil_iNone;
	    StringBuffer lunsWithRaid = new StringBuffer();
	    boolean luns_are_present = false;

	    try
	    {	
		infile = new inputFile(filepath);
		reader = infile.reader();		
		infile.defineRegexp("LUNs found", raidutil_iLUNs_foundPattern);
		infile.defineRegexp("LUN data",   raidutil_iLUNPattern);
		infile.defineRegexp("No LUNs",    raidutil_iNoLUNsPattern);
		infile.defineRegexp("RAID att-val",raidutil_iAttValPattern);
		infile.defineRegexp("empty",      emptyLinePattern);

		String line;
		while ((line = reader.readLine()) != null) {
		    // The header checks apply only in the None state, so once a device is found, later
		    // header lines in the same file are ignored.
		    if ((subState == EDParse_Sonoma.raidutil_iNone) &&
			((group = infile.matchRegexp("LUNs found", line))
			 != null))
		    {
			pb_raidutil_iCtd = new ParsedBlock("SonomaRaidutilCtd");
			blocks.add(pb_raidutil_iCtd);
			pb_raidutil_iCtd.put("sonomaCTDId", group.group(1));
			subState = EDParse_Sonoma.raidutil_iLUNsfoundFound;
		    }
		    else if ((subState == EDParse_Sonoma.raidutil_iNone) &&
			     ((group = infile.matchRegexp("No LUNs", line))
			      != null))
		    {
			// With no LUNs there is no list to collect, so the parser goes straight to the
			// attribute state and the block gets no lunsWithRaid slot.
			pb_raidutil_iCtd = new ParsedBlock("SonomaRaidutilCtd");
			blocks.add(pb_raidutil_iCtd);
			pb_raidutil_iCtd.put("sonomaCTDId", group.group(1));
			subState = EDParse_Sonoma.raidutil_iRAIDdata;
		    }
		    else if ((subState == EDParse_Sonoma.raidutil_iLUNsfoundFound) &&
			     ((group = infile.matchRegexp("LUN data", line))
			      != null))
		    {
			luns_are_present = true;
			// Each LUN line is stored as one newline-terminated entry; two LUNs give "LUN 0 RAID 5
			// 1024 MB\nLUN 1 RAID 1 512 MB\n".
			lunsWithRaid.append(group.group(1)).append("\n");
		    }
		    else if ((subState == EDParse_Sonoma.raidutil_iLUNsfoundFound) &&
			     ((group = infile.matchRegexp("empty", line))
			      != null))
		    {
			// Parse successful, add the metrics we just got...
			pb_raidutil_iCtd.put("lunsWithRaid",
					     lunsWithRaid.toString());
			// lunsWithRaid is stored only when this blank line is seen; if the file ends while
			// LUNs are still being collected, they are dropped.
			subState = EDParse_Sonoma.raidutil_iRAIDdata;
		    }
		    else if ((subState == EDParse_Sonoma.raidutil_iRAIDdata) &&
			     ((group = infile.matchRegexp("RAID att-val", line))
			      != null))
		    {
			// Attribute lines are taken only after the LUN list or the no-LUNs header. The value
			// is trimmed, so "Vendor ID   ABC  " gives vendorId "ABC".
			String slotName = raidutil_iSlotName.get(group.
									 group(1));
			pb_raidutil_iCtd.put(slotName, group.group(2).trim());
		    }
		}
		infile.close();
	    }
	    catch (FileNotFoundException e) {
		if (trace)
		{
		    trace_buf.append("FileNotFound exception for ").append(filepath)
			.append("\n");
		}
	    }
	    catch(IOException e)
	    {
		throw new FileIOException(filepath,
					  "EDParse_Sonoma.parse",e);
	    }
	    catch(MalformedPatternException e)
	    {
		throw new FileParseException(filepath,
					     "EDParse_Sonoma.parse",e);
	    }
	}

	////////////////////////////////////////////////////////////////
	// sonoma/drivutil-i
	////////////////////////////////////////////////////////////////
	rdirPath = new StringBuffer(path())
	    .append("/disks/sonoma/drivutil-i").toString();

	directory = new File(rdirPath);
	files = directory.list();

	//  traverse the list of all the files....
	ParsedBlock enclosureBlock = null;

	for (int ii = 0; null != files && ii < files.length; ++ii)
	{
	    String fileName = files[ii];
	    // The enclosure name is the file name with a trailing ".out" removed, e.g. "enc1.out"
	    // gives "enc1"; other names are used unchanged. The rdacutil-i pass derives names by the
	    // same rule, which is how the two sources meet.
	    String enclosureId = fileName;
	    if (fileName.endsWith(".out"))
	    {
		enclosureId = fileName.substring(0, fileName.length() - ".out".length());
	    }
	    filepath = (new StringBuffer(rdirPath).append("/").append(fileName))
		.toString();

	    //  create a new enclosureBlock for this...
	    enclosureBlock = new ParsedBlock("enclosure");
	    // The enclosure block and its empty disks list are added before the file is read, so a
	    // file with no heading line still yields an enclosure with no disks.
	    blocks.add(enclosureBlock);
	    enclosureBlock.put("name", enclosureId);

	    List<ParsedBlock> disks = new ArrayList<ParsedBlock>();
	    enclosureBlock.put("disks", disks);

	    try {
		// read the data from each of the files
		infile = new inputFile(filepath);
		reader = infile.reader();
		infile.defineRegexp("column headings", drivutil_iHeadingPattern);

		MatchResult group_data;
		// headingSeen becomes 1 at the first heading line. Rows before it are ignored, and later
		// heading lines are not measured again.
		int headingSeen = 0;
		String contentPattern;
		String line;
		while ((line = reader.readLine()) != null) {
		    //  we've found the columm headings, now we have to do something...
		    if (headingSeen == 0 && (group_data = infile.matchRegexp("column headings", line)) != null)
		    {
			// The heading fixes the column widths, so drive rows are split by position rather than
			// by whitespace, and a field containing spaces stays whole.
			contentPattern = generateContentPattern(group_data);
			if (trace) {
			    trace_buf.append("..for filepath ")
				.append(filepath)
				.append(" contentPattern=\"").append(contentPattern).append("\"\n");
			}
			// A null pattern is raised as an IOException, which the catch below wraps in a
			// FileIOException that ends the parse.
			if (contentPattern == null)
			{
			    throw new IOException(MessageLocalizer.makeLMS(this, NO_PATTERN, new StringBuffer().append("Cannot generate content pattern for file ").append(filepath).toString(), new Object[] { filepath }, null));
			}
			// The drive rows are matched with column widths taken from the headings
			infile.defineRegexp("drive content", generateContentPattern(group_data));
			headingSeen = 1;
			// The heading line itself is not a drive row.
			continue;
		    } else if (headingSeen != 0 && (group_data = infile.matchRegexp("drive content", line)) != null) {
			ParsedBlock pb = new ParsedBlock("drivutil");
			// Group 1 is the whole bracketed location such as "[2,1]", stored under two slots;
			// groups 2 and 3 are its numbers, here tray 2 and target 1. Groups 4 to 9 still carry
			// column padding, hence trim().
			pb.put("location", group_data.group(1));
			pb.put("sonomaDriveId", group_data.group(1));
			pb.put("tray", group_data.group(2));
			pb.put("target", group_data.group(3));
			pb.put("capacity", group_data.group(4).trim());
			pb.put("status", group_data.group(5).trim());
			pb.put("vendor", group_data.group(6).trim());
			pb.put("productId", group_data.group(7).trim());
			pb.put("firmwareVer", group_data.group(8).trim());
			pb.put("serialNum", group_data.group(9).trim());

			// add just created block to list of blocks            
			disks.add(pb);
		    }
		}
	      
		infile.close();
	    }
	    catch (FileNotFoundException e) {
		if (trace) {
		    trace_buf.append("FileNotFound exception for ").append(filepath);
		}
	    } catch(IOException e) {
		throw(new FileIOException(filepath, "EDParse_Sonoma.parse", e));
	    } catch(MalformedPatternException e) {
		throw(new FileParseException(filepath, "EDParse_Sonoma.parse", e));
	    }
	}

	////////////////////////////////////////////////////////////////
	//  disks/sonoma/rdacutil-i
	////////////////////////////////////////////////////////////////
	rdirPath =
	    new StringBuffer(path()).append("/disks/sonoma/rdacutil-i").toString();

	directory = new File(rdirPath);
	files = directory.list();

	//  traverse the list of all the files....
	enclosureBlock = null;

	ParsedBlock pb = null;

	for (int ii = 0; null != files && ii < files.length; ++ii)
	{
	    String fileName = files[ii];
	    String enclosureId = fileName;
	    if (fileName.endsWith(".out"))
	    {
		enclosureId = fileName.substring(0, fileName.length() - ".out".length());
	    }
	    filepath =
		(new StringBuffer(rdirPath).append("/").append(fileName)).toString();

	    if (trace) 
	    {
		trace_buf.append("..Parsing rdacutil-i/").append(fileName);
	    }

	    // Reset for each file so a match from the previous file cannot carry over.
	    enclosureBlock = null;

	    //  traverse parsed blocks to see if we already have an enclosure block
	    //  created in the blocks vector....

	    for(ParsedBlock block : blocks)
	    {
		// Enclosure blocks are found by a linear scan of every block emitted so far, including
		// those from the drivutil-i pass and from earlier rdacutil-i files; the first block with
		// the same name is reused.
		if ("enclosure".equals(block.name()))
		{
		    String blockName = (String)block.get("name");
		    if (enclosureId.equals(blockName))
		    {
			if (trace)
			{
			    trace_buf.
				append(" reusing enclosure ParsedBlock for ")
				.append(enclosureId).append("\n");
			}

			enclosureBlock = block;
			break;
		    }
		}
	    }

		
	    //  if we didn't find an enclosure block in the blocks vector,
	    //  create a new block...
	    if (null == enclosureBlock)
	    {
		if (trace) 
		{
		    trace_buf.append("..creating new enclosure ParsedBlock")
			.append(" for ").append(enclosureId).append("\n");
		}
		// Without a drivutil-i file of the same name, the enclosure gets a block of its own, which
		// has no disks slot.
		enclosureBlock = new ParsedBlock("enclosure");
		blocks.add(enclosureBlock);
		enclosureBlock.put("name", enclosureId);
	    }

	    //  now we have the enclosure block, create the controller list
	    //  it should be empty...
	    List<ParsedBlock> controllers = new ArrayList<ParsedBlock>();
	    // The list is attached before reading, so a file with no controller lines still leaves an
	    // empty controllers list.
	    enclosureBlock.put("controllers", controllers);


	    MatchResult moduleMatch;

	    try
	    {
		//  read data from each file...
		infile = new inputFile(filepath);
		reader = infile.reader();	    		

		infile.defineRegexp("controller data", rdacutil_iContentPattern);		
		infile.defineRegexp("Raid module", rdacutil_iRaidModulePattern);
		infile.defineRegexp("AxxRaid module",
				    rdacutil_iAxxRaidModulePattern);

		// for extracting controller data...
		MatchResult group;

		String line;
		while ((line = reader.readLine()) != null) {

		    // Begin extracting the data and create parse block...
		    if((group = infile.matchRegexp("Raid module", line)) != null)
		    {
			// For "a1: b2" this gives name a1 and controllerType b2. Every raid module line in the
			// file is written to the same raidModule slot of the enclosure.
			ParsedBlock pb1 = new ParsedBlock("raidModule");
			pb1.put("name", group.group(1));
			pb1.put("controllerType", group.group(2));
			enclosureBlock.put("raidModule", pb1);
		    }
		    else if((moduleMatch = infile.matchRegexp("AxxRaid module", line)) 
			    != null)
		    {
			// For "x y: z" this gives raidType x, name y and controllerType z.
			pb = new ParsedBlock("raidModule");
			pb.put("name", moduleMatch.group(2));
			pb.put("controllerType", moduleMatch.group(3));
			pb.put("raidType", moduleMatch.group(1));
			enclosureBlock.put("raidModule", pb);
		    }
		    else  if((group = infile.matchRegexp("controller data", line))
							      != null)
		    {
			// For the sample controller line this gives status Active, name a, ctd and
			// sonomaControllerId both c1t5d0, and luns "0 1 2".
			ParsedBlock pb1 = new ParsedBlock("rdacutil");
			pb1.put("status", group.group(1));
			pb1.put("name", group.group(2));
			pb1.put("ctd", group.group(3));
			pb1.put("sonomaControllerId", group.group(3));
			pb1.put("luns", group.group(4).trim());

			// add just created block to list of blocks
			controllers.add(pb1);
		    }
		}
		infile.close();
	    }
	    catch (FileNotFoundException e) {
		if (trace) {
		    trace_buf.append("FileNotFound exception for ")
			.append(filepath);
		}
	    } catch (IOException e) {
		throw(new FileIOException(filepath,
					  "EDParse_Sonoma.parse", e));
	    } catch(MalformedPatternException e) {
		throw(new FileParseException(filepath,
					  "EDParse_Sonoma.parse", e));
	    }
	}

        // The trace text is stored only here, after all four sources have added to it.
        if (trace)
        traceBlock.put("trace", trace_buf.toString());

        //  returning blocks...
        return blocks;
    }

    /**
     * Builds the drive-row regex from the heading match. It starts with the bracketed location
     * "[t,n]", captured whole as group 1 and as its two numbers as groups 2 and 3. Then comes one
     * fixed-width group for each of the Capacity, Status, Vendor, Product and Firmware headings,
     * each as wide as that heading word plus its trailing spaces, and finally the rest of the line
     * as group 9. For example, "Capacity" followed by four spaces gives "(.{12})". Returns null if
     * any of those heading groups is missing.
     */
    private String generateContentPattern(MatchResult group) {
	StringBuffer patternBuffer = new StringBuffer("^\\s*(\\[\\s*(\\d+),\\s*(\\d+)\\])\\s+");
	for (int i = 2; i < 7; i++)
	{
	    String colHeadingStr = group.group(i);
	    if (null == colHeadingStr) {
		return null;
	    }
	    patternBuffer.append("(.{");
	    patternBuffer.append(new Integer(colHeadingStr.length()).toString());
	    patternBuffer.append("})");
	}

	patternBuffer.append("(.+)$");

	return patternBuffer.toString();
    }

    //**************************************************************************
    /**
     *    test harness
     */
    
    public static void main(String args[])
    {
	// Runs the shared test harness for this parser with the command-line arguments.
	ExplorerDirEntityParser.testExplorerDirEntityParser("EDParse_Sonoma",
							    args);
    }
}
