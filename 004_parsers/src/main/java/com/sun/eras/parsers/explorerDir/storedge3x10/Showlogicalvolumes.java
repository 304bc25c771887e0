package com.sun.eras.parsers.explorerDir.storedge3x10;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.explorerDir.FileParseException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Comparator;
import java.util.TreeSet;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * <p>This class provides parsing of <code>show_logical-volumes.out</code>.  The output of that file may look like:</p>
 * <pre>
 * LV           LV_ID            Size(MB) Assigned  Name                  
 * -----------  --------------  ---------- --------  ----------------------
 * LV0          1D1F1F20         610709       CHL 0   Sun36x1               
 * LV1          3A42A6CF         610709       CHL 1   Sun36x1               
 * </pre>
 */
public final class Showlogicalvolumes {

    private static Logger logger = Logger.getLogger(Showlogicalvolumes.class.getName());

    private static final String filename = "show_logical-volumes.out";

    /**
     * <code>TreeSet</code> of <code>LogicalVolumeInfo</code> objects sorted in a deterministic way (<i>i.e.</i> name).
     * This <code>TreeSet</code> may be empty if no log volumes were found on the array.
     * @see LogicalVolumeInfoComparator
     */
    private TreeSet logicalVolumeSet;

    /** Constructor. */
    public Showlogicalvolumes() {
        // Both ordering and duplicate detection depend only on LV; see
        // LogicalVolumeInfoComparator.
        logicalVolumeSet = new TreeSet(new LogicalVolumeInfoComparator());
        reinit();
        logger.finer("creating new Showlogicalvolumes object");
    }

    /**
     * Returns a copy of the set of <code>LogicalVolumeInfo</code> objects.  The <code>TreeSet</code> will be sorted in a
     * deterministic way (<i>i.e.</i> by the "LV" field of <code>LogicalVolumeInfo</code>).  The set will be empty if no
     * volumes were found for the array.
     * @return set of <code>LogicalVolumeInfo</code> objects
     * @see LogicalVolumeInfoComparator
     */
    public TreeSet getLogicalVolumes() {
        // Shallow copy. The TreeSet(SortedSet) constructor keeps the LV ordering, and the
        // LogicalVolumeInfo objects are shared; their fields are final.
        return new TreeSet(logicalVolumeSet);
    }

    /**
     * Parses the file.
     * @param dir <code>File</code> object representing the directory that contains this file
     * @exception IOException if an I/O error occurs while reading the file
     * @exception FileNotFoundException if the file cannot be found or opened
     * @exception FileParseException if the file cannot be parsed
     */
    public void parse(final File dir) throws IOException, FileNotFoundException, FileParseException {

        logger.finer("PARSE: " + filename());

        String dirname = null;
        String path = null;
        String absolutePath = null;

        // Get path of input file.  If we cannot get the canonical path,
        // log the absolute path and rethrow.
        try {
            dirname = dir.getCanonicalPath();
            path = dirname + File.separator + filename;
        } catch (IOException e) {
            absolutePath = dir.getAbsolutePath() + File.separator + filename;
            logger.warning("cannot get canonical path for '" + absolutePath + "'");
            throw e;
        }

        // Get input file.
        inputFile inputFileObj = null;
        try {
            inputFileObj = new inputFile(path);
            logger.finest("opened inputFile");
        } catch (FileNotFoundException e) {
            logger.warning("cannot find file '" + path + "'");
            throw e;
        }
        BufferedReader br = inputFileObj.reader();
        logger.finest("opened reader");

        MatchResult result;
        try {
            // Group 1 is LV, group 2 is LV_ID and group 3 is the third token. A fourth token
            // followed by whitespace must also be present, and anything after it is ignored. Lines
            // that start with whitespace fail ^(\S+) and are never stored.
            inputFileObj.defineRegexp("logicalVolumeInfo", "^(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+\\S+\\s+.*$");
        } catch (MalformedPatternException e) {
            logger.warning("unable to define regexp: " + e.getMessage());
            throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION, "error parsing file {0} for {1} data", new Object[] { path, "Showlogicalvolumes.parse()" }, null, e);
        }

        // Cleared only after the file has opened and the pattern has compiled. If either step
        // throws, volumes from an earlier parse stay in the set.
        this.reinit();

        String line = null;
        long cnt = 0;
        try {
            while ((line = br.readLine()) != null) {
                if ((result = inputFileObj.matchRegexp("logicalVolumeInfo", line)) != null) {
                    logger.finest("MATCH logicalVolumeInfo on line: '" + line + "'");
                    String LV = result.group(1).trim();
                    String LV_id = result.group(2).trim();
                    // Don't add to logicalVolumeSet if this is the table header or the dashed separator line.
                    String size = result.group(3).trim();
                    // This is a case-sensitive prefix test on the third token; a token starting
                    // with "Size" (e.g. "Size(MB)") is skipped.
                    if (!size.startsWith("Size") && !LV.startsWith("-")) {
                        // The set compares by LV only, so a later row whose LV is already present
                        // is not added and the first row wins.
                        this.logicalVolumeSet.add(new LogicalVolumeInfo(LV, LV_id));
                        logger.finest("added new LogicalVolumeInfo object (size=" + logicalVolumeSet.size() + ")");
                    }
                }
                ++cnt;
            }
            logger.finer("number of parsed logical volumes: " + logicalVolumeSet.size());
        } catch (IOException e) {
            logger.warning("IOException at line " + cnt + ": '" + line + "'");
            logger.warning("IOException message: " + e.getMessage());
            throw e;
        } finally {
            logger.finest("read " + cnt + " lines");
            try {
                // A close failure is logged and swallowed, so it never replaces an exception
                // thrown from the read loop.
                br.close();
                logger.finest("closed reader");
            } catch (IOException e) {
                logger.warning("IOException closing input reader (ignored)");
            }
        }
    }

    /**
     * Returns the filename (without the path) for this file.
     * @return filename for this file
     */
    public String filename() {
        return filename;
    }

    /**
     * Reinitializes instance variables.
     */
    private void reinit() {
        this.logicalVolumeSet.clear();
    }

    /**
     * <p>Class representing <code>LogicalVolumeInfo</code> data.  Currently, only the following fields of the logical volume information table
     * are mapped to internal fields.</p>
     * <ul>
     * <li>LV</li>
     * <li>LV_ID</li>
     * </ul>
     */
    public static class LogicalVolumeInfo {

        /** Logical volume (useful for the name of the drive). */
        public final String LV;

        /** Logical volume identifier (should be unique for each logical drive in the system). */
        public final String LV_ID;

        /**
         * Constructor.
         * @param LV logical volume name
	 * @param LV_ID logical volumeID
         * @exception IllegalArgumentException if an argument is <code>null</code>
         */
	public LogicalVolumeInfo(final String LV, final String LV_ID) {
	    // Both values must be non-null, which keeps LogicalVolumeInfoComparator from calling
	    // compareTo on null.
	    if ((LV != null) && (LV_ID != null)) {
    		this.LV = LV;
		this.LV_ID = LV_ID;
    		// Guarded so the message is built only when FINEST output is enabled.
    		if (logger.isLoggable(Level.FINEST)) {
    	            StringBuffer sb = new StringBuffer();
    		    sb.append("LogicalVolumeInfo: ");
    		    sb.append("LV=");
    		    sb.append(LV);
		    sb.append(", LV_ID=");
		    sb.append(LV_ID);
    		    sb.append("'");
    		    logger.finest(sb.toString());
	        }
	    } else {
    		logger.warning("null arguments not allowed in LogicalVolumeInfo constructor");
    		throw new IllegalArgumentException("null arguments not allowed in LogicalVolumeInfo constructor");
            }
	}
    }

    /**
     * This class provides a <code>Comparator</code> object for the <code>TreeSet</code> that holds the
     * <code>LogicalVolumeInfo</code> objects.  The collection of <code>LogicalVolumeInfo</code> objects are sorted by the <code>LV</code>
     * field of the <code>LogicalVolumeInfo</code> class.
     */
    private static class LogicalVolumeInfoComparator implements Comparator {
	public int compare(final Object obj1, final Object obj2) {
	    // Plain String ordering, so "LV10" sorts before "LV2". Equal LV values count as the same
	    // element in the TreeSet.
	    return ((LogicalVolumeInfo)obj1).LV.compareTo(((LogicalVolumeInfo)obj2).LV);
	}
    }

}
