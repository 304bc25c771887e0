/*
 * Searches a host's message log files for runs of consecutive lines that match a caller-given
 * sequence of patterns, and reports each complete run as one multi-line message. evaluate first
 * finds the input source whose host id equals argument 1. It then parses the remaining arguments
 * as keyword options or message patterns, builds a combined date-and-host prefix pattern, and
 * turns the message patterns into regexes through compilePatterns. Next it reads every file with a
 * matching name in the mapped message directory, plain or gzip-compressed, line by line. Matches
 * are collected in the order found and published to the evaluator variable MatchingMessages, and
 * the boolean result tells whether any run was found.
 */
package com.sun.eras.kae.kpl.predicates;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.kae.io.input.InputSource;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceExtension;
import com.sun.eras.kae.io.input.InputSourceNotExtendedException;
import com.sun.eras.kae.kpl.KPLEvaluator;
import com.sun.eras.kae.kpl.PredicateContext;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.apache.oro.text.perl.Perl5Util;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Pattern;

/**
 * KPL predicate <CODE>checkMultilineMessages</CODE>.
 * <p>Checks the message files in the message directory for
 * messages spanning multiple lines within the same file.</p>
 */
public class P_checkMultilineMessages implements IKPLPredicate {

/**
 * Logger instance.
 */
private static Logger logger =
        com.sun.eras.common.logging4.Logger
                .getLogger(
                        com.sun.eras.kae.kpl.predicates.P_checkMultilineMessages.class
                                .getName());

/**
 * Client trace logger instance.
 */
private static Logger clientLogger =
        com.sun.eras.common.logging4.Logger
                .getLogger("cdt2client");

/**
 * <code>arity</code>, return number of arguments.
 * @return number of expected arguments, -1 if variable
 */
public int arity() {
    // The number of expected arguments.
    return (-1);
}

/**
 * <code>arityMin</code>, return minimum number of arguments.
 * @return minimum number of arguments, -1 if there is no minimum
 */
public int arityMin() {
    // At least the host id argument is required; everything after it is optional.
    return (1);
}

/**
 * <code>arityMax</code>, return maximum number of arguments.
 * @return maximum number of arguments, -1 if there is no maximum
 */
public int arityMax() {
    // There is no upper bound, since any number of options and message patterns may follow the
    // host id.
    return (-1);
}

/**
 * <code>argumentType</code>, returns the argument "type" of
 * the indicated argument.
 * @param n the argument index, zero-relative
 * @param arity the arity for this instance
 * @return argument type
 */
public int argumentType(
        int n,
        int arity
) {
    // Every argument is read as a KPLString: the host id, the option keywords, the option values
    // and the message patterns.
    return (KPLObject.STRING);
}

/**
 * <code>evaluate</code>, run the predicate. See the KPL
 * language specification for details.
 * @param predicateContext the predicate context
 * @param evaluator the KPL evaluator instance
 * @param arguments the predicate's arguments
 * @return KPL object result of the predicate
 * @exception PredicateException if the predicate terminated with an
 * exception condition
 */
public KPLObject evaluate(
        PredicateContext predicateContext,
        KPLEvaluator evaluator,
        java.util.Vector arguments
) throws PredicateException {
    // Client tracing is on when the "cdt2client" logger has at least one handler attached; a
    // "trace" argument can also switch it on later in this method.
    boolean doClientTrace = P_checkMultilineMessages
            .clientLogger.getHandlers().length > 0;

    if (doClientTrace) {
        P_checkMultilineMessages.clientLogger.fine(
                "P_checkMultilineMessages.evaluate called");
    }
    // Any exception not handled below, including a failed KPLString cast on an argument, is
    // wrapped in a PredicateException by the catch at the end of this method.
    try {
        Perl5Compiler compiler =
                new Perl5Compiler();

        // One matcher and one compiler are reused for every line and pattern of the whole search.
        Perl5Matcher matcher = new Perl5Matcher();
        Perl5Util perl5Util = new Perl5Util();

        KPLString hostId =
                ((com.sun.eras.kae.kpl.model.KPLString)
                        evaluator.evaluateArgument(
                                predicateContext,
                                this,
                                arguments,
                                1));

        // The loop stops at the first input source whose host id equals argument 1; sources for
        // other hosts are skipped.
        AbstractList dataSources =
                predicateContext.getFactManager()
                        .inputSources();
        Iterator iter = dataSources.iterator();
        InputSourceExtension dexp = null;
        while (iter.hasNext()) {
            InputSource ds = (InputSource) iter.next();
            if (!hostId
                    .value()
                    .equals(ds.hostId())) {
                continue;
            }
            // ds is the correct host id; it must support the
            // InputSourceExtension interface.
            if (!(ds
                            instanceof
                            InputSourceExtension)) {
                // A source for the right host that does not implement InputSourceExtension is an
                // error, not a skip, because the host name and directory mapping below need that
                // interface; the outer catch wraps the exception.
                throw new InputSourceNotExtendedException(ds);
            }
            dexp = (InputSourceExtension) ds;
            break;
        }
        // No source for this host means there is nothing to search, so the predicate answers false
        // without setting MatchingMessages.
        if (dexp == null) {
            // no explorer found.
            P_checkMultilineMessages.clientLogger.
                    fine("P_checkMultilineMessages.evaluate: " +
                            "No explorer found for hostid \"" +
                            hostId
                                    .value() +
                            "\"");
            return (new KPLBoolean(false));
        }

        // These are the defaults, and option arguments can replace each one: the directory is
        // "messages", file names must start with "message", and each line must start with a stamp
        // such as "Mar  3 10:15:42 " (month name, day, time, then whitespace).
        String messageDirectory = "messages";
        String filenameRegex = "^message";
        String dateRegex =
                "^(" +
                        "(?:" +
                        "Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec" +
                        ")" +
                        "\\s+\\d+" +
                        ")" +
                        "\\s+" +
                        "\\d\\d:\\d\\d:\\d\\d" +
                        "\\s+";
        // When the host name cannot be read, the failure is logged and hostNameString stays null,
        // which then goes into hostRegex as it stands.
        String hostNameString = null;
        try {
            hostNameString = dexp.hostName();
        } catch (InputSourceException e) {
            String logMessage =
                    MessageLocalizer.makeLMS(
                            com.sun
                                    .eras
                                    .kae
                                    .kpl
                                    .predicates
                                    .P_checkMultilineMessages.class,
                            new MessageKey("explorerHostName"),
                            "P_checkMultilineMessages." +
                                    "explorerHostName" +
                                    ".",
                            null,
                            null);
            P_checkMultilineMessages.logger.log(
                    Level.SEVERE,
                    logMessage,
                    e);
            if (doClientTrace) {
                P_checkMultilineMessages.clientLogger.log(
                        Level.FINEST,
                        "P_checkMultilineMessages." +
                                "explorerHostName",
                        e);
            }
        }
        // The default host part needs the host name, then the shortest run of characters up to a
        // whitespace, and it captures the rest of the line; for "Mar  3 10:15:42 host1 daemon
        // text" with host name host1, the combined pattern captures "daemon text".
        String hostRegex =
                hostNameString +
                        ".*?" +
                        "\\s" +
                        "(.*)";
        // default max messages count
        int maxMessages = 100;
        boolean disableHostMatch = false;
        ArrayList messagePatterns = new ArrayList();
        // Arguments are numbered from 1, so k runs from 2 through argumentsSize inclusive. Each
        // keyword, compared without regard to case, takes the argument after it as its value by
        // advancing k inside the loop. For example, the arguments host, "maxMessages", "5",
        // "*panic*" give maxMessages 5 and one message pattern.
        int argumentsSize = arguments.size();
        for (
                int k = 2;
                k <= argumentsSize;
                k++
        ) {
            String operator =
                    ((KPLString)
                            evaluator.evaluateArgument(
                                    predicateContext,
                                    this,
                                    arguments,
                                    k)).value();
            String operatorUpper = operator.toUpperCase();
            if (operatorUpper
                    .equals("MESSAGEDIR")) {
                k++;
                messageDirectory =
                        ((KPLString)
                                evaluator.evaluateArgument(
                                        predicateContext,
                                        this,
                                        arguments,
                                        k)).value();
            } else if (operatorUpper
                    .equals("MAXMESSAGES")) {
                k++;
                String num =
                        ((KPLString)
                                evaluator.evaluateArgument(
                                        predicateContext,
                                        this,
                                        arguments,
                                        k)).value();
                try {
                    // A value that is not an integer ends the whole predicate with false after
                    // logging; it does not fall back to the default of 100.
                    maxMessages =
                            Integer.parseInt(num);
                } catch (
                        NumberFormatException nfe
                ) {
                    String logMessage =
                            MessageLocalizer.makeLMS(
                                    this,
                                    new MessageKey(
                                            "NumberFormatException"),
                                    "P_checkMultilineMessages" +
                                            ".evaluate" +
                                            ": Invalid" +
                                            " maxMessages" +
                                            " value \"" +
                                            num +
                                            "\"",
                                    new Object[]{num},
                                    null);
                    P_checkMultilineMessages.logger.log(
                            Level.SEVERE,
                            logMessage,
                            nfe);
                    P_checkMultilineMessages.clientLogger.log(
                            Level.FINEST,
                            "P_checkMultilineMessages" +
                                    ".evaluate" +
                                    "Invalid" +
                                    " maxMessages" +
                                    " value \"" +
                                    num +
                                    "\"",
                            nfe);
                    return new KPLBoolean(false);
                }
            } else if (operatorUpper
                    .equals("FILENAME")) {
                k++;
                filenameRegex =
                        ((KPLString)
                                evaluator.evaluateArgument(
                                        predicateContext,
                                        this,
                                        arguments,
                                        k)).value();
            } else if (operatorUpper
                    .equals("HOSTNAME")) {
                k++;
                hostRegex =
                        ((KPLString)
                                evaluator.evaluateArgument(
                                        predicateContext,
                                        this,
                                        arguments,
                                        k)).value();
            } else if (operatorUpper
                    .equals("DATESTAMP")) {
                k++;
                dateRegex =
                        ((KPLString)
                                evaluator.evaluateArgument(
                                        predicateContext,
                                        this,
                                        arguments,
                                        k)).value();
            } else if (operator
                    .equals("trace")) {
                // "trace" is compared case-sensitively, unlike the keywords, and turns client
                // tracing on only for the steps that follow.
                doClientTrace = true;
            } else {
                // Any other argument is a message pattern, and the order of these patterns is the
                // order in which consecutive lines must match them.
                messagePatterns.add(operator);
            }
        }
        if (disableHostMatch) {
            hostRegex = "";
        }
        // The date and host parts are joined into one prefix pattern that every line of a message
        // must contain, not only its first line.
        String dateHostRegex =
                dateRegex + hostRegex;
        Perl5Pattern dateHostPattern = null;
        // The prefix check is dropped only when both parts are empty, for example when DATESTAMP
        // and HOSTNAME are both given as empty strings; dateHostPattern then stays null.
        if (dateHostRegex.length() > 0) {
            try {
                dateHostPattern =
                        ((Perl5Pattern)
                                compiler.
                                        compile(dateHostRegex));
            } catch (
                    MalformedPatternException mpe
            ) {
                String logMessage =
                        MessageLocalizer.makeLMS(
                                this,
                                new MessageKey(
                                        "MalformedPatternException"),
                                "P_checkMultilineMessages" +
                                        ".evaluate" +
                                        ": Exception" +
                                        " compiling" +
                                        " dateHostMessagePattern" +
                                        " \"" +
                                        dateHostRegex +
                                        "\"",
                                new Object[]{dateHostRegex},
                                null);
                P_checkMultilineMessages.logger.log(
                        Level.SEVERE,
                        logMessage,
                        mpe);
                P_checkMultilineMessages.clientLogger.log(
                        Level.FINEST,
                        "P_checkMultilineMessages" +
                                ".evaluate" +
                                ": Exception" +
                                " compiling" +
                                " dateHostMessagePattern" +
                                " \"" +
                                dateHostRegex +
                                "",
                        mpe);
                return new KPLBoolean(false);
            }
        }
        File file = null;
        // A mapping failure is treated the same as a missing directory: file stays null, and the
        // readability check below returns false.
        try {
            file =
                    dexp.mapMessageDirectory(
                            messageDirectory);
        } catch (
                InputSourceException ise
        ) {
            // ignore it, leave file null
        }
        if (file == null ||
                !file.isDirectory() ||
                !file.canRead()
        ) {
            P_checkMultilineMessages.
                    clientLogger.
                    fine("P_checkMultilineMessages" +
                            ".evaluate: Message" +
                            " directory \"" +
                            messageDirectory +
                            "\"" +
                            " is not a readable" +
                            " directory.");
            return (new KPLBoolean(false));
        }
        String msgDirName =
                file.getAbsolutePath();
        // Files are visited in the order that listFiles returns them; they are not sorted here.
        File[] messages = file.listFiles();
        // line by line the following will be done:
        //   look to see if the first message pattern matches.
        //   if so, then read the next line and check to see
        //   if the second message pattern matches, and so on
        //   until the complete pattern is matched.
        // patterns must match in order of arguments
        AbstractList compiledPatterns =
                null;
        try {
            // A malformed message pattern ends the predicate with false before any file is read.
            compiledPatterns =
                    compilePatterns(messagePatterns);
        } catch (
                MalformedPatternException mpe
        ) {
            String logMessage =
                    MessageLocalizer.makeLMS(
                            this,
                            new MessageKey("messagePattern"),
                            "P_checkMultilineMessages" +
                                    ".evaluate" +
                                    ": Exception" +
                                    " compiling" +
                                    " messagePatterns",
                            null,
                            null);
            P_checkMultilineMessages.logger.log(
                    Level.SEVERE,
                    logMessage,
                    mpe);
            P_checkMultilineMessages.clientLogger.log(
                    Level.FINEST,
                    "P_checkMultilineMessages" +
                            ".evaluate" +
                            ": Exception" +
                            " compiling" +
                            " messagePatterns",
                    mpe);
            return new KPLBoolean(false);
        }
        boolean foundIt = false;
        Vector retVec = new Vector();
        Perl5Pattern messagePattern;
        String singleLine = null;
        BufferedReader br = null;
        // counts matches across all message files
        int totalFoundCount = 0;
        int linesRead;
        String message = null;
        String joiner = null;
        boolean buildMessage;
        // readNextLine tells the loop whether the current line was used up by a pattern. When it
        // is false, the line already in singleLine is examined again as the start of a new
        // message.
        boolean readNextLine = true;
        boolean patternMatched;
        String fileNameMatcher =
                null;
        // Perl5Util.match expects a delimited expression, so the file-name regex is wrapped in
        // slashes; an empty FILENAME value turns off file-name filtering entirely.
        if (filenameRegex.length() > 0) {
            fileNameMatcher =
                    "/" + filenameRegex + "/";
        }
        for (
                int i = 0;
                i < messages.length;
                i++
        ) {
            String messageFileName =
                    messages[i].getName();
            // if there's a filenamePattern, then
            // at this point we must have a match
            if (fileNameMatcher == null ||
                    perl5Util.match(
                            fileNameMatcher,
                            messageFileName)
            ) {
                String fullName =
                        msgDirName +
                                File.separatorChar +
                                messageFileName;
                if (doClientTrace) {
                    P_checkMultilineMessages
                            .clientLogger
                            .fine("..Processing message" +
                                    " file " +
                                    messageFileName);
                }
                try {
                    // The first two bytes are combined low byte first, so they compare directly
                    // with GZIPInputStream.GZIP_MAGIC, the gzip header value. The probe stream is
                    // closed before the file is reopened for reading.
                    int magicNumber;
                    InputStream sin =
                            new FileInputStream(
                                    fullName);
                    try {
                        magicNumber =
                                sin.read() |
                                        (sin.read() <<
                                                8);
                    } finally {
                        sin.close();
                    }

                    if (magicNumber ==
                            GZIPInputStream.
                                    GZIP_MAGIC) {
                        if (doClientTrace) {
                            P_checkMultilineMessages
                                    .clientLogger
                                    .fine("..opening gzip-compressed" +
                                            " message file " +
                                            fullName);
                        }
                        FileInputStream gfis =
                                new FileInputStream(
                                        fullName);
                        GZIPInputStream gzin;
                        // If the gzip header cannot be parsed, the underlying stream is closed
                        // here, because br is not yet set and the finally block below would not
                        // close it. The rethrown IOException then ends the predicate with false.
                        try {
                            gzin =
                                    new GZIPInputStream(
                                            gfis);
                        } catch (IOException gze) {
                            gfis.close();
                            throw gze;
                        }
                        // Both branches decode as US-ASCII and end with br set, which the finally
                        // block closes.
                        InputStreamReader isr =
                                new InputStreamReader(
                                        gzin,
                                        "US-ASCII");
                        br =
                                new BufferedReader(
                                        isr);
                    } else {
                        if (doClientTrace) {
                            P_checkMultilineMessages
                                    .clientLogger
                                    .fine("..opening plain text" +
                                            " message file " +
                                            fullName);
                        }
                        FileInputStream fis =
                                new FileInputStream(
                                        fullName);
                        InputStreamReader isr =
                                new InputStreamReader(
                                        fis,
                                        "US-ASCII");
                        br = new BufferedReader(isr);
                    }
                    // Per-file state is reset so that nothing carries over between files; only
                    // retVec, foundIt and totalFoundCount span files.
                    singleLine = null;
                    linesRead = 0;
                    message = null;
                    joiner = "";
                    buildMessage = false;
                    singleLine = br.readLine();
                    while(singleLine != null) {
                        // Each pass of this loop tries to build one message that starts at
                        // singleLine.
                        readNextLine = true;
                        message = "";
                        joiner = "";
                        buildMessage = true;
                        linesRead = 0;
                        // Pattern i is tried against the i-th line of the candidate run, and each
                        // success appends that line and reads the next one. With patterns A and B
                        // and lines L1, L2, L3, where L1 matches A and L2 matches B, the message
                        // is "L1\nL2" and L3 is the next start. If L2 fails B instead, L1 is
                        // dropped and L2 is retried as a start, because readNextLine is already
                        // false.
                        for (Object compiledPattern : compiledPatterns) {
                            messagePattern = (Perl5Pattern) compiledPattern;
                            // A null line means the file ended inside a run, so the partial
                            // message is dropped.
                            if (singleLine == null ||
                                    !matcher.contains(singleLine,
                                            messagePattern) ||
                                    (dateHostPattern != null &&
                                            !matcher.contains(singleLine,
                                                    dateHostPattern)
                                    )
                            ) {
                                // linesRead is thrown away here, because they're a single messages,
                                // not a multi line message.
                                buildMessage = false;
                                break;
                            }
                            //add the singleLine to message
                            ++linesRead;
                            message = message + joiner + singleLine;
                            joiner = "\n";
                            //read next line
                            singleLine = br.readLine();
                            readNextLine = false;
                        }

                        // With no message patterns the inner loop does not run, so buildMessage
                        // stays true and each line adds an empty message.
                        if (buildMessage) {
                            // we got a whole multiline message!
                            retVec.add(new KPLString(message));
                            // process the messages up to a max number.
                            if (++totalFoundCount >= maxMessages) {
                                P_checkMultilineMessages.clientLogger
                                        .fine("P_checkMultilineMessages" +
                                                ".evaluate: Found " +
                                                maxMessages +
                                                " matches, returning.");
                                evaluator.setVariable("MatchingMessages",
                                        new KPLList(retVec));
                                return new KPLBoolean(true);
                            }
                            foundIt = true;
                        }

                        // The current line was left unused only when the first pattern failed, so
                        // only then does the loop itself move on one line.
                        if (readNextLine) {
                            singleLine = br.readLine();
                        }
                    } // end while

                } catch (IOException e) {
                    String logMessage =
                            MessageLocalizer.makeLMS(
                                    this,
                                    new MessageKey("IOException"),
                                    "P_checkMultilineMessages" +
                                            ".evaluate: IOException" +
                                            " reading message file " +
                                            fullName,
                                    new Object[]{fullName},
                                    null);
                    P_checkMultilineMessages.logger.log(
                            Level.SEVERE,
                            logMessage,
                            e);
                    P_checkMultilineMessages.clientLogger.log(
                            Level.FINEST,
                            "P_checkMultilineMessages" +
                                    ".evaluate" +
                                    ": IOException" +
                                    " reading message file " +
                                    fullName, e);
                    // A read error in any file ends the search with false, and MatchingMessages is
                    // not set even if earlier files had matches.
                    return (new KPLBoolean(false));
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException ce) {
                            // nothing more can be done with this file
                        }
                        // Clearing br means that if the next file fails before its reader is
                        // built, its finally block does not close this file's reader a second
                        // time.
                        br = null;
                    }
                }
            }
        }
        // MatchingMessages is set only when something matched, so a search with no match leaves
        // the variable as it was.
        if (foundIt) {
            evaluator.setVariable(
                    "MatchingMessages",
                    new KPLList(retVec));
        }
        return (new KPLBoolean(foundIt));
    } catch (Exception e) {
        throw(new PredicateException(this, e));
    }
}

/**
 * Convert the set of message pattern statements into perl5
 * regular expressions.
 */
private ArrayList compilePatterns(List messPatterns)
        throws MalformedPatternException {
    // Each pattern is rewritten in two steps and then compiled. The result keeps the input order,
    // which evaluate relies on for the order of lines.
    ArrayList retVal = new ArrayList();
    Perl5Util perl5Util = new Perl5Util();
    Perl5Compiler compiler = new Perl5Compiler();
    // The first substitution turns every * wildcard into .*, and the second puts a backslash
    // before ?, parentheses, square brackets, slash, backslash and +. Because . and * are not in
    // that set, the .* just produced stays as it is: "disk*fail(ed)" becomes "disk.*fail(ed)" and
    // then "disk.*fail\(ed\)". Other regex characters such as . ^ $ | { } pass through unescaped.
    String starToPerlPattern = "s/\\*/.*/g";
    String escapeSlashesPattern =
            "s/([?()\\[\\]\\/\\\\+])/\\\\$1/g";
    Iterator iter = messPatterns.iterator();
    String message;
    while (iter.hasNext()) {
        message = (String) iter.next();
        message =
                perl5Util.substitute(
                        starToPerlPattern,
                        message);
        message =
                perl5Util.substitute(
                        escapeSlashesPattern,
                        message);
        // Patterns are compiled unanchored, and evaluate tests them with contains, so a pattern
        // may match anywhere in a line.
        retVal.add(
                (Perl5Pattern) compiler.
                        compile(message));
    }
    return retVal;
}
}
