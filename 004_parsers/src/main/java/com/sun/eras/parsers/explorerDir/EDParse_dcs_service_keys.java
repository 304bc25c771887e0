package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/*****************************************************************************/
    /**
     * <P><B>
     * EDParse_dcs_service_keys parses the dcs_service_keys file
     * in an Explorer dir.  The data looks like:
     * <PRE>
     * J4200 RECONFIGURATION (r,r33,keys)
     * 979940140
     * ccr_gennum	D0
     * ccr_checksum	3AF9
     * J200 RECONFIGURATION (r,r33,keys)
     * 964787592
     * ccr_gennum	DFFF
     * ccr_checksum	3AF9
     * J210 RECONFIGURATION (r,r33,keys)
     * 973945621
     * ccr_gennum	11F
     * ccr_checksum	3AF9
     * J4400 RECONFIGURATION (r,r33,keys)
     * 986356473
     * ccr_gennum	175A0
     * ccr_checksum	4FE6
     * J450 RECONFIGURATION (r,r33,keys)
     * 5777312537
     * ccr_gennum	134C
     * ccr_checksum	3AF4
     * J2000 RECONFIGURATION (r,r34,nx,keys)
     * 4529260334
     * ccr_gennum	9BB4
     * ccr_checksum	D0B0
     * J3500 RECONFIGURATION (r,r34,nx,keys)
     * 4529260334
     * ccr_gennum	18B4D
     * ccr_checksum	A770
     * </PRE> 
     *
     * This parser collects all the number lines into a list and the
     * ccr_gennum and ccr_checksum values into a single
     * "dcs_service_keys" ParsedBlock.
     *
     */
    public class EDParse_dcs_service_keys
	extends ExplorerDirEntityParser
	implements EntityParserImpl
    {

	public EDParse_dcs_service_keys(String thePath)
	{
	    super(thePath);
	}

	/** Return a list of the ParsedBlocks constructed by reading the
	 * data lines.
	 */
	public Vector parse()
	    throws ParserException
	{
	    Vector pbs = new Vector();

	    // Initialize trace buffer
	    ParsedBlock traceBlock = null;
	    StringBuffer traceBuff = null;
	    // The trace block is added first so it precedes the data block in the result.
	    if (trace) {
		traceBlock = new ParsedBlock("TRACE");
		pbs.add(traceBlock);
		traceBuff = new StringBuffer("EDParse_dcs_service_keys.parse() called for");
		traceBuff.append(path());
                traceBuff.append("\n");
	    }

	    String filename = path() + "/cluster/etc/cluster/ccr/dcs_service_keys";

	    try {
                // A missing file throws here, before the dcs_service_keys block exists. The result
                // then holds only the trace block, or nothing when tracing is off.
                inputFile inFile = new inputFile(filename);
                BufferedReader reader = inFile.reader();
                String line; MatchResult mr;

		// Hex values must be uppercase and run to the end of the line. A lowercase value or one
		// followed by trailing spaces is ignored.
		inFile.defineRegexp("ccr_line",
				    "^(ccr_(?:gennum|checksum))\\s+([\\dA-F]+)$");

		inFile.defineRegexp("number",
				    "^(\\d+)$");

		// An artificial ParsedBlock to hold all the numbers
		// and ccr values
		ParsedBlock numbers =
		    new ParsedBlock("dcs_service_keys");
		pbs.add(numbers);
		// We construct a list of all the numbers in the
		// file, and put it into the numbers
		ArrayList numberList = new ArrayList();

		try {
		while (null != (line = reader.readLine())) {
		    // We match only values with regular expressions;
		    // literal strings just get ignored

		    if (null != (mr = inFile.matchRegexp("number", line))) {
			// Every digit-only line is kept as a string in file order, duplicates included. The
			// sample's repeated 4529260334 appears twice.
			numberList.add(mr.group(1));
			continue;
		    }
		    if (null != (mr = inFile.matchRegexp("ccr_line", line))) {
			// Each key is overwritten in every section, so only the last section's values remain.
			// For the sample above that is ccr_gennum "18B4D" and ccr_checksum "A770".
			numbers.put(mr.group(1), mr.group(2));
			continue;
		    }
		}
		} finally {
		    inFile.close();
		}
		// Stored after the loop, so a file with no number lines still gets an empty list.
		numbers.put("numbers", numberList);
	    } catch (FileNotFoundException e) {
		if (trace) {
                    traceBuff.append("File not found: ");
                    traceBuff.append(filename);
                    traceBuff.append("\n");
		}
	    } catch (IOException e) {
		throw new FileIOException(filename,
                                          "EDParse_dcs_service_keys.parse",
                                          e);
	    } catch (MalformedPatternException e) {
                throw new FileParseException(filename,
                                             "EDParse_dcs_service_keys.parse",
                                             e);
	    }
	    // Written last so the trace includes any file-not-found note.
	    if (trace) {
                traceBlock.put("trace", traceBuff.toString());
	    }
	    return pbs;
	}


	public static void main(String[] args)
	{
	    ExplorerDirEntityParser.testExplorerDirEntityParser("EDParse_dcs_service_keys", args);
	}

    }
