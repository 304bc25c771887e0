/*
 * Scans the "san" subdirectory of an explorer directory and turns each switch subdirectory into
 * one "McDataSwitch" ParsedBlock. A subdirectory counts only if it is readable and holds a
 * readable, non-empty regular file named show_system.out. Its block gets the subdirectory name as
 * ipAddress and, when a "Firmware Version:" line is found, a firmwareVersion. parse() returns null
 * when "san" is absent, cannot be listed, is empty, or has no qualifying subdirectory. Any
 * exception raised inside the main try, including the directory checks' own FileParseExceptions,
 * reaches the caller rewrapped as an IO_EXCEPTION FileParseException.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.StringTokenizer;
import java.util.Vector;

public class EDParseSanShowSystem extends ExplorerDirEntityParser implements EntityParserImpl {

    /**
     * Resolves this class through the cached sanShowSystemClass field, calling loadClass only
     * while that field is still null.
     */
    private static Logger logger =
	Logger.getLogger(
	    ((EDParseSanShowSystem.sanShowSystemClass != null) ? EDParseSanShowSystem.sanShowSystemClass : (sanShowSystemClass = loadClass("com.sun.eras.parsers.explorerDir.EDParseSanShowSystem"))).getName());
    protected Logger getLogger() {
	return logger;
    }


    public EDParseSanShowSystem(String eDPath) {
	super(eDPath);
	return;
    }

    public Vector parse() throws ParserException {
    

	Vector pBVector = null;
	String sanDirPath = null;

	try {

	    // Builds path() + separator + "san", the one directory this parser inspects.
	    sanDirPath = new String(path() + File.separator + "san");
	    File sanDirObject = new File(sanDirPath);
	    if (!sanDirObject.exists())
		return pBVector;
	    logger.finer("DEBUG: SAN directory '" + sanDirPath + "' exists.");

	    if (!sanDirObject.isDirectory())
		throw new FileParseException(FileIOException.NOT_DIR,
					     "Cannot get SAN switch data.\n" +
					     "Explorer file '" + sanDirObject + "' must be a directory.\n",
					     new Object[]{sanDirPath, "SANswitches"},null, new Exception());
	    logger.finer("DEBUG: SAN directory '" + sanDirPath + "' is a directory.");

	    if (!sanDirObject.canRead())
		throw new FileParseException(FileIOException.NOT_READABLE,
					     "Cannot get SAN switch data.\n" +
					     "Explorer directory '" + sanDirObject + "' is not readable.\n",
					     new Object[]{sanDirPath, "SANswitches"},null, new Exception());
	    logger.finer("DEBUG: SAN directory '" + sanDirPath + "' is readable.");

	    // File.list() yields null on an I/O error, so that case returns null just like a missing
	    // directory.
	    String[] sanDirFiles = new File(sanDirPath).list();
	    if (sanDirFiles == null)
		return pBVector;
	    int sanDirFilesCount = sanDirFiles.length;
	    logger.finer(
		"DEBUG: Found " + sanDirFilesCount + " file(s) in SAN directory '" + sanDirPath + "'.");

	    if (sanDirFilesCount == 0)
		return pBVector;

	    String sanDirFilePath = null;
	    String sanDirFileName = null;
	    boolean done = false;
	    ParsedBlock currentPB = null;

	    // Blocks are added in the order File.list() returns names, which that method does not
	    // guarantee to be sorted.
	    for (int i = 0; i < sanDirFilesCount; i++) {

		sanDirFilePath = new String(sanDirPath + File.separator + sanDirFiles[i]);
		logger.finer("DEBUG: Found file or directory '" + sanDirFilePath + "' in SAN directory.");

		File sanDirFileObject = new File(sanDirFilePath);
		// Plain files and unreadable entries are skipped silently, without a warning.
		if (!sanDirFileObject.isDirectory())
		    continue;
		if (!sanDirFileObject.canRead())
		    continue;

		sanDirFileName = new String(sanDirFilePath + File.separator + "show_system.out");
		File sanFileObject = new File(sanDirFileName);
		if (!sanFileObject.exists())
		    continue;
		if (!sanFileObject.isFile())
		    continue;
		if (!sanFileObject.canRead())
		    continue;
		// An empty show_system.out produces no block at all, not a block with only an ipAddress.
		if (sanFileObject.length() <= 0)
		    continue;

		// show_system.out file is there.  Parse it.
		//
		logger.finer("DEBUG: Reading SAN show_system.out file '" + sanDirPath + "'.");

		// The vector is created lazily, so the result stays null until a first qualifying file is
		// found.
		if (pBVector == null)
		    pBVector = new Vector();

		currentPB = new ParsedBlock("McDataSwitch");
		pBVector.add(currentPB);

		// ipAddress
		//
		String ipAddress = sanDirFiles[i];
		logger.finer("DEBUG: ipAddress is '" + ipAddress + "'.");
		// Takes the subdirectory name itself as the switch's ipAddress, without any check of its
		// form.
		currentPB.put("ipAddress", ipAddress);

		String textLine = null;
		StringTokenizer stringTokenizer = null;
		String firmwareVersion = null;

		done = false;
		BufferedReader br = new BufferedReader(new FileReader(sanDirFileName));
		try {
		// Once the first firmware line sets done, the loop stops, and any later "Firmware
		// Version:" lines are ignored.
		while (
			!done
			&&
			((textLine = br.readLine()) != null))  {

		    if ((!done) &&
			(textLine.trim().startsWith("Firmware Version:"))) {
			logger.finer("DEBUG: Found firmwareVersion in '" + sanDirFileName +  "'.");

			// Splits on spaces and colons, then drops the two label words and keeps at most two
			// value tokens. For example, "Firmware Version: abc def ghi" yields "abc def". If no
			// value follows the label, nextToken throws, and the outer catch rewraps that
			// exception.
			stringTokenizer = new StringTokenizer(textLine, " :");
			stringTokenizer.nextToken();
			stringTokenizer.nextToken();
			firmwareVersion = stringTokenizer.nextToken();
			if (stringTokenizer.hasMoreTokens())
			    firmwareVersion =
				new String(firmwareVersion + " " + stringTokenizer.nextToken());
			logger.finer("DEBUG: firmwareVersion is '" + firmwareVersion + "'.");
			done = true;
		    }
		}
		// Without a firmware line, the block still exists but carries only ipAddress.
		if (firmwareVersion != null)
		    currentPB.put("firmwareVersion", firmwareVersion);

		} finally {
		    // Close errors are swallowed so that they cannot hide an exception already in flight
		    // from the read.
		    try { br.close(); } catch (java.io.IOException closeExc) { }
		}

	    }

	} catch (Exception e) {
	    // Every failure is reported against the san path and the "SANswitches" item, with the
	    // original exception kept as the cause.
	    throw new FileParseException(FileIOException.IO_EXCEPTION,
					 "Cannot get SAN switch data.\n",
					 new Object[]{sanDirPath, "SANswitches"},null, e);
	}
	return pBVector;
    } 

    public static void main(String[] args) {

	// Delegates to the shared ExplorerDirEntityParser test harness under this parser's name.
	testExplorerDirEntityParser("EDParseSanShowSystem", args);
	return;
    }

    // Resolves a class by name for the logger initialisation.
    static Class loadClass(String name) {

	try {
	    // Wraps a lookup failure in NoClassDefFoundError, so a failure during the logger's static
	    // initialisation surfaces as an Error.
	    return Class.forName(name);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}

    } // END of loadClass(String)

    /**
     * Caches the class looked up for the logger, and is filled in on the first use.
     */
    static Class sanShowSystemClass;

} // END of EDParseSanShowSystem
