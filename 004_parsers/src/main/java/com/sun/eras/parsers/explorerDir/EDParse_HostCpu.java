/*
 * Builds HostCpu and HostCpuBoard ParsedBlocks for one explorer tree by reading two text reports
 * under sysconfig in a fixed order: prtdiag-v.out first, then psrinfo-v.out. The prtdiag pass is a
 * line-driven state machine. It moves from a section header to a column header and then to an
 * underline that sets up the row pattern. Each matching row then becomes a HostCpu block until the
 * first line that is not a row. Board names gathered from those rows feed the later PROM-revision
 * step and the final board step, so CPU tables must come before PROM sections to be counted. The
 * psrinfo pass then merges status, frequency and floating point type into blocks with the same
 * cpuNumber, or creates new ones, and only the absence of both files is an error.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Pattern;

/**
 * EDParse_HostCpu class is a concrete subclass of ExplorerDirEntityParser.
 * It parses the Explorer data for the HostCpu and HostCpuBoard entities.
 * It handles several different prtdiag CPU data formats.<br>
 *
 * This class will parse results from the "sysconfig/prtdiag-v.out"
 * file and "sysconfig/psrinfo-v.out" file.  A processor described in
 * psrinfo-v.out updates the HostCpu ParsedBlock with the same cpuNumber
 * created from prtdiag-v.out; if there is none, a new HostCpu ParsedBlock
 * is created for it.<br>
 */
public class EDParse_HostCpu extends ExplorerDirEntityParser {


    /**
     * One logger for all instances; the per-line state trace in parse is written at FINEST.
     */
    private static Logger logger = Logger.getLogger(EDParse_HostCpu.class.getName());


    /**
     * Matches a banner line of '=' runs around the word CPUs, for example "==== CPUs ====", which
     * opens the column-header search in state inCPUsSection.
     */
    private static final String CPUsSection = "^=+\\s+CPUs\\s+=+\\s*$";
    /**
     * This pattern and CPUUnitsSection_B share the prefix "CPU Units: Frequency Cache-Size", so
     * any line matching this one also matches the B form; parse therefore tests this one first.
     */
    private static final String CPUUnitsSection = "^\\s*CPU Units: Frequency Cache-Size Version";
    private static final String CPUUnitsSection_B = "^\\s*CPU Units: Frequency Cache-Size";
    private static final String CPUColumnHeader_1 = "^Brd\\s+CPU\\s+Module\\s+MHz\\s+MB\\s+Impl\\.\\s+Mask";
    private static final String CPUColumnHeader_2 = "^FRU Name\\s+ID\\s+MHz\\s+MB\\s+Impl\\.\\s+Mask";
    private static final String CPUColumnHeader_3 = "^Brd\\s+CPU\\s+MHz\\s+MB\\s+Impl\\.\\s+Mask";
    /**
     * Literal header for the two-processors-per-row layout; the unescaped '.' after Impl matches
     * any character, and the double spaces must appear exactly as written.
     */
    private static final String CPUColumnHeader_4 = "^\\s*A: MHz  MB  Impl. Mask  B: MHz  MB  Impl. Mask";
    private static final String CPUColumnHeader_5 = "^\\s*CPU\\s+Freq\\s+Size\\s+Impl\\.\\s+Mask\\s+Die\\s+Ambient\\s*$";
    private static final String CPUColumnHeader_6 = "^\\s*Slot ID\\s+ID\\s+MHz\\s+MB\\s+Impl.\\s+Mask\\s*$";
    private static final String CPUColumnHeader_7 = "^\\s*CPU\\s+Freq\\s+Size\\s+Implementation\\s+Mask\\s+Die\\s+Amb\\.\\s+Status\\s+Location\\s*$";
    private static final String CPUColumnHeader_8 = "^\\s*CPU\\s+Freq\\s+Size\\s+Impl\\.\\s+Mask\\s+Die\\s+Ambient\\s+Speed\\s+Unit\\s*$";
    private static final String CPUColumnHeader_9 = "^\\s*CPU\\s+Freq\\s+Size\\s+Implementation\\s+Mask\\s+Die\\s+Amb\\.\\s+Location\\s*$";
    private static final String CPUColumnHeader_10 = "^\\s*A: MHz MB\\s+B: MHz MB"; //2Processors in one line
    /**
     * Groups: 1 board, then for processor A 2 MHz, 3 MB, 4 Impl, 5 Mask, and for the optional
     * processor B 6 to 9 in the same order; when the B part is absent, groups 6 to 9 are null.
     */
    private static final String twoCPUBoardContentPattern = "^\\s*Board\\s*(\\d+):\\s+(\\d+)\\s+([\\d.]+)\\s+(\\d+)\\s+([\\d.]+)(?:\\s+(\\d+)\\s+([\\d.]+)\\s+(\\d+)\\s+([\\d.]+))?";
    /**
     * Groups: 1 board, 2 A MHz, 3 A MB, then an optional B part of exactly eight space-or-digit
     * characters (group 4, B MHz) followed by one space and group 5 (B MB).
     */
    private static final String twoCPUBoardContentPatternB = "^\\s*Board\\s*(\\d+):\\s+(\\d+)\\s+([\\d.]+)(?:([ 0-9]{8}) ([\\d.]+))?";
    /**
     * Matches rows by their whitespace-separated fields instead of by column offsets: group 1 CPU
     * name, 2 frequency with its "MHz" suffix, 3 size with a K, M or G byte suffix, 4
     * implementation, 5 mask. For example "SB0/P2  1200 MHz  8MB  impl  2.3" yields "SB0/P2",
     * "1200 MHz", "8MB", "impl", "2.3".
     */
    private static final String CPUsSectionColumnOffsetPattern = "^\\s*(\\S+)\\s+(\\d+\\s*MHz)\\s+(\\d+\\s*[KMGkmg][Bb])\\s+(\\S+)\\s+([\\d.]+)";
    private static final String PROMRevisionsHeader = "^System PROM revisions";
    private static final String PROMRevisionsHeader_2 = "^OpenBoot firmware revision:";
    /**
     * Matches a line carrying two name/version pairs, OBP and POST in either order, separated by
     * any run of digits, spaces, slashes and colons; each version must be followed by whitespace.
     */
    private static final String PROMRevisionContent_2 = "^\\s*(OBP|POST)\\s+([\\d.]+)[ \\d\\/:]*(POST|OBP)\\s+([\\d.]+)\\s";
    /**
     * Single-pair form; its match is a prefix of any two-pair line, which is why parse tries the
     * two-pair pattern first.
     */
    private static final String PROMRevisionContent_1 = "^\\s*(OBP|POST)\\s+([\\d.]+)\\s";
    private static final String BoardPROMRevisionsHeader = "^System Board PROM revisions";
    /**
     * Board form of the two-pair line: group 1 board digits, then 2/3 and 4/5 as name/version
     * pairs.
     */
    private static final String BoardPROMRevisionContent_2 = "^Board\\s*(\\d+):\\s*(OBP|POST)\\s+([\\d.]+)[ \\d\\/:]*(OBP|POST)\\s+([\\d.]+)\\s";
    private static final String BoardPROMRevisionContent_1 = "^Board\\s*(\\d+):\\s*(OBP|POST)\\s+([\\d.]+)\\s";
    /**
     * Group 1 is the processor number exactly as printed, matched with or without the word
     * "virtual"; it is later compared as a string with the cpuNumber values from prtdiag.
     */
    private static final String ProcessorHeader = "Status of (?:virtual )?processor (\\d+)";
    /**
     * Captures the single word after "has been", for example "on-line", as the CPU status.
     */
    private static final String ProcessorStatus = "^\\s*Processor has been (\\S+) since";
    /**
     * Second status form, where the line starts with "on-line" or "off-line" and that word itself
     * is the status.
     */
    private static final String ProcessorStatus2 = "^\\s*((?:on|off)-line) since";
    /**
     * Captures only the digits before " MHz", so the psrinfo frequency is stored as a bare number
     * such as "1200".
     */
    private static final String ProcessorFrequency = "processor operates at (\\d+) MHz";
    private static final String FloatingPointProcessor = "has a (\\S+) floating point processor";

    /**
     * Parser states. The values double as indexes into stateName, so they must stay distinct and
     * within the array bounds.
     */
    private static final int initial = 0;
    private static final int inCPUsSection = 1;
    private static final int inCPUUnitsSection = 2;
    private static final int CPUColumnHeadsA = 3;
    private static final int CPUColumnHeadsB = 4;
    private static final int CPUColumnHeadsC = 5;
    private static final int CPUColumnHeadsD = 6;
    private static final int CPUColumnHeadsE = 7;
    private static final int CPUColumnHeadsF = 8;
    private static final int CPUColumnHeadsG = 9;
    private static final int CPUContentA = 10;
    private static final int CPUContentB = 11;
    private static final int CPUContentC = 12;
    private static final int CPUContentD = 13;
    private static final int CPUContentE = 14;
    private static final int promRevisions = 15;
    private static final int boardPromRevisions = 16;
    private static final int seenProcessorHeader = 17;
    private static final int seenProcessorStatus = 18;
    private static final int seenCpuFrequency = 19;
    private static final int inCPUUnitsSectionB = 20;
    private static final int CPUColumnHeadsH = 21;
    private static final int CPUContentF = 22;
    private static final int finished = 23;

    private static final String[] stateName;
    static {
        // Sized finished + 1 so every state constant has a slot; a new state must get an entry
        // here too, or the trace at the top of the prtdiag loop throws
        // ArrayIndexOutOfBoundsException.
        stateName = new String[24];

        stateName[initial] = "initial";
        stateName[inCPUsSection] = "inCPUsSection";
        stateName[inCPUUnitsSection] = "inCPUUnitsSection";
        stateName[inCPUUnitsSectionB] = "inCPUUnitsSectionB";
        stateName[CPUColumnHeadsA] = "CPUColumnHeadsA";
        stateName[CPUColumnHeadsB] = "CPUColumnHeadsB";
        stateName[CPUColumnHeadsC] = "CPUColumnHeadsC";
        stateName[CPUColumnHeadsD] = "CPUColumnHeadsD";
        stateName[CPUColumnHeadsE] = "CPUColumnHeadsE";
        stateName[CPUColumnHeadsF] = "CPUColumnHeadsF";
        stateName[CPUColumnHeadsG] = "CPUColumnHeadsG";
        stateName[CPUColumnHeadsH] = "CPUColumnHeadsH";
        stateName[CPUContentA] = "CPUContentA";
        stateName[CPUContentB] = "CPUContentB";
        stateName[CPUContentC] = "CPUContentC";
        stateName[CPUContentD] = "CPUContentD";
        stateName[CPUContentE] = "CPUContentE";
        stateName[CPUContentF] = "CPUContentF";
        stateName[promRevisions] = "promRevisions";
        stateName[boardPromRevisions] = "boardPromRevisions";
        stateName[seenProcessorHeader] = "seenProcessorHeader";
        stateName[seenProcessorStatus] = "seenProcessorStatus";
        stateName[seenCpuFrequency] = "seenCpuFrequency";
        stateName[finished] = "finished";
    }

    /**
     * Names like "MB/P1": group 1 is the processor number on the motherboard.
     */
    private static final String MB_Pcpu_String = "^MB\\/P(\\d+)$";
    /**
     * Names like "SB2/P1" or "/SB2/P1": group 1 is the board name with any leading slash, 2 the
     * board digits, 3 the processor digits.
     */
    private static final String SBboard_Pcpu_String = "^(\\/?SB(\\d+))\\/P(\\d+)$";
    /**
     * Same as SBboard_Pcpu_String but with a "/N0" prefix, for example "/N0/SB3/P0", with the
     * prefix kept in group 1.
     */
    private static final String N0_SBboard_Pcpu_String = "^(\\/N0\\/SB(\\d+))\\/P(\\d+)$";

    /**
     * Compiled once per instance in the constructor; left null if compilation fails, in which case
     * CpuNameToNumber falls through to its plain-name branch.
     */
    private Perl5Pattern MB_Pcpu_Pattern = null;
    private Perl5Pattern SBboard_Pcpu_Pattern = null;
    private Perl5Pattern N0_SBboard_Pcpu_Pattern = null;

    /**
     * Shared by CpuNameToNumber across calls; the matcher keeps the result of its most recent
     * match, so getMatch must be read right after the matches call it belongs to.
     */
    private Perl5Compiler p5c;
    private Perl5Matcher p5m;


    /**
     * Public EDParse_HostCpu constructor.
     * @param path the path to the explorer tree.
     */
    public EDParse_HostCpu (String path) {
        // The base constructor stores the tree root, which parse later reads through path() to
        // build both file paths.
        super(path);
        p5c = new Perl5Compiler();
        p5m = new Perl5Matcher();
        // A compile failure is only logged at FINEST, so construction never fails; affected
        // patterns stay null.
        try {
            MB_Pcpu_Pattern = (Perl5Pattern)p5c.compile(MB_Pcpu_String);
            SBboard_Pcpu_Pattern = (Perl5Pattern)p5c.compile(SBboard_Pcpu_String);
            N0_SBboard_Pcpu_Pattern = (Perl5Pattern)p5c.compile(N0_SBboard_Pcpu_String);
        } catch (MalformedPatternException e) {
            logger.log(Level.FINEST, "EDParse_HostCpu constructor", e);
        }
    }

    /**
     * Result holder for CpuNameToNumber; both fields start null, and a null board number means the
     * name matched no board pattern.
     */
    class CpuNumberBean {
        private String cpuNumber = null;
        private String boardNumber = null;

        void setCpuNumber(String num) { cpuNumber = num; }
        void setBoardNumber(String num) { boardNumber = num; }

        String getCpuNumber() { return cpuNumber; }
        String getBoardNumber() { return boardNumber; }
    }

    /**
     * Maps a CPU name from a prtdiag row to a CPU number and a board name. Board-style names are
     * tried first, then motherboard names, and any other name is kept as the CPU number with no
     * board. A null name, or digits too large for an int, returns a bean with both fields null.
     */
    private CpuNumberBean CpuNameToNumber (String cpuName) {
        CpuNumberBean result = new CpuNumberBean();
        if (null != cpuName) {
            try {
                if ((null != SBboard_Pcpu_Pattern) && 
                    (p5m.matches(cpuName, SBboard_Pcpu_Pattern) || p5m.matches(cpuName, N0_SBboard_Pcpu_Pattern))) {
                    MatchResult match_data = p5m.getMatch();
                    // The global CPU number assumes four processors per board: "SB2/P1" gives 2 *
                    // 4 + 1 = 9 with board "SB2", and "/N0/SB3/P0" gives 12 with board "/N0/SB3".
                    result.setCpuNumber(Integer.toString(Integer.parseInt(match_data.group(2)) * 4 + Integer.parseInt(match_data.group(3))));
                    result.setBoardNumber(match_data.group(1));
                }
                else if ((null != MB_Pcpu_Pattern) && p5m.matches(cpuName, MB_Pcpu_Pattern)) {
                    // "MB/P1" yields CPU "1" on board "MB".
                    result.setCpuNumber(p5m.getMatch().group(1));
                    result.setBoardNumber("MB");
                }
                else {
                    // Unrecognised names such as "0" become the CPU number unchanged, with the
                    // board left null.
                    result.setCpuNumber(cpuName);
                }
            } catch (NumberFormatException e) {
                // Thrown by Integer.parseInt on digit runs beyond int range; the exception is
                // thrown before either setter runs, so both fields remain null.
                logger.log(Level.FINEST, "CpuNameToNumber(\""+cpuName+"\") exception", e);
            }
        }
        return result;
    }

    /**
     * Parse the Explorer data.
     * @return A Vector of com.sun.eras.parsers.ParsedBlock objects.
     * @exception ParserException if there is a problem parsing the data.
     */
    public Vector parse() throws ParserException {

        // Collects every block in creation order: prtdiag CPU blocks, PROM board blocks, then new
        // psrinfo CPU blocks, then fallback board blocks. Each block is added before its fields
        // are filled.
        Vector v = new Vector();

        String fileName = path() + "/sysconfig/prtdiag-v.out";
        // Set to 1 only once the file has been opened and reset to 0 on FileNotFoundException;
        // together with psrinfoFileFound it decides the final not-found error.
        int prtdiagFileFound = 0;
        int psrinfoFileFound = 0;

        // Board names seen in CPU rows; the system PROM revisions are copied to each of them, and
        // the final loop gives a bare board block to each one without a revision.
        Set boardsWithCpusFound = new HashSet();
        // Board names that already received a HostCpuBoard block from a PROM line, so the final
        // loop does not add a second block for them.
        Set boardsWithPromRevisions = new HashSet();

        ////////////////////////////////////////////////////////////////////
        //////  Let's parse the prtdiag-v.out file                    ///////
        ////////////////////////////////////////////////////////////////////

        try {
            logger.finest("Processing CPU content in " + fileName + ":");

            // Any failure while opening ends this try block; a missing file is caught below and
            // parsing continues with psrinfo.
            inputFile infile = new inputFile(fileName);

            int parseState = initial;
            prtdiagFileFound = 1;

            BufferedReader in = infile.reader();
            // The inner try exists so that the finally clause closes the reader whether the loop
            // ends normally or by a thrown exception.
            try {

            ParsedBlock currentProcBoard = null;
            ParsedBlock currentBoard = null;
            ParsedBlock currentProc = null;

            MatchResult match_data;
            String line;

            // Patterns are registered under names and later looked up by those names through
            // matchRegexp, so each name used in the loop must be defined here or in an earlier
            // state.
            infile.defineRegexp("CPUs Section", CPUsSection);
            infile.defineRegexp("CPU Units Section", CPUUnitsSection);
            infile.defineRegexp("CPU Units Section B", CPUUnitsSection_B);
            infile.defineRegexp("CPU Column Header 1", CPUColumnHeader_1);
            infile.defineRegexp("CPU Column Header 2", CPUColumnHeader_2);
            infile.defineRegexp("CPU Column Header 3", CPUColumnHeader_3);
            infile.defineRegexp("CPU Column Header 4", CPUColumnHeader_4);
            infile.defineRegexp("CPU Column Header 5", CPUColumnHeader_5);
            infile.defineRegexp("CPU Column Header 6", CPUColumnHeader_6);
            infile.defineRegexp("CPU Column Header 7", CPUColumnHeader_7);
            infile.defineRegexp("CPU Column Header 8", CPUColumnHeader_8);
            infile.defineRegexp("CPU Column Header 9", CPUColumnHeader_9);
            infile.defineRegexp("CPU Column Header 10", CPUColumnHeader_10);
            // Each underline pattern needs exactly N dash runs separated by whitespace, so the
            // column count of the underline confirms the table layout chosen by its header.
            infile.defineRegexp("Six Column Underlines", "^\\s*-+(?:\\s+-+){5}\\s*$");
            infile.defineRegexp("Seven Column Underlines", "^\\s*-+(?:\\s+-+){6}\\s*$");
            infile.defineRegexp("Eight Column Underlines", "^\\s*-+(?:\\s+-+){7}\\s*$");
            infile.defineRegexp("Nine Column Underlines", "^\\s*-+(?:\\s+-+){8}\\s*$");
            // Any line made only of dashes and spaces that starts with a dash; used where the
            // column count is not checked.
            infile.defineRegexp("Spaces and Dashes", "^\\s*-[-\\s]*$");
            infile.defineRegexp("PROM Revisions Header", PROMRevisionsHeader);
            infile.defineRegexp("PROM Revisions Header 2", PROMRevisionsHeader_2);
            infile.defineRegexp("PROM Revision Content 2", PROMRevisionContent_2);
            infile.defineRegexp("PROM Revision Content 1", PROMRevisionContent_1);
            infile.defineRegexp("Board PROM Revisions Header", BoardPROMRevisionsHeader);
            infile.defineRegexp("Board PROM Revision Content 2", BoardPROMRevisionContent_2);
            infile.defineRegexp("Board PROM Revision Content 1", BoardPROMRevisionContent_1);

            // The row pattern of the table currently being read; it is rebuilt from each table's
            // underline and registered again under "column content", replacing the previous
            // table's pattern.
            String columnContentPattern = null;
            boolean isSunBlade1000 = false;
            boolean isSunFire880 = false;
            String boardName = null;
            String boardCpuNumber = null;
            int cpusToGet = 0;

            while ((line = in.readLine()) != null) {

                // One trace line per input line; the state name comes from stateName indexed by
                // parseState.
                logger.finest("..parseState="+stateName[parseState]+"  line="+line);

                // Each input line is handled by exactly one state; a state that does not recognise
                // its line either stays put (header states) or returns to initial (row states),
                // and the rejected line is not examined again.
                switch (parseState) {

                    case initial:
                        // On a match, group 1 is checked for two machine names and the line is
                        // consumed without any state change.
                        if (null != (match_data = infile.matchRegexp("System Configuration", line))) {
                            String machineText = (match_data.group(1));
                            isSunBlade1000 = (machineText.indexOf("Sun-Blade-1000") >= 0);
                            isSunFire880 = (machineText.indexOf("Sun Fire 880") >= 0);
                            break;
                        }

                        if (null != (match_data = infile.matchRegexp("CPUs Section", line))) {
                            parseState = inCPUsSection;
                            break;
                        }
                        else if (null != (match_data = infile.matchRegexp("CPU Units Section", line))) {
                            parseState = inCPUUnitsSection;
                            break;
                        }
                        else if (null != (match_data = infile.matchRegexp("CPU Units Section B", line))) {
                            parseState = inCPUUnitsSectionB;
                            break;
                        }
                        else if ((null != (match_data = infile.matchRegexp("PROM Revisions Header", line))) || (null != (match_data = infile.matchRegexp("PROM Revisions Header 2", line)))) {
                            parseState = promRevisions;
                        }
                        else if (null != (match_data = infile.matchRegexp("Board PROM Revisions Header", line))) {
                            parseState = boardPromRevisions;
                            break;
                        }
                        break;


                    ////////////////////////
                    //////  CPUsSection ////////
                    ////////////////////////


                    case inCPUsSection:
                        // Clears the row pattern of any earlier table while a column header is
                        // being searched for.
                        columnContentPattern = null;

                        if (null != (match_data = infile.matchRegexp("CPU Column Header 1", line))) {
                            parseState = CPUColumnHeadsA;
                            break;
                        }
                        else if ((null != (match_data = infile.matchRegexp("CPU Column Header 2", line))) || (null != (match_data = infile.matchRegexp("CPU Column Header 6", line)))) {
                            parseState = CPUColumnHeadsB;
                            break;
                        }
                        else if (null != (match_data = infile.matchRegexp("CPU Column Header 3", line))) {
                            parseState = CPUColumnHeadsB;
                            break;
                        }
                        else if (null != (match_data = infile.matchRegexp("CPU Column Header 5", line))) {
                            parseState = CPUColumnHeadsD;
                            break;
                        }
                        else if (null != (match_data = infile.matchRegexp("CPU Column Header 7", line))) {
                            parseState = CPUColumnHeadsE;
                            break;
                        }
                        else if (null != (match_data = infile.matchRegexp("CPU Column Header 8", line))) {
                            parseState = CPUColumnHeadsF;
                            break;
                        }
                        else if (null != (match_data = infile.matchRegexp("CPU Column Header 9", line))) {
                            parseState = CPUColumnHeadsG;
                            break;
                        }
                        break;


                    ////////////////////////
                    //////  CPUUnitsSection ////////
                    ////////////////////////


                    case inCPUUnitsSection:
                        // Only the two-processors-per-row header moves on; every other line,
                        // including blank ones, keeps this state.
                        if (null != (match_data = infile.matchRegexp("CPU Column Header 4", line))) {
                            parseState = CPUColumnHeadsC;
                        }
                        break;


                    case CPUColumnHeadsB:
                    case CPUColumnHeadsA:
                        // The underline under the header fixes the column positions;
                        // columnPatternFromHeads turns that line into the row pattern, and the
                        // content states read its groups by column position.
                        if (null != (match_data = infile.matchRegexp("Spaces and Dashes", line))) {
                            columnContentPattern = ExplorerDirEntityParser.columnPatternFromHeads(line);
                            logger.finest("..column content pattern=\"" + columnContentPattern +"\"");
                            infile.defineRegexp("column content", columnContentPattern);
                            // Both header states share the underline handling, but their rows
                            // differ: A has an extra Module column, so its MHz and later fields
                            // sit one group further right.
                            if (parseState == CPUColumnHeadsA) {
                                parseState = CPUContentA;
                            }
                            else {
                                parseState = CPUContentB;
                            }
                            break;
                        }
                        break;

                    case CPUColumnHeadsC:
                        if (null != (match_data = infile.matchRegexp("Spaces and Dashes", line))) {
                            // Rows of this layout use the fixed two-CPU pattern rather than one
                            // built from the underline.
                            columnContentPattern = twoCPUBoardContentPattern;
                            logger.finest("..column content pattern=\"" + columnContentPattern +"\"");
                            infile.defineRegexp("column content", columnContentPattern);
                            parseState = CPUContentC;
                            break;
                        }
                        break;

                    case CPUColumnHeadsD:
                        // The header for state D has seven columns, so only a seven-run underline
                        // starts its rows.
                        if (null != (match_data = infile.matchRegexp("Seven Column Underlines", line))) {
                            columnContentPattern = ExplorerDirEntityParser.columnPatternFromHeads(line);
                            logger.finest("..column content pattern=\"" + columnContentPattern +"\"");
                            infile.defineRegexp("column content", columnContentPattern);
                            parseState = CPUContentD;
                            break;
                        }
                        break;

                    case CPUColumnHeadsE:
                        // Both the header for state E and the one for state F have nine columns
                        // and so need a nine-run underline.
                        if (null != (match_data = infile.matchRegexp("Nine Column Underlines", line))) {
                            columnContentPattern = ExplorerDirEntityParser.columnPatternFromHeads(line);
                            logger.finest("..column content pattern=\"" + columnContentPattern +"\"");
                            infile.defineRegexp("column content", columnContentPattern);
                            parseState = CPUContentE;
                            break;
                        }
                        break;

                    case CPUColumnHeadsF:
                        if (null != (match_data = infile.matchRegexp("Nine Column Underlines", line))) {
                            columnContentPattern = ExplorerDirEntityParser.columnPatternFromHeads(line);
                            logger.finest("..column content pattern=\"" + columnContentPattern +"\"");
                            infile.defineRegexp("column content", columnContentPattern);
                            // Only this path registers the field-based row pattern, which
                            // CPUContentD then tries before the column pattern.
                            infile.defineRegexp("CPUsSectionColumnOffsetPattern", CPUsSectionColumnOffsetPattern);
                            parseState = CPUContentD;
                            break;
                        }
                        break;

                    case CPUColumnHeadsG:
                        // The header for state G has eight columns; its rows share CPUContentD
                        // with the header forms for states D and F.
                        if (null != (match_data = infile.matchRegexp("Eight Column Underlines", line))) {
                            columnContentPattern = ExplorerDirEntityParser.columnPatternFromHeads(line);
                            logger.finest("..column content pattern=\"" + columnContentPattern +"\"");
                            infile.defineRegexp("column content", columnContentPattern);
                            parseState = CPUContentD;
                            break;
                        }
                        break;

                    case CPUContentA:
                        // Group mapping for the Module layout: 1 board, 2 CPU, 3 Module (not
                        // stored), 4 MHz, 5 MB, 6 Impl, 7 Mask.
                        if (null != (match_data = infile.matchRegexp("column content", line))) {
                            currentProc = new ParsedBlock("HostCpu");
                            v.add(currentProc);

                            String boardNumber = match_data.group(1).trim();
                            // When the first column is a CPU name such as "SB2/P1", its board part
                            // "SB2" is stored; a plain board number has no board part and is kept
                            // as printed.
                            String boardPart = CpuNameToNumber(boardNumber).getBoardNumber();
                            if (null != boardPart)
                                boardNumber = boardPart;

                            // Recording the board here is what lets later PROM lines and the final
                            // loop produce a HostCpuBoard block for it.
                            boardsWithCpusFound.add(boardNumber);
                            currentProc.put("boardNumber", boardNumber);
                            currentProc.put("cpuNumber", match_data.group(2).trim());
                            currentProc.put("cpuFrequency", ExplorerDirEntityParser.freqToFreqMHz(match_data.group(4).trim()));
                            currentProc.put("ecacheSize", ExplorerDirEntityParser.sizeToSizeMB(match_data.group(5).trim()));
                            currentProc.put("cpuType", match_data.group(6).trim());
                            currentProc.put("cpuMask", match_data.group(7).trim());
                            break;
                        }
                        // The first line that does not fit the row pattern, usually a blank line,
                        // ends the table and sends the parser back to search for the next section.
                        parseState = initial;
                        break;

                    case CPUContentB:
                        if (null != (match_data = infile.matchRegexp("column content", line))) {
                            currentProc = new ParsedBlock("HostCpu");
                            v.add(currentProc);

                            String boardNumber = match_data.group(1).trim();
                            String boardPart = CpuNameToNumber(boardNumber).getBoardNumber();
                            if (null != boardPart)
                                boardNumber = boardPart;

                            boardsWithCpusFound.add(boardNumber);
                            currentProc.put("boardNumber", boardNumber);
                            currentProc.put("cpuNumber", match_data.group(2).trim());
                            // Six-column layout, so frequency, size, type and mask come from
                            // groups 3 to 6.
                            currentProc.put("cpuFrequency", ExplorerDirEntityParser.freqToFreqMHz(match_data.group(3).trim()));
                            currentProc.put("ecacheSize", ExplorerDirEntityParser.sizeToSizeMB(match_data.group(4).trim()));
                            currentProc.put("cpuType", match_data.group(5).trim());
                            currentProc.put("cpuMask", match_data.group(6).trim());
                            break;
                        }
                        parseState = initial;
                        break;

                    case CPUContentC:
                        if (null != (match_data = infile.matchRegexp("column content", line))) {
                            currentProc = new ParsedBlock("HostCpu");
                            v.add(currentProc);

                            // Each board holds two CPUs, numbered 2 * board for A and 2 * board +
                            // 1 for B, so "Board 3:" yields CPUs 6 and 7.
                            int virtualCpuNumber = -1;
                            String cpuBoard = match_data.group(1);
                            try {
                                virtualCpuNumber = 2 * Integer.parseInt(cpuBoard);
                            }
                            catch (NumberFormatException e) {
                                // The board group is all digits, so this throws only when the
                                // number exceeds int range; the whole parse then fails instead of
                                // skipping the row.
                                throw new FileParseException(fileName,
                                          "CPU board \"" + cpuBoard + "\" NumberFormatException",
                                          e );
                            }
                            boardsWithCpusFound.add(cpuBoard);
                            currentProc.put("boardNumber",cpuBoard);
                            // The regex allows no minus sign, so the number can only be negative
                            // when doubling a board above 1073741823 overflows; in that case
                            // cpuNumber is left out.
                            if (virtualCpuNumber >= 0) {
                                currentProc.put("cpuNumber", Integer.toString(virtualCpuNumber));
                            }

                            currentProc.put("cpuLetter","A");
                            currentProc.put("cpuFrequency", ExplorerDirEntityParser.freqToFreqMHz(match_data.group(2).trim()));
                            currentProc.put("ecacheSize", ExplorerDirEntityParser.sizeToSizeMB(match_data.group(3).trim()));
                            currentProc.put("cpuType", match_data.group(4).trim());
                            currentProc.put("cpuMask", match_data.group(5).trim());

                            // A second block is made only when the optional B group matched; group
                            // 6 is null when the row lists processor A only.
                            if ((null != match_data.group(6)) && (match_data.group(6).length() > 0)) {
                                currentProc = new ParsedBlock("HostCpu");
                                v.add(currentProc);

                                currentProc.put("boardNumber",cpuBoard);
                                if (virtualCpuNumber >= 0) {
                                    currentProc.put("cpuNumber", Integer.toString(virtualCpuNumber+1));
                                }
                                currentProc.put("cpuLetter","B");
                                currentProc.put("cpuFrequency", ExplorerDirEntityParser.freqToFreqMHz(match_data.group(6).trim()));
                                currentProc.put("ecacheSize", ExplorerDirEntityParser.sizeToSizeMB(match_data.group(7).trim()));
                                currentProc.put("cpuType", match_data.group(8).trim());
                                currentProc.put("cpuMask", match_data.group(9).trim());
                            }
                            break;
                        }
                        parseState = initial;
                        break;

                    case CPUContentD:
                        // The field-based pattern is tried first; when it does not match, or for
                        // tables where it was never registered, the underline-derived pattern is
                        // used. Both yield name, frequency, size, type and mask in groups 1 to 5.
                        if (null != (match_data = infile.matchRegexp("CPUsSectionColumnOffsetPattern", line))
                         || null != (match_data = infile.matchRegexp("column content", line))) {
                            currentProc = new ParsedBlock("HostCpu");
                            v.add(currentProc);

                            // The CPU name column is turned into a global number and board, for
                            // example "SB2/P1" giving CPU 9 on board "SB2".
                            CpuNumberBean cpu_bean = CpuNameToNumber(match_data.group(1).trim());
                            if (null != cpu_bean.getCpuNumber())
                                currentProc.put("cpuNumber", cpu_bean.getCpuNumber());
                            String boardNumber = cpu_bean.getBoardNumber();
                            // A name that matched no board pattern leaves the block without
                            // boardNumber and adds nothing to the board set.
                            if (null != boardNumber) {
                                boardsWithCpusFound.add(boardNumber);
                                currentProc.put("boardNumber", boardNumber);
                            }

                            currentProc.put("cpuFrequency", ExplorerDirEntityParser.freqToFreqMHz(match_data.group(2).trim()));
                            currentProc.put("ecacheSize", ExplorerDirEntityParser.sizeToSizeMB(match_data.group(3).trim()));
                            currentProc.put("cpuType", match_data.group(4).trim());
                            currentProc.put("cpuMask", match_data.group(5).trim());
                            break;
                        }
                        parseState = initial;
                        break;

                    case CPUContentE:
                        if (null != (match_data = infile.matchRegexp("column content", line))) {
                            currentProc = new ParsedBlock("HostCpu");
                            v.add(currentProc);

                            CpuNumberBean cpu_bean = CpuNameToNumber(match_data.group(1).trim());
                            if (null != cpu_bean.getCpuNumber())
                                currentProc.put("cpuNumber", cpu_bean.getCpuNumber());
                            String boardNumber = cpu_bean.getBoardNumber();
                            if (null != boardNumber) {
                                boardsWithCpusFound.add(boardNumber);
                                currentProc.put("boardNumber", cpu_bean.getBoardNumber());
                            }

                            // Nine-column layout: Die and Amb. (groups 6 and 7) are skipped, and
                            // the Status column in group 8 becomes cpuStatus.
                            currentProc.put("cpuFrequency", ExplorerDirEntityParser.freqToFreqMHz(match_data.group(2).trim()).trim());
                            currentProc.put("ecacheSize", ExplorerDirEntityParser.sizeToSizeMB(match_data.group(3).trim()));
                            currentProc.put("cpuType", match_data.group(4).trim());
                            currentProc.put("cpuMask", match_data.group(5).trim());
                            currentProc.put("cpuStatus", match_data.group(8).trim());
                            break;
                        }
                        parseState = initial;
                        break;


                    ////////////////////////
                    //////  PROM revisions ////////
                    ////////////////////////


                    case promRevisions:
                        // Only the board PROM header leaves this state; every other line is
                        // tested only against the system PROM patterns. When no CPU board was
                        // recorded before this section, the revision is attached to a board named
                        // "MB". Once the set is non-empty this adds nothing more.
                        if (0 == boardsWithCpusFound.size()) {
                            boardsWithCpusFound.add("MB");
                        } 
                        // The two-pair pattern is tried first because every two-pair line also
                        // matches the one-pair pattern. Each revision line creates one block per
                        // recorded board: with boards "0" and "2", a line with OBP and POST yields
                        // two blocks, each holding both versions.
                        if (null != (match_data = infile.matchRegexp("PROM Revision Content 2", line))) {
                            for(Iterator iter = boardsWithCpusFound.iterator(); iter.hasNext(); ) {
                                currentProcBoard = new ParsedBlock("HostCpuBoard");
                                v.add(currentProcBoard);

                                String boardNumber = (String)iter.next();
                                currentProcBoard.put("boardNumber", boardNumber);
                                boardsWithPromRevisions.add(boardNumber);

                                // The captured word "OBP" or "POST" is itself the key, so each
                                // block stores the version under the name printed on the line.
                                currentProcBoard.put(match_data.group(1), match_data.group(2).trim());
                                currentProcBoard.put(match_data.group(3), match_data.group(4).trim());
                            }
                            break;
                        }
                        else if (null != (match_data = infile.matchRegexp("PROM Revision Content 1", line))) {
                            for(Iterator iter = boardsWithCpusFound.iterator(); iter.hasNext(); ) {
                                currentProcBoard = new ParsedBlock("HostCpuBoard");
                                v.add(currentProcBoard);

                                String boardNumber = (String)iter.next();
                                currentProcBoard.put("boardNumber", boardNumber);
                                boardsWithPromRevisions.add(boardNumber);

                                currentProcBoard.put(match_data.group(1), match_data.group(2).trim());
                            }
                        }
                        else if (null != infile.matchRegexp("Board PROM Revisions Header", line)) {
                            // Board-specific revision lines follow; the system PROM patterns are
                            // no longer tested after this point.
                            parseState = boardPromRevisions;
                        }
                        break;

                    case boardPromRevisions:
                        // Nothing leaves this state. The two-pair pattern is again tried first
                        // for the same prefix reason.
                        if (null != (match_data = infile.matchRegexp("Board PROM Revision Content 2", line))) {
                            currentProcBoard = new ParsedBlock("HostCpuBoard");
                            v.add(currentProcBoard);

                            // Board numbers here are the bare digits after "Board", and matching
                            // with CPU boards uses exact strings, so a CPU board recorded as "SB2"
                            // is not the same as "2".
                            String boardNumber = match_data.group(1).trim();
                            currentProcBoard.put("boardNumber", boardNumber);
                            // A board listed on several revision lines gets a separate block for
                            // each line.
                            boardsWithPromRevisions.add(boardNumber);

                            currentProcBoard.put(match_data.group(2), match_data.group(3).trim());
                            currentProcBoard.put(match_data.group(4), match_data.group(5).trim());
                            break;
                        }
                        else if (null != (match_data = infile.matchRegexp("Board PROM Revision Content 1", line))) {
                            currentProcBoard = new ParsedBlock("HostCpuBoard");
                            v.add(currentProcBoard);

                            String boardNumber = match_data.group(1).trim();
                            currentProcBoard.put("boardNumber", boardNumber);
                            boardsWithPromRevisions.add(boardNumber);

                            currentProcBoard.put(match_data.group(2), match_data.group(3).trim());
                        }
                        break;


                    case inCPUUnitsSectionB:
                        if (null != (match_data = infile.matchRegexp("CPU Column Header 10", line))) {
                            parseState = CPUColumnHeadsH;
                        }
                        break;

                    case CPUColumnHeadsH:
                        if (null != (match_data = infile.matchRegexp("Six Column Underlines", line))) {
                            // This layout has only frequency and cache size per CPU, read with the
                            // fixed-width pattern B.
                            columnContentPattern = twoCPUBoardContentPatternB;
                            logger.finest("..column content pattern=\"" + columnContentPattern +"\"");
                            infile.defineRegexp("column content", columnContentPattern);
                            parseState = CPUContentF;
                            break;
                        }
                        break;

                    case CPUContentF:
                        if (null != (match_data = infile.matchRegexp("column content", line))) {
                            currentProc = new ParsedBlock("HostCpu");
                            v.add(currentProc);

                            int virtualCpuNumber = -1;
                            String cpuBoard = match_data.group(1);
                            try {
                                // Same numbering as CPUContentC: board N yields CPUs 2N and 2N +
                                // 1.
                                virtualCpuNumber = 2 * Integer.parseInt(cpuBoard);
                            }
                            catch (NumberFormatException e) {
                                throw new FileParseException(fileName,
                                          "CPU board \"" + cpuBoard + "\" NumberFormatException",
                                          e );
                            }
                            boardsWithCpusFound.add(cpuBoard);
                            currentProc.put("boardNumber",cpuBoard);
                            if (virtualCpuNumber >= 0) {
                                currentProc.put("cpuNumber", Integer.toString(virtualCpuNumber));
                            }

                            // No implementation or mask columns exist in this layout, so these
                            // blocks carry only number, letter, frequency and size.
                            currentProc.put("cpuLetter","A");
                            currentProc.put("cpuFrequency", ExplorerDirEntityParser.freqToFreqMHz(match_data.group(2).trim()));
                            currentProc.put("ecacheSize", ExplorerDirEntityParser.sizeToSizeMB(match_data.group(3).trim()));

                            // Group 4 is the eight-character B frequency field; it is null when
                            // the row lists processor A only.
                            if ((null != match_data.group(4)) && (match_data.group(4).length() > 0)) {
                                currentProc = new ParsedBlock("HostCpu");
                                v.add(currentProc);

                                currentProc.put("boardNumber",cpuBoard);
                                if (virtualCpuNumber >= 0) {
                                    currentProc.put("cpuNumber", Integer.toString(virtualCpuNumber+1));
                                }
                                currentProc.put("cpuLetter","B");
                                currentProc.put("cpuFrequency", ExplorerDirEntityParser.freqToFreqMHz(match_data.group(4).trim()));
                                currentProc.put("ecacheSize", ExplorerDirEntityParser.sizeToSizeMB(match_data.group(5).trim()));
                            }
                            break;
                        }
                        parseState = initial;
                        break;


                }


            }
            } finally {
                // Closes the prtdiag reader before any catch clause below runs.
                in.close();
            }
        }
        catch (FileNotFoundException fnfe) {
            // A missing prtdiag file is not an error by itself; only the check after both passes
            // fails when neither file exists.
            prtdiagFileFound = 0;
            logger.finest("EDParse_HostCpu: file " + fileName + " not found.");
        }
        catch (IOException e) {
            // Read errors abort the whole parse and discard the blocks gathered so far.
            throw new FileIOException(FileIOException.IO_EXCEPTION,
                                      "There was an error reading file {0} for {1} data.",
                                      new Object[] {fileName, "CPU"},
                                      null, //filePhysicalLocation,
                                      e);
        }
        catch (MalformedPatternException mpe) {
            // Raised when a pattern given to defineRegexp or matchRegexp fails to compile, which
            // aborts the parse.
            throw new FileParseException( FileParseException.MALFORMED_PATTERN_EXCEPTION,
                    "There was an internal error parsing file {0} for {1} data.",
                    new Object[] {fileName, "CPU"},
                    null , //filePhysicalLocation,
                    mpe);
        }


        ////////////////////////////////////////////////////////////////////
        //////  Let's parse the psrinfo-v.out file                    ///////
        ////////////////////////////////////////////////////////////////////

        try {
            logger.finest("Processing CPU content in sysconfig/psrinfo-v.out:");

            // Reassigned before the file is opened so the not-found log and the error messages
            // below name psrinfo-v.out.
            fileName = path() + "/sysconfig/psrinfo-v.out";
            inputFile infile = new inputFile(fileName);

            int parseState = initial;
            psrinfoFileFound = 1;

            BufferedReader in = infile.reader();
            try {

            ParsedBlock currentBoard = null;
            ParsedBlock currentProc = null;

            MatchResult match_data;
            String line;

            infile.defineRegexp("Processor Header", ProcessorHeader);
            infile.defineRegexp("Processor Status", ProcessorStatus);
            infile.defineRegexp("Processor Status 2", ProcessorStatus2);
            infile.defineRegexp("Processor Frequency", ProcessorFrequency);
            infile.defineRegexp("Floating Point Processor", FloatingPointProcessor);

            while ((line = in.readLine()) != null) {

                switch (parseState) {

                    case initial:
                        // A header starts a new processor record; later lines are expected in the
                        // order status, frequency, floating point type on the lines right after
                        // it, and any line out of that order ends the record.
                        if (null != (match_data = infile.matchRegexp("Processor Header", line))) {
                            String cpu = match_data.group(1);
                            currentProc = null;
                            Iterator elements = v.iterator();
                            // Linear search over every block so far; blocks without cpuNumber,
                            // such as HostCpuBoard, are skipped. The first block whose cpuNumber
                            // equals the header's number as a string wins, so "9" from prtdiag
                            // matches "processor 9".
                            while (elements.hasNext()) {
                                currentProc = (ParsedBlock)elements.next();

                                if (currentProc.containsKey("cpuNumber") &&
                                    currentProc.get("cpuNumber").equals(cpu)) {
                                    logger.finest("..Updating current HostCpu for cpuNumber=\"" + cpu +
                                                  "\"");
                                    break;
                                } // if cpuNumber matches cpu number in psrinfo header
                                // Reset after each miss, so currentProc is non-null after the loop
                                // only when a match broke out of it.
                                currentProc = null;
                            } // while there are HostCpu ParsedBlock objects in the vector

                            if (currentProc == null) {
                                // A matching HostCpu has not been constructed
                                logger.finest("..Creating new HostCpu for cpuNumber=\"" + cpu + "\"");
                                // Also reached for every processor when prtdiag-v.out is absent,
                                // since the vector is then empty.
                                currentProc = new ParsedBlock("HostCpu");
                                v.add(currentProc);
                                currentProc.put("cpuNumber", cpu);
                            }
                            parseState = seenProcessorHeader;
                            break;
                        }
                        parseState = initial;
                        break;

                    case seenProcessorHeader:
                        // Either status form is stored as cpuStatus, overwriting any value taken
                        // from a prtdiag Status column.
                        if (null != (match_data = infile.matchRegexp("Processor Status", line))) {
                            if (null != currentProc)
                                currentProc.put("cpuStatus",match_data.group(1));
                            parseState = seenProcessorStatus;
                            break;
                        }
                        else if (null != (match_data = infile.matchRegexp("Processor Status 2", line))) {
                            if (null != currentProc)
                                currentProc.put("cpuStatus",match_data.group(1));
                            parseState = seenProcessorStatus;
                            break;
                        }
                        parseState = initial;
                        break;

                    case seenProcessorStatus:
                        // Overwrites the prtdiag frequency with the bare digit string from
                        // psrinfo, for example "1200".
                        if (null != (match_data = infile.matchRegexp("Processor Frequency", line))) {
                            if (null != currentProc)
                                currentProc.put("cpuFrequency",match_data.group(1));
                            parseState = seenCpuFrequency;
                            break;
                        }
                        parseState = initial;
                        break;

                    case seenCpuFrequency:
                        if (null != (match_data = infile.matchRegexp("Floating Point Processor", line))) {
                            if (null != currentProc)
                                currentProc.put("fppType", match_data.group(1));
                        }
                        // Returns to initial whether or not the floating point line matched, ready
                        // for the next processor header.
                        parseState = initial;
                        break;

                }
            }
            } finally {
                // Closes the psrinfo reader before any catch clause below runs.
                in.close();
            }
        }
        catch (FileNotFoundException fnfe) {
            // Recorded so the check below can tell whether both sources were missing.
            psrinfoFileFound = 0;
            logger.finest("EDParse_HostCpu: file " + fileName + " not found.");
        }
        catch (IOException e) {
            throw new FileIOException(FileIOException.IO_EXCEPTION,
                                      "There was an error reading file {0} for {1} data.",
                                      new Object[] {fileName, "CPU"},
                                      null, //filePhysicalLocation,
                                      e);
        }
        catch (MalformedPatternException mpe) {
            throw new FileParseException( FileParseException.MALFORMED_PATTERN_EXCEPTION,
                    "There was an internal error parsing file {0} for {1} data.",
                    new Object[] {fileName, "CPU"},
                    null , //filePhysicalLocation,
                    mpe);
        }


        ////////////////////////////////////////////////////////////////////
        //////  Have either of the files been found?                  ///////
        ////////////////////////////////////////////////////////////////////
        if ((0 == prtdiagFileFound) && (0 == psrinfoFileFound)) {
            // Raised only when both files were missing; with either one present, parse returns
            // whatever blocks were found, possibly none.
            throw new FileIOException(FileIOException.NOT_FOUND,
                    "Neither sysconfig/prtdiag-v.out nor sysconfig/psrinfo-v.out was found.",
                    new Object[] { "sysconfig/prtdiag-v.out, sysconfig/psrinfo-v.out","EDParse_HostCpu.parse" },
                    null, null);
        }

        // Boards with CPUs but no PROM revision line still get a HostCpuBoard block
        for (Iterator iter = boardsWithCpusFound.iterator(); iter.hasNext(); ) {
            // Membership is exact string comparison, so a board gets a fallback block only when no
            // PROM line recorded that same string.
            String boardNumber = (String)iter.next();
            if (!boardsWithPromRevisions.contains(boardNumber)) {
                ParsedBlock currentProcBoard = new ParsedBlock("HostCpuBoard");
                v.add(currentProcBoard);
                currentProcBoard.put("boardNumber", boardNumber);
            }
        }

        // Blocks are returned in creation order; board names fanned out from the HashSet appear in
        // no fixed order.
        return v;
    }
}
