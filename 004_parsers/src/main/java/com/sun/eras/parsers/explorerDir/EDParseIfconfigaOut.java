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

public class EDParseIfconfigaOut
    extends ExplorerDirEntityParser
    implements EntityParserImpl
{

    public EDParseIfconfigaOut(String path) {
        super(path);
    }

    /**
     * Returns a Vector of ParsedBlock objects.
     * <table border="1">
     * <thead><th>Field Name</th><th>Description</th></thead>
     * <tbody>
     * <tr><td>nicName</td><td>NIC name (be0, hme0 etc)</td></tr>
     * <tr><td>flags</td><td>Flags given by ifconfig for the given nic</td></tr>
     * <tr><td>inet</td><td>IP Address for the nic</td></tr>
     * <tr><td>mtu</td><td>the mtu for the interface</td></tr>
     * <tr><td>broadcast</td><td>broadcast ip(only if the "broadcast" option was in flags)</td></tr>
     * <tr><td>groupname</td><td>the nafo group that this interface is in (if it exists)</td></tr>
     * <tr><td>netmask</td><td>the netmask value for the nic</td></tr>
     * </tbody>
     * </table>
     */
    public Vector parse(String arg)
        throws ParserException {

        Vector ret = new Vector();

        // arg is joined with no separator, so it must begin with one, as in
        // "/sysconfig/ifconfig-a.out".
        String fileName = path().concat(arg);

        try {

            inputFile input = new inputFile(fileName);

            // Lines to match
            // First Line is "be0: flags=863<UP,BROADCAST,NOTRAILERS,RUNNING,MULTICAST> mtu 1500 index X "
            // Second Line is an "inet" line "inet 255.255.255.0 netmask ffffff00 broadcast 255.255.255.255 "
            // Third Line is the Groupname
            // groupname be
            // Fourth is the Ethernet address
            // ether 0:0:0:0:0:1

            String e1 = "^(\\S+):\\s+flags=(.+>)\\s+mtu\\s+(\\d+)(\\s+index\\s+(\\d+))?\\s*$";
            // The header must start at column 0. For example, "hme0: flags=863<UP,BROADCAST> mtu
            // 1500 index 2" gives nicName hme0, flags "863<UP,BROADCAST>", mtu 1500, and index 2.
            input.defineRegexp("line1", e1);

            String e2 = "\\s*inet\\s+([\\d.]+)\\s+netmask\\s+(\\S+)(\\s+broadcast\\s+([\\d.]+))?\\s*$";
            // "inet" must be followed by whitespace, so "inet6" lines do not match. The netmask is
            // kept as printed, for example the hex value "ffffff00".
            input.defineRegexp("line2", e2);

            String e3 = "\\s*groupname\\s+(\\S+)\\s*$";
            input.defineRegexp("line3", e3);

            String e4 = "\\s*ether\\s+(\\S+)\\s*$";
            input.defineRegexp("line4", e4);

            BufferedReader reader = input.reader();
            String line = "";
            ParsedBlock pb = null;


            // Read file till EOF.
            try {
            while (line != null) {
                line = reader.readLine();
                if (line != null) {
                    MatchResult m;

                    if ((m = input.matchRegexp("line1", line)) != null) {
                        pb = new ParsedBlock("Nics");
                        ret.add(pb);

                        pb.put("nicName", m.group(1));
                        pb.put("flags", m.group(2));
                        pb.put("mtu", m.group(3));

                        // Only store the index if it is there(not there for failed nics)
                        if (null != m.group(4)) {
                            // Group 4 is the whole optional "index N" part, and group 5 is its
                            // number.
                            pb.put("index", m.group(5));
                        }
                    } else if ((m = input.matchRegexp("line2", line)) != null) {

                        // Detail lines go into the block of the most recent header line. A detail
                        // line before any header makes pb null, and the resulting
                        // NullPointerException is not caught here.
                        pb.put("inet", m.group(1));
                        pb.put("netmask", m.group(2));
                        // Only store broadcast if it is there
                        if (null != m.group(3)) {
                            pb.put("broadcast", m.group(4));
                        }

                    } else if ((m = input.matchRegexp("line3", line)) != null) {

                        pb.put("groupname", m.group(1));

                    } else if ((m = input.matchRegexp("line4", line)) != null) {

                        pb.put("ether", m.group(1));

                    }
                }
            }
            } finally {
                input.close();
            }

        } catch (IOException ex) {
            throw new FileIOException(fileName,
                                      "EDParseIfconfigaOut.parse", ex);
        } catch (MalformedPatternException ex) {

            if (trace) {
                ParsedBlock pb = new ParsedBlock("TRACE");
                ret.add(pb);

                String tr = "EDParseIfconfigaOut MalformedPatternException:\n" +
                    ExplorerDirEntityParser.stackTraceToString(ex);
                pb.put("trace", tr);

            }

            throw new FileParseException(fileName,
                                         "EDParseIfconfigaOut.parse", ex);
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
            EDParseIfconfigaOut eifc = new EDParseIfconfigaOut(args[0]);
            Vector entries = eifc.parse("/sysconfig/ifconfig-a.out");
            ParsedBlock.printBlocks(entries);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.exit(1);
        }
    }
}
