/*
 * Scans disks/vxvm/disks under an explorer base path for files named vxdisk_list=<device>.out.
 * Every 'name: value' line in them becomes a device block carrying the device id taken from the
 * file name. A missing directory yields no device blocks rather than an error. A failing file is
 * dropped from that point on, while blocks from its earlier lines remain. When tracing is on, a
 * TRACE block leads the result and receives the collected notes at the end.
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

    //*********************************************************************
    // class EDParseVxdisklist
    //*********************************************************************
    /**
     * Parse Veritas disk lists in /disks/vxvm/disks.
     * Rexexp: ^(.*):(.*)$
     */
    public class EDParseVxdisklist extends ExplorerDirEntityParser  implements EntityParserImpl
    {
        private static final String directory = "disks/vxvm/disks";
        /**
         * Only names that begin with this prefix and end with the suffix below are parsed; every
         * other entry in the directory is skipped.
         */
        private static final String prefix = "vxdisk_list=";
        private static final String surfix = ".out";
        private static final String entry = "^(.*):(.*)$";

        public EDParseVxdisklist(String path)
        {
            super(path);
        }

        public Vector parse() throws ParserException
        {
            Vector blocks = new Vector();
            ParsedBlock pbT =null;//if trace is enabled we will create this block
            StringBuffer traceSb= null;//if trace is enabled we will use this tracebuffer

            if(super.trace) {
                pbT = new ParsedBlock("TRACE");
                blocks.add(pbT);
                traceSb = new StringBuffer("EDParseVxdisklist.parse() called for explorer path ");
                traceSb.append(super.path()); traceSb.append("\n");
            }
            
            BufferedReader din;
            String line; String f;
            MatchResult lineMatch;
            String deviceID = null;
            // This is always false, so a missing file is only noted in the trace.
            boolean failOnMissing = false;

                    String dir = new StringBuffer().append(super.path()).append(File.separator).append(directory).toString();
                    File inDir = new File(dir);
                    File inFiles[] = null;
                    // If the path is absent or is not a directory, inFiles stays null and the loop
                    // below runs zero times; listFiles also returns null on an I/O error.
                    // listFiles promises no order, so the order of devices in the result can vary.
                    if(inDir.isDirectory())
                        inFiles = inDir.listFiles();
                    // no directory means no disk lists to parse
                    for(int i=0;inFiles != null && i<inFiles.length;i++)
                    {
                        String inFileName = inFiles[i].getName();
                        if(!(inFileName.startsWith(prefix) && inFileName.endsWith(surfix))) continue;

                        // The device id is the text between the prefix and the last '.out', so
                        // vxdisk_list=c1t0d0.out gives c1t0d0. The prefix ends in '=' and the
                        // suffix begins with '.', so they cannot overlap, and the end index is
                        // never below the prefix length.
                        deviceID = inFileName.substring(prefix.length(), inFileName.lastIndexOf(surfix));
                        f = inFiles[i].getAbsolutePath();
                        try {
                            if ( super.trace) {
                                traceSb.append("..Parsing file "); traceSb.append(f); traceSb.append("\n"); }
                            inputFile in = new inputFile(f);
                            in.defineRegexp("line", entry);
                            din = in.reader();
                            line = "";
                            while ((line=din.readLine()) != null) {
                                // The first group is greedy, so the split happens at the last
                                // colon: a:b:c gives the name a:b and the value c, and both parts
                                // are trimmed. A line without a colon produces no block.
                                if ((lineMatch = in.matchRegexp("line", line)) != null) {
                                    ParsedBlock pb = new ParsedBlock("device");
                                    blocks.add(pb);
                                    pb.put("deviceId", deviceID);
                                    pb.put("attributeName", lineMatch.group(1).trim());
                                    pb.put("attributeValue", lineMatch.group(2).trim());
                                }
                            }
                            // This line is reached only when the file has been read to its end. A
                            // file that is not found adds a trace note, and other exceptions end
                            // this file and move on to the next.
                            din.close();
                        }
                        catch (FileNotFoundException e) {
                            if (failOnMissing)
                                throw new FileIOException(f, "EDParseVxdisklist.parse", e);
                            else {
                                if (super.trace) {traceSb.append("File "); traceSb.append(f); traceSb.append(" not found, continuing.\n");}
                            }
                        }
                        catch (IOException ioe) { /*swallow everything else */ }
                        catch (MalformedPatternException me) { /*should never happen */ }
                        catch (Exception e) {  if (super.trace) traceSb.append(e.toString());}
                    }//for every file

            // The trace text is stored after all files, so it includes every file attempted.
            if ( super.trace) { pbT.put("trace", traceSb.toString());}
            return blocks;
        }

        public static void main(String args[]) {
            // Runs the inherited test harness under this parser's name.
            testExplorerDirEntityParser("EDParseVxdisklist", args); }
    }
