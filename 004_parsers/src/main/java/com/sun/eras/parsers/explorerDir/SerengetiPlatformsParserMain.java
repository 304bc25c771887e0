/*
 * Command-line driver that parses one explorer directory with EDParse_SerengetiPlatforms and
 * prints how many platforms were found.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.SerengetiPlatform;

public final class SerengetiPlatformsParserMain {

    /** Driver for EDParse_SerengetiPlatforms.parse.
    <p>Output the number of platforms found in an explorer directory.
    */
    public static void main(String[] args) {
	String explorerPath = null;

	// Exactly one argument, the explorer directory, is accepted; any other count prints usage.
	if (args.length != 1) {
	    System.err.println("Unexpected number of command line arguments.");
	    System.err.println("Usage: SerengetiPlatformsParserMain explorerpath ");
	} else {

	    explorerPath = args[0];

	    // A ParserException or any other exception from runMain is printed with its stack trace
	    // instead of ending main abnormally.
	    try {
		runMain(explorerPath);
	    } catch (Exception e) {
		System.err.println("Exception in SerengetiPlatformsParserMain");
		e.printStackTrace();
	    }
	}
    }

    private static void runMain(String explorerPath)
    throws ParserException
    {
	EDParse_SerengetiPlatforms parser = null;
	SerengetiPlatform[] serengetiPlatforms = null;

	parser = new EDParse_SerengetiPlatforms(explorerPath);
	serengetiPlatforms = parser.parse();

	System.out.println(serengetiPlatforms.length + " platforms found");
    }
}
// end of SerengetiPlatformsParserMain.java
