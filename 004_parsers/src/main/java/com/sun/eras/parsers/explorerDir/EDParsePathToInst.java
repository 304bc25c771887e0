/*
 * Parses etc/path_to_inst, where each entry line holds a quoted device path, an instance number
 * and a quoted driver name. Each entry becomes a "PathToInst" block that is handed to
 * doBlockAction along with the caller's action and data. When doBlockAction returns false, reading
 * stops early.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.BlockActionImpl;
import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import org.apache.oro.text.perl.Perl5Util;

/**
 * EDParsePathToInst is an <code>EntityParserImpl</code> which parses a <i>root</i><tt>/etc/path_to_inst</tt>
 * file in an Explorer directory, producing one <code>ParsedBlock</code> per entry with its
 * device path, instance number and driver.
 * </p>
 */

public class EDParsePathToInst extends ExplorerDirEntityParser implements EntityParserImpl {

    public EDParsePathToInst (String path) {
	super(path);
    }

    public Vector parse(BlockActionImpl ba, Object data) throws ParserException {
        Vector resultBlocks = new Vector();

	String procUFile = path() + "/etc/path_to_inst";

	FileReader fr = null;
	try {
	    fr = new FileReader (procUFile);
	    BufferedReader reader = new BufferedReader (fr);
	    String line;
	    Perl5Util putil = new Perl5Util ();
	    while ((line = reader.readLine()) != null) {
		// A line must start and end with the quoted fields, so comment lines and malformed lines
		// are skipped. For example, "\"/pci@1f,0\" 0 \"pcipsy\"" gives the path /pci@1f,0,
		// instance 0 and driver pcipsy.
		if (putil.match("/^\"(.*)\"\\s+(\\d+)\\s+\"(.*)\"$/", line)) {
		    ParsedBlock ptib = new ParsedBlock("PathToInst");
		    ptib.put("devicePath", putil.group(1));
		    ptib.put("instance", putil.group(2));
		    ptib.put("driver", putil.group(3));
		    // Whether the block goes into resultBlocks is up to doBlockAction. A false return ends
		    // the parse and returns the blocks gathered so far.
		    if (!doBlockAction (ptib, resultBlocks, ba, data)) {
			return resultBlocks;
		    }
		}
	    }
	    return resultBlocks;
	} catch (IOException e) {
	    throw new FileIOException(procUFile, "EDParsePathToInst.parse", e);
	} finally {
	    // Closing the FileReader in finally releases the file on early return and on error alike.
	    if (fr != null) {
		try {
		    fr.close();
		} catch (IOException e) {
		}
	    }
	}
    }
}
