/*
 * Reads sf15k/marginclock.out under the explorer directory and turns the reported system clock
 * setting into at most one "marginclock" block. parse first checks that the path is a regular file
 * and throws a not-found FileIOException if it is not. Otherwise it scans every line with a single
 * pattern and keeps only the last capture. With tracing on, a TRACE block leads the result and
 * gets its text just before returning. main hands the class name and arguments to the shared
 * explorer test driver.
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
   Parses an explorer's marginclock.out file,
*/
public class EDParseMarginclock extends ExplorerDirEntityParser implements EntityParserImpl {
    public EDParseMarginclock( String edPath) {
        super( edPath);

    }

    /**
       @return lair ParsedBlock's whose blockFormatId is "marginclock"
    */
    public Vector parse() throws ParserException
    {
        Vector parsedFruBlocks = new Vector();
        ParsedBlock traceInfoPb = null;
        StringBuffer traceBuf = null;
        // The TRACE block goes into the result now, so it stays first even though its text is only
        // stored at the end of parse.
        if ( this.trace) {
            // make a trace for debugging
            traceInfoPb = new ParsedBlock("TRACE");
            parsedFruBlocks.add(traceInfoPb);
            traceBuf = new StringBuffer(
                "EDParseMarginclock.parse() called\n");
        }
        Perl5Compiler compiler = new Perl5Compiler();
        Perl5Matcher matcher = new Perl5Matcher();
        MatchResult result = null;
        ParsedBlock mc = null;
        String curLine = "";
        String otherPath = "/sf15k/marginclock.out";
        String explorerPath = this.path();
        String fileName = explorerPath + otherPath;
        File checkFileExist = new File( fileName);
        // isFile is false for a directory as well as for a missing path, so both cases lead to the
        // not-found exception below.
        boolean fileOnDisk = checkFileExist.isFile();
        try {
            if (!fileOnDisk) {
                throw new FileIOException(
                    FileIOException.NOT_FOUND,
                    "EDParseMarginclock.parse(): "
                    + otherPath
                    + " doesn't exist.",
                    new Object[]{fileName,
                        "EDParseMarginclock.parse"},
                    null,
                    null);
            } else {
                inputFile curFile = new inputFile( fileName);
                if ( this.trace) {
                    traceBuf.append("..processing file ");
                    traceBuf.append(otherPath);
                    traceBuf.append("\n");
                }
                BufferedReader br = curFile.reader();
                try {
                // Most files have much whitespace to be
                // stripped out, so the
                // patterns have \s+ and \s* all over the
                // place.
                curFile.defineRegexp( "clock",
                    "^\\s*"
                    + "System\\s+clock\\s+is\\s+currently\\s+set\\s+to"
                    + "\\s+(.+)\\s*$");

                // A non-null result means the line matched. Because (.+) is greedy, the trailing
                // \s* matches nothing, so trailing spaces stay in the value: "System clock is
                // currently set to 150 MHz  " stores "150 MHz  ".
                while( null != ( curLine = br.readLine())) {
                    // the last matching line wins
                    if (null != ( result =
                        curFile.matchRegexp( "clock", curLine))) {
                        mc = new ParsedBlock("marginclock");
                        mc.put( "marginClock", result.group(1));
                    }
                }
                // If no line matched, no block is added, so the result holds at most the TRACE
                // block.
                if ( null != mc) {
                    parsedFruBlocks.add( mc);
                }
                } finally {
                    // Closing in finally releases the file even when readLine throws.
                    curFile.close();
                }
            }
        } catch ( IOException ioe) {
            // Read failures are rewrapped with the file name and the method name.
            throw new FileIOException( fileName,
                "EDParseMarginclock.parse",
                ioe);
        } catch ( MalformedPatternException mpe) {
            throw new FileParseException( fileName,
                "EDParseMarginclock.parse",
                mpe);
        }
        // finally add the trace into the TRACE
        // ParsedBlock if there was one
        if ( this.trace) {
            traceInfoPb.put( "trace", traceBuf.toString());
        }
        return parsedFruBlocks;
    }

    public static void main( String[] args) {
        ExplorerDirEntityParser.testExplorerDirEntityParser(
            "EDParseMarginclock",
            args);
    }
}
