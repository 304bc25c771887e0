package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

public class EDParseEthers
    extends ExplorerDirEntityParser
    implements EntityParserImpl
{
    // Constants
    private static final String	FILEPATH_Path = "etc/ethers";
    /**
     * This matches exactly two whitespace-free fields, with at most one blank before and after.
     * Lines with a trailing comment, extra fields, or two leading blanks give no block. For
     * example, "8:0:20:1:2:3 host1" gives address 8:0:20:1:2:3 and hostname host1.
     */
    private static final String	entry = "^\\s?(\\S+)\\s+(\\S+)\\s?$";

    // Constructor
    public EDParseEthers(String explorerDirName) {
        super(explorerDirName);
    }

    /**
     *
     * The return Vector will contain ParsedBlocks where the
     * keys will map to the output values.
     * The keys are:
     *
     *
     * <li> "address"   - the ethernet address in string form
     * <li> "hostname"  - the hostname value
     *
     *
     * @error FileIOException If there are problems reading the given file.
     * @error FileParseException If there are problems parsing the given file.
     */
    public Vector parse()
        throws ParserException {

        Vector ret = new Vector();

        // Setup trace buffer if needed
        ParsedBlock tb = null;
        StringBuffer tsb = null;
        // When tracing, the trace block is always the first element of the result. Its text is
        // stored only when the method returns normally.
        if (trace) {
            tb = new ParsedBlock("TRACE");
            ret.add(tb);
            tsb = new StringBuffer("EDParseEthers.parse()");
            tsb.append(" called for explorer path ");
            tsb.append(path());
            tsb.append("\n");
        }

        // VARIABLES
        BufferedReader reader = null;
        inputFile input = null;
        MatchResult mr = null;

        // The path is joined with the platform separator, unlike the parsers that take an arg.
        String fileName = path() +
            java.io.File.separator + FILEPATH_Path;

        // Parse flag to specify if it is mandatory that the file be
        // found or not.
        boolean mandatory = false;

        try {
            if (trace) {
                tsb.append("..Parsing file ");
                tsb.append(fileName);
                tsb.append("\n");
            }

            input = new inputFile(fileName);
            input.defineRegexp("line", entry);

            reader = input.reader();
            String l = "";

            // Read file till EOF.
            while ((l = reader.readLine()) != null) {
                if ((mr = input.matchRegexp("line", l)) != null) {

                    ParsedBlock blk = new ParsedBlock("ether");
                    ret.add(blk);

                    blk.put("address", mr.group(1));
                    blk.put("hostname", mr.group(2));
                }
            }
            reader.close();
        } catch (FileNotFoundException e) {
            // mandatory is never set to true, so a missing file only adds a trace note. The result
            // then holds at most the trace block.
            if (mandatory) {
                throw new FileIOException( fileName,
                                           "EDParseEthers.parse",
                                           e);
            } else {
                if (trace) {
                    tsb.append("File ");
                    tsb.append(fileName);
                    tsb.append(" not found, continuing.\n");
                }
            }
        } catch (IOException e) {
            throw new FileIOException( fileName,
                                       "EDParseEthers.parse",
                                       e);
        } catch (MalformedPatternException e) {
            throw new FileParseException( fileName,
                                          "EDParseEthers.parse",
                                          e);
        } catch (Exception e) {
            // Any other exception is swallowed. The blocks read so far are returned, and the error
            // shows only in the trace.
            if (trace) {
                tsb.append(e.toString());
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignore close failure
                }
            }
        }

        if (trace) {
            tb.put("trace", tsb.toString());
        }

        return ret;
    }


    //*** TEST MAIN METHOD ***//

    public static void main(String args[]) {
        ExplorerDirEntityParser.
            testExplorerDirEntityParser("EDParseEthers", args);
    }

}
