/*
 * Reads an /etc/hosts-style file under the explorer directory and turns each line that starts with
 * a dotted-digit address into one IpHost ParsedBlock for each name on that line. parse joins the
 * explorer path with its argument and matches every line against one regular expression. It then
 * splits the captured names on whitespace, so the first name and each alias get their own block
 * carrying the same ip.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.apache.oro.text.perl.Perl5Util;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

public class EDParseEtcHosts
    extends ExplorerDirEntityParser
    implements EntityParserImpl
{

    public EDParseEtcHosts(String path) {
        super(path);
    }

    /**
     * Returns a Vector of ParsedBlock objects.
     * <table border="1">
     * <thead><th>Field Name</th><th>Description</th></thead>
     * <tbody>
     * <tr><td>ip</td><td>IP address of host</td></tr>
     * <tr><td>host</td><td>hostname</td></tr>
     * </tbody>
     * </table>
     * Each alias on a line gets its own block with the same ip.
     */
    public Vector parse(String arg)
        throws ParserException {

        Vector ret = new Vector();

        try {
            String SEP = "/\\s+/";
            // No separator is inserted, so arg must begin with one: a path of "/data/exp" and an
            // arg of "/etc/hosts" give "/data/exp/etc/hosts".
            String fileName = path().concat(arg);
            inputFile input = new inputFile(fileName);

            // A trailing '#' comment is left out of the host names.
            String e = "^([\\d.]+)\\s+(.+?)(?:\\s+#.+)?\\s*$";
            // Lines that start with a blank or '#', or whose address holds letters or colons, fail
            // the leading [\d.]+ group and are skipped.
            input.defineRegexp("line", e);

            BufferedReader reader = input.reader();
            String l = "";

            while ((l = reader.readLine()) != null) {
                MatchResult m;
                if (((m = input.matchRegexp("line", l)) != null)) {
                    ParsedBlock pb = new ParsedBlock("IpHost");
                    // The block is added before its fields are set, so the Vector keeps file
                    // order, with the first name ahead of its aliases.
                    ret.add(pb);
                    pb.put("ip", m.group(1));

                    Perl5Util splitter = new Perl5Util();
                    ArrayList al = new ArrayList();
                    splitter.split(al, SEP, m.group(2));

                    // With a single name the split has one element, and the whole captured text is
                    // used as host instead.
                    if (al.size() > 1) {
                        pb.put("host", (String)al.remove(0));

                        for (Iterator i = al.iterator(); i.hasNext(); ) {
                            ParsedBlock pb2 = new ParsedBlock("IpHost");
                            ret.add(pb2);
                            pb2.put("ip", m.group(1));
                            pb2.put("host", (String)i.next());
                        }

                    } else {
                        pb.put("host", m.group(2));
                    }
                }
            }
        } catch (IOException ex) {
            throw new FileIOException("etc/hosts",
                                      "EDParseEtcHosts.parse", ex);
        } catch (MalformedPatternException ex) {
            if (trace) {
                ParsedBlock pb = new ParsedBlock("TRACE");
                ret.add(pb);
                String tr = "EDParseEtcHosts MalformedPatternException:\n" +
                    ExplorerDirEntityParser.stackTraceToString(ex);
                pb.put("trace", tr);
            }
            throw new FileParseException("etc/hosts",
                                         "EDParseEtcHosts.parse", ex);
        }
        return ret;
    }

    //*** TEST MAIN METHOD ***//
    public static void main(String args[]) {
        if (args.length != 1) {
            System.err.println("Usage: java VerOut explorerPath");
            System.exit(1);
        }

        try {
            EDParseEtcHosts ehh = new EDParseEtcHosts(args[0]);
            // The argument starts with "/" because parse appends it to the explorer path
            // unchanged.
            Vector entries = ehh.parse("/etc/hosts");
            ParsedBlock.printBlocks(entries);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.exit(1);
        }
    }
}
