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
 * <p>This class provides parsing of <code>show_logical-drives.out</code>.  The output of that file may look like:</p>
 * <pre>
 * LD           LD_ID          RAID  Size(MB)   Assigned  Failed    Age[days] Timeout   Stripe    Status              
 * -----------  -------------  ----  ----------  --------  --------  --------  --------  --------  -----------------------------
 * LG0          1D1F1F20       RAID5    610709  LG             -   2004/11/10  Write-Back        64  Good                        
 *   Disks: PD1.2, PD1.3, PD1.4, PD1.5, PD1.6, PD1.7, PD1.8, PD1.9, 
 * LG1          3A42A6CF       RAID5    610709  LG             -   2004/11/12  Write-Back        64  Good                        
 *   Disks: PD1.10, PD1.11, PD1.12, PD1.13, PD1.14, PD1.15, PD1.16, PD1.17, 
 * </pre>
 */
public final class Showlogicaldrives {

    private static Logger logger = Logger.getLogger(Showlogicaldrives.class.getName());

    private static final String filename = "show_logical-drives.out";

    /**
     * <code>TreeSet</code> of <code>DriveInfo</code> objects sorted in a deterministic way (<i>i.e.</i> name).
     * This <code>TreeSet</code> may be empty if no log drives were found on the array.
     * @see DriveInfoComparator
     */
    private TreeSet driveInfoSet;

    /** Constructor. */
    public Showlogicaldrives() {
        // Both ordering and duplicate detection depend only on LD; see DriveInfoComparator.
        driveInfoSet = new TreeSet(new DriveInfoComparator());
        reinit();
        logger.finer("creating new Showlogicaldrives object");
    }

    /**
     * Returns a copy of the set of <code>DriveInfo</code> objects.  The <code>TreeSet</code> will be sorted in a
     * deterministic way (<i>i.e.</i> by the "LD" field of <code>DriveInfo</code>).  The set will be empty if no
     * drives were found for the array.
     * @return set of <code>DriveInfo</code> objects
     * @see DriveInfoComparator
     */
    public TreeSet getDrives() {
        // Shallow copy. The TreeSet(SortedSet) constructor keeps the LD ordering, and the
        // DriveInfo objects are shared; their fields are final.
        return new TreeSet(driveInfoSet);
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
            // Groups 1 and 2 are the first two whitespace-separated tokens. The next six tokens
            // are skipped, and group 3 takes the rest of the line. A line must have at least eight
            // tokens followed by whitespace to match. Lines that start with whitespace, such as
            // the indented "Disks:" lines, fail ^(\S+) and are never stored. Layouts with more
            // columns before Status (e.g. Stripe) are handled below from the header row.
            inputFileObj.defineRegexp("driveInfo", "^(\\S+)\\s+(\\S+)\\s+\\S+\\s+\\S+\\s+\\S+\\s+\\S+\\s+\\S+\\s+\\S+\\s+(.*)$");
        } catch (MalformedPatternException e) {
            logger.warning("unable to define regexp: " + e.getMessage());
            throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION, "error parsing file {0} for {1} data", new Object[] { path, "Showlogicaldrives.parse()" }, null, e);
        }

        // Cleared only after the file has opened and the pattern has compiled. If either step
        // throws, drives from an earlier parse stay in the set.
        this.reinit();

        String line = null;
        long cnt = 0;
        // Columns between the eighth one and Status, counted on the header row.
        int extra = 0;
        try {
            while ((line = br.readLine()) != null) {
                if ((result = inputFileObj.matchRegexp("driveInfo", line)) != null) {
                    logger.finest("MATCH driveInfo on line: '" + line + "'");
                    String LD = result.group(1).trim();
                    String LD_id = result.group(2).trim();
                    String status = result.group(3).trim();
                    // Don't add to driveInfoSet if this is the table header or the dashed separator line.
                    if (status.endsWith("Status")) {
                        extra = status.split("\\s+").length - 1;
                    } else if (!LD.startsWith("-")) {
                        // Skip the extra columns the header showed before Status.
                        String[] rest = status.split("\\s+", extra + 1);
                        status = rest[rest.length - 1];
                        // The set compares by LD only, so a later row whose LD is already present
                        // is not added and the first row wins.
                        this.driveInfoSet.add(new DriveInfo(LD, LD_id, status));
                        logger.finest("added new DriveInfo object to the driveInfoSet (size=" + driveInfoSet.size() + ")");
                    }
                }
                ++cnt;
            }
            logger.finer("number of parsed drives: " + driveInfoSet.size());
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
        this.driveInfoSet.clear();
    }

    /**
     * <p>Class representing <code>DriveInfo</code> data.  Currently, only the following fields of the drive information table
     * are mapped to internal fields.</p>
     * <ul>
     * <li>LD</li>
     * <li>LD_ID</li>
     * <li>status</li>
     * </ul>
     */
    public static class DriveInfo {

        /** Logical drive (useful for the name of the drive). */
        public final String LD;

        /** Logical drive identifier (should be unique for each logical drive in the system). */
        public final String LD_ID;

        /** Status of the drive. */
        public final String status;

        /**
         * Constructor.
         * @param LD logical drive name
	 * @param LD_ID logical driver ID
	 * @param status	drive status
         * @exception IllegalArgumentException if an argument is <code>null</code>
         */
	public DriveInfo(final String LD, final String LD_ID, final String status) {
	    // All three values must be non-null, which keeps DriveInfoComparator from calling
	    // compareTo on null.
	    if ((LD != null) && (LD_ID != null) && (status != null)) {
    		this.LD = LD;
		this.LD_ID = LD_ID;
    		this.status = status;
    		logger.finer("creating new DriveInfo object ");
    		// Guarded so the message is built only when FINEST output is enabled.
    		if (logger.isLoggable(Level.FINEST)) {
    	            StringBuffer sb = new StringBuffer();
    		    sb.append("Drive Info: ");
    		    sb.append("LD=");
    		    sb.append(LD);
		    sb.append(", LD_ID=");
		    sb.append(LD_ID);
    		    sb.append(", status='");
    		    sb.append(status);
    		    sb.append("'");
    		    logger.finest(sb.toString());
	        }
	    } else {
    		logger.warning("null arguments not allowed in DriveInfo constructor");
    		throw new IllegalArgumentException("null arguments not allowed in DriveInfo constructor");
            }
	}
    }

    /**
     * This class provides a <code>Comparator</code> object for the <code>TreeSet</code> that holds the
     * <code>DriveInfo</code> objects.  The collection of <code>DriveInfo</code> objects are sorted by the <code>LD</code>
     * field of the <code>DriveInfo</code> class.
     */
    private static class DriveInfoComparator implements Comparator {
	public int compare(final Object obj1, final Object obj2) {
	    // Plain String ordering, so "LG10" sorts before "LG2". Equal LD values count as the same
	    // element in the TreeSet.
	    return ((DriveInfo)obj1).LD.compareTo(((DriveInfo)obj2).LD);
	}
    }

}
