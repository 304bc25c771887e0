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

/**
 * EDParseSwaplOut reads info from the swap-l.out file.
 *
 * swap-l.out example file:
 *
 * swapfile             dev  swaplo blocks   free
 * /dev/dsk/c1t1d0s1    136,1    16 129936 127024
 *
 * Note: Some fields on the swapfile line could contain spaces.  For example,
 * a swapfile of
 * 	/disks/A mailhost mount points/mailroot-rcb-09192002/d3.roo t-pcb4_8_3_1-2216000/b
 * would produce the following line:
 *
 * /disks/A mailhost mount points/mailroot-rcb-09192002/d3.roo t-pcb4_8_3_1-2216000/b 32,32 16 8388560 8388560
 *
 *
 */
public class EDParseSwaplOut extends ExplorerDirEntityParser
                                   implements EntityParserImpl
{
	public EDParseSwaplOut(String path) {
		super(path);
	}

	/**
	 * Returns a vector of "HostSwapfile" ParsedBlock objects, one for
	 * each swapfile line, holding the swapfile, majorDevice, minorDevice,
	 * swaplo, blocks and free values.
	 */
	public Vector parse()
					throws ParserException
	{
		// ..Pull data out of the swap-l.out file
		Vector out = new Vector();
		String filePath = path() + "/disks/swap-l.out";

		try {
			inputFile iFile = new inputFile(filePath);
			iFile.defineRegexp("headings Line", "swapfile\\s+dev\\s+swaplo\\s+blocks\\s+free");
			// Values stay strings: "/dev/dsk/c1t1d0s1    136,1    16 129936 127024" gives
			// majorDevice "136" and minorDevice "1". A swapfile containing spaces fails (\S+), and
			// that line is skipped.
			iFile.defineRegexp("swapfile Line", "^(\\S+)\\s+(\\d+),(\\d+)\\s+(\\d+)\\s+(\\d+)\\s+(\\d+)");

			MatchResult result = null;
			BufferedReader reader = iFile.reader();		// may throw IOException
			try {
			String bufferLine = "";
			String line = reader.readLine();		// may throw IOException
			
			while (line != null) {
				// The heading line is checked first and dropped; lines matching neither pattern
				// are ignored.
				result = iFile.matchRegexp("headings Line", line);
				if (result != null) {
					;	// Just skip over this line.
				} else {
					result = iFile.matchRegexp("swapfile Line", line);
					if (result != null) {
						// Create a HostSwapfile object instance and add it to
						// the vector of parsed data objects.
						ParsedBlock vpout = new ParsedBlock("HostSwapfile");
						// One block per matching line, in file order.
						out.add(vpout);

						// Add data to this object.
						vpout.put("swapfile",	   result.group(1));
						vpout.put("majorDevice",   result.group(2));
						vpout.put("minorDevice",   result.group(3));
						vpout.put("swaplo",		   result.group(4));
						vpout.put("blocks",		   result.group(5));
						vpout.put("free",		   result.group(6));
					}
				}
				line = reader.readLine();		// may throw IOException
			}
			} finally {
				iFile.close();
			}
		} catch(IOException e) {
			 // A missing file arrives here as an IOException, since FileNotFoundException is one.
			 // It is rethrown rather than giving an empty vector.
			 throw new FileIOException(filePath, "EDParseSwalplOut.parse", e);
		} catch(MalformedPatternException e) {
			 throw new FileParseException(filePath, "EDParseSwalplOut.parse", e);
		}

		return out;
   }

}
