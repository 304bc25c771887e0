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
 * EDParseSwapsOut reads info from the swap-s.out file, which looks like:
 *
 * total: 808684k bytes allocated + 147576k reserved = 956260k used, 2975904k available
 *
 */
public class EDParseSwapsOut extends ExplorerDirEntityParser
                                   implements EntityParserImpl
{
	public EDParseSwapsOut(String path) {
		super(path);
	}

	/**
	 * Returns a vector of "Host" ParsedBlock objects, one for each
	 * matching total line, holding the swapAllocated, swapReserved,
	 * swapUsed and swapAvailable values.
	 */
	public Vector parse()
			throws ParserException
	{
		// ..Pull data out of the swap-s.out file
		Vector out = new Vector();
		String filePath = path() + "/disks/swap-s.out";

		try {
			inputFile iFile = new inputFile(filePath);
			// Each \D* skips the unit and words after a number, so only digits are kept. The class
			// example gives swapAllocated "808684" and swapAvailable "2975904". The sums are not
			// checked against each other.
			iFile.defineRegexp("the only Line", "^total: (\\d+)\\D*allocated \\+ (\\d+)\\D*reserved = (\\d+)\\D*used, (\\d+)\\D*available");

			MatchResult result = null;
			BufferedReader reader = iFile.reader();		// may throw IOException
			String bufferLine = "";
			try {
			String line = reader.readLine();		// may throw IOException
			while (line != null) {
				result = iFile.matchRegexp("the only Line", line);
				// Every matching line adds its own "Host" block, so several total lines give
				// several blocks.
				if (result != null) {
					// Create a Host object instance and add it to the vector
					// of parsed data objects.
					ParsedBlock vpout = new ParsedBlock("Host");
					out.add(vpout);

					// Add data to this object.
					vpout.put("swapAllocated", result.group(1));
					vpout.put("swapReserved",  result.group(2));
					vpout.put("swapUsed",	   result.group(3));
					vpout.put("swapAvailable", result.group(4));
				}
				line = reader.readLine();		// may throw IOException
			}
			} finally {
				iFile.close();
			}
		} catch(IOException e) {
			 // A missing file is an IOException too, and is rethrown.
			 throw new FileIOException(filePath, "EDParseSwapsOut.parse", e);
		} catch(MalformedPatternException e) {
			 throw new FileParseException(filePath, "EDParseSwapsOut.parse", e);
		}

		return out;
   }
}
