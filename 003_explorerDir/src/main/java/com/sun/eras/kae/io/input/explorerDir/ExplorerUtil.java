package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.kae.io.input.InputFileParseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Helpers for reading values out of explorer output files.
 */
public class ExplorerUtil {

    // ----- METHODS -----
    /**
     * returns a single space if value not found as key=value
     * @param key   - Key i.e. OSVERSION
     * @param delim - Delimiter i.e. :
     * @param file  - File i.e. /tmp/data/sysinfo.out
     * @return String
     * @throws InputFileParseException if the file cannot be read
     */
    public static String getValue(String key, String delim, File file) throws InputFileParseException {

	// The first line containing key anywhere wins. For example, key "OSVERSION" with ":" on the
	// line "OSVERSION: 5.10" gives "5.10". If delim does not follow the key, everything after the
	// key is used. A missing key or an empty value gives a single space.
	try {

	    BufferedReader inData = new BufferedReader(new FileReader(file));

	    String part = "";
	    String value = " ";
	    int idx = 0;
	    try {
	    while ((part = inData.readLine()) != null) {
		part = part.trim();
		idx = part.indexOf(key);
		if (idx > -1) {
		    value = part.substring(idx + key.length());
		    idx = value.indexOf(delim);
		    value = value.substring(idx + 1).trim();
		    break;
		}
	    }
	    } finally {
	    inData.close();
	    }

	    if (value.equals("")) value = " ";
	    return value;

	} catch (Exception ex) {
	    throw new InputFileParseException(InputFileParseException.ANYEXCEPTIONKEY,
		    "Exception processing file {0}.",
		    new Object[] { file.getName() }, null, ex);

	}
    }

    public static String getLines(String file) throws InputFileParseException {

	try {

	    BufferedReader inData = new BufferedReader(new FileReader(file));
	    String part = "";
	    String value = "";
	    try {
	    while ((part = inData.readLine()) != null) {
		// Lines are joined with no separator, so the line breaks are lost: "a" and "b" give "ab".
		value = value + part;
	    }
	    } finally {
	    inData.close();
	    }
	    return value;
	} catch (Exception ex) {
	    throw new InputFileParseException(InputFileParseException.ANYEXCEPTIONKEY,
		    "Exception processing file {0}.",
		    new Object[] { file }, null, ex);

	}

    }

    // This function returns all the fields of a certain package

    public static Hashtable getPkgInfo(String workFolder, String pkgName) throws InputFileParseException {
	// VERSION is cut at its first comma.
	return (getPkgInfo(workFolder, pkgName, false));
    }

/*
   * *****************************************************************
   * 
   * getPkgInfo(String workFolder, String pkgName, boolean keepIntact)
   * 
   * Usage: takes the explorer output folder and the package name
   * (e.g. SUNWsacom), and gets all the pkginfo-l.out data of that package.
   * 
   * Returns: Hashtable (key=value), i.e. PKGINST:SUNWsacom CATEGORY:system
   * BASEDIR:/usr/bin, or null if the package was not found. On any failure
   * the fields read so far are returned.
   *
   */
    public static Hashtable getPkgInfo(String workFolder, String pkgName, boolean keepIntact) throws InputFileParseException {
	Hashtable tab = null;
	try {
	try {
	char sep = File.separatorChar;
	// An empty workFolder throws here, and the outer catch then returns null.
	if ((workFolder.charAt(workFolder.length() - 1)) != sep)
	    workFolder = workFolder + sep;
	InputStreamReader inData = new FileReader(
													  workFolder + "patch+pkg/pkginfo-l.out");
	BufferedReader buffdata = new BufferedReader(inData);

	String line = "";
	int idx = 0;
	String key = "";
	String value = "";
	boolean save = false;
	boolean exit = false;
	tab = new Hashtable();
	try {
	while (((line = buffdata.readLine()) != null) && (!exit)) {
	    line = line.trim();
	    if (save && line.startsWith("PKGINST")) {
		// the next package's block begins
		exit = true;
		break;
	    }
	    // The match uses endsWith, so a pkgName of "com" also selects the block for "SUNWsacom".
	    if (line.startsWith("PKGINST") && (line.endsWith(pkgName))) {
		save = true;
		logger.fine("getPkgInfo :: pkg = " + pkgName + ", line=" + line);
	    }

	    if (save) {
		// Store the names/values of pairs
		// into the hashtable
		if (line.startsWith("FILES")) {
		    // FILES is treated as the last field of a block. Its value begins after "FILES:" and
		    // continues over the following lines until a blank line or the end of the file, joined
		    // with "\n".
		    key = line.substring(0, 5);
		    value = line.substring(6, line.length()).trim();

		    line = buffdata.readLine();
		    if (line != null) line = line.trim();

		    while (!(line == null || line.length() == 0)) {
			value = value + "\n" + line;
			line = buffdata.readLine();
			if (line != null) line = line.trim();
		    }

		    tab.put(key, value);

		    save = false;
		    exit = true;
		    logger.fine("getPkgInfo :: finished");
		    continue;
		}

		// The line is split at the first colon only, so a value that contains colons stays whole:
		// "BASEDIR:  /opt" gives "BASEDIR" mapped to "/opt".
		idx = line.indexOf(':');
		if (idx != -1) {
		    // key-value
		    key = line.substring(0, idx);
		    value = line.substring(idx + 1, line.length()).trim();

		    tab.put(key, value);
		    continue;
		}
           
		// A line inside the block with no colon is logged and skipped.
		String msg = MessageLocalizer.makeLMS(ExplorerUtil.class,
		    new MessageKey("IngetPkgInfo"),
		    "In getPkgInfo " + line, 
		    new Object[] { line },
		    null);

		logger.severe(msg);
	    }
	} // while
	} finally {
	inData.close();
	buffdata.close();
	}

	// exit is set at a FILES line or where the next block begins; a matching block reaching the end of the file is returned too.
	if (exit == false && save == false) {
	    return (null);
	} else {
	    if (!keepIntact) {
		// If VERSION is absent, removePkgREV returns "" and VERSION is stored as "".
		String ver = (String) tab.get("VERSION");
		ver = removePkgREV(ver, ",");
		tab.put("VERSION", ver);
	    }
	    return (tab);
	}
	} catch (Exception ex) {
	    // The outer catch below catches this too, so callers get the partial table, or null,
	    // instead of an exception.
	    throw new InputFileParseException(InputFileParseException.ANYEXCEPTIONKEY,
		    "Exception processing file {0}.",
		    new Object[] { workFolder + "patch+pkg/pkginfo-l.out" }, 
		    null, ex);
	}
	} catch (Throwable t) {
	    // any failure yields whatever was read so far
	    return (tab);
	}
    }


/*
   * *****************************************************************
   * 
   * removeStringSpaces( String value )
   * 
   * Returns A String without any spaces i.e. [s]
   * 
   *  
   *
   */
    public static String removeStringSpaces(String value) {
	String auxValue = "";
	try {
	    if (value != null) {
		StringTokenizer stValue = new StringTokenizer(value);
		while (stValue.hasMoreTokens()) {
		    // Tokens are split on whitespace and joined: " a b\tc " gives "abc". A null value
		    // gives "".
		    auxValue = auxValue + stValue.nextToken();
		}
	    }
	    value = auxValue;
	} catch (Throwable t) {
	    value = auxValue;
	}
	return (value);
    }

/*
   * *****************************************************************
   * 
   * processPkgVersion( String pkgVer, int level )
   * 
   * Usage: processPkgVersion(String, int), that takes the current version of a
   * package (for example: 06.00_DEC102003) and returns its first "level"
   * dot-separated parts joined by dots (for example: 06.00 for level 2)
   * 
   * Returns String
   * 
   *  
   *
   */
    public static String processPkgVersion(String pkgVer, int level) {
	String ver = "";
	try {
	    StringTokenizer st = new StringTokenizer(pkgVer, ".");
	    int idx = 1;
	    while (st.hasMoreTokens()) {
		ver = ver + st.nextToken();
		if (idx >= level) {
		    break;
		}
		ver = ver + ".";
		idx++;
	    }
	} catch (Throwable t) {
	}
	return (ver);
    }

/*
   * *****************************************************************
   * 
   * removePkgREV( String pkgVer, String delimeter )
   * 
   * Usage: removePkgREV(String, String), that takes the current version of a
   * package with extra REV info 
   * 4.11.1,REV=2010.06.18.21.01:LLT:4.11.1,REV=2010.06.18.21.01.SUNWllt 
   * and returns only 4.11.1
   * 
   * Returns String
   * 
   *  
   *
   */
    public static String removePkgREV(String pkgVer, String delimeter) {
	String ver = "";
	try {
	    if (delimeter == null || delimeter.trim().equals("")) {
		delimeter = ",";
	    }
	    // Each character of delimeter acts as a separator, and only the text before the first one
	    // is kept: "4.11.1,REV=x" gives "4.11.1". A null pkgVer gives "".
	    StringTokenizer st = new StringTokenizer(pkgVer, delimeter);
	    if (st.hasMoreTokens()) {
		ver = ver + st.nextToken();
	    }
	} catch (Throwable t) {
	}
	return (ver);
    }

   // ----- HELPER METHODS -----

    static Class explorerUtilClass;

    /**
     * explorerUtilClass is still null at this point, so the class is looked up by name, cached,
     * and its full name becomes the logger name.
     */
    private static Logger logger = Logger.getLogger((explorerUtilClass
							== null ?
											    explorerUtilClass = loadClass("com.sun.eras.kae.io.input.explorerDir.ExplorerUtil") :
											explorerUtilClass)
							   .getName());

    static Class loadClass(String pClassName) {
	try {
	    return Class.forName(pClassName);
	}
	catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }

}
