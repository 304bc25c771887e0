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
 * {@link Showdisks} -- represents show_disks.out files.
 */
public final class Showdisks {

    /**
     * The unique logger for this class.
     */
    private static Logger logger = Logger.getLogger(Showdisks.class.getName());

    /**
     * The filename for this input archive file.
     */
    private static final String filename = "show_disks.out";


    /**
     * Constructor for new {@link Showdisks} objects.
     */
    public Showdisks() {
        // Starts with an empty set, so getDisks returns an empty set before any parse.
        reinit();
        logger.finer("creating new Showdisks object");
    }

    /**
     * TreeSet of trimmed DiskInfo objects.
     */
    private TreeSet diskInfoSet = new TreeSet(new DiskInfoComparator());

    /**
     * Returns a copy of the TreeSet of trimmed DiskInfo objects.
     */
    public TreeSet getDisks() {
        // A new set with the same comparator and the same DiskInfo objects. Clearing or refilling
        // diskInfoSet does not change sets already returned.
        return new TreeSet(diskInfoSet);
    }

    /**
     * Parses this file at the specified directory.
     * @throws FileNotFoundException if the file does not exist.
     * @throws IOException if there is an I/O error reading the file.
     * @throws FileParseException if there is a severe error parsing the data.
     */
    public void parse(File explorerDirectory)
    throws IOException, FileNotFoundException, FileParseException {

        logger.finer("PARSE: " + this.filename());

        // define our initial local variables (so compiler doesn't complain)
        String canonicalPath = null;
        inputFile infile = null;
        BufferedReader r = null;

        // initialize canonical path of file
        try {
            canonicalPath = explorerDirectory.getCanonicalPath() + File.separator + this.filename();
        }
        catch (IOException ex) {
            String path = explorerDirectory.getAbsolutePath() + File.separator + this.filename();
            logger.warning("cannot get canonical path for '" + path + "'");
            throw ex;
        }

        // open the input file
        try {
            infile = new inputFile(canonicalPath);
            logger.finest("opened inputFile");
        }
        catch (FileNotFoundException ex) {
            logger.warning("cannot find file '" + canonicalPath + "'");
            throw ex;
        }

        // get a reader for the file
        r = infile.reader();
        logger.finest("opened reader");

        // pre-compile all of our expected regular expressions
        try {
            // Columns one and two must be digits, three and four are skipped, five becomes the
            // logical drive and six the status. At least one whitespace must follow the status.
            // For "1 5 x y L0 S z", channel is 1, id is 5, logical drive is "L0" and status is
            // "S".
            infile.defineRegexp("diskInfo",
                         "\\s*(\\d+)\\s+(\\d+)\\s+\\S+\\s+\\S+\\s+(\\S+)\\s+(\\S+)\\s+.*");
        }
        catch (MalformedPatternException mpe) {
            logger.warning("unable to define regexp: " + mpe.getMessage());
            throw new FileParseException(
                FileParseException.MALFORMED_PATTERN_EXCEPTION,
                "error parsing file {0} for {1} data",
                new Object[] {canonicalPath, "Showdisks.parse()"},
                null,
                mpe);
        }

        // re-initialize our data before we parse
        reinit();

        // initialize our local variables (to make the compiler happy)
        long countInputLines = 0;
        String line = null;
        MatchResult result = null;

        // do our line-by-line parsing
        try {
            // iterate through lines of input file
            while ((line = r.readLine()) != null) {
                // try to find match for our regular expression...
                result = infile.matchRegexp("diskInfo", line);
                if (result != null) {
                    String channel = result.group(1).trim();
                    String id = result.group(2).trim();
                    String ld = result.group(3).trim();
                    String status = result.group(4).trim();

                    Integer channelObj = null;
                    // Both groups hold only digits, so conversion fails only past the int range.
                    // The failure becomes a FileParseException naming the file, and the finally
                    // block still closes the reader.
                    try { channelObj = Integer.valueOf(channel); }
                    catch (NumberFormatException ex) {
                        throw new FileParseException(canonicalPath,
                                                     "Showdisks.parse()/converting-channel",
                                                     ex);
                    }
                    Integer idObj = null;
                    try {idObj = Integer.valueOf(id); }
                    catch (NumberFormatException ex) {
                        throw new FileParseException(canonicalPath,
                                                     "Showdisks.parse()/converting-id",
                                                     ex);
                    }

                    DiskInfo diskInfo = new DiskInfo(channelObj, idObj, ld, status);
                    // A later row with the same logical drive string, channel and id as an
                    // earlier one is not added; the first row is kept.
                    diskInfoSet.add(diskInfo);
                    logger.finest("added new DiskInfo object to the diskInfoSet " +
                                  "(size=" + diskInfoSet.size() + ")");
                }
                countInputLines += 1;
            }
            logger.finer("number of parsed disks: " + diskInfoSet.size());
        }
        catch (IOException ex) {
            logger.warning("IOException at line " + countInputLines + ": '" + line + "'");
            logger.warning("IOException message: " + ex.getMessage());
            throw ex;
        }
        finally {
            logger.finest("read " + countInputLines + " lines");
            // close the reader
            try {
                r.close();
                logger.finest("closed reader");
            }
            catch (IOException ex) {
                logger.warning("IOException closing input reader (ignored)");
            }
        }
    }

    /**
     * Returns the filename for this data file.
     */
    public String filename() {
        return filename;
    }

    // ======================================================================
    // Helper methods:
    // ======================================================================

    /**
     * Reinitialize internal data (to emulate constructor).
     */
    private void reinit() {
        // Clears the set in place. Sets handed out by getDisks are separate and keep their
        // contents.
        diskInfoSet.clear();
    }

    // ======================================================================
    // Helper classes:
    // ======================================================================

    /**
     * DiskInfo helper class definition.
     */
    public static class DiskInfo {
        public final Integer channel;
        public final Integer id;
        public final String logicalDrive;
        public final String status;
        public DiskInfo(Integer ch, Integer id, String ld, String st) {
            // All four values are required. parse always passes non-null values built from matched
            // groups.
            if (ch == null || id == null ||
                ld == null || st == null) {
                logger.warning("null arguments not allowed in DiskInfo constructor");
                throw new IllegalArgumentException(
                    "null arguments not allowed in DiskInfo constructor");
            }
            this.channel = ch;
            this.id = id;
            this.logicalDrive = ld;
            this.status = st;
            logger.finer("creating new DiskInfo object ");
            // The guard skips building the message when FINEST output is off.
            if (logger.isLoggable(Level.FINEST)) {
                StringBuffer buf = new StringBuffer();
                buf.append("Disk Info: ");
                buf.append("channel=");
                buf.append(ch);
                buf.append(", id=");
                buf.append(id);
                buf.append(", LD=");
                buf.append(ld);
                buf.append(", status=");
                buf.append(st);
                logger.finest(buf.toString());
            }
        }
    }

    /**
     * DiskInfo comparator class.
     */
    private static class DiskInfoComparator implements Comparator {
        public int compare(Object diskObj1, Object diskObj2) {
            DiskInfo disk1 = (DiskInfo)diskObj1;
            DiskInfo disk2 = (DiskInfo)diskObj2;
            // Plain case-sensitive String order: "LD10" sorts before "LD2". Equal strings are
            // ordered by channel, then id.
            int c = disk1.logicalDrive.compareTo(disk2.logicalDrive);
            if (c != 0) return c;
            c = disk1.channel.compareTo(disk2.channel);
            if (c != 0) return c;
            return disk1.id.compareTo(disk2.id);
        }
    }
}
