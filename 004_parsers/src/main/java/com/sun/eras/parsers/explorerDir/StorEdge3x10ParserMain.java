/*
 * Command-line driver that parses one explorer directory with EDParse_StorEdge3x10s and prints
 * every array found, followed by its disks, drives and LUN maps. main checks the argument count
 * and catches failures; runMain does the parsing and printing, letting ParserException rise to
 * main.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.storedge3x10.StorEdge3x10;
import com.sun.eras.parsers.beans.storedge3x10.StorEdge3x10Disk;
import com.sun.eras.parsers.beans.storedge3x10.StorEdge3x10Drive;
import com.sun.eras.parsers.beans.storedge3x10.StorEdge3x10LUNMap;

public final class StorEdge3x10ParserMain {

    public static void main(String[] args) {
	String explorerPath = null;

	// Exactly one argument is accepted; any other count prints usage and returns.
	if (args.length != 1) {
	    System.err.println("Unexpected number of command line arguments.");
	    System.err.println("Usage: StorEdge3x10ParserMain explorerpath ");
	} else {

	    explorerPath = args[0];

	    try {
		runMain(explorerPath);
	    } catch (Exception e) {
		System.err.println("Exception in StorEdge3x10ParserMain");
		e.printStackTrace();
	    }
	}
    }

    private static void runMain(String explorerPath)
    throws ParserException
    {
	EDParse_StorEdge3x10s parser = null;
	StorEdge3x10[] stes = null;

	parser = new EDParse_StorEdge3x10s(explorerPath);
	stes = parser.parse();

	int numSTEs = stes.length;
	System.out.println("num StoreEdge3x10s: " + numSTEs);

	// For each array, the three lists are printed in the same fixed form: a blank line, a banner
	// with the count, then one line per element prefixed with its index from 0.
	for (int i = 0;  i < numSTEs;  i++) {
	    StorEdge3x10 ste = stes[i];
	    System.out.println(ste.toString());

	    StorEdge3x10Disk[] disks = ste.getDisks();
	    System.out.println("");
	    System.out.println("=================================");
	    System.out.println("num Disks: " + disks.length);
	    System.out.println("=================================");
	    for (int j = 0; j < disks.length; j++) {
		// The index is printed without a newline so the element's text follows on the same line,
		// for example "0: " then the disk.
		System.out.print(j + ": ");
		System.out.println(disks[j].toString());
	    }

	    StorEdge3x10Drive[] drives = ste.getDrives();
	    System.out.println("");
	    System.out.println("=================================");
	    System.out.println("num Drives: " + drives.length);
	    System.out.println("=================================");
	    for (int j = 0; j < drives.length; j++) {
		System.out.print(j + ": ");
		System.out.println(drives[j].toString());
	    }

	    StorEdge3x10LUNMap[] lunMaps = ste.getLUNMaps();
	    System.out.println("");
	    System.out.println("=================================");
	    System.out.println("num LUNMaps: " + lunMaps.length);
	    System.out.println("=================================");
	    for (int j = 0; j < lunMaps.length; j++) {
		System.out.print(j + ": ");
		System.out.println(lunMaps[j].toString());
	    }
	}
    }
}
// end of StorEdge3x10ParserMain.java
