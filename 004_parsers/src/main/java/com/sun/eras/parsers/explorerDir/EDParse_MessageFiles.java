package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Pattern;

/**
 * The EDParse_MessageFiles class parses Solaris /var/adm/messages files
 * and creates a parse tree of results.
 */
public final class EDParse_MessageFiles extends ExplorerDirEntityParser {
    private static Logger logger = Logger.getLogger(EDParse_MessageFiles.class.getName());
    private static final long DEFAULT_TIMEOUT_MILLIS = 5 * 60 * 1000;
    private static final long DEFAULT_MAX_NUM_LINES = 500000;
    private static final int DEFAULT_MAX_MATCHED_PARTS = 100;
    private static final int DEFAULT_MATCHES_PER_PATTERN = -1;
    /**
     * Group 1 is the full 15-character stamp and group 2 its first six characters. For "Oct  4
     * 09:37:43" group 2 is "Oct  4", the key later used for per-day counts.
     */
    private static final String TIME_STAMP_PATTERN = "(([A-Za-z0-9 ]{6}) [0-9:]{8})";

    private String hostName;
    private String messageDir;
    private Vector patternStrings;
    private long timeoutMillis;
    private int maxMatchedParts;
    private int matchesPerPattern;

    long totalNumLines = 0;
    long maxNumLines;

    private long parseStartTime;

    private FileFilter messageFileFilter = new EDParse_MessageFiles.SolarisMessageFileFilter();

    static final Integer ZERO = new Integer(0);
    /**
     * This maps three-letter month abbreviations to 1-12 for MessageDateComparator. Unknown months
     * fall back to ZERO.
     */
    static final java.util.HashMap dateMonthNumbers =
        new java.util.HashMap();

    static {
        dateMonthNumbers.put("Jan", new Integer(1));
        dateMonthNumbers.put("Feb", new Integer(2));
        dateMonthNumbers.put("Mar", new Integer(3));
        dateMonthNumbers.put("Apr", new Integer(4));
        dateMonthNumbers.put("May", new Integer(5));
        dateMonthNumbers.put("Jun", new Integer(6));
        dateMonthNumbers.put("Jul", new Integer(7));
        dateMonthNumbers.put("Aug", new Integer(8));
        dateMonthNumbers.put("Sep", new Integer(9));
        dateMonthNumbers.put("Oct", new Integer(10));
        dateMonthNumbers.put("Nov", new Integer(11));
        dateMonthNumbers.put("Dec", new Integer(12));
//French Date Month
        dateMonthNumbers.put("jan", new Integer(1));
        dateMonthNumbers.put("fev", new Integer(2));
        dateMonthNumbers.put("mar", new Integer(3));
        dateMonthNumbers.put("avr", new Integer(4));
        dateMonthNumbers.put("mai", new Integer(5));
        dateMonthNumbers.put("jun", new Integer(6));
        dateMonthNumbers.put("jul", new Integer(7));
        dateMonthNumbers.put("aou", new Integer(8));
        dateMonthNumbers.put("sep", new Integer(9));
        dateMonthNumbers.put("oct", new Integer(10));
        dateMonthNumbers.put("nov", new Integer(11));
        dateMonthNumbers.put("dec", new Integer(12));
//German Date Month (the remaining German abbreviations equal the English ones)
        dateMonthNumbers.put("Mai", new Integer(5));
        dateMonthNumbers.put("Okt", new Integer(10));
        dateMonthNumbers.put("Dez", new Integer(12));
//Spanish Date Month (the remaining Spanish abbreviations equal the French ones)
        dateMonthNumbers.put("ene", new Integer(1));
        dateMonthNumbers.put("abr", new Integer(4));
        dateMonthNumbers.put("ago", new Integer(8));
        dateMonthNumbers.put("dic", new Integer(12));
    } // end static initializer

    /**
     * Create new message files parser for the path.
     *
     * @param path Path to files to be parsed
     */
    public EDParse_MessageFiles(String path) {
        super(path);
        logger.finest("creating new EDParse_MessageFiles instance, basePath=" + path);
        hostName = "all";
        // When the base path is the root, files are read from var/adm under it. Otherwise they
        // come from a messages directory under the base path.
        messageDir = "/".equals(path) ? "var/adm" : "messages";
        patternStrings = new Vector();
        timeoutMillis = DEFAULT_TIMEOUT_MILLIS;
        maxNumLines = DEFAULT_MAX_NUM_LINES;
        maxMatchedParts = DEFAULT_MAX_MATCHED_PARTS;
        matchesPerPattern = DEFAULT_MATCHES_PER_PATTERN;
    }

    /**
     * The filter replaces the default, which accepts names starting with "message". Null is
     * rejected.
     */
    public void setFileFilter(FileFilter filter) {
        if (filter == null) {
            logger.warning("null file filter not allowed");
            throw new IllegalArgumentException("null file filter not allowed");
        }
        messageFileFilter = filter;
    }

    /*
     * Sets the host name to include in the parse.
     */
    public void setHostName(String name) {
        if (name == null) {
            logger.warning("null hostname not allowed");
            throw new IllegalArgumentException("null hostname not allowed");
        }
        hostName = name;
    }

    /**
     * Sets the messages directory name to include in the parse.
     */
    public void setMessageDir(String dirName) {
        messageDir = dirName;
    }

    /*
     * Sets the list of search patterns.
     */
    public void setPatterns(Vector patterns) {
        patternStrings = patterns;
    }

    /*
     * Sets the timeout value.
     */
    public void setTimeoutSeconds(int secs) {
        // Multiplying by a long avoids int overflow for values above about 2147483 seconds.
        timeoutMillis = secs * 1000L;
    }

    /*
     * Sets the maximum line count.
     */
    public void setMaxLines(int nLines) {
        maxNumLines = nLines;
    }

    public void setMaxLines(long nLines) {
        maxNumLines = nLines;
    }

    /*
     * Set the maximum number of distinct matched parts per pattern.
     */
    public void setMaxMatchedParts(int maxParts) {
        maxMatchedParts = maxParts;
    }

    /*
     * Sets the maximum number of matches per pattern; parsing stops
     * once every pattern has reached it.
     */
    public void setMatchesPerPattern(int matchesPerPattern) {
        this.matchesPerPattern = matchesPerPattern;
    }

    private boolean timedOut() {
        long now = System.currentTimeMillis();
        long timeElapsed = now - parseStartTime;
        // A timeout of zero or less times out at the first check.
        return timeoutMillis <= timeElapsed;
    }

    // logs a trace message prefixed with the time elapsed since the parse started
    private void log(String msg) {
        // for logging, print relative elapsed times
        long now = System.currentTimeMillis();
        long timeElapsed = now - parseStartTime;
        logger.finest(timeElapsed + ": " + msg);
    }

    private void log(String msg, File [] filesArray) {
        // prints the names of the given files
        final StringBuffer sb = new StringBuffer(msg);
        sb.append(": ");
        for (int i = 0; i < filesArray.length; i++) {
            sb.append(filesArray[i].getName()).append(" ");
        }
        log(sb.toString());
    }

    private void log(String msg, Vector pairs) {
        // prints only the message, not the vector contents
        final StringBuffer sb = new StringBuffer(msg);
        sb.append(": ");
        log(sb.toString());
    }

    /*
     * Parse the files and return the blocks.
     */
    public Vector parse() throws ParserException {
        // for logging, print relative elapsed times
        this.parseStartTime = System.currentTimeMillis();
        logger.finest("begin parse(), basepath='" + path() + "'");
        // setup Vector of ParsedBlock objects
        final Vector blocks = new Vector();
        // construct the directory we are going to read from
        // form: <basepath>/<messageDir>
        final String filePath = path() + (messageDir.startsWith(File.separator) ? "" : File.separator) +
                messageDir;
        // construct a File object for input directory
        final File inputDirectory = new File(filePath);
        // test input directory
        if (!inputDirectory.isDirectory()) {
            logger.warning("filepath '" + filePath + "' is not a directory");
            throw new FileIOException(FileIOException.NOT_A_DIRECTORY,
                                      "File {0} is not a directory.",
                                      new Object[] { filePath },
                                      null,
                                      null);
        }
        if (!inputDirectory.canRead()) {
            logger.warning("filepath '" + filePath + "' is not readable");
            throw new FileIOException(FileIOException.NOT_READABLE,
                                      "File or directory {0} is not readable.",
                                      new Object[] { filePath },
                                      null, null);
        }
        logger.finest("parsing directory: " + filePath);

        // construct the timestamp and host name pattern
        final String timestampStr = TIME_STAMP_PATTERN;
        final String hostStr;
        // The host name becomes part of the regular expression as written, so its metacharacters
        // keep their regex meaning. A null or "all" accepts any host token.
        if (null != hostName &&
            !"all".equals(hostName)) {
            hostStr = timestampStr + " " + hostName;
        } else {
            hostStr = timestampStr + " \\S+";
        }

        // create the timestamp (first token) and host name (2nd token) pattern
        // match any text after it
        final String hostNamePattern = hostStr + " .*";
        logger.finest("timestamp/host pattern: " + hostNamePattern);

        // setup additional Perl5 regular expression objects
        ArrayList patterns = new ArrayList();
        ArrayList patternStrs = new ArrayList();
        ArrayList regPatterns = new ArrayList();
        String newPatternGroup = "";
        String currentPatternGroup = "";
        BitSet patternIsContinued = new BitSet();
        int matcherIdx = 0;
        Perl5Compiler compiler = null;
        final Perl5Pattern hostNamePat;
        try {
            compiler = new Perl5Compiler();
            hostNamePat = (Perl5Pattern) compiler.compile(hostNamePattern);

            // iterate over string vector passed into this object from
            // the configuration file and compile a pattern for each one
            for (Iterator i = patternStrings.iterator(); i.hasNext();) {
                final String patternId_s = (String) i.next();
                logger.finest("messagePatternElement=\"" + patternId_s + "\"");
                // there are zero or more pattern strings for each pattern group
                // the group name and the individual pattern (or list of patterns),
                // form an "element str".
                // the group name string itself is of the form patternGroup=XXXXXXXX.
                if (patternId_s.startsWith("patternGroup=")) {
                    // store the pattern group name and loop
                    if (patternId_s.length() > 13) {
                        // 13 is the length of "patternGroup=". The group applies to every
                        // following pattern string until the next marker. Strings before any
                        // marker get the empty group.
                        newPatternGroup = patternId_s.substring(13);
                    } else {
                        logger.warning("empty group name");
                        newPatternGroup = "";
                    }
                    currentPatternGroup = newPatternGroup;
                    logger.finest("group: " + currentPatternGroup);
                    continue;
                }
                logger.finest("group.pattern: " + currentPatternGroup + "." + patternId_s);

                // the pattern strings can be separated by new line chars, each representing a row.
                StringTokenizer linearPat = new StringTokenizer(patternId_s, "\n");
                boolean firstPatternInGroup = true;

                try {
                    while (linearPat.hasMoreTokens()) {

                        String tokenElement = linearPat.nextToken();

                        // if this is not the first sub-pattern in the pattern
                        // string, mark the previous sub-pattern as continued
                        // by this one
                        if (0 < matcherIdx &&
                            firstPatternInGroup == false) {
                            // patternIsContinued is the variable name, matcherIdx is the index
                            // into the BitSet
                            int setVal = matcherIdx - 1;
                            // Bit k set means row k+1 continues row k of the same multi-line
                            // pattern. A string "A\nB\nC" compiled at indexes 3, 4 and 5 sets bits
                            // 3 and 4 but not 5, so the last row ends the chain. The matcherIdx
                            // check and firstPatternInGroup keep the first row of a string from
                            // linking to the previous string.
                            patternIsContinued.set(setVal);
                        }

                        firstPatternInGroup = false;
                        patternStrs.add(tokenElement);
                        patterns.add(currentPatternGroup);
                        // The parentheses make group 1 the whole matched text, which is what gets
                        // posted.
                        regPatterns.add(compiler.compile("(" + tokenElement + ")"));
                        ++matcherIdx;
                        logger.finest("added pattern: " + tokenElement);
                    } // end of while loop

                } catch (NoSuchElementException e) {
                    logger.warning("unexpected tokenizer NoSuchElementException");
                }


            } // end of top for loop
        } catch (MalformedPatternException e) {
            logger.warning("bad pattern");
            // One malformed pattern aborts the parse before any file is read.
            throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
                                         "There was an internal error parsing file {0} for {1} data.",
                                         new Object[] { filePath, "MessageFiles" },
                                         null,
                                         e);
        }

        // setup additional variables
        final boolean useLimitedMatchesPerPattern = matchesPerPattern > DEFAULT_MATCHES_PER_PATTERN;
        String[] stringArray = new String[0];
        String[] patternsArray = (String[]) patterns.toArray(stringArray);
        String[] patternStrsArray = (String[]) patternStrs.toArray(stringArray);
        Perl5Pattern[] pat = (Perl5Pattern[]) regPatterns.toArray(new Perl5Pattern[0]);

        // This counts compiled rows, not groups, and every array below is indexed by row.
        final int ngroups = matcherIdx;
        int[] matchCounts = new int[ngroups];

        if (useLimitedMatchesPerPattern)
            for (int i = 0; i < ngroups; i++) {
                matchCounts[i] = 0;
            }

        logger.finest("number of patterns: " + ngroups);
        for (int i = 0; i < ngroups; i++) {
            logger.finest("pattern " + i + ": group='" + patternsArray[i] +
                          "', pattern='" + patternStrsArray[i] + "', patternIsContinued=" + patternIsContinued.get(i));
        }

        final File[] messageFiles = inputDirectory.listFiles(this.messageFileFilter);
        // sort the list of message files by name
        Arrays.sort(messageFiles);
        logger.finest("parsing files: " + messageFiles);

        // initialize other variables
        boolean timedOut = false;
        String terminationState = null;

        final Perl5Matcher matcher = new Perl5Matcher();
        final Perl5Matcher hostNameMatcher = new Perl5Matcher();

        // This is reset so a second call to parse starts its line limit from zero.
        totalNumLines = 0;
        final HashMap blocksByPart = new HashMap();
        HashMap partsByPattern = new HashMap();

        for (int i = 0; !timedOut && i < messageFiles.length; i++) {
            // go through each message file in the directory and parse it,
            // adding any match blocks to the vector and global map

            // next entry
            File nextFile = messageFiles[i];
            logger.finest("processing file: " + nextFile.getName());

            long startFileMillis = System.currentTimeMillis();

            // Create a block for this file regardless of what happens below.
            final ParsedBlock fileBlock = new ParsedBlock("messagefile");
            // The block is added first so a skipped file still shows up with its termination
            // reason.
            blocks.add(fileBlock);

            // put the canonical form of file path in the parse tree block
            String canPath = null;
            try {
                // Failing to resolve one path aborts the whole parse, not just this file.
                nextFile = nextFile.getCanonicalFile();
                canPath = nextFile.getPath();
            } catch (IOException ioe) {
                final String messagePath = nextFile.getPath();
                final String errormsg = "cannot get canonical file for '" + messagePath + "'";
                logger.warning(errormsg);
                throw new FileIOException(FileIOException.IO_EXCEPTION,
                                          "Error finding canonical path for {0} for {1} data.",
                                          new Object[] { messagePath, "Messages" },
                                          null,
                                          ioe);
            }

            logger.finest("canonical path: " + canPath);
            fileBlock.put("filePath", canPath);
            fileBlock.put("termination", "normal");  // assume ok; override later

            // IO problems with one file abort the whole parse.

            int magicNumber = 0;
            try {
                final FileInputStream fs = new FileInputStream(canPath);
                // check the magic number for gzip files
                magicNumber = fs.read() | fs.read() << 8;
                fs.close();
            } catch (IOException ioe) {
                logger.warning("cannot open file input stream for '" + canPath + "'");
                throw new FileIOException(FileIOException.IO_EXCEPTION,
                                          "Error opening input stream for {0} for {1} data.",
                                          new Object[] { canPath, "Messages" },
                                          null,
                                          ioe);
            } // catch

            BufferedReader reader;
            try {
                // Gzip is detected from content, not name, so a gzipped file ending in .z is still
                // read. Only non-gzip files ending in .Z or .z are skipped.
                if (magicNumber == GZIPInputStream.GZIP_MAGIC) {
                    logger.finest("creating reader for gzip file");
                    final GZIPInputStream gs = new GZIPInputStream(new FileInputStream(canPath));
                    // Bytes outside ASCII are not decoded to their original characters, so
                    // patterns and month names only see ASCII text intact.
                    final InputStreamReader gb = new InputStreamReader(gs, "US-ASCII");
                    reader = new BufferedReader(gb);
                } else if (canPath.endsWith(".Z") || canPath.endsWith(".z")) {
                    logger.warning("skipping compressed/non-gzipped file '" + canPath + "'");
                    fileBlock.put("termination", "Unrecognized compression method");
                    // skipping this file and continue parsing rest
                    continue;
                } else {
                    logger.finest("creating reader for plain file");
                    final FileInputStream fb = new FileInputStream(canPath);
                    final InputStreamReader r = new InputStreamReader(fb, "US-ASCII");
                    reader = new BufferedReader(r);
                }
            } catch (IOException ioe) {
                logger.warning("cannot create reader for '" + canPath + "'");
                throw new FileIOException(FileIOException.IO_EXCEPTION,
                                          "Error creating reader for {0} for {1} data.",
                                          new Object[] { canPath, "Messages" },
                                          null,
                                          ioe);
            }
            logger.finest("created reader");

            // Read lines making blocks for matches.
            int matchedPartPatternIndex = -1;
            StringBuffer matchedPart = null;
            StringBuffer patternStr = null;
            long lineCount = 0;

            logger.finest("processing message file '" + canPath + "'");

            try {
                String line;
                while (!timedOut &&
                       (line = reader.readLine()) != null) {
                    ++totalNumLines;
                    ++lineCount;
                    // The limit covers all files of one parse. The line is counted before the
                    // check, so with the default of 500000 the parse stops on line 500001 and the
                    // message reports 500001. timedOut doubles as a general stop flag, so no later
                    // file is opened or gets a block.
                    if (totalNumLines > maxNumLines) {
                        timedOut = true;
                        fileBlock.put("termination", "PARSING TERMINATED, LINECOUNT > " + totalNumLines);
                        logger.finest("linecount exceeded (linecount=" + totalNumLines + ")");
                        break;
                    }

                    // match leading host name pattern
                    // column 16 starts with the hostname; cut off the timestamp and host name
                    if (line.length() > 18) {
                        // Columns 0-14 hold the timestamp, column 15 a space, and the host name
                        // starts at column 16. The first space from there ends the host, so
                        // newLine is the message text alone. Patterns are matched against newLine,
                        // while the host filter is matched against the whole line.
                        final int spaceIdx = line.indexOf(' ', 16);
                        if (spaceIdx > 0) {
                            final String newLine = line.substring(spaceIdx + 1);
                            boolean skipNormalPatterns = false;
                            if (-1 < matchedPartPatternIndex) {
                                final String matchedPartPatternStr = patternStrsArray[matchedPartPatternIndex];
                                logger.finest("trying continuation pattern '" + matchedPartPatternStr + "'");
                                if (matcher.contains(newLine, pat[matchedPartPatternIndex])) {
                                    // The continuation row must also come from the selected host,
                                    // otherwise the chain is dropped.
                                    if (hostNameMatcher.matches(line, hostNamePat)) {
                                        skipNormalPatterns = true;
                                        logger.finest("continuation pattern matched at line " + line);
                                        MatchResult hostNameMatch = hostNameMatcher.getMatch();
                                        MatchResult match = matcher.getMatch();
                                        final String timeStr = hostNameMatch.group(1);
                                        final String dateStr = hostNameMatch.group(2);
                                        final String appndMatchedPart = match.group(1);
                                        // This appends a backslash and an 'n', not a newline
                                        // character, so a multi-row match is stored as one line of
                                        // text.
                                        matchedPart.append("\\n");
                                        matchedPart.append(appndMatchedPart);
                                        patternStr.append("\\n");
                                        patternStr.append(matchedPartPatternStr);
                                        if (patternIsContinued.get(matchedPartPatternIndex)) {
                                            ++matchedPartPatternIndex;
                                        } else {
                                            postMessageMatch(patternsArray[matchedPartPatternIndex],
                                                             patternStr.toString(), matchedPart.toString(), dateStr, blocksByPart, partsByPattern, blocks,
                                                             maxMatchedParts);
                                            if (useLimitedMatchesPerPattern) {
                                                // The count is recorded under the index of the first
                                                // row of the chain.
                                                int firstRowIdx = matchedPartPatternIndex;
                                                while (firstRowIdx > 0 && patternIsContinued.get(firstRowIdx - 1)) {
                                                    --firstRowIdx;
                                                }
                                                ++matchCounts[firstRowIdx];
                                            }
                                            matchedPartPatternIndex = -1;
                                        }
                                    } else {
                                        logger.finest("continuation pattern did not match");
                                        // Dropping the chain does not discard the line; it is
                                        // tested below as a possible new match.
                                        matchedPartPatternIndex = -1;
                                        matchedPart = null;
                                        patternStr = null;
                                    }
                                } else {
                                    logger.finest("continuation pattern did not match");
                                    matchedPartPatternIndex = -1;
                                    matchedPart = null;
                                    patternStr = null;
                                }
                            } // matchedPartpatternIndex
                            // While rows are still expected, the line is consumed by the chain.
                            // When this line completed the chain, or the continuation failed, the
                            // same line is still tried against the ordinary patterns below.
                            if (skipNormalPatterns == true && -1 < matchedPartPatternIndex) {
                                continue;
                            }

                            AllMatched:
                            for (int i1 = 0; !timedOut && i1 < ngroups; ++i1) {
                                if (i1 > 0) {
                                    final int PREV_PATTERN_IDX = i1 - 1;
                                    // Rows that continue another row are never tried on their own.
                                    // Only single-row patterns and first rows start a match.
                                    if (patternIsContinued.get(PREV_PATTERN_IDX)) {
                                        continue;
                                    }
                                }
                                if (useLimitedMatchesPerPattern) {
                                    if (matchCounts[i1] < matchesPerPattern) {
                                        // thread can't terminate parsing unless
                                        // all patterns in array have counted max
                                    } else {
                                        boolean allMatchesHaveReachedMax = true;
                                        for (int j = 0; allMatchesHaveReachedMax &&
                                                 j < ngroups; j++) {
                                            allMatchesHaveReachedMax = (j > 0 && patternIsContinued.get(j - 1)) ||
                                                matchCounts[j] >= matchesPerPattern;
                                        }
                                        if (allMatchesHaveReachedMax) {
                                            // Reaching the cap on every pattern, counted at its
                                            // first row, stops the whole parse through the same
                                            // flag as a timeout.
                                            timedOut = true;
                                            fileBlock.put("termination", "All pattern match counts filled, parsing terminated.");
                                            continue AllMatched;
                                        } else {
                                            // this pattern is full; keep parsing
                                            // for the remaining patterns
                                            continue AllMatched;
                                        }
                                    }
                                }
                                final String patternStr_s = patternStrsArray[i1];
                                final String group = patternsArray[i1];

                                if (matcher.contains(newLine, pat[i1])) {
                                    // A pattern hit on a line from another host is ignored, and
                                    // the loop moves on to the next pattern.
                                    if (hostNameMatcher.matches(line, hostNamePat)) {

                                        // The patterns are designed so that they don't give us a date.
                                        // The time & date come from the MessageFile's timestamp and the host name
                                        // is in the 2nd token on the line.
                                        // log entries that have a
                                        // host name that does not match are ignored
                                        MatchResult hostNameMatch = hostNameMatcher.getMatch();
                                        MatchResult match = matcher.getMatch();
                                        final String timeStr = hostNameMatch.group(1);
                                        final String dateStr = hostNameMatch.group(2);
                                        final String matchedPart2 = match.group(1);

                                        if (patternIsContinued.get(i1)) {
                                            logger.finest("line " + line + " matches continued pattern '" + patternStr_s + "'");
                                            // This points at the next row the following line must
                                            // match.
                                            matchedPartPatternIndex = i1 + 1;
                                            matchedPart = new StringBuffer(matchedPart2);
                                            patternStr = new StringBuffer(patternStr_s);
                                        } else {
                                            postMessageMatch(group, patternStr_s,
                                                             matchedPart2, dateStr, blocksByPart, partsByPattern, blocks, maxMatchedParts);
                                            logger.finest("matched line: time=" + timeStr +
                                                          ", date=" + dateStr + ", match='" + matchedPart2 + "'");

                                            if (useLimitedMatchesPerPattern) {
                                                ++matchCounts[i1];
                                            }
                                        }
                                        // The first pattern in list order that matches and passes
                                        // the host filter wins. Later patterns are not tried on
                                        // this line.
                                        break AllMatched;
                                    }
                                }
                                // The clock is checked only after a pattern fails on a line, so a
                                // line that matches on its first try skips the check.
                                if (timedOut()) {
                                    timedOut = true;
                                    final long now = System.currentTimeMillis();
                                    final long timeElapsed = now - parseStartTime;
                                    terminationState = "TIMEOUT " + MillisToString(timeElapsed);
                                    fileBlock.put("termination", terminationState);
                                    logger.warning(terminationState);
                                    break AllMatched;
                                }
                            } // for done: match this line
                        } else { // no space after the host name starting at column 16
                            logger.warning("No space after hostname at line=" + lineCount);
                        }
                    } else { // if the string line length was not more than 18 chars
                        logger.warning("line " + lineCount + " is too short");
                    }
                } // while reader has lines
                try {
                    reader.close();
                } catch (IOException ignored) {
                    // all needed lines have been read already
                }
                // These totals are written only once the read loop ends, including after a
                // line-limit stop. A skipped compressed file has none.
                fileBlock.put("fileLines", Long.toString(lineCount));
                fileBlock.put("totalLines", Long.toString(totalNumLines));

                long endFileMillis = System.currentTimeMillis();
                fileBlock.put("fileTime", MillisToString(endFileMillis - startFileMillis));
                fileBlock.put("totalTime", MillisToString(endFileMillis - parseStartTime));
                logger.finest("processed " + lineCount + " lines");
            } catch (IOException e) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                    // the read error is reported below
                }
                logger.warning("error reading message file '" + canPath + "'");
                throw new FileIOException(FileIOException.IO_EXCEPTION,
                                          "There was an error reading file {0} for {1} data.",
                                          new Object[] { canPath, "Messages" },
                                          null,
                                          e);
            }

        } // loop thru files
        logger.finest("end parse(), total num lines: " + totalNumLines);
        // return the vector of blocks
        return blocks;
    } // end parse method

    private static void postMessageMatch(final String patternGrp, final String patternStr,
                                         final String matchedPart, final String lastDate, Map blocksByPart, Map partsByPattern, Vector blocks, int maxParts) {
        // A null argument drops the match after a warning. partsByPattern and blocks are not
        // checked.
        if (null == patternGrp ||
            null == patternStr ||
            null == matchedPart ||
            null == lastDate ||
            null == blocksByPart) {
            logger.warning("postMessageMatch() invoked with a null argument");
        } else {
            ParsedBlock messageBlock = null;
            // blocksByPart is keyed by matched text alone. The same text found by two patterns
            // adds dates to one block, which keeps the pattern and group of whichever posted it
            // first.
            if (blocksByPart.containsKey(matchedPart)) {
                messageBlock = (ParsedBlock) blocksByPart.get(matchedPart);
            } else {
                // This match hasn't been posted yet so we've never seen matched part before.
                // maintain a map by patternStr of parts matched for that pattern.  If we have
                // too many, stop posting unique parts and lump the excess into another group.
                String partsKey;
                Vector partsVector = null;
                if (partsByPattern.containsKey(patternStr)) {
                    partsVector = (Vector) partsByPattern.get(patternStr);
                } else {
                    partsVector = new Vector();
                    partsByPattern.put(patternStr, partsVector);
                }
                // check to see if we've already posted this part
                if (partsVector.contains(matchedPart)) {
                    partsKey = matchedPart;
                } else if (partsVector.size() >= maxParts) {
                    partsKey = "OTHER OCCURRENCES OF " + patternStr;
                } else {
                    partsVector.add(matchedPart);
                    partsKey = matchedPart;
                }
                if (blocksByPart.containsKey(partsKey)) {
                    messageBlock = (ParsedBlock) blocksByPart.get(partsKey);
                } else {
                    messageBlock = new ParsedBlock("messagedata");
                    messageBlock.put("matchedPart", partsKey);
                    messageBlock.put("pattern", patternStr);
                    messageBlock.put("patternGroup", patternGrp);
                    blocks.add(messageBlock);
                    blocksByPart.put(partsKey, messageBlock);
                }
            }
            // posted or reused it, now make sure we put this lastDate in the map of dates
            // using a TreeMap ensures that the entries are in order by date but we don't have
            // a comparator for dates like Oct 4 09:37:43 so we need to create one.
            Map matchedPartDates;
            if (messageBlock.containsKey("dates")) {
                matchedPartDates = (Map) messageBlock.get("dates");
            } else {
                matchedPartDates = new TreeMap(new MessageDateComparator());
                messageBlock.put("dates", matchedPartDates);
            }
            int dateCount = 0;
            // Dates count matches per day: a second hit on "Oct  4" turns its entry from 1 to 2.
            if (matchedPartDates.containsKey(lastDate)) {
                dateCount = ((Integer) matchedPartDates.get(lastDate)).intValue();
            }
            matchedPartDates.put(lastDate, new Integer(dateCount + 1));
        }
    }

    private static String MillisToString(long x) {
        // Tenths are truncated, not rounded: 125340 ms gives "2 minutes 5.3 seconds".
        return (x / (60 * 1000L)) + " minutes " + ((x % (60 * 1000L)) / 1000L) +
            "." + (((x % (60 * 1000L)) / 100L) % 10) + " seconds";
    }

    /**
     * Comparator for dates like "Oct  4".  Month abbreviations such as
     * Jan,Feb,Mar,Apr, etc. are mapped to Integers and compared numerically,
     * latest first.  This handles English, French, German and Spanish
     * three char month abbreviations.
     */
    static class MessageDateComparator
        implements java.util.Comparator {
        public int compare(Object o1, Object o2) {
            int ret = 0;
            String d1 = (String) o1;
            String d2 = (String) o2;
            String mon1 = d1.substring(0, 3);
            String mon2 = d2.substring(0, 3);
            if (mon1.equals(mon2)) {
                // same month: compare the day parts
                int numDayPos = 4;
                String day1 = d1.substring(numDayPos);
                String day2 = d2.substring(numDayPos);
                // Day parts are compared as text, reversed for latest-first. Days are space-padded
                // to two characters, so " 4" sorts before "14" because a space sorts below digits.
                // Input comes from group 2 of the timestamp, always six characters, so both
                // substrings stay in range.
                ret = day2.compareTo(day1);
            } else {
                Integer c1 = ZERO;
                if (dateMonthNumbers.containsKey(mon1)) {
                    c1 = (Integer) dateMonthNumbers.get(mon1);
                }
                Integer c2 = ZERO;
                if (dateMonthNumbers.containsKey(mon2)) {
                    c2 = (Integer) dateMonthNumbers.get(mon2);
                }
                // Reversed for latest-first. There is no year, so January sorts after December.
                // Abbreviations not in the table map to zero and sort last.
                ret = c2.compareTo(c1);
            }
            return ret;
        }
    } // end static inner class

    static class SolarisMessageFileFilter
        implements FileFilter {
        public boolean accept(File pathname) {
            // Only names starting with "message" are parsed, e.g. messages and messages.1.gz.
            return null != pathname &&
                   pathname.getName().startsWith("message");
        }
    }

}
