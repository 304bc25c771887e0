/*
 * Collects the absolute paths listed in sf15k/etc/config/fomd_sys_datasync.cf under the explorer
 * directory into a single FomdSysDataSync ParsedBlock. parse first checks that the file exists. It
 * then reads the file line by line and keeps the captured text of each line whose first non-blank
 * character is '/'. The block is added only when at least one such line was found. When trace is
 * set, a TRACE block is placed first in the result, and its text is filled in after parsing
 * completes.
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
 *  This class is responsible parsing out the necessary  information from
 *  sf15k/etc/config/fomd_sys_datasync.cf
 */


public class EDParseFomdSysDataSync
    extends ExplorerDirEntityParser
    implements EntityParserImpl {


    // Constructor
    public EDParseFomdSysDataSync(String explorerDirName) {
        super(explorerDirName);
    }

    public Vector parse()
        throws ParserException {

        Vector ret = new Vector();

        // Setup trace buffer if needed
        ParsedBlock tb = null;
        StringBuffer tsb = null;
        if (trace) {
            tb = new ParsedBlock("TRACE");
            ret.add(tb);
            tsb = new StringBuffer("EDParseFomdSysDataSync.parse()");
            tsb.append(" called\n");
        }

        Perl5Compiler compiler = new Perl5Compiler();
        Perl5Matcher matcher = new Perl5Matcher();
        MatchResult mr = null;

        BufferedReader reader = null;
        inputFile input = null;
        String fileName = "";
        String totalFileName = "";

        totalFileName = path() + "/sf15k/etc/config/fomd_sys_datasync.cf";


        // A missing path, or one that names a directory, fails isFile and takes the NOT_FOUND
        // branch below.
        boolean e_exists = new File(totalFileName).isFile();

        try {

            if (! e_exists) {
                throw new FileIOException(FileIOException.NOT_FOUND,
                                          "EDParseFomdSysDataSync.parse(): 'sf15k/etc/conifg/fomd_sys_datasync.cf.out' doesn't exist.",
                                          new Object[] { totalFileName,
                                                         "EDParseFomdSysDataSync.parse"}, null,null);

            } else {
                input = new inputFile(totalFileName);

                if (trace) {
                    tsb.append("..processing file ");
                    tsb.append("sf15k/etc/config/fomd_sys_datasync.cf");
                    tsb.append("\n");
                }


                reader = input.reader();
                String line="";
                MatchResult res = null;

                // Every line holding an absolute path is collected.
                String PATTERN = "^\\s*(\\/.+)\\s*$";

                // Example: "   /etc/opt/a.cf" captures "/etc/opt/a.cf". The greedy .+ also keeps
                // any trailing blanks, since \s* then matches nothing. Lines such as "# note" or
                // "key=/x" are skipped.
                input.defineRegexp("dataLine", PATTERN);


                // Paths are kept in file order, with duplicates included.
                Vector vFOMDConfigs = new Vector();

                while ( (line=reader.readLine()) != null) {

                    if ( (res = input.matchRegexp("dataLine", line)) != null) {
                        vFOMDConfigs.add(res.group(1));
                    }

                }

                // An empty file, or one with no path lines, yields no data block, so the result
                // then holds at most the TRACE block.
                if (vFOMDConfigs.size() > 0) {
                    ParsedBlock scb = new ParsedBlock("FomdSysDataSync");
                    // The value stored is the Vector of path strings itself, not a single string,
                    // so readers of the block must cast it.
                    scb.put("FOMDConfigs", vFOMDConfigs);
                    ret.add(scb);
                }

                reader.close();
            }

        } catch (IOException e) {
            throw new FileIOException(totalFileName,
                                      "EDParseFomdSysDataSync.parse",
                                      e);
        } catch (MalformedPatternException e2) {
            throw new FileParseException(totalFileName,
                                         "EDParseFomdSysDataSync.parse",
                                         e2);
        }

        // This is reached only when no exception was thrown, so on failure the trace text is never
        // stored.
        if (trace) {
            tb.put("trace", tsb.toString());
        }

        return ret;

    }

    /**
     *  A test main()
     */
    public static void main(String[] args) {
        ExplorerDirEntityParser.testExplorerDirEntityParser("EDParseFomdSysDataSync", args);
    }

}
