package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParserException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Pattern;

/**
 * Parser that reads data from Explorer files or commands in
 * character-stream form and matches it against regular expressions.
 */
public class EDParse_TextStream extends ExplorerDirEntityParser {

    /** Creates a new instance of EDParse_TextStream
         * @param explorerPath the path to the explorer directory
         */
    public EDParse_TextStream(String explorerPath) {
        super(explorerPath);
    }

    /**
     * Reads the given input source and collects the lines matching the
     * given patterns.
     * @param sourcetype 'command' or 'file' depending on the source type
     * @param sourceName the sourcefile or the command name
     * @param patterns the patterns to match the input with
     * @param mode the method to use, getSections, matchLines or
     * containsLine
     * @param explorer whether to read the source through the Explorer
     * text stream or as an input source file
     * @return the matched line groups, or null for an unknown source type
     * or an empty pattern list
     * @throws ParserException if a pattern is malformed or the input cannot be read
     */
    public List getLines(String sourcetype, String sourceName,
                         List patterns, String mode,
                         boolean explorer) throws ParserException {

        String method = "getLines";
        logger.finest("EDParse_TextStream." + method + "(" + sourcetype +
                      "," + sourceName + "," + patterns.size() +
                      " regexps," + mode + ") called");

        // The following are the possible modes we understand
        final String getSections = "getSections",
                matchLines = "matchLines",
                containsLines = "containsLine";

        BufferedReader br = null;

        // sourcetype is consulted only on the Explorer path; otherwise sourceName and the explorer
        // path alone give the file to read.
        if (explorer) {
            ExplorerTextStream ets = new ExplorerTextStream(this.path());
            if ("file".equals(sourcetype)) {
                br = ets.getFileReader(sourceName);
            } else if ("command".equals(sourcetype)) {
                br = ets.getCommandReader(sourceName);
            } else {
                // unsupported source type
                return null;
            }
        } else {
            String fname = ExplorerTextStream.getCanonicalExplorerPath(
                               this.path(), sourceName);
            br = ExplorerTextStream.getInputSourceFileReader(fname);
        }

        int numregs = patterns.size();
        if (0 == numregs) {
            logger.finest("..No pattern strings were found");
            closeReader(br);
            return null;
        }
        // convert the String Pattern to Perl5Pattern
        Perl5Pattern[] regexp = new Perl5Pattern[numregs];
        Perl5Compiler compiler = new Perl5Compiler();
        int offset = 0;
        try {
            for (Iterator i = patterns.iterator(); i.hasNext();) {
                // Patterns compile in list order; in the line modes pattern i is tested against
                // the i-th line of the window.
                regexp[offset++] = (Perl5Pattern)compiler.compile((String)i.next());
                logger.finest("..compiled pattern " + offset
                              + " = \"" + patterns.get(offset-1) + "\"");
            }
        } catch (MalformedPatternException e) {
            closeReader(br);
            throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
                                         "There was an internal error parsing file {0} for {1} data.",
                                         new Object[] {"input source", "TextStream"},
                                         null, e);
        }

        List resultList = new ArrayList();
        // A mode other than the three names leaves all flags false, so nothing is read and an
        // empty list is returned.
        boolean bContainsLine = (mode.equals(containsLines));
        boolean bMatchLines   = (mode.equals(matchLines));
        boolean bSections     = (mode.equals(getSections));

        String line, matchingLines[];
        List sections = null;
        Perl5Matcher matcher = new Perl5Matcher();

        try {
            if (bSections) {
                logger.finest("..getting file sections");
                // Section mode takes the first pattern as start and the second as end, so it needs
                // at least two; any further patterns are ignored.
                Perl5Pattern startp = regexp[0];
                Perl5Pattern endp = regexp[1];
                int sectionState = initialState;

                while ((line = br.readLine()) != null) {
                    switch (sectionState) {
                    case initialState:
                        // Only checked outside a section; inside one, a start match is just
                        // another line, so sections never nest or restart.
                        if (matcher.contains(line, startp)) {
                            // Create a new section entry.
                            logger.finest("...section header " + line);
                            sections = new ArrayList();
                            sections.add(line);
                            sectionState = inSectionState;
                        }
                        break;
                    case inSectionState:
                        // The header line is not tested against the end pattern, so a section
                        // holds at least two lines. A section still open at end of input is not
                        // added.
                        sections.add(line);
                        // Do we have a closing tag?
                        if (matcher.contains(line, endp)) {
                            logger.finest("...section footer " + line);
                            logger.finest("..found section containing " +
                                          sections.size() + " lines");
                            resultList.add(sections);
                            sectionState = initialState;
                        }
                        break;
                    }
                }
            }

            else if (bContainsLine || bMatchLines) {

                // check if patterns match consecutive lines
                matchingLines = new String[numregs];
                // matchingLines is a sliding window of numregs consecutive lines; lastptr counts
                // its filled slots.
                int i, lastptr = 0;
                int curline = 0;
                boolean done = false;
                while (!done) {
                    // match the regexp on successive lines
                    boolean match = true;
                    if (lastptr < numregs) {
                        // need to add to array
                        if ((line = br.readLine()) != null) {
                            curline++;
                            matchingLines[lastptr++] = line;
                            // Keep reading until the window is full before testing it.
                            continue;
                        } else {
                            // At end of input the window shifts once more and the loop exits; a
                            // partly filled window is never tested.
                            done = true;
                            match = false;
                        }
                    } else {
                        for (i=0; i<numregs; i++) {
                            if (! matcher.contains(matchingLines[i], regexp[i])) {
                                match = false;
                                break;
                            }
                        }
                    }
                    if (match) {
                        // curline is the number of the window's last line, while matchingLines[0]
                        // is its first line.
                        logger.finest("..matched at line " + curline + ": " +
                                      matchingLines[0]);
                        List l = new ArrayList();
                        for (i=0; i<numregs; i++) l.add(matchingLines[i]);
                        resultList.add(l);

                        // containsLine stops after the first match, so its result has at most one
                        // entry.
                        if (bContainsLine) break;
                        // Emptying the window makes matches non-overlapping: the next window
                        // starts after the last matched line.
                        lastptr = 0;
                    } else {
                        // On a mismatch the window slides by one and one slot is refilled. With
                        // three patterns and lines 1-3 failing, it keeps lines 2-3 and then reads
                        // line 4.
                        for (i=0; i<numregs-1; i++)
                            matchingLines[i] = matchingLines[i+1];
                        lastptr--;
                    }
                }
            }

            br.close();
        } catch (FileNotFoundException e) {
            // FileNotFoundException is a subclass of IOException, so its handler must come before
            // the general one.
            throw new FileIOException(FileIOException.FILE_NOT_FOUND,
                                      "File {0} was not found for {1} data.",
                                      new Object[] {"input source", "TextStream"},
                                      null, e);
        } catch (IOException e) {
            throw new FileIOException(FileIOException.IO_EXCEPTION,
                                      "There was an error reading file {0} for {1} data.",
                                      new Object[] {"input source", "TextStream"},
                                      null, e);
        } finally {
            closeReader(br);
        }

        logger.finest("getLines returns " + resultList.size() + " lines");
        return resultList;
    }

    private static void closeReader(BufferedReader br) {
        if (br == null) return;
        try {
            br.close();
        } catch (IOException e) {
            logger.finest("..could not close input reader: " + e);
        }
    }

    // Parsing states used while collecting file sections.

    private static final int initialState   = 0;
    private static final int inSectionState = 1;

    private static Logger logger = Logger.getLogger(EDParse_TextStream.class.getName());
}
