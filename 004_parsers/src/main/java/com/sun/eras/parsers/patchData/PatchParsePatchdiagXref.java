/*
 * Splits each '|'-separated line of the file at the given path into exactly eleven trimmed fields
 * named by m_names. It builds a "PatchdiagXref" block from them and passes it to doBlockAction,
 * which may keep it, drop it or end the read early. The blocks collected so far are returned.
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

public class PatchParsePatchdiagXref
	extends PatchDataEntityParser 
	implements EntityParserImpl
{
    protected String m_path;
    /**
     * Static and shared; position i names field i, and size() is the exact field count a line
     * needs in order to be parsed.
     */
    private static Vector	m_names = new Vector();

    static {
	m_names.add("patchNumber");	// 1
	m_names.add("patchRevision");	// 2
	m_names.add("releaseDate");	// 3
	m_names.add("recommended");	// 4
	m_names.add("security");	// 5
	m_names.add("obsolete");	// 6
	m_names.add("flags");		// 7
	m_names.add("category");	// 8
	m_names.add("archs");		// 9
	m_names.add("packages");	// 10
	m_names.add("synopsis");	// 11
    }

    public PatchParsePatchdiagXref(String path)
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

	    while ((line = br.readLine()) != null) {
		Vector fields	= new Vector();
		try {
		    // A split failure skips only this line.
		    util.split(fields, "/\\|/",  line);
		} catch (Exception e) {
		    continue;
		}
		// Lines with any other count, such as a line with no '|' that yields a single field, are
		// skipped without notice.
		if (fields.size() != m_names.size()) {
		    continue;
		}

		ParsedBlock block = new ParsedBlock("PatchdiagXref");
		for (int i=0 ; i<m_names.size() ; i++) {
		    block.put((String) m_names.elementAt(i),
			   ((String)fields.elementAt(i)).trim());
		}
		if (! doBlockAction(block, patches, action, data)) {
		    return patches;
		}
	    }
	} catch (IOException e) {
	    // Opening failures, including a missing file, and read errors are both wrapped together
	    // with the path.
	    throw new FileIOException(m_path, "PatchParsePatchdiagXref.parse", e);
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
