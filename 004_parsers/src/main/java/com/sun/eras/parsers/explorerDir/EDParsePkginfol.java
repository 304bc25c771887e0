package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.BlockActionImpl;
import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * EDParsePkginfol is an <code>EntityParserImpl</code> which parses a
 * <i>root</i><tt>/patch+pkg/pkginfo-l.out</tt>
 * file in an Explorer directory, returning a <code>Vector</code> containing one
 * or more <code>ParsedBlock</code> instances describing package metadata for a package
 * named in the snapshot.
 * <p>This parser is built to be called by a (separate) package parser for Solaris
 * metadata i.e. it knows how to parse the following format:
 * <pre>
 *   PKGINST:  SUNWac
 *      NAME:  Archive Utilities
 *  CATEGORY:  system
 *      ARCH:  sparc
 *   VERSION:  11.9,REV=2002.02.11.16.27
 *   BASEDIR:  /
 *    VENDOR:  Example Vendor
 *      DESC:  A standard and extensible archiving and compression utility
 *    PSTAMP:  builder@buildhost20020211165757
 *  INSTDATE:  May 07 2003 14:17
 *    STATUS:  completely installed
 *     FILES:      107 installed pathnames
 *	         26 directories
 *	         63 executables
 *	          1 setuid/setgid executables
 *	         12 linked files
 *	          5 shared pathnames
 *	          9 blocks used (approx)
 * </pre>
 */

public class EDParsePkginfol extends ExplorerDirEntityParser implements EntityParserImpl {

    public EDParsePkginfol (String path) {
	super(path);
    }

    /**
     * Maps pkginfo keywords and FILES count labels to slot names. A label must equal the text
     * after the count exactly, and keywords not listed here are dropped.
     */
    static Map attrToSlotName = new HashMap();
    static {
	attrToSlotName.put("blocks used (approx)",      "approximateBlocks");
	attrToSlotName.put("ARCH",      "arch");
	attrToSlotName.put("CATEGORY",  "category");
	attrToSlotName.put("DESC",      "description");
	attrToSlotName.put("directories",      "directories");
	attrToSlotName.put("executables",      "executables");
	attrToSlotName.put("INSTDATE",  "installDate");
	attrToSlotName.put("BASEDIR",   "installDirectory");
	attrToSlotName.put("installed pathnames",      "installedPathnames");
	attrToSlotName.put("partially installed pathnames",      "partiallyInstalledPathnames");
	attrToSlotName.put("linked files",      "linkedFiles");
	attrToSlotName.put("NAME",      "name");
	attrToSlotName.put("PSTAMP",    "pstamp");
	attrToSlotName.put("setuid/setgid executables",      "setuidExecutables");
	attrToSlotName.put("shared pathnames",      "sharedPathnames");
	attrToSlotName.put("STATUS",    "status");
	attrToSlotName.put("VENDOR",    "vendor");
    }

    public Vector parse() throws ParserException {
	// Null package instance means no filtering: every package in the file gets a block.
	return parse(null, null, null);
    }

    public Vector parse(BlockActionImpl ba, Object data, String packageInstance) throws ParserException {
	Vector resultBlocks = new Vector();
	ParsedBlock pb = null;
	StringBuffer buf = null;

	// When tracing, the trace block is always element 0, ahead of the package blocks.
	if (trace) {
	    pb = new ParsedBlock("TRACE");
	    resultBlocks.add(pb);
	    buf = new StringBuffer("EDParsePkginfolOut.parse called\n");
	}

	boolean filterPackages = !(packageInstance == null || packageInstance.length() == 0);
	boolean inInterestingPackage = false;

    	String filePath = path() + "/patch+pkg/pkginfo-l.out";

	try {
	    inputFile f = new inputFile(filePath);
	    try {
	    BufferedReader reader = f.reader();

    	    String line = "";
	    // Keyword lines must be indented and the keyword must be all upper case, as in "  PKGINST:
	    // SUNWac".
	    f.defineRegexp("Keyword value","^\\s+([A-Z]+):\\s+(.*)$");
	    // For example, "107 installed pathnames" gives count "107" and label "installed
	    // pathnames".
	    f.defineRegexp("numeric value","^\\s*(\\d+)\\s+(.*)$");
	    // Matches only when "SP" directly follows the leading version digits. For example, "3.1
	    // SP2a,REV=1" gives version "3.1", pack "2" and sublevel "a". Values like "11.9,REV=..."
	    // fall to the old-style branch.
	    f.defineRegexp("Version and SP","^(\\d+[\\d.]*)\\s*SP(\\d+[\\d.]*)([^,]*)");

	    ParsedBlock intb = null;
	    MatchResult mr = null;
	    String key = null;
	    String value = null;
	    while ((line = reader.readLine()) != null) {
		if ((mr = f.matchRegexp("Keyword value",line)) != null) {
		    key = mr.group(1);
		    value = mr.group(2);
		    // Each PKGINST starts a new package. A non-matching one turns off collection until the
		    // next PKGINST, while intb still points at the previous block.
		    if (key.equals("PKGINST")) {
			if (filterPackages && !value.equals(packageInstance)) {
			    inInterestingPackage = false;
			} else {
			    intb = new ParsedBlock("HostPackage");
			    resultBlocks.add(intb);
			    intb.put("packageId", value);
			    inInterestingPackage = true;
			}
		    } else if (inInterestingPackage && intb != null) {
			if (key.equals("FILES")) {
			    MatchResult smr = null;
			    if ((smr = f.matchRegexp("numeric value",value)) != null) {
				String countString = smr.group(1);
				String attrName = smr.group(2);
				intb.put((String) attrToSlotName.get(attrName), countString);
			    }
			    // end of key FILES

			} else if (key.equals("VERSION")) {
			    MatchResult smr = null;
			    // 5.0,REV=2000.12.21.09.54SP186
			    if ((smr = f.matchRegexp("Version and SP",value)) != null) {
				// new style
				intb.put("version", smr.group(1));
				String servicePack = smr.group(2);
				String subLevel = smr.group(3);
				if (servicePack != null) {
				    if (subLevel != null) {
					// The sublevel is upper-cased and appended, so "2" and "a" become "2A".
					servicePack = servicePack + subLevel.toUpperCase();
				    }
				} else {
				    servicePack = "";
				}
				intb.put("servicePack", servicePack);
			    } else {
				// old style
				intb.put("version", value);
				intb.put("servicePack", "");
			    }
			} else {
			    // any other key
			    if (attrToSlotName.containsKey(key)) {
				intb.put((String) attrToSlotName.get(key), value);
			    }
			}
		    }
		} else {
		    // parse file lines, too, as long as we are in an interesting package
		    MatchResult smr = null;
		    // Continuation count lines under FILES have no keyword colon, so they land here and
		    // attach to the current package block.
		    if (inInterestingPackage && intb != null && (smr = f.matchRegexp("numeric value",line)) != null) {
			String countString = smr.group(1);
			String attrName = smr.group(2);
			if (attrToSlotName.containsKey(attrName)) {
			    intb.put((String) attrToSlotName.get(attrName), countString);
			} else if (trace) {
			    // Count labels not in attrToSlotName are only reported in the trace.
			    buf.append(new StringBuffer().append("Unknown attribute name ").append(attrName).append("\n").toString());
			}
		    }
		}
	    }
	    } finally {
		f.close();
	    }

	} catch (IOException e) {
            throw new FileIOException(filePath, "EDParsePkginfol.parse", e);
	} catch (MalformedPatternException e) {
            throw new FileParseException(filePath, "EDParsePkginfol.parse", e);
	}

	if (trace) {
	    pb.put("trace", buf.toString());
	}

	return resultBlocks;
    }
}
