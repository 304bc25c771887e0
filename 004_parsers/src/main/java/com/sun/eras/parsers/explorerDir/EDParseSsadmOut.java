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

//---------------------------------------------------------------
// EDParseSsadmOut parses out ssadm command for SPARC storage array.
//
public
class 	EDParseSsadmOut
extends		ExplorerDirEntityParser
implements			EntityParserImpl	{

public EDParseSsadmOut(String explorerPath)	{
	super(explorerPath);
}

//---------------------------------------------------------------
// EDParseSsadmOut.parse() method is specified in the 
// EntityParserImpl interface.
// Returns a single HostSSA block holding the controller, the
// SPARCstorage Array number and the selected attribute values.

public Vector	parse()
		throws		ParserException	{
	// The block is added before any line is read, so an empty file still yields one HostSSA block
	// with no fields. Every match goes into that one block. The path itself is opened, with no
	// file name appended.
	Vector retval = new Vector();
	// create target name for messages
	String target = path();
	BufferedReader stdin = null;
	try	{
		inputFile in = new inputFile(target);
		// enclose in '^' metatags
		in.defineRegexp("controller Line", 
			"^\\s*Displaying information for: (.*)");

		in.defineRegexp("SPARCstorage Array Line", 
			"^\\s*SPARCstorage Array (\\d+) Configuration");

		// Group 1 is everything before the first colon, leading spaces included. The lazy group
		// and the trailing \s* drop trailing blanks from the value.
		in.defineRegexp("attribute-value Line",
			"^([^:]+):\\s*(.*?)\\s*$");

		// go through file searching for known regexps

		stdin = in.reader();
		String ln = "";
		MatchResult match;
		ParsedBlock block = new ParsedBlock("HostSSA");
		retval.add(block);
		// The controller line is tested before the attribute-value pattern, since "Displaying
		// information for: ..." also has a colon and would match it.
		while ( (ln = stdin.readLine()) != 		null )	{
			// Displaying information for: ...
			if ((match = in.matchRegexp("controller Line",ln)) !=
			null){
				block.put("controller", match.group(1));
				// SPARCstorage Array 342 Configuration
			} else if ((match = in.matchRegexp(
			"SPARCstorage Array Line",ln)) != null){
				block.put("SPARCStorage Array",
					match.group(1));
				// attribute: value
			} else if ((match = in.matchRegexp(
			"attribute-value Line",ln)) != null){
				String key = match.group(1);
				// Keys are compared exactly as captured, so an indented line such as "  Vendor: X"
				// is not stored. Keys outside these six are dropped.
				if(key.equals("Controller path") ||
					key.equals("Vendor") ||
					key.equals("Product ID") ||
					key.equals("Product Rev") ||
					key.equals("Firmware Rev") ||
					key.equals("Serial Num")){
					block.put(key, match.group(2));
				}//for specified keys
			}// for Vendor Product ...
		}// while there are still lines
	}// try
	catch (IOException e) {
		throw new 
FileIOException(target, "EDParseSsadmOut.parse", e);
	}
	catch (MalformedPatternException e) {
		throw new FileParseException(target,
		"EDParseSsadmOut.parse", e);
	}
	finally {
		if (stdin != null) {
			try {
				stdin.close();
			} catch (IOException e) {
				// nothing more to do once the file has been read
			}
		}
	}
	return retval;
}
} //EDParseSsadmOut
