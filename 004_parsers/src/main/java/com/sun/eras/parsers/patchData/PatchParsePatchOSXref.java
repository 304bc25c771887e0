/*
 * Splits each line of the file at the given path on '|' and keeps only lines with exactly three
 * fields. Each kept line's fields are trimmed, stored under the names in m_names as a
 * "PatchOSXref" block, and passed through doBlockAction.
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

public class PatchParsePatchOSXref
	extends PatchDataEntityParser 
	implements EntityParserImpl
{
    protected String m_path;
    /**
     * Shared by all instances; each name's position matches its field's position, and the list's
     * size is the exact field count a line needs.
     */
    private static Vector	m_names = new Vector();

    static {
	m_names.add("patchNumber");	// 1
	m_names.add("patchRevision");	// 2
	m_names.add("sunOSList");	// 3
    }

    public PatchParsePatchOSXref(String path)
    {
	m_path = path;
    }

    public Vector parse(BlockActionImpl action, Object data) 
	    throws ParserException 
    {
	Vector patches	= new Vector();
	BufferedReader	 br	= null;
	try {
	    FileReader		 in	= new FileReader(m_path);
	    br	= new BufferedReader(in);
	    String line;
	    Perl5Util util = new Perl5Util();

	    while ((line = br.readLine()) != null) {
		Vector fields	= new Vector();
		try {
		    // Any exception from split skips only this line; parsing continues.
		    util.split(fields, "/\\|/",  line);
		} catch (Exception e) {
		    continue;
		}
		// "123456|07|5.8, 5.9" has three fields and is kept; a line with two or four fields is
		// skipped.
		if (fields.size() != m_names.size()) {
		    continue;
		}

		ParsedBlock block = new ParsedBlock("PatchOSXref");
		for (int i=0 ; i<m_names.size() ; i++) {
		    block.put((String) m_names.elementAt(i),
			   ((String)fields.elementAt(i)).trim());
		}
		if (! doBlockAction(block, patches, action, data)) {
		    return patches;
		}
	    }
	} catch (IOException e) {
	    // A missing file also lands here, since FileNotFoundException is an IOException.
	    throw new FileIOException(m_path, "PatchParsePatchOSXref.parse", e);
	} finally {
	    if (br != null) {
		try {
		    br.close();
		} catch (IOException e) {
		}
	    }
	}
	return patches;
    }
}
