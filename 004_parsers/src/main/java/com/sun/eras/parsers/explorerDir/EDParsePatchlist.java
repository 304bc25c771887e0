/*
 * Reads patch+pkg/patch-list and records, in a single "patchlist" ParsedBlock, each listed patch
 * number with its revision as a slot. Both overloads that take a BlockActionImpl ignore their
 * arguments and delegate to the plain parse().
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.BlockActionImpl;
import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * EDParsePatchlist is an <code>EntityParserImpl</code> which parses a <i>root</i><tt>/patch+pkg/patch-list</tt>
 * file in an Explorer directory, returning a single <code>ParsedBlock</code> that maps each
 * patch number in the list to its revision.
 * </p>
 */

public class EDParsePatchlist extends ExplorerDirEntityParser implements EntityParserImpl {

    public EDParsePatchlist (String path) {
	super(path);
    }

    public Vector parse (BlockActionImpl ba, Object data) throws ParserException {
	return parse();
    }

    public Vector parse (BlockActionImpl ba) throws ParserException {
	return parse();
    }

    public Vector parse () throws ParserException {
	Vector resultBlocks = new Vector();
	BufferedReader reader = null;
    	inputFile f = null;
	String line;
	String patchString;
        String filePath = path() + "/patch+pkg/patch-list";

	try {
	    f = new inputFile(filePath);
	    // Group 1 is the six-digit patch number and group 2 is the revision, with at most one
	    // leading zero removed. For example, "112233-05" gives "112233" and "5", while
	    // "112233-005" gives "05". Text after the revision is ignored.
	    f.defineRegexp("patchLine","^(\\d{6})-0?(\\d+)");
	    reader = f.reader();

    	    line = null;
	    patchString = "";
	    // The block is added before any line is read, so the result always holds exactly one
	    // block, even when no line matches.
	    ParsedBlock pb = new ParsedBlock("patchlist");
	    resultBlocks.add(pb);
	    while ((line = reader.readLine()) != null) {
		MatchResult m = null;
	    	if ((m = f.matchRegexp("patchLine",line)) != null) {
		    pb.put(m.group(1), m.group(2));
		}
	    }
	    return resultBlocks;

	} catch (IOException e) {
            // There is no separate FileNotFoundException branch, so a FileNotFoundException, being
            // an IOException, also ends up here.
            throw new FileIOException(filePath, "EDParsePatchlist.parse", e);
	} catch (MalformedPatternException e) {
            throw new FileParseException(filePath, "EDParsePatchlist.parse", e);
	} finally {
	    // The reader is closed on both the normal and the exception path, and a failure to close
	    // is ignored.
	    if (reader != null) {
		try {
		    reader.close();
		} catch (IOException e) {
		    // nothing more to do
		}
	    }
	}
    }
}
