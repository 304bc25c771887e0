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
 *Provides a means to access the information in the show_lun-maps.out file.
 */
public final class Showlunmaps {

    private static Logger logger 
        =  Logger.getLogger(Showlunmaps.class.getName());

    private final static String filename = "show_lun-maps.out";

    /**
     * A collection of LUNMapInfo objects describing the Logical Unit Number 
     * mappings for the StorEdge 3x10 array.
     * @see #getLUNMaps()
     */
    private TreeSet lunMapSet = new TreeSet(new LUNMapInfoComparator());

    /**
     * Creates a new Showlunmaps instance.
     */
    public Showlunmaps()
    {
        reinit();
        logger.finer("creating new Showlunmaps object");
    }

    /**
     * Returns <CODE>TreeSet</CODE> of the <CODE>LUNMapInfo</CODE> objects
     * representing the logical unit number entries found in the
     * 'show_lun-maps.out' file for the storedge 3x10 array.
     */
    public TreeSet getLUNMaps()
    {
        // The TreeSet(SortedSet) constructor keeps the LUNMapInfoComparator ordering. The copy
        // shares the LUNMapInfo objects, whose fields are final, so callers cannot alter the
        // parsed set.
        return new TreeSet(lunMapSet);
    }

    /**
     * Parses the LUN Map information embedded in the show_lun-maps.out file.
     * The file is assumed to be in the directory refernced by path, which may
     * be taken from the <CODE>getOutputDir()</CODE> method in class
     * <CODE>Parser</CODE>.
     *
     * @param path directory containing the Explorer results to be parsed.
     *
     * @throws IOException if an I/O error occurs reading the file.
     * @throws FileNotFoundException if the target file does not exist.
     * @throws FileParseException if the file contains inappropriate content.
     */
    public void parse(File path)
        throws IOException,FileNotFoundException,FileParseException
    {
        logger.finer("PARSE: " + filename());

        String filepath      = null;
        inputFile parsefile  = null;
        BufferedReader reader =null;

        try {
           // The canonical path resolves "." and ".." and may throw; the failure is logged with
           // the absolute path and rethrown.
           filepath = path.getCanonicalPath() + File.separator + filename;
        } catch (IOException ioe) {
            String absolutepath = path.getAbsolutePath() 
                                    + File.separator + filename;
            logger.warning("cannot get canonical path for '" 
                                    + absolutepath + "'");
            throw ioe;
        }

        try {
            parsefile = new inputFile(filepath);
            logger.finest("opened inputFile");
        } catch (FileNotFoundException fnf) {
            logger.warning("cannot find file '" + filepath + "'");
           throw fnf;
        }
        reader = parsefile.reader();
        logger.finest("opened reader");
        try {
            // A line matches only with three numeric columns, two non-blank tokens and then at
            // least one more whitespace character. For example, "0 1 2 ld0 id0 x" yields channel
            // "0", target "1", LUN "2". Headers and blank lines do not match and are skipped.
            parsefile.defineRegexp("lunmap", 
            //lun:     channel   target     LUN    LD     idPartition
            "^\\s*(\\d+)\\s+(\\d+)\\s+(\\d+)\\s+(\\S+)\\s+(\\S+)\\s+.*");
        }catch (MalformedPatternException mpe) {
            logger.warning("unable to define regexp: " + mpe.getMessage());
            throw new FileParseException(
            FileParseException.MALFORMED_PATTERN_EXCEPTION, 
           "error parsing file {0} for {1} data",
            new Object[] {filepath,"Showlunmaps.parse()"},null,mpe);
        }
 
        // Cleared only here, after the file is opened and the pattern defined, so a parse that
        // fails before this point leaves the previous results in place. A later call replaces
        // earlier results rather than adding to them.
        reinit(); // clear existing contents, if any

        MatchResult res;
        String line            = null;
        long lineno            = 0;

        try {
            while ((line = reader.readLine()) != null) {
                res = parsefile.matchRegexp("lunmap",line);
                if (res != null) {
                    String channelst          = res.group(1).trim();
                    String targetst           = res.group(2).trim();
                    String LUNst              = res.group(3).trim();
                    String logicaldriveid     = res.group(4).trim();
                    String logicaldisk_idpart = res.group(5).trim();

                    LUNMapInfo newLUNInfo = new LUNMapInfo(
                        channelst,
                        targetst,
                        LUNst,
                        logicaldriveid,
                        logicaldisk_idpart);

                    // TreeSet.add returns false when the comparator gives zero against an existing
                    // entry, so a repeated line is logged and dropped and the first occurrence is
                    // kept.
                    boolean added = lunMapSet.add(newLUNInfo);

                    if (added) {
                        logger.finest("added new LUNMapInfo object " +
                            "to the lunMapSet (size=" 
                            + lunMapSet.size() + ")");
                    } else {
                        logger.warning("duplicate LUNMapInfo ignored: " +
                            newLUNInfo.toString());
                    }

                }
                // Counts every line read, whether or not it matched.
                lineno++;
            }
            logger.finer("number of parsed LUN maps: " + lunMapSet.size());
        } catch (IOException ioe) {
            // When readLine throws, line still holds the last line read successfully, and lineno
            // counts every line read before the failure.
            logger.warning("IOException at line " + lineno 
                + ": '" + line + "'");
            logger.warning("IOException message: " + ioe.getMessage());
            throw ioe;
        } finally {
            logger.finest("read " + lineno + " lines");
            // Closing happens whether or not reading succeeded. A close failure is only logged, so
            // it neither fails a good parse nor replaces an earlier IOException.
            try {
                reader.close();
                logger.finest("closed reader");
            } catch (IOException e) {
                logger.warning("IOException closing input reader (ignored)");
            }
        }
    }

    public String filename() {
        return filename;
    }

    private void reinit()
    {
        lunMapSet.clear();
    }

    /**********************************************************************
     *
     * Class to describe the Logical Unit Number information.
     *
     **********************************************************************/

    public static class LUNMapInfo {

        /**
         * The logical channel number.
         */
        public final String channel;

        /**
         * The logical target number.
         */
        public final String target;

        /**
         * The LUN number.
         */
        public final String LUN;

        /**
         * The logical drive id.
         */
        public final String logicalDrive;

        /**
         * The logical disk id plus partition number.
         */
        public final String idPartition;

        /**
         * Creates a new LUNMapInfo object 
         */
        public LUNMapInfo(String channel, String target, String LUN, 
                String logicalDrive, String idPartition)
        {
            // All five values must be non-null; otherwise IllegalArgumentException is thrown after
            // logging.
            if (channel == null || target == null || LUN == null || 
                    logicalDrive == null || idPartition == null) {
                String msg = 
                    "null arguments not allowed in LUNMapInfo constructor";
                logger.warning(msg);
                throw new IllegalArgumentException(msg);
            }
            this.channel = channel;
            this.target = target;
            this.LUN = LUN;
            this.logicalDrive = logicalDrive;
            this.idPartition = idPartition;

            logger.finer("creating new LUNMapInfo object ");

            // Guarded so that toString is built only when FINEST output is enabled.
            if (logger.isLoggable(Level.FINEST)) {
                logger.finest(toString());
            }

        }
        /**
         * Method to describe this object.
         */
        public String toString()
        {
            StringBuffer result = new StringBuffer();

            result.append("LUN Map Info: ");
            result.append("channel=");
            result.append(channel);
            result.append(", ");
            result.append("target=");
            result.append(target);
            result.append(", ");
            result.append("LUN=");
            result.append(LUN);
            result.append(", ");
            result.append("LD=");
            result.append(logicalDrive);
            result.append(", ");
            result.append("idPartition=");
            result.append(idPartition);

            return result.toString();
        }

    }

    /**
     * Orders entries as plain strings of channel, target, LUN, logical drive and idPartition
     * joined with single spaces, not numerically. For example, channel "10" sorts before channel "2" because
     * "1" < "2". Both arguments must be LUNMapInfo or the cast throws ClassCastException.
     */
    private static class LUNMapInfoComparator implements Comparator 
    {

        /**
         * Compare two LUNMapInfo objects. 
         * Return a negative integer, 
         * zero, or a positive integer as the first argument is 
         * less than, equal to, or greater than the second.
         */
        public int compare(Object objA, Object objB) 
        {
            LUNMapInfo LUNMapInfoA = (LUNMapInfo) objA;
            LUNMapInfo LUNMapInfoB = (LUNMapInfo) objB;


            String oA = new StringBuffer()
                            .append(LUNMapInfoA.channel).append(' ')
                            .append(LUNMapInfoA.target).append(' ')
                            .append(LUNMapInfoA.LUN).append(' ')
                            .append(LUNMapInfoA.logicalDrive).append(' ')
                            .append(LUNMapInfoA.idPartition)
                            .toString();
            String oB = new StringBuffer()
                            .append(LUNMapInfoB.channel).append(' ')
                            .append(LUNMapInfoB.target).append(' ')
                            .append(LUNMapInfoB.LUN).append(' ')
                            .append(LUNMapInfoB.logicalDrive).append(' ')
                            .append(LUNMapInfoB.idPartition)
                            .toString();

            // Zero exactly when the two concatenated strings are equal; the TreeSet then treats
            // the entries as duplicates.
            return oA.compareTo(oB);
        }

    }

}
