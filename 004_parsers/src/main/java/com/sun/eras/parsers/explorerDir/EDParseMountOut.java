/*
 * Reads disks/mount.out and returns one "filesystem" block for each line shaped like "X on Y
 * options on ...", in file order. The two overloads that take a block action ignore their
 * arguments and return parse(). With tracing on, a TRACE block comes first and receives its text
 * after the file has been read. I/O and pattern errors are rethrown with the file name. main runs
 * the parser through the shared explorer test driver.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.BlockActionImpl;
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

/**
   Parses an explorer's  mount.out file,
*/

public class EDParseMountOut extends ExplorerDirEntityParser implements EntityParserImpl {

    /**
     * The relative path is joined to path() with File.separator.
     */
    private static final String FILEPATH_Path = "disks" + File.separator + "mount.out";
    private static final String PatternString = "^(\\S+) on (\\S+) (.+?) on ";

    public EDParseMountOut( String explorerPath) {
        super( explorerPath);
    }

    /**
       @return the same as parse()
    */
    public Vector parse( BlockActionImpl blockAction, Object actionParam) 
    throws ParserException
    {
       // blockAction and actionParam are not used.
       return parse();
    }

    /**
       @return the same as parse()
    */
    public Vector parse( BlockActionImpl blockAction) 
    throws ParserException
    {
       return parse();
    }

    /**
       @return a "filesystem" ParsedBlock for each mount entry
    */
    public Vector parse() throws ParserException
    {
        Vector parsedFruBlocks = new Vector();
        ParsedBlock traceInfoPb = null;
        StringBuffer traceBuf = null;
        if ( this.trace) {
            // make a trace for debugging
            traceInfoPb = new ParsedBlock("TRACE");
            parsedFruBlocks.add(traceInfoPb);
            traceBuf = new StringBuffer( 
                "EDParseMountOut.parse() called for explorer path ");
            traceBuf.append( this.path());
            traceBuf.append( "\n");
        }

        String explorerPath = this.path();
        // For example, an explorer path "/ex" on Unix gives "/ex/disks/mount.out".
        String fileName = explorerPath +
            File.separator + FILEPATH_Path;
        
        try {
            if ( this.trace) {
                traceBuf.append( "..Parsing file ");
                traceBuf.append( fileName);
                traceBuf.append( "\n");
            }
            inputFile curFile = new inputFile( fileName);
            // "/usr on /dev/dsk/c0t0d0s6 read/write/setuid on" followed by the mount time gives
            // Mounted on "/usr", Filesystem "/dev/dsk/c0t0d0s6" and options "read/write/setuid".
            // The lazy group stops at the first " on " after the filesystem, and lines without
            // that second " on " are skipped.
            curFile.defineRegexp( "Pattern name 1", 
                "^(\\S+) on (\\S+) (.+?) on ");
            BufferedReader br = curFile.reader();
            String curLine = "";
            MatchResult result;
            while ( null != ( curLine =br.readLine())) {
                if ( null != ( result =
                    curFile.matchRegexp( "Pattern name 1", curLine))) {
                    ParsedBlock mountpointBlock =
                        new ParsedBlock( "filesystem");
                    mountpointBlock.put( "Mounted on", result.group(1));
                    mountpointBlock.put( "Filesystem", result.group(2));
                    mountpointBlock.put( "mount options", result.group(3));
                    parsedFruBlocks.add( mountpointBlock);
                }
            }
            // The reader is closed here only after the whole file has been read.
            br.close();
        } catch( IOException ioe) {
            throw new FileIOException( fileName,
                "EDParseMountOut.parse",
                ioe);
        } catch( MalformedPatternException mpe) {
            throw new FileParseException( fileName,
                "EDParseMountOut.parse",
                mpe);
        }
        if ( this.trace) {
            // The TRACE block already sits first in the result, so only its text is set now.
            traceInfoPb.put( "trace", traceBuf.toString());
        }
        return parsedFruBlocks;
    }

    public static void main( String[] args) {
        ExplorerDirEntityParser.testExplorerDirEntityParser(
            "EDParseMountOut",
            args);
    }
}
