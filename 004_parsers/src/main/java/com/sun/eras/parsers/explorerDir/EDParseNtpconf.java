package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * EDParseNtpconf is an <code>EntityParserImpl</code> which parses a <i>root</i><tt>/etc/inet/ntp.conf</tt>
 * file in an Explorer directory, returning a <code>Vector</code>
 * consisting of <code>ParsedBlock</code>s, one per "server" or "peer" entry in the
 * ntp.conf file.  The parsed block contains the host name and preferred status (for
 * a "server" entry) and no other values.
 * </p>
 */

public class EDParseNtpconf extends ExplorerDirEntityParser implements EntityParserImpl {

    private static final String filePath = "etc/inet/ntp.conf";
    /**
     * Allows at most one leading whitespace character. Group 2 takes everything after the host,
     * including any trailing blanks.
     */
    private static final String serverLine = "^\\s?server\\s+(\\S+)\\s*(.*)\\s?$";
    /**
     * Matches a "peer host" line, with or without options after the host; the options are ignored.
     */
    private static final String peerLine = "^\\s?peer\\s+(\\S+)";

    public EDParseNtpconf(String path) {
	super(path);
    }

    public Vector parse() throws ParserException {

	Vector result = new Vector();
	ParsedBlock b = null;
	StringBuffer buf = null;

	// The trace block is always result[0]. Its text is filled in only after parsing ends.
	if (trace) {
	    b = new ParsedBlock("TRACE");
	    result.add(b);
	    buf = new StringBuffer("EDParseNtpconf.parse() called for explorer path ");
	    buf.append(path());
	    buf.append("\n");
	}

	BufferedReader reader = null;
	inputFile f = null;
        String line,chunk;

	String fullFilePath = path() + File.separator + filePath;

	int filesToProcess = 0;

	try {

	    if (trace) {
		buf.append("..Parsing file ");
		buf.append(fullFilePath);
		buf.append("\n");
	    }

	    f = new inputFile(fullFilePath);
	    f.defineRegexp("server", serverLine);
	    f.defineRegexp("peer", peerLine);
	    reader = f.reader();

	    chunk = "";
	    line = null;

	    while ((line = reader.readLine()) != null) {
		MatchResult mr = null;

		if ((mr = f.matchRegexp("server",line)) != null) {
		    ParsedBlock nsb = new ParsedBlock("server");
		    result.add(nsb);
		    // Holds the first token after the keyword, which may be a host name as well as an
		    // address.
		    nsb.put("IPAddress", mr.group(1));
		    if (mr.group(2) != null && !mr.group(2).trim().equals("")) {
			// "prefer" anywhere among the options after the host sets "true". A
			// server with nothing after the host gets no isPreferred slot.
			if (Arrays.asList(mr.group(2).trim().split("\\s+")).contains("prefer")) {
			    nsb.put("isPreferred", "true");
			} else {
			    nsb.put("isPreferred", "false");
			}
		    }
		} else if ((mr = f.matchRegexp("peer",line)) != null) {
		    ParsedBlock nsb = new ParsedBlock("peer");
		    result.add(nsb);
		    nsb.put("IPAddress", mr.group(1));
		}
	    }
	    reader.close();
	} catch (FileNotFoundException e) {
	    if (filesToProcess != 0) {
		throw new FileIOException(fullFilePath,
					  "EDParseNtpconf.parse",
					  e);
	    }
	    if (trace) {
		buf.append("File ");
		buf.append(fullFilePath);
		buf.append(" not found, continuing.\n");
	    }
	} catch (IOException e) {
	    throw new FileIOException(fullFilePath, "EDParseNtpconf.parse", e);
	} catch (MalformedPatternException e) {
	    throw new FileParseException(fullFilePath, "EDParseNtpconf.parse", e);
	} catch (Exception e) {
	    if (trace) {
		buf.append(e.toString());
	    }
	}

	if (trace) {
	    b.put("trace", buf.toString());
	}
	return result;
    }

    public static void main (String[] args) {
	testExplorerDirEntityParser ("EDParseNtpconf", args);
    }

}
