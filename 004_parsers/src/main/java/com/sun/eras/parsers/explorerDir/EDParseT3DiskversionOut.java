/*
 * Reads one disk-version listing and turns each row that has exactly seven whitespace-separated
 * fields, the first starting with 'u', into a T3Diskversion block. The file's path is the parser's
 * base path with the given name appended. Rows of any other shape, such as headers, are skipped
 * without error. I/O and pattern errors are rethrown as FileIOException and FileParseException
 * carrying the full file path. main and printBlocks form a small command-line harness that runs
 * parse on one fixed relative file and prints what it returns.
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

    //*********************************************************************
    // class EDParseT3DiskversionOut
    //*********************************************************************
    /**
     * Parse the T3Diskversion*.out files.
     * Regex '^(u\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)$'
     */
    public class EDParseT3DiskversionOut extends ExplorerDirEntityParser implements EntityParserImpl
    {
        public EDParseT3DiskversionOut(String path) {
            super(path); }

        /**
         * The name is joined to the base path by plain concatenation with no separator, so it must
         * begin with one, as the name passed in main does.
         */
        public Vector parse(String file) throws ParserException {
            Vector blocks = new Vector();
            String f = path().concat(file);
            try {
                inputFile in = new inputFile(f);
                // The trailing $ means a row matches only with seven tokens and nothing after
                // them, so an eighth token or trailing blanks cause the line to be skipped.
                // Example: 'u2d1 A B C D E F' gives diskId u2d1, vendor A, product B, revision C,
                // serial_no D, fw_rev E and rom_rev F.
                in.defineRegexp("line", "^(u\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)$");
                BufferedReader din = in.reader();
                // This inner try closes the input in its finally, whether the method returns or
                // throws, before the outer catches translate the exception.
                try {
                String line = "";
                MatchResult lineMatch;
                while ((line=din.readLine()) != null) {
                    if ((lineMatch = in.matchRegexp("line", line)) != null) {
                        ParsedBlock pb = new ParsedBlock("T3Diskversion");
                        blocks.add(pb);
                        pb.put("diskId", lineMatch.group(1));
                        pb.put("vendor", lineMatch.group(2));
                        pb.put("product", lineMatch.group(3));
                        pb.put("revision", lineMatch.group(4));
                        pb.put("serial_no", lineMatch.group(5).trim());
                        pb.put("fw_rev", lineMatch.group(6));
                        pb.put("rom_rev", lineMatch.group(7));
                    }
                }
                return blocks;
                } finally { in.close(); }
            }
            catch (IOException ioe) {throw new FileIOException(f, "EDParseT3DiskversionOut.parse", ioe); }
            catch (MalformedPatternException mpe) {throw new FileParseException(f, "EDParseT3DiskversionOut.parse", mpe); }
        }

        public static void main(String args[]) {
            // Exactly one argument, the explorer base path, is accepted; with any other count the
            // usage is printed and the process exits with status 1.
            if (args.length != 1) {
                System.err.println("Usage: java VerOut explorerPath");
                System.exit(1);
                return;
                }
            try {
                EDParseT3DiskversionOut parser =
                    new EDParseT3DiskversionOut(args[0]);
                Vector blocks = parser.parse("/disks/t3/t301/disk_version_u2d1-9.out");
                printBlocks(blocks);
            }
            catch (Exception e) { e.printStackTrace(); System.exit(1); }
        }

        public static void printBlocks(Vector blocks) {
            // A null or empty result prints a single notice instead of a count.
            if ((blocks == null) || (blocks.size() == 0)) {
                System.out.println("No blocks!");
                return;
            }
            System.out.println(new StringBuffer().append(blocks.size()).append(" blocks parsed.").toString());
            for (int i=0; i< blocks.size(); i++) {
                ParsedBlock b = (ParsedBlock) blocks.elementAt(i);
                System.out.println(b.toString());
            }
        }
    }
