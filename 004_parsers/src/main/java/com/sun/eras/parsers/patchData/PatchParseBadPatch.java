/*
 * Reads the file at the given path line by line and turns each line that begins with digits, a
 * dash, digits, whitespace and more digits into a "BadPatch" block of three string fields.
 * doBlockAction then keeps the block, drops it, or stops the read.
 */
package com.sun.eras.parsers.patchData;

import com.sun.eras.parsers.BlockActionImpl;
import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import org.apache.oro.text.perl.Perl5Util;

/**
 * Class to parse the file.
 */

public class PatchParseBadPatch
	extends PatchDataEntityParser 
	implements EntityParserImpl
{
    protected String m_path;

    public PatchParseBadPatch(String path)
    {
	m_path = path;
    }

    public Vector parse(BlockActionImpl action, Object data) 
	    throws ParserException 
    {
	Vector patches	= new Vector();
	FileReader		 in	= null;
	try {
	    in	= new FileReader(m_path);
	    BufferedReader	 br	= new BufferedReader(in);
	    String line;
	    Perl5Util util = new Perl5Util();
	    // patchNumber == group(1)
	    // patchRevision == group(2)
	    // lastGoodRevision == group(3)

	    while ((line = br.readLine()) != null) {
		// The pattern is anchored at the line start, so a line with leading spaces fails to match,
		// while any text after the third number is ignored. For example, "123456-07  05 x" gives
		// 123456, 07 and 05.
		if (!util.match("/^(\\d+)-(\\d+)\\s+(\\d+)/",  line)) {
		    continue;
		}

		ParsedBlock block = new ParsedBlock("BadPatch");
		block.put("patchNumber", util.group(1));
		block.put("patchRevision", util.group(2));
		block.put("lastGoodRevision", util.group(3));
		// Returning here still runs the finally block, so the reader is closed.
		if (! doBlockAction(block, patches, action, data)) {
		    return patches;
		}
	    }
	} catch (IOException e) {
	    throw new FileIOException(m_path, "PatchParseBadPatch.parse", e);
	} finally {
	    if (in != null) {
		try {
		    in.close();
		} catch (IOException e) {
		}
	    }
	}
	return patches;
    }
}
