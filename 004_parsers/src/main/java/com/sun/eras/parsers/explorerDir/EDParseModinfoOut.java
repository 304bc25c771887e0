/*
 * Reads patch+pkg/modinfo.out and returns one "Module" block per kernel module line, in file
 * order. The seven columns are stored as strings under their column names. Lines that do not
 * match, such as the header, are skipped. A TRACE block is created only when a pattern error
 * occurs, before that error is rethrown. I/O errors are rethrown with the file path.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
   Parses an explorer's modinfo.out file,
	 to get a list of the modules loaded in the Solaris kernel
*/
public class EDParseModinfoOut extends ExplorerDirEntityParser implements EntityParserImpl {

    public EDParseModinfoOut( String explorerPath) {
        super( explorerPath);
    }

    /**
       @return a Vector of "Module" parsedFruBlocks
    */
    public Vector parse() throws ParserException {
        Vector parsedFruBlocks = new Vector();
        String modinfoOutOSpath = "/patch+pkg/modinfo.out";
        String explorerPath = this.path();
        String modinfoOutFilePath = explorerPath + modinfoOutOSpath;

        // get started parsing the file
        try {
            inputFile curFile = new inputFile( modinfoOutFilePath);
            // The header line fails because Id must be digits. Load address and size accept only
            // digits and lowercase a-f and stay as hex text. A line whose description is not in
            // parentheses is skipped.
            curFile.defineRegexp( "Module Line",
                // Id  Loadaddr   Size     Info Rev Module Name (description)
                // 102  14e00000  10bc0        1   1  TSARC_MB (TSalrc PCI MB dr)
                // 104  1750902e      e8        40   1  [] (Virtual Memory Group core)
                "^\\s*" +
                "(\\d+)\\s+" +  // Id
                "([\\da-f]+)\\s+" +  // Ldaddr
                "([\\da-f]+)\\s+" +  // Size
                "(\\S+)\\s+" +  // Info
                "(\\d+)\\s+" +  // Rev
                "(\\S+)\\s+" + // Module Name 
                "\\((.+)\\)"); // description

            BufferedReader rdr = curFile.reader();
            try {
            String curLine = "";
            ParsedBlock pb = null;
            MatchResult result;
            // Each match gets its own block. A name like "[]" still matches because Module Name is
            // any run of non-space characters.
            while( null != ( curLine = rdr.readLine())) {
                if ( null != ( result =
                    curFile.matchRegexp( "Module Line", curLine))) {
                    pb = new ParsedBlock("Module");
                    pb.put( "Id", result.group( 1));
                    pb.put( "Loadaddr", result.group( 2));
                    pb.put( "Size", result.group( 3));
                    pb.put( "Info", result.group( 4));
                    pb.put( "Rev", result.group( 5));
                    pb.put( "Module Name", result.group( 6));
                    pb.put( "description", result.group( 7));
                    parsedFruBlocks.add( pb);
                }
            }
            } finally {
                // Closing in finally releases the file even when a read fails.
                curFile.close();
            }
        } catch ( IOException ioe) {
            throw new FileIOException( modinfoOutFilePath,
                "EDParseModinfoOut.parse",
                ioe);
        } catch ( MalformedPatternException mpe) {
            // The trace records the pattern error's stack trace before the exception is rethrown.
            if ( this.trace) {
                ParsedBlock traceInfoPb = new ParsedBlock("TRACE");
                parsedFruBlocks.add(traceInfoPb);
                traceInfoPb.put( "trace",
                    "EDParseModinfoOut MalformedPatternException:\n" +
                    ExplorerDirEntityParser.stackTraceToString( mpe));
            }
            throw new FileParseException ( modinfoOutFilePath,
                "EDParseModinfoOut.parse",
                mpe);
        }
        return parsedFruBlocks;
    }
}
