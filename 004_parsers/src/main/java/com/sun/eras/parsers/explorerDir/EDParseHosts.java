/*
 * Parses etc/inet/hosts under the explorer directory into one "host" ParsedBlock per matching
 * line. Each block holds the address, the first name and, when present, the remaining names as one
 * trimmed string. A missing file is not an error, because mandatory stays false; the method then
 * returns an empty Vector or one holding only the TRACE block. Read and pattern errors are
 * rethrown with the "InternetHost" label, while any other exception is only noted in the trace
 * text.
 */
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

public class EDParseHosts
    extends ExplorerDirEntityParser
    implements EntityParserImpl {

    // Constants
    private static final String	FILEPATH_Path = "etc/inet/hosts";
    private static final String	hostLine = "^\\s?([\\d.]+)\\s+(\\S+)\\s*(.*)\\s?$";

    // Constructor
    public EDParseHosts(String explorerDirName) {
        super(explorerDirName);
    }

    /**
     * Returns a Vector of ParsedBlock objects with the keys:
     *
     *
     * <li> "IPAddress" - the host ip address value
     * <li> "hostName" - the host name value
     * <li> "nicknames" -  the value for the alternate host names, separated by spaces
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
        if (trace) {
            tb = new ParsedBlock("TRACE");
            ret.add(tb);
            tsb = new StringBuffer("EDParseHosts.parse()");
            tsb.append(" called for explorer path ");
            tsb.append(path());
            tsb.append("\n");
        }

        // VARIABLES
        BufferedReader dataReader = null;
        inputFile input = null;
        MatchResult dm = null;

        // With an explorer path of "/data/exp" and a '/' separator, this yields
        // "/data/exp/etc/inet/hosts".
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
            input.defineRegexp("host", hostLine);

            dataReader = input.reader();
            String l = "";

            // Read file till EOF.
            while ((l = dataReader.readLine()) != null) {
                // Lines that fail the pattern, such as comment lines, blank lines or addresses
                // with colons, produce no block.
                if ((dm = input.matchRegexp("host", l)) != null) {

                    ParsedBlock sfb = new ParsedBlock("host");

                    // The block is added before its fields are filled, so the blocks keep file
                    // order.
                    ret.add(sfb);

                    // IP
                    sfb.put("IPAddress", dm.group(1));
                    // HOST
                    sfb.put("hostName", dm.group(2));

                    // Nicknames might be blank/null
                    if (dm.group(3) != null &&
                        !dm.group(3).trim().equals("")) {
                        // Trimming is needed because the greedy (.*) keeps trailing blanks,
                        // leaving the optional \s? to match nothing.
                        sfb.put("nicknames", dm.group(3).trim());
                    }

                }
            }
            dataReader.close();
        } catch (FileNotFoundException e) {
            // Since mandatory is false, this branch does not throw; the file-not-found case only
            // adds a note to the trace.
            if (mandatory) {
                throw new FileIOException(FileIOException.FILE_NOT_FOUND,
                                          "File {0} was not found for {1} data.",
                                          new Object [] { fileName,
                                                          "InternetHost" },
                                          null, e);
            } else {
                if (trace) {
                    tsb.append("File ");
                    tsb.append(fileName);
                    tsb.append(" not found, continuing.\n");
                }
            }
        } catch (IOException e) {
            throw new FileIOException(FileIOException.IO_EXCEPTION,
                                      "There was an error reading file {0} for {1} data.",
                                      new Object [] { fileName,
                                                      "InternetHost" },
                                      null, e);
        } catch (MalformedPatternException e) {
            throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
                                         "There was an internal error parsing file {0} for {1} data.",
                                         new Object [] { fileName,
                                                         "InternetHost" },
                                         null, e);
        } catch (Exception e) {
            // Other exceptions stop the loop early, and the blocks already parsed are still
            // returned.
            if (trace) {
                tsb.append(e.toString());
            }
        }

        // The trace text goes into the TRACE block added at the start, so it is the first element
        // when trace is on.
        if (trace) {
            tb.put("trace", tsb.toString());
        }

        return ret;
    }


    //*** TEST MAIN METHOD ***//

    public static void main(String args[]) {
        ExplorerDirEntityParser.
            testExplorerDirEntityParser("EDParseHosts", args);
    }
}
