/*
 * Builds a "SunFirePlatform" block from the sc/ subdirectories of an explorer directory. parse()
 * first reads showsc_-v.out in each non-hidden subdirectory into an "sc" block, files it under its
 * SC value, and remembers the directory whose SC is SSC0. It then reads that directory's
 * showplatform_-v.out with a small state machine that collects domain rows, MAC/hostid rows and
 * the serial number. Finally it hands showboards_-v.out to EDParseSCBoard and keeps its "board"
 * blocks. Without an SSC0 directory it throws before reading any platform data.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

public class EDParse_SunFireSC extends ExplorerDirEntityParser 
    implements EntityParserImpl 
{
    private static final String
	domainTitlesPattern
	= "^\\s*Domain\\s+Solaris Nodename\\s+Domain Status\\s+Keyswitch",
	domainContentPattern
	= "^(\\S+)\\s+(\\S+)\\s+(.{23})\\s+(on|off|secure)\\s+",
	MACAddressTitlesPattern
	= "^\\s*MAC Address\\s+HostID",
	MACAddressContentPattern
	= "^(Domain )?(\\S+)\\s+([\\da-f:]+)\\s+([0-9a-f]{8})\\s*$",
	serialNumberPattern
	= "(System Serial Number:)\\s(\\S+)$",
	dashesAndSpacesPattern
	= "^[\\s-]+$",
	blankLinePattern
	= "^\\s*$";

    /**
     * A title line moves the parser into a data state, and a blank line returns it to initial;
     * content rows are only tried in the matching state.
     */
    private static final int 
	initial=0, // No match state
	inDomainData=1,
	inMACData=2;

    /**
     * The path is the explorer directory root returned later by path().
     */
    public EDParse_SunFireSC(String path) {
	super(path);
    }

    public Vector parse()
	throws ParserException
    {
	Vector v = new Vector();
	ParsedBlock traceBlock = null;
	StringBuffer traceb = null;
	if (trace) {
	    traceBlock = new ParsedBlock("TRACE");
	    v.add(traceBlock); // add the trace block to the result
	    traceb = new StringBuffer("EDParse_SunFireSC.parse() called for "+
				      "explorer path " + path() + "\n");
	}
	AbstractList bList;
	String line=null;

	// The result vector holds this block after the TRACE block, if there is one.
	ParsedBlock psb = new ParsedBlock("SunFirePlatform");
	v.add(psb);
	// Get the sc0NAME from the sc/ sub-dirs.
	// look at every directory with a hostname, 
	// check if the <scname> directory has SC=SSC0 in the showsc_-v.out file
	// record it.
	String scPathStr=path()+"/sc";
	File scPathFile=new File(scPathStr);
	if (!scPathFile.isDirectory()) {
	    throw(new FileIOException(FileIOException.NOT_DIR,
				      scPathStr+" is not a directory.",
				      new Object[] { scPathStr,
						     "EDParse_SunFireSC.parse"},
				      null, null));
	}
	String[] scDirs = scPathFile.list();
	for(int i=0; i<scDirs.length; i++) {
	    String scname = scDirs[i];
	    if (scname.startsWith(".")) {
		continue; // Ignore hidden directory entries.
	    }
	    File possibleDir = new File(scPathStr +"/"+ scname);
	    if (!possibleDir.isDirectory()) {
		continue; // Not a directory, so skip it
	    }
	    // Parse the showsc_-v.out file in the directory
	    String fname = scPathStr+"/"+scname+"/showsc_-v.out";
	    inputFile ifile = null;
	    try {
		ifile = new inputFile(fname);
		BufferedReader Br = ifile.reader();
		ParsedBlock scb = new ParsedBlock("sc");
		scb.put("scname", scname);
		// Create the regex object
		ifile.defineRegexp("attribute: value",
				     "^(\\S.*?)\\s*:\\s*(\\S.*?)\\s*$");
		MatchResult r;
		while ((line = Br.readLine()) != null) {
		    if ((r=ifile.matchRegexp("attribute: value", line)) != null) {
			String attrib=r.group(1);
			if (attrib.equals(scname)) {
			    continue;// The first line of the file starts with 
				     // the hostname followed by a colon
			}
			String value=r.group(2);
			if ("SC".equals(attrib)) {
			    // The SC value becomes the key for this sc block. The block is stored by
			    // reference, so attributes read after the SC line still land in it.
			    psb.put(value, scb);
			    if("SSC0".equals(value)) { 
				// This entry decides which directory supplies the platform and board files; if
				// several directories claim SSC0, the last one listed wins.
				psb.put("SC0DirPath", scPathStr+"/"+scname);
			    }
			} else {
			    scb.put(attrib, value);
			}
		    }
		}
		ifile.close();
	    } catch (java.io.FileNotFoundException fe) {
		if (trace) {
		    traceb.append("File " + fname + " not found.\n");
		}
		throw(new FileIOException(fname,"EDParse_SunFireSC.parse",fe));
	    } catch (java.io.IOException ie) {
		if (trace) {
		    traceb.append("Exception reading file " + fname + "\n");
		    traceb.append(ie.toString());
		}
		if (ifile != null) {
		    try { ifile.close(); } catch (Exception ce) { }
		}
		throw(new FileIOException(fname,"EDParse_SunFireSC.parse",ie));
	    } catch (MalformedPatternException me) {
		if (trace) {
		    traceb.append("MalformedPatternException for file "+
				     fname+"\n");
		}
		throw(new FileParseException(fname,"EDParse_SunFireSC.parse",
					     me));
	    }
	} // end for each sc/ directory.

	String sc0DirPath = (String)psb.get("SC0DirPath");
	// The loop above found no showsc_-v.out with SC=SSC0, so there is no platform file to read.
	if (null == sc0DirPath) {
	    throw(new FileIOException(FileIOException.NOT_DIR,
				      "Cannot find sc/SSC0NAME/ directory.",
				      new Object[] { "sc/SSC0NAME",
						     "EDParse_SunFireSC.parse"},
				      null, null));
	}

	String fname = sc0DirPath + "/showplatform_-v.out";
	inputFile ifile = null;
	try {
	    ifile = new inputFile(fname);
	    BufferedReader Br = ifile.reader();
	    ifile.defineRegexp("domain titles",domainTitlesPattern);
	    ifile.defineRegexp("domain content",domainContentPattern);
	    ifile.defineRegexp("MAC titles", MACAddressTitlesPattern);
	    ifile.defineRegexp("MAC content", MACAddressContentPattern);
	    ifile.defineRegexp("systemSerialNumber",serialNumberPattern);
	    ifile.defineRegexp("dashes and spaces",dashesAndSpacesPattern);
	    ifile.defineRegexp("blank line",blankLinePattern);
	    ParsedBlock domains = new ParsedBlock("domains");
	    psb.put("domains", domains);
	    int state=initial;
	    MatchResult r;
	    while ((line = Br.readLine()) != null) {
		// The branches are tried in order, and a line matching none of them is ignored. This
		// includes the dashes under a title, and any row seen while in initial state.
		if (initial==state && 
		    (r=ifile.matchRegexp("domain titles",line)) != null) {
		    state=inDomainData;
		} else if (inDomainData==state && 
			   (r=ifile.matchRegexp("domain content",line)) != null) {
		    ParsedBlock domain = new ParsedBlock("domain");
		    // The trimmed domain id keys the domain block, so a repeated id replaces the earlier
		    // row.
		    String domainId = r.group(1).trim();
		    domains.put(domainId, domain);
		    domain.put("domainId", domainId);
		    domain.put("nodename", r.group(2).trim());
		    domain.put("status", r.group(3).trim());
		    domain.put("keyswitch", r.group(4));
		} else if (inDomainData==state && 
			   (r=ifile.matchRegexp("blank line",line)) != null) {
		    state=initial;
		} else if (initial==state && 
			   (r=ifile.matchRegexp("systemSerialNumber",line)) 
			   != null) {
		    psb.put("systemSerialNumber", r.group(2).trim());
		} else if (initial==state && 
			   (r=ifile.matchRegexp("MAC titles",line)) 
			   != null) {
		    state = inMACData;
		} else if (inMACData==state && 
			   (r=ifile.matchRegexp("MAC content",line)) 
			   != null) {
		    // Either we are in the SC section or the Domain section.
		    String domid = r.group(1);
		    String key = r.group(2);
		    String macid = r.group(3);
		    String hostid = r.group(4);
		    // An SC row has no "Domain " prefix, and its key matches an SC value such as SSC0 that
		    // was filed in psb during the showsc pass.
		    if ((null == domid) && psb.containsKey(key)) {
			// Section currently being parsed is the SC section.
			ParsedBlock hb = (ParsedBlock) psb.get(key);
			hb.put("macAddress", macid);
			hb.put("hostId", hostid);
		    } else {
			// Try going through all the domains
			Iterator domitr=domains.data().keySet().iterator();
			while(domitr.hasNext()) {
			    String dkey = (String)domitr.next();
			    if(key.equals(dkey)) {
				ParsedBlock dom = (ParsedBlock) domains.get(dkey);
				dom.put("macAddress", macid);
				dom.put("hostId", hostid);
				String configured="yes";
				// The all-ones broadcast MAC is how the platform output lists a domain without a
				// real address, so it is flagged as unconfigured.
				if ("ff:ff:ff:ff:ff:ff".equals(macid)) {
				    configured = "no";
				}
				dom.put("configured",configured);
				break;
			    }
			}
		    }
		} else if (inMACData==state && 
			   (r=ifile.matchRegexp("blank line",line)) != null) {
		    state=initial;
		}
	    }
	    ifile.close();
	} catch (java.io.FileNotFoundException fe) {
	    if (trace) {
		traceb.append("File " + fname + " not found.\n");
	    }
	    throw(new FileIOException(fname,"EDParse_SunFireSC.parse",fe));
	} catch (java.io.IOException ie) {
	    if (trace) {
		traceb.append("Exception reading file " + fname + "\n");
	    }
	    if (ifile != null) {
		try { ifile.close(); } catch (Exception ce) { }
	    }
	    throw(new FileIOException(fname,"EDParse_SunFireSC.parse",ie));
	} catch (MalformedPatternException me) {
	    if (trace) {
		traceb.append("MalformedPatternException for file "+fname+"\n");
	    }
	    throw(new FileParseException(fname,"EDParse_SunFireSC.parse",me));
	}

	// Now parse the showboards file
	EDParseSCBoard bparser = new EDParseSCBoard(path());
	bparser.setTrace(trace);
	bparser.setDataType("board");
	// The sc block filed under SSC0 carries its directory name in "scname", which locates the
	// board file.
	String sscname = (String)((ParsedBlock)psb.get("SSC0")).get("scname");
	String fileToRead = "sc/"+sscname+"/showboards_-v.out";
	String sfileToRead = path()+fileToRead;
	// The board parser gets a path relative to the explorer root, e.g.
	// "sc/<scname>/showboards_-v.out".
	bparser.setFilename(fileToRead);
	bList = bparser.parse();
	Vector boards = new Vector();
	ParsedBlock pb;
	Iterator iter = bList.iterator();
	while (iter.hasNext()) {
	    pb = (ParsedBlock) iter.next();
	    // Only blocks named "board" are kept; TRACE text from the sub-parser is merged into this
	    // parser's trace, and any other blocks are discarded.
	    if ("board".equals(pb.name())) {
		boards.add(pb);
	    } else if ("TRACE".equals(pb.name())) {
		// The EDParseSCBoard parser generated a TRACE block
		traceb.append((String)pb.get("trace"));
	    }
	}
	psb.put("boards", boards);

	if (trace) {
	    // The trace block was put into the result first, so its text only has to be filled in
	    // here.
	    traceBlock.put("trace", traceb.toString());
	}
	return v;
    }

    /**
     * Runs the shared explorer-directory test harness against this parser with the command-line
     * arguments.
     */
    public static void main(String[] argv) {
	ExplorerDirEntityParser.testExplorerDirEntityParser("EDParse_SunFireSC", argv);
    }

}
