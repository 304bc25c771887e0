/*
 * Reads a single file at path(), expected to be showenvironment.out output, and produces one
 * "Fantray" ParsedBlock for each line that matches the ten-column fan row pattern. Each block
 * holds fantrayId, power, speed and fan0 through fan6. A matching FANTRAY title line only sets a
 * flag, and fan rows are accepted anywhere in the file, before or after it. With no fan rows or no
 * title line, parse() fails with FileParseException. When trace is on, a leading "TRACE" block
 * records the call.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

public class EDParseSf15kFantray extends ExplorerDirEntityParser implements EntityParserImpl {

    public EDParseSf15kFantray(String explorerPath) {
        super(explorerPath);
    }
    
    /**
     * Localisation keys for the two format failures raised after reading; each key is paired with
     * a default English text.
     */
    private static final MessageKey NOT_FOUND = new MessageKey("not_found");
    private static final MessageKey UNKNOWN_FORMAT = new MessageKey("unknown_format");

    /**
     * The title line must list FANTRAY, POWER, SPEED and then FAN0 to FAN6 in exactly this order,
     * separated by whitespace.
     */
    private static final String titleLinePattern = "^\\s*FANTRAY\\s+POWER\\s+SPEED\\s+FAN0\\s+FAN1\\s+FAN2\\s+FAN3\\s+FAN4\\s+FAN5\\s+FAN6\\s*$";
    /**
     * Ten capture groups: the tray id, power, speed, and seven fan columns. A row with any other
     * column count is not taken.
     */
    private static final String fanLinePattern = "^\\s*(\\FT\\d+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s*$";

    //
    // Look in showenvironment.out files for the fan tray data:
    //



    //
    // parse the file at path() and return one block per fan tray
    //
    public Vector parse() throws ParserException {
        
        Vector pBVector = new Vector();
        ParsedBlock traceBlk = null;
        StringBuffer traceBuf = null;
        // The trace block is added first, so it sits at index 0 ahead of any fan tray blocks.
        if (trace) {
            traceBlk = new ParsedBlock("TRACE");
            pBVector.add(traceBlk);
            traceBuf = new StringBuffer("EDParseSf15kFantray.parse(,) called for");
            traceBuf.append(path());
            traceBuf.append("\n");
        }
        
        ParsedBlock currentPB = null;
        
        String file = path();
        
        try {
            inputFile inFile = null;
            inFile = new inputFile(file);
            BufferedReader br = inFile.reader();
            String textLine = "";
            
            currentPB = null;
            boolean found = false;
            MatchResult match;
            
            // Patterns are registered under names before the loop, because matchRegexp looks them
            // up by those names.
            inFile.defineRegexp("fan",fanLinePattern);
            inFile.defineRegexp("title",titleLinePattern );
            try {
            while ((textLine = br.readLine()) != null)  {
                
                
                if ((match = inFile.matchRegexp("title", textLine)) != null) {
                
                    // Found statement for title line of fantray section
                    //
                    found = true;
                }
                
                // This test runs independently of the title test, so a line is checked against
                // both patterns.
                if ((match = inFile.matchRegexp("fan", textLine)) != null) {
                    currentPB = new ParsedBlock("Fantray");
                    pBVector.add(currentPB);
                    currentPB.put("fantrayId", match.group(1));
                    currentPB.put("power", match.group(2));
                    currentPB.put("speed", match.group(3));
                    currentPB.put("fan0", match.group(4));
                    currentPB.put("fan1", match.group(5));
                    currentPB.put("fan2", match.group(6));
                    currentPB.put("fan3", match.group(7));
                    currentPB.put("fan4", match.group(8));
                    currentPB.put("fan5", match.group(9));
                    currentPB.put("fan6", match.group(10));
                }
            } // end : while txt = reader.readLine
            } finally {
                // Closes the file in finally, so the reader is released even when a read throws.
                inFile.close();
            }
            
            // The missing-rows check comes first. A file with neither fan rows nor a title
            // therefore reports NOT_FOUND rather than UNKNOWN_FORMAT.
            if (currentPB == null) {
                throw new MalformedPatternException(
                    MessageLocalizer.makeLMS( this,
                                              NOT_FOUND,
                                              "No fan tray information in the file showenvironment.out",
                                              new Object[] { "showenvironment.out" },
                                              null//exceptionCtor
                                              )
                            );

                
            }
            
            // Fan rows without the expected title still count as an unrecognised format, and the
            // collected blocks are discarded.
            if (! found) {
                throw new MalformedPatternException(
                    MessageLocalizer.makeLMS( this,
                                              UNKNOWN_FORMAT,
                                              "A new format for Fantry in the file showenvironment.out",
                                              new Object[] { "showenvironment.out" },
                                              null//exceptionCtor
                                              )
                            );
            }
                        

        } catch (IOException e){ //REMIND: what should we do here
            // Read errors are reported with "unknown" as the file name, not with the path that was
            // read.
            throw new FileIOException
                ("unknown",
                 "EDParseSf15kFantray.parse", 
                 e);
        } catch (MalformedPatternException mpe) {
            // Both format failures above are thrown as MalformedPatternException inside this try,
            // so they end up here. They are rewrapped as FileParseException, again with "unknown"
            // as the file.
            throw new FileParseException
                ("unknown", 
                 "EDParseSf15kFantray.parse", 
                 mpe);
        }
        
        // The trace text is stored only when parse completes normally, because every failure path
        // throws before this point.
        if (trace)
            traceBlk.put("trace", traceBuf.toString());
        return pBVector;
    } //end parse
    
    
    
    public static void main(String args[]) {
        // Expects exactly one argument, the path of the file to parse. Any other count prints
        // usage and exits with status 1.
        if (args.length != 1) {
            System.err.println("Usage: java com.sun.eras.parsers.explorerDir.EDParseSf15kFantray t3_hotname_path ");
            System.exit(1);
       
        } else {
            try {
                Vector entities = new EDParseSf15kFantray(args[0]).parse();
                // Prints every returned block, including the TRACE block when trace is enabled.
                ParsedBlock.printBlocks(entities);
            } catch (Exception pe) {
                pe.printStackTrace();
                System.exit(1);
            }
        }
    }
    
} //end: EDParseSf15kFantray
