/*
 * Reads a disk list from a file under the explorer directory, in which each disk appears as a
 * numbered line followed by a line holding its device path. Each disk line gives a
 * "DisksFormatOut" block with its index, device name, disk type and geometry, plus the device path
 * when the next line has one. I/O errors are rethrown; a bad pattern is swallowed and recorded
 * only in a TRACE block when tracing is on.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

public class EDParseDisksFormatOut
    extends ExplorerDirEntityParser
    implements EntityParserImpl
{
    public EDParseDisksFormatOut(String explorerDir) {
        super(explorerDir);
    }
        
    public Vector parse(String filename)
        throws ParserException
    {
        Vector list = new Vector();
        MatchResult matches;

        String dataFile = null;
        try {
            // The file name is appended directly to the directory path, so it must start with a
            // separator, as in "/disks/format.out".
            dataFile = path().concat(filename);
            inputFile dataInputFile = new inputFile(dataFile);
            String line1;
	    String line2;
            // For example, "0. c0t0d0 <SUN18G cyl 7506 alt 2 hd 19 sec 248>" gives formatId 0, ctd
            // c0t0d0, typeSize SUN18G, cyl 7506, alt 2, hd 19 and sec 248. A disk type containing
            // spaces does not match.
            dataInputFile.defineRegexp
		("line1",
		 "^\\s*(\\d+)\\.\\s+(\\S+)\\s+<(\\S+)\\s+cyl\\s+(\\d+)\\s+alt\\s+(\\d+)\\s+hd\\s+(\\d+)\\s+sec+\\s+(\\d+)>.*"
		 );
            // A path line is any line whose first non-space character is "/"; its trailing
            // whitespace is excluded from the group only where the greedy ".+" gives it back.
            dataInputFile.defineRegexp
		("line2",
		 "^\\s*(\\/.+)\\s*$"
		 );

            // We need to capture bits and pieces of lines in many cases
            // so we need specific extraction expressions.
            BufferedReader reader = dataInputFile.reader();
            line1 = "";
	    line2 = "";
            while ( (line1 = reader.readLine())!= null ) {
                if ((matches = dataInputFile.matchRegexp("line1",line1))!= null) {
                    ParsedBlock block = new ParsedBlock("DisksFormatOut");
                    list.add(block);
                    
                    block.put("formatId", matches.group(1));

		    block.put("ctd", matches.group(2));

		    block.put("typeSize", matches.group(3));

		    block.put("cyl", matches.group(4));
		    block.put("alt", matches.group(5).trim());
		    block.put("hd", matches.group(6));
		    block.put("sec", matches.group(7));

                    // the device path is on the following line
		    line2 = reader.readLine();
		    // The line after a disk line is always consumed as its path line; if it doesn't match,
		    // the block has no devicePathData and that line is never checked as a disk line.
		    if ((matches = dataInputFile.matchRegexp("line2",line2)) != null) {
			block.put("devicePathData", matches.group(1));
		    }
                } // if
            } // while
        } // try
        catch (IOException ex) {
            throw new FileIOException( dataFile,
                                       "EDParseDisksFormatOut.parse", ex);
        } // catch
        catch (MalformedPatternException mpex) {
            // A pattern error does not fail the parse: the blocks collected so far are returned,
            // with a TRACE block added only when tracing is on.
            if ( trace ) {
                ParsedBlock traceBlock = new ParsedBlock("TRACE");
                list.add(traceBlock);
                String trace_info = 
                    new StringBuffer("EDParseDisksFormatOut MalformedPatternException:\n")
                    .append(stackTraceToString(mpex)).toString();
                traceBlock.put("trace",  trace_info);
            } // if ( trace )
        } // catch


        return list;
    }

    // For unit test.
    public static void main(String args[]) {
        // Expects exactly one argument, the explorer directory, and parses its disks/format.out.
        if (args.length != 1) {
            System.err.println("Usage: java VerOut explorerPath");
            System.exit(1);
        }

        try {
            Vector result = (new EDParseDisksFormatOut(args[0])).parse("/disks/format.out");
            ParsedBlock.printBlocks(result);

        } catch (Exception ex) {
            ex.printStackTrace();
            System.exit(1);
        }
    }
}
