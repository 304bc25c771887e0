/*
 * Reads sysconfig/prtdiag-v.out under the explorer path line by line, putting system-wide values
 * on one Host block and adding LED Status, Fan, Power Supply and Temperature blocks in the order
 * their lines appear. Each line runs through one if/else chain in which the first matching branch
 * wins. The Fans, Power Supplies and System Temperatures tables each advance their own integer
 * state through header, dashed underline, title and column-underline lines. A column underline
 * picks a fixed-width row pattern, stored under the shared name column Content Pattern, that later
 * data rows are sliced with. Last, the bit width from sysconfig/isainfo-kv.out is added to the
 * same Host block.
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
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * Parses explorer-directory/sysconfig/prtdiag-v.out
 */
public class EDParsePrtdiagvOut extends ExplorerDirEntityParser {
    /**
     * Class object cached for the logger initializer below; it is null when the class initializes,
     * so loadClass fills it on first use.
     */
    static Class edParsePrtdiagvOutClass;

    /**
     * The logger is named after this class's fully qualified name, taken from the Class object
     * that loadClass resolves.
     */
    private static Logger logger = Logger.getLogger(
        (edParsePrtdiagvOutClass == null
        ? (edParsePrtdiagvOutClass = loadClass("com.sun.eras.parsers.explorerDir.EDParsePrtdiagvOut"))
        : edParsePrtdiagvOutClass)
        .getName());

    // private static String <regexp description> = <regexp>

    private static String SystemConfiguration = "^System Configuration:\\s*(.*)";
    /**
     * Captures the digits before MHz, e.g. "System clock frequency: 100 MHz" gives "100"; because
     * of \d* the capture may be empty.
     */
    private static String Systemclockfrequency = "^System clock frequency:\\s*(\\d*)\\s+MHz";
    /**
     * Accepts both "Mb" and "Megabytes" after the number, e.g. "Memory size: 2048 Megabytes" gives
     * "2048".
     */
    private static String Memorysize = "^Memory size:\\s*(\\d*)\\s*M(?:b|egabytes)";
    /**
     * Accepts both "Keyswitch position is in X" and "Keyswitch position: X"; the lazy group plus
     * \s*$ drops trailing blanks, so "Keyswitch position is in Normal mode  " gives "Normal mode".
     */
    private static String Keyswitchposition = "^Keyswitch position(?: is in|:)\\s*(.+?)\\s*$";
    private static String SystemPowerStatus = "^System Power Status:\\s*(.+?)\\s*$";
    /**
     * A title framed by at least six '=' on each side; the title is captured but the loop only
     * skips these lines.
     */
    private static String sectiontitle = "^======+\\s*(.+?)\\s*======+$";
    /**
     * Matches both "Fans:" and "Fan Bank:" headers, with optional blanks before the colon.
     */
    private static String FansSection = "^(?:Fans|Fan Bank)\\s*:";
    private static String PowerSupplies = "^Power Supplies:";
    private static String SystemTemperatures = "^System Temperatures \\(Celsius\\):";
    private static String MemoryUnits = "^\\s*Memory Units: Size, Interleave Factor";
    /**
     * A line made of one run of dashes from column one, used as the underline under a section
     * header.
     */
    private static String underlines = "^-+\\s*$";
    /**
     * Any line starting with a word character; in the Fans and Power Supplies tables this is taken
     * as the column-title line.
     */
    private static String words = "^\\w";
    /**
     * One or more whitespace-separated integers, captured as a single group with leading and
     * trailing blanks excluded.
     */
    private static String numbers = "^\\s*(\\d+(?:\\s+\\d+)*)\\s*$";
    /**
     * The column-underline patterns count dash runs exactly: both ends are anchored, so a
     * three-run line fails the two-column pattern and vice versa.
     */
    private static String twocolumnunderlines = "^\\s*-+\\s+-+\\s*$";
    private static String threecolumnunderlines = "^\\s*-+\\s+-+\\s+-+\\s*$";
    private static String fourcolumnunderlines = "^\\s*-+\\s+-+\\s+-+\\s+-+\\s*$";
    private static String fivecolumnunderlines = "^\\s*-+\\s+-+\\s+-+\\s+-+\\s+-+\\s*$";
    private static String sixcolumnunderlines = "^\\s*-+\\s+-+\\s+-+\\s+-+\\s+-+\\s+-+\\s*$";
    private static String eightcolumnunderlines = "^\\s*-+\\s+-+\\s+-+\\s+-+\\s+-+\\s+-+\\s+-+\\s+-+\\s*$";
    private static String TempTrendtitles = "^\\s*Temperature\\s+Trend";
    private static String BrdStatetitles = "^\\s*Brd\\s+State\\s+Current\\s+Min\\s+Max\\s+Trend";
    /**
     * A "cpu" prefix directly followed by numbers, e.g. "  cpu0  1" captures "0  1".
     */
    private static String cpunumbers = "^\\s*cpu(\\d+(?:\\s+\\d+)*)\\s*$";
    private static String cputemperatures = "^\\s*(\\d+(?:\\s+\\d+)*)\\s*$";
    /**
     * Group 1 keeps everything after the colon untrimmed; it becomes the first piece of the LED
     * text.
     */
    private static String SystemLEDStatusheader = "^System LED Status:(.*)";
    /**
     * Matches any line with at least one non-blank character, so a blank line ends the LED text.
     */
    private static String SystemLEDStatuscontent = "^(.*\\S.*)$";

    /**
     * The path is kept by the superclass; parse later builds its file names from path().
     */
    public EDParsePrtdiagvOut(String path) {
        super(path);
    }

    /**
     * Returns a Vector whose first element is always the Host block, even if no line matched; the
     * TRACE block follows when tracing is on, then the other blocks in file order.
     */
    public Vector parse() throws ParserException {
        Vector entities = new Vector();
        ParsedBlock result = new ParsedBlock("Host");
        entities.add(result);

        String fileName = path() + "/sysconfig/prtdiag-v.out";
        // The trace block is always created but is only part of the result when trace is set.
        ParsedBlock traceBlock = new ParsedBlock("TRACE");
        if (trace) {
            entities.add(traceBlock);
        }
        String traceString = "";
        if (trace) {
            traceString += "EDParsePrtdiagvOut.parse() called\n";
        }
        try {
            inputFile rzin = new inputFile(fileName);

            // Define patterns.

            rzin.defineRegexp("System Configuration", SystemConfiguration);
            // Each name given here is what matchRegexp looks up later; a bad pattern raises
            // MalformedPatternException, which becomes FileParseException below.
            rzin.defineRegexp("System clock frequency", Systemclockfrequency);
            rzin.defineRegexp("Memory size", Memorysize);
            rzin.defineRegexp("Keyswitch position", Keyswitchposition);
            rzin.defineRegexp("System Power Status", SystemPowerStatus);
            rzin.defineRegexp("section title", sectiontitle);
            rzin.defineRegexp("Fans Section", FansSection);
            rzin.defineRegexp("Power Supplies", PowerSupplies);
            rzin.defineRegexp("System Temperatures", SystemTemperatures);
            rzin.defineRegexp("Memory Units", MemoryUnits);
            rzin.defineRegexp("underlines", underlines);
            rzin.defineRegexp("words", words);
            rzin.defineRegexp("numbers", numbers);
            rzin.defineRegexp("two column underlines", twocolumnunderlines);
            rzin.defineRegexp("three column underlines", threecolumnunderlines);
            rzin.defineRegexp("four column underlines", fourcolumnunderlines);
            rzin.defineRegexp("five column underlines", fivecolumnunderlines);
            rzin.defineRegexp("six column underlines", sixcolumnunderlines);
            rzin.defineRegexp("eight column underlines", eightcolumnunderlines);
            rzin.defineRegexp("Temp Trend titles", TempTrendtitles);
            rzin.defineRegexp("Brd State titles", BrdStatetitles);
            rzin.defineRegexp("cpu numbers", cpunumbers);
            rzin.defineRegexp("cpu temperatures", cputemperatures);
            rzin.defineRegexp("System LED Status header", SystemLEDStatusheader);
            rzin.defineRegexp("System LED Status content", SystemLEDStatuscontent);

            // Separate state counters for the Fans (sectionState),
            // Power Supplies (section2State) and System Temperatures
            // (section3State) sections; 0 means not inside the section.

            int sectionState = 0;
            int section2State = 0;
            int section3State = 0;
            // Holds the most recently chosen row layout; since every table registers it under the
            // same name, whichever table last saw its column underline decides the pattern every
            // row branch uses.
            String columnPattern = "";
            // CPU ids from a "cpu" header line, appended in header order and later read by
            // position when the temperature row arrives.
            Vector cpunumbers = new Vector();
            int iCPU = 0;
            // Holds the LED Status block while its text is being collected.
            Object newBlock = null;

            // The same reader feeds both this loop and the LED inner loop, so lines the inner loop
            // consumes never reach the outer chain.
            BufferedReader rzinReader = rzin.reader();
            String rzinbuf = "";
            // Branch order matters: header fields are tested first, then LED, then the Fans, Power
            // Supplies and Temperatures state checks; a line handled by an earlier branch is never
            // tested by a later one.
            while ((rzinbuf = rzinReader.readLine()) != null) {
                MatchResult mr; // Will be the result of various matches

                // handle System Configuration
                if ((mr = rzin.matchRegexp(
                        "System Configuration",
                        rzinbuf)) != null) {
                    // Stores everything after the colon and any following blanks.
                    result.put("System Configuration",
                    mr.group(1));
                // handle System clock frequency
                } else if ((mr = rzin.matchRegexp(
                        "System clock frequency",
                        rzinbuf)) != null) {
                    result.put("System clock frequency",
                    mr.group(1));
                // handle Memory size
                } else if ((mr = rzin.matchRegexp(
                        "Memory size",
                        rzinbuf)) != null) {
                    result.put("Memory size", mr.group(1));
                // handle Keyswitch position
                } else if ((mr = rzin.matchRegexp(
                        "Keyswitch position",
                        rzinbuf)) != null) {
                    result.put("Keyswitch position", mr.group(1));
                // handle System Power Status
                } else if ((mr = rzin.matchRegexp(
                        "System Power Status",
                        rzinbuf)) != null) {
                    result.put("System Power Status", mr.group(1));

                // section titles are skipped
                } else if ((mr = rzin.matchRegexp("section title", rzinbuf))
                        != null) {
                    // Title lines carry no data; skipping them also keeps them from resetting any
                    // table state below.
                    continue;
                // handle System LED Status
                } else if ((mr = rzin.matchRegexp(
                        "System LED Status header",
                        rzinbuf)) != null) {

                    // Each LED header adds its own block, so a second header would add a second
                    // LED Status block.
                    newBlock = new ParsedBlock("System LED Status");
                    entities.add(newBlock);
                    String text = mr.group(1);
                    String rzinBuf = "";
                    // Collects following non-blank lines, each appended after a newline, until a
                    // blank line, end of file, or a line that is exactly "Fans:".
                    while ((rzinBuf = rzinReader.readLine()) != null) {
                        if ((mr = rzin.matchRegexp(
                                "System LED Status content",
                                rzinBuf)) != null) {
                            // The "Fans:" line ends the LED text without being added to it.
                            if (rzinBuf.equals("Fans:")) {
                                break;
                            } else {
                                text += "\n" + mr.group(1);
                            }
                        } else {
                            break;
                        }
                    }
                    ((ParsedBlock)newBlock).put("System LED Status", text);
                    // The constant is compared first because rzinBuf is null at end of file; the
                    // Fans header was already consumed by the inner loop, so the Fans state is
                    // started here because the outer chain will not see that line.
                    if ("Fans:".equals(rzinBuf)) {
                        sectionState = 1;
                    }
                 // handle Fans
                } else if ((mr = rzin.matchRegexp("Fans Section", rzinbuf))
                        != null) {
                    // Restarts the Fans table whenever a Fans header appears, whatever state it
                    // was in.
                    sectionState = 1;  // signify Fans seen
                } else if ((sectionState == 1) &&
                    ((mr = rzin.matchRegexp("underlines", rzinbuf))
                     != null)) {
                    // State 1 waits, without resetting, until a dashed underline arrives.
                    sectionState = 2;
                } else if ((sectionState == 2) &&
                           ((mr = rzin.matchRegexp("words", rzinbuf))
                            != null)) {
                    // State 2 advances on the first line starting with a word character, taken as
                    // the column titles.
                    sectionState = 3;
                } else if ((sectionState == 3) &&
                           ((mr = rzin.matchRegexp(
                                            "two column underlines",
                                            rzinbuf))
                            != null)) {
                    // Two-column layout: the first 7 characters are the fan id and, after one
                    // whitespace character, the rest is the status.
                    sectionState = 4;
                    columnPattern = "^(.{7})\\s(.*)$";
                    rzin.defineRegexp("column Content Pattern", columnPattern);
                } else if ((sectionState == 3) &&
                           ((mr = rzin.matchRegexp(
                                            "three column underlines",
                                            rzinbuf))
                            != null)) {
                    // Three-column layout: 10 characters of id, one whitespace character, 8
                    // characters of speed, one whitespace character, then the status, each trimmed
                    // when stored.
                    sectionState = 5;
                    columnPattern = "^(.{10})\\s(.{8})\\s(.*)$";
                    rzin.defineRegexp("column Content Pattern", columnPattern);
                } else if ((sectionState == 4) &&
                           ((mr = rzin.matchRegexp(
                                            "column Content Pattern",
                                            rzinbuf))
                            != null)) {
                    // Any line whose 8th character is whitespace matches the two-column pattern,
                    // so each such line becomes a Fan block until a line fails it.
                    ParsedBlock fan = new ParsedBlock("Fan");
                    entities.add(fan);
                    fan.put("id", mr.group(1).trim());
                    fan.put("status", mr.group(2).trim());
                } else if ((sectionState == 5) &&
                           ((mr = rzin.matchRegexp(
                                            "column Content Pattern",
                                            rzinbuf))
                            != null)) {
                    ParsedBlock fan = new ParsedBlock("Fan");
                    entities.add(fan);
                    fan.put("id", mr.group(1).trim());
                    fan.put("speed", mr.group(2).trim());
                    fan.put("status", mr.group(3).trim());
                } else if ((sectionState == 4) || (sectionState == 5)) {
                    sectionState = 0;

                 // handle Power Supplies
                } else if ((mr = rzin.matchRegexp("Power Supplies", rzinbuf))
                        != null) {
                    // Power Supplies follows the same header, underline, titles, column-underline
                    // sequence as Fans, with its own state variable.
                    section2State = 1;  // signify Power Supplies seen
                } else if ((section2State == 1) &&
                    ((mr = rzin.matchRegexp("underlines", rzinbuf))
                     != null)) {
                    section2State = 2;
                } else if ((section2State == 2) &&
                           ((mr = rzin.matchRegexp("words", rzinbuf))
                            != null)) {
                    section2State = 3;
                } else if ((section2State == 3) &&
                           ((mr = rzin.matchRegexp(
                                            "two column underlines",
                                            rzinbuf))
                            != null)) {
                    section2State = 4;
                    // Two-column layout: a 30-character id, one whitespace character, then the
                    // status.
                    columnPattern = "^(.{30})\\s(.*)$";
                    rzin.defineRegexp("column Content Pattern", columnPattern);
                } else if ((section2State == 3) &&
                           ((mr = rzin.matchRegexp(
                                            "three column underlines",
                                            rzinbuf))
                            != null)) {
                    section2State = 5;
                    // Three-column layout: a 9-character id, an optional whitespace character, a
                    // 12-character status, one whitespace character, then the type.
                    columnPattern = "^(.{9})\\s?(.{12})\\s(.*)$";
                    rzin.defineRegexp("column Content Pattern", columnPattern);
                } else if ((section2State == 3) &&
                           ((mr = rzin.matchRegexp(
                                            "four column underlines",
                                            rzinbuf))
                            != null)) {
                    section2State = 6;
                    // Four-column layout: widths 10, 9 and 7 for id, rating and temp, each
                    // followed by one whitespace character, then the status.
                    columnPattern = "^(.{10})\\s(.{9})\\s(.{7})\\s(.*)$";
                    rzin.defineRegexp("column Content Pattern", columnPattern);
                } else if ((section2State == 4) &&
                           ((mr = rzin.matchRegexp(
                                            "column Content Pattern",
                                            rzinbuf))
                            != null)) {
                    ParsedBlock powerSupply = new ParsedBlock("Power Supply");
                    entities.add(powerSupply);
                    powerSupply.put("id", mr.group(1).trim());
                    powerSupply.put("status", mr.group(2).trim());
                } else if ((section2State == 5) &&
                           ((mr = rzin.matchRegexp(
                                            "column Content Pattern",
                                            rzinbuf))
                            != null)) {
                    ParsedBlock powerSupply = new ParsedBlock("Power Supply");
                    entities.add(powerSupply);
                    powerSupply.put("id", mr.group(1).trim());
                    powerSupply.put("status", mr.group(2).trim());
                    powerSupply.put("type", mr.group(3).trim());
                } else if ((section2State == 6) &&
                           ((mr = rzin.matchRegexp(
                                            "column Content Pattern",
                                            rzinbuf))
                            != null)) {
                    ParsedBlock powerSupply = new ParsedBlock("Power Supply");
                    entities.add(powerSupply);
                    powerSupply.put("id", mr.group(1).trim());
                    powerSupply.put("rating", mr.group(2).trim());
                    powerSupply.put("temp", mr.group(3).trim());
                    powerSupply.put("status", mr.group(4).trim());
                } else if ((section2State == 4) || (section2State == 5) ||
                            (section2State == 6)) {
                    // As with Fans, the line that ends the table is consumed here and not examined
                    // by the Temperatures branches.
                    section2State = 0;

                // handle System Temperatures
                } else if ((mr = rzin.matchRegexp(
                        "System Temperatures",
                        rzinbuf)) != null) {
                    section3State = 1;  // signify System Temperatures seen
                } else if ((section3State == 1) &&
                           ((mr = rzin.matchRegexp("underlines", rzinbuf))
                            != null)) {
                    section3State = 2; // underlines recognized
                    // Unlike the other tables, the row pattern is set right after the underline: a
                    // 10-character id, one whitespace character, then the temperature.
                    columnPattern = "^(.{10})\\s(.*)$";
                    rzin.defineRegexp("column Content Pattern", columnPattern);
                } else if ((section3State == 2) &&
                           ((mr = rzin.matchRegexp(
                                            "Temp Trend titles",
                                            rzinbuf))
                            != null)) {
                    // From state 2 the table can turn into a Temperature/Trend table (3), a
                    // Brd/State table (5) or a CPU-number table (7); otherwise its rows use the
                    // 10-character layout.
                    section3State = 3; // Temp Trend titles recognized
                } else if ((section3State == 2) &&
                           ((mr = rzin.matchRegexp(
                                            "Brd State titles",
                                            rzinbuf))
                            != null)) {
                    section3State = 5; // Brd State titles recognized
                } else if ((section3State == 2) &&
                           ((mr = rzin.matchRegexp(
                                            "cpu numbers",
                                            rzinbuf))
                            != null)) {
                    // Group 1 holds only the numbers after "cpu", e.g. "0  1"; they are matched
                    // against the numbers pattern again to get them as one trimmed group.
                    String cpunumbers1 = mr.group(1);
                    if ((mr = rzin.matchRegexp(
                                        "numbers",
                                        cpunumbers1))
                            != null) {    // cpu numbers recognized
                        section3State = 7;
                        // Splitting on runs of whitespace turns "0  1" into the ids "0" and "1".
                        String[] ids = mr.group(1).split("\\s+");
                        for (int i = 0; i < ids.length; i++) {
                            cpunumbers.add(ids[i]);
                        }
                    } else {
                        section3State = 0;
                    }
                } else if ((section3State == 3) &&
                           ((mr = rzin.matchRegexp(
                                            "two column underlines",
                                            rzinbuf))
                            != null)) {
                    section3State = 4; // column underlines recognized
                    // Layout under the Temperature/Trend titles: a 16-character id, one whitespace
                    // character, 7 characters of temperature, one whitespace character, then the
                    // trend.
                    columnPattern = "^(.{16})\\s(.{7})\\s(.*)$";
                    rzin.defineRegexp("column Content Pattern", columnPattern);
                } else if ((section3State == 5) &&
                           ((mr = rzin.matchRegexp(
                                            "six column underlines",
                                            rzinbuf))
                            != null)) {
                    section3State = 6; // column underlines recognized
                    // Six fields of widths 3, 7, 7, 3, 3 and the rest, each separated by exactly
                    // two whitespace characters, matching the Brd State Current Min Max Trend
                    // titles.
                    columnPattern =
                "^(.{3})" + "\\s{2}" +
                "(.{7})" + "\\s{2}" +
                "(.{7})" +
                "\\s{2}" +
                "(.{3})" +
                "\\s{2}" +
                "(.{3})" +
                "\\s{2}" +
                "(.+)$";
                    rzin.defineRegexp("column Content Pattern", columnPattern);
                } else if ((section3State == 2) &&
                           ((mr = rzin.matchRegexp(
                                            "column Content Pattern",
                                            rzinbuf))
                            != null)) {
                    // Rows directly under the dashed line, with no title line between, give only
                    // an id and a temperature.
                    ParsedBlock temperature = new ParsedBlock("Temperature");
                    entities.add(temperature);
                    temperature.put("id", mr.group(1).trim());
                    temperature.put("temperature", mr.group(2).trim());
                } else if ((section3State == 4) &&
                           ((mr = rzin.matchRegexp(
                                            "column Content Pattern",
                                            rzinbuf))
                            != null)) {
                    ParsedBlock temperature = new ParsedBlock("Temperature");
                    entities.add(temperature);
                    temperature.put("id", mr.group(1).trim());
                    temperature.put("temperature", mr.group(2).trim());
                    temperature.put("trend", mr.group(3).trim());
                } else if ((section3State == 6) &&
                           ((mr = rzin.matchRegexp(
                                            "column Content Pattern",
                                            rzinbuf))
                            != null)) {
                    // Of the six board columns, only Brd (1), Current (3), Max (5) and Trend (6)
                    // are stored; State and Min are not.
                    ParsedBlock temperature = new ParsedBlock("Temperature");
                    entities.add(temperature);
                    temperature.put("id", mr.group(1).trim());
                    temperature.put("temperature", mr.group(3).trim());
                    temperature.put("maxtemperature", mr.group(5).trim());
                    temperature.put("trend", mr.group(6).trim());
                } else if ((section3State == 7) &&
                           ((mr = rzin.matchRegexp("underlines", rzinbuf))
                            != null)) {
                    // State 7 waits until the dashed line under the CPU-number header appears.
                    section3State = 8;
                } else if ((section3State == 8) &&
                           ((mr = rzin.matchRegexp("numbers", rzinbuf))
                            != null)) {
                    // Each temperature is paired with the CPU id at the same position, so the row
                    // must carry no more values than ids were collected: "  45  47" after ids
                    // "0","1" gives cpu0=45 and cpu1=47.
                    String[] temps = mr.group(1).split("\\s+");
                    for (int i = 1; i <= temps.length; i++) {
                        ParsedBlock temperature =
                            new ParsedBlock("Temperature");
                        entities.add(temperature);
                        temperature.put("id",
                            "cpu" + ((String) cpunumbers.elementAt(i - 1)));
                        temperature.put("temperature", temps[i - 1]);
                    }
                    // Only one row of CPU temperatures is read per header.
                    section3State = 0;
                // recover after already recognized or identified section
                } else if ((section3State == 2) || (section3State == 4) ||
                        (section3State == 6)) {
                    section3State = 0;

                }
            }

            // The input is closed only when reading finishes without an exception.
            rzin.close();
        } catch (IOException e) {
            // Any IOException while reading prtdiag-v.out fails the whole parse, unlike
            // isainfo-kv.out below.
            throw new FileIOException(fileName, "EDParsePrtdiagvOut.parse", e);
        } catch (MalformedPatternException e) {
            throw new FileParseException(
                fileName, "EDParsePrtdiagvOut.parse", e);
        }

        fileName = path() + "/sysconfig/isainfo-kv.out";

        // Save the host's bit width (32 or 64) from isainfo-kv.out.

        try {
            inputFile isainfokvin = new inputFile(fileName);
            // Takes the leading number of a line such as "64-bit ... kernel modules", giving "64".
            String myregexp = "^(\\d+)-bit";
            isainfokvin.defineRegexp("bitWidth", myregexp);

            BufferedReader isainfokvinBufReader = isainfokvin.reader();
            String kvln = "";

            while ((kvln = isainfokvinBufReader.readLine()) != null) {
                MatchResult mr;
                if ((mr = isainfokvin.matchRegexp("bitWidth", kvln)) != null) {
                    result.put("bitWidth", mr.group(1));
                    // Only the first matching line is used.
                    break;
                }
            }

            isainfokvinBufReader.close();
        } catch (FileNotFoundException e) {
            // A missing isainfo-kv.out is not an error: it is logged and the Host block just has
            // no bitWidth; this catch must precede IOException since FileNotFoundException is a
            // subclass of it.
            logger.log(Level.FINEST, "Host bitWidth file not found", e);
        } catch (IOException e) {
            throw new FileIOException(
                fileName,
                "Exception parsing bitWidth file sysconfig/isainfo-kv.out",
                e);
        } catch (MalformedPatternException e) {
            throw new FileParseException(
                fileName,
                "Exception parsing bitWidth file sysconfig/isainfo-kv.out",
                e);
        }

        if (trace) {
            // traceString only ever holds the entry message recorded at the start of parse.
            traceBlock.put("trace", traceString);
        }
        return entities;
    } // parse

        /**
            Helper method used for class-ref statics.

            @param name Class name to load.
         */
     static Class loadClass(String name) {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex)
        {
           // Rethrowing as an Error lets the static logger initializer call this without handling
           // a checked exception; a missing class then fails class initialization.
           throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
