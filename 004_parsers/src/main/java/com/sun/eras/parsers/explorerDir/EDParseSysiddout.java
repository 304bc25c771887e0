package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * EDParseSysiddout reads the sf15k/<domain>/data/sysid_-d_<domain>.out
 * files for the domains A through R.  Each file holds "key = value" lines.
 *
 * we will get back a vector of ParsedBlock objects.
 * Each ParsedBlock object represents one recognized line.
 *
 * ParsedBlock objects will have names of "sysidd".
 * ParsedBlock objects will be composed of key value pairs:
	domainName
	one of format, machineType, ethernetAddress, manufacturingDate,
	serialNumber or checksum
*/
public class EDParseSysiddout extends ExplorerDirEntityParser
                                   implements EntityParserImpl
{
	private static final String FILEPATH_Path1 = "sf15k/";
	private static final String FILEPATH_Path2 = "/data/sysid_-d_";
	private static final String FILEPATH_Path3 = ".out";

	/**
	 * Eighteen domains, A to R. Each letter names both the folder and the file, so "C" reads
	 * <path>/sf15k/C/data/sysid_-d_C.out.
	 */
	private static final String[] domainNames = {"A", "B", "C", "D", "E", "F", "G", "H",
	                                             "I", "J", "K", "L", "M", "N", "O", "P",
												 "Q", "R"}; 
	private static final HashMap keyMappings = new HashMap();
	                                             
	//------------------------------------------------------------
	//-- The main pattern to match: "key = value"
	//------------------------------------------------------------
	
	private static final String entry = "^\\s?(.+) = (.+)\\s?$";
		
	public EDParseSysiddout(String path) {
		super(path);
		// The map is static, so every constructor puts the same six entries again; its content
		// does not change after the first one.
		keyMappings.put("Format", "format");
		keyMappings.put("Machine Type", "machineType");
		keyMappings.put("Ethernet Address", "ethernetAddress");
		keyMappings.put("Manufacturing Date", "manufacturingDate");
		keyMappings.put("Serial number (Host ID)", "serialNumber");
		keyMappings.put("Checksum", "checksum");
	}

	/**
	 * Returns a vector of "sysidd" ParsedBlock objects, one for each
	 * recognized line of every domain file found, preceded by a "TRACE"
	 * block when tracing is on.
	 */
	public Vector parse() throws ParserException {
		Vector out = new Vector();
		ParsedBlock vpout = null;
		StringBuffer traceMsg = null;

		if (this.trace) {
			vpout = new ParsedBlock("TRACE");
			out.add(vpout);
			traceMsg = new StringBuffer("EDParseSysiddout.parse() called for explorer path ");
			traceMsg.append(this.path());
			traceMsg.append("\n");
		}

		inputFile				iFile = null;
		String					filePath = null;
		BufferedReader			reader = null;
	
		boolean notFoundIsError = false;

		for (int i=0; i<domainNames.length;i++) {
			filePath = this.path() + File.separator + FILEPATH_Path1 +
			           domainNames[i] + FILEPATH_Path2 + domainNames[i] + FILEPATH_Path3;
		
			try {
				if (this.trace) {
					traceMsg.append("..Parsing file ");
					traceMsg.append(filePath);
					traceMsg.append("\n");
				}
	
				iFile = new inputFile(filePath);
				iFile.defineRegexp("line", entry);
	
				reader = iFile.reader();
				String line = "";
				while ((line = reader.readLine()) != null) {
					MatchResult result = iFile.matchRegexp("line", line);
					if (result != null) {
						// The key is trimmed and must equal one of the six mapped labels exactly;
						// other lines make no block.
						String attribKey = result.group(1).trim();
						//-----------------------------------------------------------
						//-- If the line matches the one we are looking for, create
						//-- a ParsedBlock and stick it in our vector.
						//-----------------------------------------------------------
						if (keyMappings.get(attribKey) != null) {
							// Each recognized line becomes its own block holding domainName and
							// one renamed key. A domain therefore gives one block per recognized
							// line, duplicates included.
							ParsedBlock vpout2 = new ParsedBlock("sysidd");
							out.add(vpout2);

							vpout2.put( "domainName", domainNames[i] );
							vpout2.put( (String) keyMappings.get(attribKey) , result.group(2));
						}
					}
				}
				// If a read fails, blocks already added for this domain stay, and the loop still
				// goes on to the next domain.
				reader.close();
			} catch (FileNotFoundException e) {
				// notFoundIsError is always false, so a missing domain file is skipped and the
				// next domain is tried.
				if (notFoundIsError) {
					throw new FileIOException(FileIOException.FILE_NOT_FOUND,
					"File {0} was not found for {1} data.",
					new Object[]{filePath, "SF15kDomain"}, null, e);
				} else {
					if (this.trace) {
						traceMsg.append("File ");
						traceMsg.append(filePath);
						traceMsg.append(" not found, continuing.\n");
					}
				}
			} catch (IOException e) {
				// read errors on a domain file are ignored
			} catch(MalformedPatternException e) {
				// pattern errors are ignored
			}
		} // (int i=0;i<domainNames.length;i++)
		
		if (this.trace) {
			vpout.put("trace", traceMsg.toString());
		}

		return out;
	}

	/**
	 * Test function
	 */
	public static void main(String[] args) {
		ExplorerDirEntityParser.testExplorerDirEntityParser("EDParseSysiddout", args);
	}
}
