/*
 * Parses the component listing of one system board in a Serengeti explorer directory into maps of
 * CPU records and memory-bank records. The board name given to the constructor fixes which file is
 * read. parse resolves that file in the directory, defines a CPU regexp and a DIMM regexp, clears
 * both maps, and then sorts each line into cpus or dimms. Each map is keyed by a path-like id
 * built from the /N0 node, the board and the CPU, plus bank and logical bank for DIMMs. The two
 * record classes share the CPU id format, so a DIMM can be linked to its CPU through cpuId.
 */
package com.sun.eras.parsers.explorerDir.serengeti;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.explorerDir.FileParseException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

public final class
ShowcomponentN0SBXStructure {

    /**************
    * PUBLIC CLASS
    **************/
    public static class CPUInfo {

        public final String boardName;
        public final String cpuName;
        public final String cpuModel;
        public final int speed;
        public final String id;

        /**
         * Builds the key used in cpus: board SB0 and CPU P2 give /N0/SB0/P2. DIMMInfo calls it
         * too, so both classes depend on this one format.
         */
        public static String makeCPUId(String boardName, String cpuName) {
            return "/N0/" + boardName + "/" + cpuName;
        }

        public CPUInfo(
            String boardName,
            String cpuName,
            String cpuModel,
            int speed) {

            this.boardName = boardName;
            this.cpuName = cpuName;
            this.cpuModel = cpuModel;
            this.speed = speed;

            id = makeCPUId(boardName, cpuName);

            logger.finer("created CPUInfo object id=" + id);
            logger.finest(
                "CPUInfo object: boardName=" +
                boardName +
                ", cpuName=" +
                cpuName +
                ", cpuModel=" +
                cpuModel +
                ", speed=" +
                speed
            );
        }
    }
    /**
     * Immutable record of one memory bank, with size in MB as written before "M DRAM".
     */
    public static class DIMMInfo {

        public final String boardName;
        public final String cpuName;
        public final int bank;
        public final int logicalBank;
        public final int size;
        public final String cpuId;
        public final String id;

        /**
         * Extends the CPU id with bank and logical bank: SB0, P1, bank 1 and logical bank 2 give
         * /N0/SB0/P1/B1/L2.
         */
        public static String makeDIMMId(String boardName, String cpuName, int bank, int logicalBank) {
            return "/N0/" + boardName + "/" + cpuName + "/B" + bank + "/L" + logicalBank;
        }

        public DIMMInfo(
            String boardName,
            String cpuName,
            int bank,
            int logicalBank,
            int size) {

            this.boardName = boardName;
            this.cpuName = cpuName;
            this.bank = bank;
            this.logicalBank = logicalBank;
            this.size = size;

            // Equals the id of the CPU this bank belongs to, so looking it up in cpus finds that
            // CPU if its line was parsed.
            cpuId = CPUInfo.makeCPUId(boardName, cpuName);
            id = makeDIMMId(boardName, cpuName, bank, logicalBank);

            logger.finer("created DIMInfo object id=" + id);
            logger.finest(
                "DIMMInfo object: boardName=" +
                boardName +
                ", cpuName=" +
                cpuName +
                ", bank=" +
                bank +
                ", logicalBank=" +
                logicalBank +
                ", size=" +
                size +
                ", cpuId=" +
                cpuId
            );
        }
    }

    /***********
    * PUBLIC API
    ***********/
    private static Logger logger = Logger.getLogger(ShowcomponentN0SBXStructure.class.getName());

    /**
     * Keyed by CPUInfo.id; a later line with the same id replaces the earlier record.
     */
    public HashMap cpus = new HashMap();
    /**
     * Keyed by DIMMInfo.id, with the same rule that a later duplicate replaces the earlier entry.
     */
    public HashMap dimms = new HashMap();
    public final String boardName;

    /**
     * Derived from the board name in the constructor, so one instance reads exactly one board's
     * file.
     */
    final private String filename;

    public String filename() {
        return filename;
    }
    public void parse(File serengetiDir) throws IOException, FileNotFoundException, FileParseException {

        logger.finer("PARSE: showcomponent-@N0@SBx.out (boardName " + boardName + ")");

        BufferedReader r = null;
        long lnum = 0;
        String textLine = null;
        inputFile infile = null;
        MatchResult rslt = null;

        // get the full pathname to the datafile.

        String fullFilename = null;
        try {
            fullFilename =
                serengetiDir.getCanonicalPath()
                + File.separator
                + filename;
        }
        catch (IOException anIOException) {
            String absName =
                serengetiDir.getAbsolutePath()
                + File.separator
                + filename;
            logger.warning("cannot get canonical path for '" + absName + "'");
            throw anIOException;
        }

        // get an inputFile object for this file

        try {
            infile = new inputFile(fullFilename);
            logger.finest("opened inputFile");
        }
        catch (FileNotFoundException anExc) {
            logger.warning("cannot find file '" + fullFilename + "'");
            throw anExc;
        }

        // open the file for reading

        r = infile.reader();
        logger.finest("opened reader");

        try {
            // Example: "/N0/SB0/P0 ... UltraSPARC-III, 900MHz, 8M ECache" gives groups SB0, P0,
            // model UltraSPARC-III and speed 900, while a line ending in "empty" fills group 3
            // only. The space required right after the CPU name keeps DIMM lines, which continue
            // with /B, from matching.
            infile.defineRegexp(
                "cpu",
                // board, CPU, then either "empty" or model and speed in MHz

                "^/N0/(SB\\d+)/(P[0123]) .* ((?:empty)|(?:(\\S+), (\\d+)MHz, (?:\\d+M ECache)))\\s*$"
            );
            // Example: "/N0/SB0/P1/B1/L2 ... 512M DRAM" gives SB0, P1, 1, 2 and 512. Bank is
            // limited to 0 or 1 and logical bank to 0 through 3.
            infile.defineRegexp(
                "dimm",
                // board, CPU, bank, logical bank and size in MB

                "^/N0/(SB\\d+)/(P[0123])/B([01])/L([0123]) .* (?:(\\d+)M DRAM)\\s*$"
            );

        }
        catch (MalformedPatternException anExc) {
            logger.warning("unable to define regexp: " + anExc.getMessage());
            throw new FileParseException(
                FileParseException.MALFORMED_PATTERN_EXCEPTION,
                "error parsing file {0} for {1} data",
                new Object[] {
                    fullFilename,
                    "ShowcomponentN0SBXStructure.parse()"
                },
                null, anExc
            );
        }

        // Clears the results of any earlier parse so repeated calls do not mix files; it runs only
        // after setup succeeds, so a failure before this point keeps the old maps.
        reinit();

        lnum = 0;
        textLine = null;
        rslt = null;

        try {
            while ((textLine = r.readLine()) != null) {

                // does this line represent CPU data?
                if ((rslt = infile.matchRegexp("cpu", textLine)) != null) {

                    // The board comes from the line itself and the regexp accepts any SB number,
                    // so entries for boards other than boardName are stored too.
                    String board = rslt.group(1).trim();
                    String cpu = rslt.group(2).trim();
                    String rempath = rslt.group(3).trim();

                    // Empty slots produce no record; groups 4 and 5 are read only here because
                    // they are unset when group 3 is "empty".
                    if (!rempath.equals("empty")) {

                        String model = rslt.group(4).trim();
                        String speedStr = rslt.group(5).trim();
                        int speed = 0;

                        try {
                            // The regexp guarantees digits, so this fails only when the number is
                            // too large for an int.
                            speed = Integer.parseInt(speedStr);
                        }
                        catch (NumberFormatException anExc) {

                            logger.warning("unexpected CPU speed: " + speedStr);
                            throw new FileParseException(
                                FileParseException.MALFORMED_PATTERN_EXCEPTION,
                                "error parsing file {0} for {1} data",
                                new Object[] {
                                    fullFilename,
                                    "ShowcomponentN0SBXStructures.parse()/CPU"
                                },
                                null, anExc
                            );
                        }

                        CPUInfo cpuInfo = new CPUInfo(
                            board,
                            cpu,
                            model,
                            speed
                        );
                        cpus.put(cpuInfo.id, cpuInfo);
                    }
                }
                // else does this line represent DIMM data?
                else if ((rslt = infile.matchRegexp("dimm", textLine)) != null) {

                    String board = rslt.group(1).trim();
                    String cpu = rslt.group(2).trim();
                    String bankStr = rslt.group(3).trim();
                    String logicalBankStr = rslt.group(4).trim();
                    String sizeStr = rslt.group(5).trim();
                    // The -1 defaults never reach a DIMMInfo, because any parse failure below
                    // throws.
                    int bank = -1;
                    int logicalBank = -1;
                    int size = -1;

                    try {
                        bank = Integer.parseInt(bankStr);
                    }
                    catch (NumberFormatException anExc) {

                        logger.warning("unexpected DIMM bank: " + bankStr);
                        throw new FileParseException(
                            FileParseException.MALFORMED_PATTERN_EXCEPTION,
                            "error parsing file {0} for {1} data",
                            new Object[] {
                                fullFilename,
                                "ShowcomponentN0SBXStructures.parse()/DIMM"
                            },
                            null, anExc
                        );
                    }
                    try {
                        logicalBank = Integer.parseInt(logicalBankStr);
                    }
                    catch (NumberFormatException anExc) {

                        logger.warning("unexpected DIMM logicalBank: " + logicalBankStr);
                        throw new FileParseException(
                            FileParseException.MALFORMED_PATTERN_EXCEPTION,
                            "error parsing file {0} for {1} data",
                            new Object[] {
                                fullFilename,
                                "ShowcomponentN0SBXStructures.parse()/DIMM"
                            },
                            null, anExc
                        );
                    }
                    try {
                        // As with CPU speed, a size with too many digits for an int ends the whole
                        // parse with FileParseException and leaves the maps partly filled.
                        size = Integer.parseInt(sizeStr);
                    }
                    catch (NumberFormatException anExc) {

                        logger.warning("unexpected DIMM size: " + sizeStr);
                        throw new FileParseException(
                            FileParseException.MALFORMED_PATTERN_EXCEPTION,
                            "error parsing file {0} for {1} data",
                            new Object[] {
                                fullFilename,
                                "ShowcomponentN0SBXStructures.parse()/DIMM"
                            },
                            null, anExc
                        );
                    }

                    DIMMInfo dimmInfo = new DIMMInfo(
                        board,
                        cpu,
                        bank,
                        logicalBank,
                        size
                    );
                    dimms.put(dimmInfo.id, dimmInfo);
                }

                // Counted for every line, matched or not, so the logged total is the file's full
                // line count.
                lnum++;
            }
        }
        catch (IOException anExc) {
            logger.warning("IOException at line " + lnum + ": '" + textLine + "'");
            logger.warning("IOException message: " + anExc.getMessage());
            throw anExc;
        }
        finally {
            logger.finest("read " + lnum + " lines");
            // Close errors are only logged, so an IOException from the loop is what the caller
            // sees.
            try {
                r.close();
                logger.finest("closed reader");
            }
            catch (IOException anExc) {
                logger.warning("IOException closing input reader (ignored)");
            }
        }
    }

    // constructor
    public ShowcomponentN0SBXStructure(String boardName) {

        // Rejected up front because the name is spliced into the file name and into log messages.
        if (boardName == null) {

            throw new IllegalArgumentException("null board name not allowed");
        }

        this.boardName = boardName;
        this.filename = "showcomponent_@N0@" + boardName + ".out";
        reinit();

        logger.finer("creating new ShowcomponentN0SBXStructure object (boardName " + boardName + ")");
    }

    /***************
    * INTERNAL ARCH
    ***************/
    private void reinit() {

        cpus.clear();
        dimms.clear();
    }

}
