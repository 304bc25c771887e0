/*
 * Runs EDParse_MessageFiles from the command line: the first argument is the explorer directory,
 * and later arguments either set parser limits by name=value or are collected as patterns. The
 * parser is built, configured, run with tracing on, and each returned ParsedBlock is printed, or a
 * note if none came back.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.ParsedBlock;

import java.util.Iterator;
import java.util.Vector;

public final class MessageFilesMain {

    /** Driver for testing EDParse_MessageFiles.
    <p>Output information about logged messages instantiated by parsing
    an explorer file.
    */
    public static void main(String[] args) {
	String explorerDirPath = null;

	if (args.length == 0) {
	    System.err.println("No args specified.");
	    System.err.println("Usage: EDParse_MessageFiles explorerpath [pattern|directive]...");
	} else {

	    explorerDirPath = args[0];

	    String param_hostName = null;
	    String param_messagesDirMask = null;
	    int param_timeoutSeconds = -1;
	    long param_maxLines = -1;
	    int param_maxMatches = -1;
	    Vector param_patternsVector = new Vector();
	    // Arguments after the directory are checked against each name= prefix in turn; an argument
	    // matching none, including a misspelled setting, is kept as a pattern, so "maxLine=5"
	    // becomes a pattern rather than a limit.
	    for (int i = 1;  i < args.length; i++) {
		String arg = args[i];
		if (arg.startsWith("hostName=")) {
		    param_hostName = arg.substring("hostName=".length());
		} else if (arg.startsWith("messageDirPath=")) {
		    param_messagesDirMask = arg.substring("messageDirPath=".length());
		} else if (arg.startsWith("timeoutSeconds=")) {
		    // A value that fails to parse is reported and the setting stays at -1, as if it had
		    // not been given.
		    try {
			param_timeoutSeconds = Integer.parseInt(arg.substring("timeoutSeconds=".length()));
		    } catch (NumberFormatException e) {
			System.err.println("Invalid timeoutSeconds: arg=" + arg);
		    }
		} else if (arg.startsWith("maxLines=")) {
		    try {
			param_maxLines = Long.parseLong(arg.substring("maxLines=".length()));
		    } catch (NumberFormatException e) {
			System.err.println("Invalid maxLines: arg=" + arg);
		    }
		} else if (arg.startsWith("maxMatchedParts=")) {
		    try {
			param_maxMatches = Integer.parseInt(arg.substring("maxMatchedParts=".length()));
		    } catch (NumberFormatException e) {
			System.err.println("Invalid maxMatchedParts: arg=" + arg);
		    }
		} else {
		    param_patternsVector.add(arg);
		}
	    }

	    try {
		EDParse_MessageFiles parser = new EDParse_MessageFiles(explorerDirPath);
		parser.setTrace(true);

		if (null != param_hostName) {
		    parser.setHostName(param_hostName);
		}
		if (null != param_messagesDirMask) {
		    parser.setMessageDir(param_messagesDirMask);
		}
		// Only positive numbers reach the parser, so -1, 0 or a negative value leaves the parser's
		// own setting untouched.
		if (0 < param_timeoutSeconds) {
		    parser.setTimeoutSeconds(param_timeoutSeconds);
		}
		if (0 < param_maxLines) {
		    parser.setMaxLines(param_maxLines);
		}
		if (0 < param_maxMatches) {
		    parser.setMaxMatchedParts(param_maxMatches);
		}
		parser.setPatterns(param_patternsVector);

		Vector parseResults = parser.parse();

		int numParsedBlocks = parseResults.size();
		if (numParsedBlocks > 0) {

		    for (Iterator it = parseResults.iterator();  it.hasNext();  ) {
			ParsedBlock sbtp = (ParsedBlock) it.next();
			System.out.println("ParsedBlock " + sbtp);
		    }

		} else {
		    System.out.println("No ParsedBlocks were returned.");
		}

	    } catch (Exception e) {
		System.err.println("Exception in testExplorerDirEntityParser");
		e.printStackTrace();
	    }
	}
    }
}
// end of MessageFilesMain.java
