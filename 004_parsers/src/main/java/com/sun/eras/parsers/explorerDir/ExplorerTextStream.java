package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.HostTextStream;
import com.sun.eras.parsers.ParserException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/** <p>This class provides methods for getting {@link java.io.BufferedReader} objects for
data files in an explorer directory structure.

*/
public class ExplorerTextStream implements HostTextStream {

    //--------------------------------------------------------------------------
    // constructors

    /** <p>Construct a new <code>ExplorerTextStream</code> object,
    to get input data from an explorerDirPath. */
    public ExplorerTextStream(String explorerDirPath) {
	// The path is only stored here. It is not checked until a lookup canonicalizes it, so a bad
	// directory shows up later as a null reader or a FileIOException.
	explorerPath = explorerDirPath;
    }

    //--------------------------------------------------------------------------
    // methods

    /** <p>Get a {@link java.io.BufferedReader} object for a command.
    For example, given a command "ls -ld /var",
    return a BufferedReader containing the input source: explorerDir/var/ls-ld.out
    Return <code>null</code> if the command has no mapping.

    @param command Host command

    @see HostTextStream */
    public final BufferedReader getCommandReader(String command)
    throws ParserException
    {
	String filePath = hostCommandToExplorerPath(explorerPath, command);
	// A command with no table entry gives a null path, and a null path gives a null reader rather
	// than an exception.
	return getInputSourceFileReader(filePath);
    }

    /** <p>Get a {@link java.io.BufferedReader} object for a file.
    For example, given a file "/etc/group",
    return a BufferedReader containing the input source: explorerDir/etc/group.
    Return <code>null</code> if the path has no mapping.

    @param hostPath Host path name

    @see HostTextStream */
    public final BufferedReader getFileReader(String hostPath)
    throws ParserException
    {
	String filePath = hostPathToExplorerPath(explorerPath, hostPath);
	// Besides unmapped paths, a host path whose mapped file resolves outside the explorer
	// directory also comes back as null here.
	return getInputSourceFileReader(filePath);
    }

    //--------------------------------------------------------------------------
    // methods: utilities

    /** <p>Utility method to convert a host command to the path of the
    corresponding file within an explorer directory.

    <p>Given a host command, look up the relative path
    of the corresponding file in the explorer directory structure
    and return its canonical path.
    For example, given a host command "ls -ld /var",
    the relative path "var/ls-ld.out" is looked up.
    Return <code>null</code> if there is no mapping to an explorer path name.

    @param explorerDirName The top level directory of an input source.
    @param hostCommand The command whose output is being fetched.
    */
    public static final String hostCommandToExplorerPath(
	String explorerDirName, String hostCommand)
    throws ParserException
    {
	// Commands must equal a key exactly, so "df -k" and "df -kl" need separate rows.
	return getInputSourcePath(explorerDirName,
		hostCommand, hostCommandTable,
		false  //false: equal tokens only, no partial match handling
		);
    }

    /** <p>Utility method to convert a host path name to the path of the
    corresponding file within an explorer directory.

    <p>Given an absolute host path name, look up the relative path
    of the corresponding file in an input source
    and return its canonical path.
    For example, given an absolute host path name of "/etc/vfstab",
    the relative path "etc/vfstab" is looked up.
    Return <code>null</code> if there is no mapping to an explorer path name.

    <p>{@link #getCanonicalExplorerPath(String, String)} is called in order
    to resolve ".." elements in the returned canonical explorer path.

    @param explorerDirName The top level directory of an explorer directory.
    @param hostPath The host file whose contents is being fetched.
    */
    public static final String hostPathToExplorerPath(
	String explorerDirName, String hostPath)
    throws ParserException
    {
	return getInputSourcePath(explorerDirName,
		hostPath, hostPathTable,
		true  //true: exact match or partial match handling
		);
    }

    /**
     * Looks up absolutePath in pathTable and returns the canonical explorer path, or null. Rows
     * are tried in table order and the first match wins. With prefix handling, a longer key such
     * as "/etc/hosts" must come before a shorter key it starts with, such as "/etc". A null
     * absolutePath throws NullPointerException.
     */
    private static String
    getInputSourcePath(
	String explorerDirName, String absolutePath,
	String[][] pathTable,
	boolean  //false: equal tokens only, no partial match handling
	partialPathHandling
	)
    {
	logger.finest("ExplorerTextStream.getInputSourcePath(\"" + absolutePath + "\") called");
	String mappedValue = null;

	try {
    outerBlock:
	    for (int j = 0;  j < pathTable.length; j++) {
		String key = pathTable[j][0];
		// A row whose value string has no tokens never enters the loop below, so it can never
		// match.
		StringTokenizer valueTokens = new StringTokenizer(pathTable[j][1], ":");
		String firstValue = null;
		while (valueTokens.hasMoreTokens()) {
		    String token = valueTokens.nextToken();
		    if (absolutePath.equals(key)) {
			mappedValue = token;
			if (!existsInExplorer(explorerDirName, mappedValue)) {
			    // none exists: keep the first choice, so the error names it
			    if (null == firstValue) firstValue = mappedValue;
			    if (valueTokens.hasMoreTokens()) continue;
			    mappedValue = firstValue;
			}
			logger.finest("..mapped by match to  \"" + mappedValue + "\"");
			break outerBlock;
		    } else if (partialPathHandling && absolutePath.startsWith(key)) {
			// Prefix mapping keeps the rest of the host path: "/etc/vfstab" matches key "/etc" and
			// gives "etc" + "/vfstab" = "etc/vfstab".
			mappedValue = token + absolutePath.substring(key.length());
			if (!existsInExplorer(explorerDirName, mappedValue)) {
			    // none exists: keep the first choice, so the error names it
			    if (null == firstValue) firstValue = mappedValue;
			    if (valueTokens.hasMoreTokens()) continue;
			    mappedValue = firstValue;
			}
			logger.finest("..mapped by prefix to  \"" + mappedValue + "\"");
			break outerBlock;
		    }
		}
	    }
	} catch (NoSuchElementException e) {
	}

	if (null == mappedValue) {
	    logger.finest("..no mapping found for \"" + absolutePath + "\"");
	} else {
	    // Every mapped value, exact or prefix, is canonicalized, so ".." elements cannot lead out
	    // of the explorer directory.
	    mappedValue = getCanonicalExplorerPath(explorerDirName, mappedValue);
	}
	return mappedValue;
    }

    /** Returns true if the relative path maps to an existing file within the explorer directory. */
    private static boolean existsInExplorer(String explorerDirName, String relativePath) {
	String path = getCanonicalExplorerPath(explorerDirName, relativePath);
	return null != path && (new File(path)).exists();
    }

    /** <p>Utility method to find the Canonical Path to a file within
    an explorer directory.

    <p>This method is called by {@link #hostPathToExplorerPath(String, String)}
    in order to resolve ".." elements in the returned canonical explorer path
    and to ensure that the resulting path lies within the explorer directory.

    @param explorerDirName The top level directory of an explorer directory.
    @param inputSourceRelativePath The inputSourceRelativePath path of the file.
    @return the canonical path of the file, or <code>null</code> if it lies outside
    the explorer directory or cannot be resolved.
    */
    public static String
    getCanonicalExplorerPath(
	String explorerDirName, String inputSourceRelativePath
	)
    {
	logger.finest("ExplorerTextStream.getCanonicalExplorerPath called");
	String canonicalPath = null;

	// remove the leading file separator (if any),
	// to ensure pathname is relative, not absolute
	if (inputSourceRelativePath.startsWith(File.separator)) {
	    inputSourceRelativePath = inputSourceRelativePath.substring(1);
	}

	try {
	    String canonicalInputSourceBase = explorerDirName;
	    // The base is canonicalized too, so it and the result can be compared as plain strings
	    // even when the base was given as a relative path.
	    canonicalInputSourceBase = (new File(explorerDirName)).getCanonicalPath();
	    // Dropping a trailing separator keeps base + separator below to a single separator.
	    if (canonicalInputSourceBase.endsWith(File.separator)) {
		canonicalInputSourceBase = canonicalInputSourceBase.substring(0,
		    canonicalInputSourceBase.length() - 1
		    );
	    }
	    String inputSourcePathName = canonicalInputSourceBase +
		File.separator + inputSourceRelativePath;
	    canonicalPath = (new File(inputSourcePathName)).getCanonicalPath();

	    // The separator in the prefix test matters. With base "/data/exp", "/data/exp2/etc" starts
	    // with "/data/exp" but not with "/data/exp/", so it is rejected. Likewise "etc/../../x"
	    // resolves to "/data/x" and yields null.
	    if (canonicalPath.equals(canonicalInputSourceBase)
		|| canonicalPath.startsWith(canonicalInputSourceBase + File.separator)) {
		logger.finest("..returning " + canonicalPath);
	    } else {
		logger.finest("ExplorerTextStream.getCanonicalExplorerPath(): " +
		    "Invalid canonical path \"" + canonicalPath + "\"\n " +
		    "for canonicalInputSourceBase \"" + canonicalInputSourceBase +
		    "\"\n and inputSourcePath \"" + inputSourceRelativePath +
		    "\""
		    );
		canonicalPath = null;
	    }
	} catch (java.io.IOException e) {
	    // An I/O error here gives null, the same as an out-of-range path, so callers cannot tell
	    // the two apart.
	    canonicalPath = null;
	}

	return canonicalPath;
    }

    /** Utility method to get a BufferedReader for an explorer-dir file.
    Returns <code>null</code> for a <code>null</code> file name.
    */
    public static BufferedReader getInputSourceFileReader(String inputSourceFilename)
    throws ParserException
    {
	logger.finest("ExplorerTextStream.getInputSourceFileReader(" + inputSourceFilename + ") called");

	BufferedReader reader = null;
	if (null != inputSourceFilename) {
	    try {
		File f = new File(inputSourceFilename);
		// A missing or unreadable file raises FileNotFoundException, which is an IOException and
		// is rethrown below as FileIOException.
		FileInputStream stream = new FileInputStream(f);
		// Contents are decoded as US-ASCII, and bytes above 127 are replaced rather than rejected.
		InputStreamReader streamReader = new InputStreamReader(stream, "US-ASCII");
		// The caller owns the returned reader and must close it, since nothing here closes the
		// stream.
		reader = new BufferedReader(streamReader);
	    } catch  (IOException e) {
		logger.log(Level.WARNING, "..unexpected IOException creating BufferedReader", e);
		throw(new FileIOException(
		    FileIOException.GET_READER_EXCEPTION,
		    "IOException creating BufferedReader for file {0}.",
		    new Object[] {inputSourceFilename}, null, e));
	    }
	}
	return reader;
    }

    //--------------------------------------------------------------------------
    // fields

    /** The top level directory of an explorer directory. */
    private String explorerPath;

    private static Logger logger = Logger.getLogger(ExplorerTextStream.class.getName());

    /* constants */

    /** Mapping of absolute path names to relative paths within an explorer directory.
    Values may list several paths separated by ':'. */
    private static String [][] hostPathTable = {
	{  "/etc/cluster/ccr",		"cluster/etc/cluster/ccr" },
	{  "/etc/hosts",	"etc/hosts:etc/inet/hosts"
	},
	{  "/etc/named.conf",		"netinfo/named.conf" },
	{  "/etc/opt", "cluster/etc/opt:etc/opt" },
	{  "/etc",	"etc" },
	{  "/kernel/drv",	"sysconfig/drv" },
	{  "/var/adm",		"messages" },
    };
    /** Mapping of host commands to relative paths of their output within an explorer directory. */
    private static String [][] hostCommandTable = {
	{  "cfgadm -alv",	"sysconfig/cfgadm-alv.out" },
	{  "df -gl",		"disks/df-gl.out:disks/df-g.out" },
	{  "df -g",		"disks/df-gl.out:disks/df-g.out" },
	{  "df -kl",		"disks/df-kl.out:disks/df-k.out" },
	{  "df -k",		"disks/df-kl.out:disks/df-k.out" },
	{  "ls -ld /var",	"var/ls-ld.out" },
	{  "ls -ld /var/sadm",	"var/sadm-ld.out" },
	{  "ipcs -a",		"sysconfig/ipcs-a.out" },
	{  "ipcs -A",		"sysconfig/ipcs-A.out" },
	{  "lad",		"disks/sonoma/lad.out" },
	{  "ls -lL /dev",	"disks/dev-lL.out" },
	{  "ls -lR /kernel/drv", "sysconfig/ls-lR_kernel_drv.out" },
    };

}
// end of ExplorerTextStream.java
