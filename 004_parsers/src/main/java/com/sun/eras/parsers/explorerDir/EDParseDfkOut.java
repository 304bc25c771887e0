/*
 * Reads a filesystem usage listing from the explorer directory's disks folder and turns each
 * filesystem row into a "filesystem" block with six fields. df-k.out is used when it is a regular
 * file, and df-kl.out otherwise. All three parse entry points ignore their block-action arguments
 * and delegate to the no-argument parse. With tracing on, a TRACE block is placed first in the
 * result and filled after parsing. Read and pattern failures are rethrown as parser exceptions
 * that name whichever file was tried.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.BlockActionImpl;
import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

public class EDParseDfkOut 
    extends ExplorerDirEntityParser
    implements EntityParserImpl
{
    public EDParseDfkOut(String explorerDir) {
        super(explorerDir);
    }
 
    /**
     * The block action and its parameter are ignored, so every filesystem block is returned and
     * the caller cannot stop parsing early.
     */
    public Vector parse(BlockActionImpl blockAction, Object actionParam)
        throws ParserException
    {
        return parse();
    }

    public Vector parse(BlockActionImpl blockAction)
        throws ParserException
    {
        return parse();
    }
    
    public Vector parse()
        throws ParserException
    {
        Vector parsedData = new Vector();
        ParsedBlock traceBlock = null;
        StringBuffer traceBuffer = null;
        // The trace block is added before any data so it leads the vector; its text is stored only
        // after the loop, at the end of the method.
        if ( trace ) {
            traceBlock = new ParsedBlock("TRACE");
            parsedData.add(traceBlock);
            traceBuffer = new StringBuffer("EDParse_HostCpu.parse() called\n");
        }

        String dir = path();
        String dfkOutFile = dir + File.separator + "disks" + File.separator + "df-k.out";

	// A missing df-k.out, or a directory of that name, switches to df-kl.out; the second name gets
	// no existence check of its own.
	if (!(new File(dfkOutFile)).isFile()) {
	    dfkOutFile = dir + File.separator + "disks" + File.separator + "df-kl.out";
	}

        BufferedReader reader = null;
        try {
            inputFile dfkOutputFile =
                new inputFile(dfkOutFile);

                // Filesystem             kbytes    used   avail capacity  Mounted on
                dfkOutputFile.defineRegexp("headingsLine",
                    "^Filesystem\\s+kbytes\\s+used\\s+avail\\s+capacity\\s+Mounted on$");

		// /dev/md/dsk/d10       2015699 1218778 736411    63%    /
                dfkOutputFile.defineRegexp("filesystemLine",
		    "^(\\S+)\\s+(\\d+)\\s+(\\d+)\\s+(\\d+)\\s+(\\d+)%\\s+(\\S+)"
		    );

            MatchResult matches;

            // skip the headings line, collect one block per filesystem line
            reader = dfkOutputFile.reader();
            String line = "";
            while ( (line = reader.readLine()) != null ) {
		// The heading row is matched first and skipped; any other line that fails the filesystem
		// pattern is dropped without error. For example, "/dev/md/dsk/d10 2015699 1218778 736411
		// 63% /" gives Filesystem /dev/md/dsk/d10, kbytes 2015699, used 1218778, avail 736411,
		// capacity 63 and Mounted on "/".
		if ((matches = dfkOutputFile.matchRegexp("headingsLine", line)) == null) {
		    matches = dfkOutputFile.matchRegexp("filesystemLine", line);
		    if (null != matches) {
			ParsedBlock dataBlock = new ParsedBlock("filesystem");
			dataBlock.put("Filesystem", matches.group(1));
			dataBlock.put("kbytes", matches.group(2));
			dataBlock.put("used", matches.group(3));
			dataBlock.put("avail", matches.group(4));
			// Capacity is stored without its percent sign, because the pattern matches the "%"
			// outside the group.
			dataBlock.put("capacity", matches.group(5));
			dataBlock.put("Mounted on", matches.group(6));
			parsedData.add(dataBlock);
		    }
		}
	    }
	} catch ( IOException ioex ) {
	    throw new FileIOException( dfkOutFile, "EDParseDfkOut.parse",
		ioex );
	} catch ( MalformedPatternException mpex ) {
	    throw new FileParseException( dfkOutFile, "EDParseDfkOut.parse",
		mpex );
	} finally {
	    // The reader is closed on every exit path, including after a wrapped exception; a failure
	    // while closing is swallowed so it cannot replace the original error.
	    if ( reader != null ) {
		try {
		    reader.close();
		} catch ( IOException closeEx ) {
		    // nothing more can be done here
		}
	    }
	}
	if ( trace ) {
	    traceBlock.put("trace", traceBuffer.toString());
        }
	return parsedData;
    }
}
