/*
 * Reads sf15k/marginvoltage.out and collects, for each margin direction, the distinct locations
 * reported on lines marked <Nom+, <Nom- or <Nom. Each line is tried against the high, low and
 * normal patterns in that order. The location captured after "at" is cut to its part before the
 * last slash and added to that direction's list unless it is already there. The non-empty lists go
 * into one MarginVoltage block, which is returned only when at least one list has entries. A path
 * that is not a regular file raises a not-found FileIOException.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
   Parses an explorer's marginvoltage.out file,
*/
public class EDParseMarginvoltage extends ExplorerDirEntityParser implements EntityParserImpl {
    public EDParseMarginvoltage( String edPath) {
        super( edPath);
    }

    /**
       @return lair ParsedBlock's whose blockFormatId is "MarginVoltage"
    */
    public Vector parse() throws ParserException
    {
        Vector parsedFruBlocks = new Vector();
        ParsedBlock traceInfoPb = null;
        StringBuffer traceBuf = null;
        // The TRACE block is added first and filled with the accumulated text just before
        // returning.
        if ( this.trace) {
            // make a trace for debugging
            traceInfoPb = new ParsedBlock("TRACE");
            parsedFruBlocks.add(traceInfoPb);
            traceBuf = new StringBuffer(
                "EDParseMarginvoltage.parse() called\n");
        }
        Perl5Compiler compiler = new Perl5Compiler();
        Perl5Matcher matcher = new Perl5Matcher();
        MatchResult result = null;
        String curLine = "";
        String otherPath = "/sf15k/marginvoltage.out";
        String explorerPath = this.path();
        String fileName = explorerPath + otherPath;
        File checkFileExist = new File( fileName);
        boolean fileOnDisk = checkFileExist.isFile();
        // Declared outside the try so the finally block can reach it on every exit path, including
        // the exception ones.
        BufferedReader br = null;
        try {
            if (!fileOnDisk) {
                throw new FileIOException(
                    FileIOException.NOT_FOUND,
                    "EDParseMarginvoltage.parse(): "
                    + otherPath
                    + " doesn't exist.",
                    new Object[]{fileName, "EDParseMarginvoltage.parse"},
                    null,
                    null);
            } else {
                inputFile curFile = new inputFile( fileName);
                if ( this.trace) {
                    traceBuf.append("..processing file ");
                    traceBuf.append(otherPath);
                    traceBuf.append("\n");
                }
                br = curFile.reader();
                // Most files have much whitespace to be stripped out, so the
                // patterns have \s+ and
                // \s* all over
                // the place. 
                // The captured group is the location after "at"; the
                // <Nom+..>, <Nom-..> or <Nom ..> marker selects the list.
                curFile.defineRegexp( "high",
                    "^\\s*"
                    + ".+\\sat\\s+(\\S+)\\s"
                    + ".+<Nom\\+.+");
                curFile.defineRegexp( "low",
                    "^\\s*"
                    + ".+\\sat\\s+(\\S+)\\s"
                    + ".+<Nom-.+");
                // The \s after Nom keeps this pattern from matching the "<Nom+" and "<Nom-"
                // markers.
                curFile.defineRegexp( "normal",
                    "^\\s*"
                    + ".+\\sat\\s+(\\S+)\\s"
                    + ".+<Nom\\s.+");

                // The first \S+ is greedy and backtracks only to the last slash, so "SB0/P1/V2"
                // gives "SB0/P1". A location without a slash does not match and is kept whole.
                curFile.defineRegexp( "board", "(\\S+)/(\\S+)");

                // Vectors keep first-seen order. The contains checks below keep each location once
                // per list, but the same location can still appear in more than one list.
                Vector highMargins = new Vector();
                Vector lowMargins = new Vector();
                Vector normalMargins = new Vector();
                ParsedBlock mbuf = new ParsedBlock("MarginVoltage");
                // For a line that fits several patterns, the else-if order decides: high is tried
                // before low and low before normal, and only the first hit is recorded.
                while( null != ( curLine = br.readLine())) {
                    if (null != ( result =
                        curFile.matchRegexp( "high", curLine))) {
                        String s = result.group(1);
                        // if a node, take the part before the last "/"
                        MatchResult m2 = null;
                        if (null != ( m2 = curFile.matchRegexp( "board", s))) {
                            s = m2.group(1);
                        }
                        if ( !highMargins.contains(s)) {
                            highMargins.add(s);
                        }
                    } else if ( null != ( result =
                        curFile.matchRegexp( "low", curLine))) {
                        String s = result.group(1);
                        // if a node, take the part before the last "/"
                        MatchResult m2 = null;
                        if (null != ( m2 = curFile.matchRegexp( "board", s))) {
                            s = m2.group(1);
                        }
                        if ( !lowMargins.contains(s)) {
                            lowMargins.add(s);
                        }
                    } else if ( null != ( result =
                        curFile.matchRegexp( "normal", curLine))) {
                        String s = result.group(1);
                        // if a node, take the part before the last "/"
                        MatchResult m2 = null;
                        if (null != ( m2 = curFile.matchRegexp( "board", s))) {
                            s = m2.group(1);
                        }
                        if ( !normalMargins.contains(s)) {
                            normalMargins.add(s);
                        }
                    }
                }
                // put the margin lists into the ParsedBlock
                if ( !highMargins.isEmpty()) {
                    mbuf.put( "marginHighVoltages", highMargins);
                }
                if ( !lowMargins.isEmpty()) {
                    mbuf.put( "marginLowVoltages", lowMargins);
                }
                if ( !normalMargins.isEmpty()) {
                    mbuf.put( "marginNormalVoltages", normalMargins);
                }
                // if any list is not empty, add the parsed block
                if ( !highMargins.isEmpty()) {
                    parsedFruBlocks.add(mbuf);
                } else if ( !lowMargins.isEmpty()) {
                    parsedFruBlocks.add(mbuf);
                } else if ( !normalMargins.isEmpty()) {
                    parsedFruBlocks.add(mbuf);
                }
                br.close();
            }
        } catch ( IOException ioe) {
            throw new FileIOException( fileName,
                "EDParseMarginvoltage.parse",
                ioe);
        } catch ( MalformedPatternException mpe) {
            throw new FileParseException( fileName,
                "EDParseMarginvoltage.parse",
                mpe);
        } finally {
            // br is still null when the file was missing, so nothing is closed then. A failure
            // while closing here is ignored.
            if ( br != null) {
                try {
                    br.close();
                } catch ( IOException e) {
                    // the reader is no longer needed
                }
            }
        }
        // finally add the trace into the TRACE ParsedBlock if there was one
        if ( this.trace) {
            // The text goes into the TRACE block that was already placed in the result.
            traceInfoPb.put( "trace", traceBuf.toString());
        }
        return parsedFruBlocks;
    }

    public static void main( String[] args) {
        ExplorerDirEntityParser.testExplorerDirEntityParser(
            "EDParseMarginvoltage",
            args);
    }
}
