/*
 * Collects name=value settings from a fixed list of six host bus adapter driver configuration
 * files under sysconfig/drv in an explorer directory. It returns one HBAConfig block per setting
 * line, tagged with the file it came from. Files are read in the order listed. A missing file is
 * skipped, and any other error abandons only the file being read, so blocks already made from its
 * earlier lines stay in the result. When the inherited trace flag is set, a TRACE block is placed
 * first in the result, and the text built up while the files are processed is stored into it after
 * the loop.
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
    // class EDParseThirdPartyHBA
    //*********************************************************************
    /**
     * Parse files related with HBA
     */
    public class EDParseThirdPartyHBA extends ExplorerDirEntityParser implements EntityParserImpl {
        /** files to parse, */
        private static final String[] filenames =
        {
            "fcaw.conf",
            "jnic146x.conf",
            "jnic.conf",
            "fca-pci.conf",
            "lpfc.conf",
            "qla2300.conf"
        };
        /**
         * Relative to the base path: the full name is the base path, the platform separator, this
         * directory, then a file name.
         */
        private static final String directory = "sysconfig/drv/";
        /** Regular expression for each line of all known files.  */
        private static final String configLine = "^(.*)=(.*)$";

        public EDParseThirdPartyHBA(String path)
        {
            super(path);
        }

        public Vector parse() throws ParserException
        {
            Vector blocks = new Vector();
            ParsedBlock pbT =null;//if trace is enabled we will create this block
            StringBuffer traceSb= null;//if trace is enabled we will use this tracebuffer

            // The TRACE block is added now so that it sits first in the Vector, but its text is
            // only filled in after every file has been tried.
            if(super.trace) {
                pbT = new ParsedBlock("TRACE");
                blocks.add(pbT);
                traceSb = new StringBuffer("EDParseThirdPartyHBA.parse() called for explorer path ");
                traceSb.append(super.path()); traceSb.append("\n");
            }
            
            BufferedReader din;
            String line; String f;
            MatchResult lineMatch;
            // This is fixed at false, so a missing file never raises an exception here and is only
            // noted in the trace.
            boolean failOnMissing = false;

                    for(int i=0;i<filenames.length;i++)
                    {
                        f = new StringBuffer().append(super.path()).append(File.separator).append(directory).append(filenames[i]).toString();
                        try {
                            if ( super.trace) {
                                traceSb.append("..Parsing file "); traceSb.append(f); traceSb.append("\n"); }
                            inputFile in = new inputFile(f);
                            in.defineRegexp("line", configLine);
                            din = in.reader();
                            line = "";
                            while ((line=din.readLine()) != null) {
                                // The first group is greedy, so the line splits at its last '=';
                                // for example, a=b=c gives the name a=b and the value c. Any line
                                // containing '=' matches, with no check for comment markers.
                                if ((lineMatch = in.matchRegexp("line", line)) != null) {
                                    ParsedBlock pb = new ParsedBlock("HBAConfig");
                                    blocks.add(pb);
                                    // The stripping order matters: trim, then a trailing ';', then
                                    // a trailing quote, then a leading quote. A raw value of "x";
                                    // with a leading space becomes "x"; after trimming, "x" after
                                    // the semicolon goes, "x after the closing quote goes, and x
                                    // at the end. Stripping the quote before the semicolon would
                                    // leave both quotes in place.
                                    String attributeValue=lineMatch.group(2).trim();
                                    if(attributeValue.endsWith(";"))
                                        attributeValue=  attributeValue.substring(0, attributeValue.length()-1);
                                    if(attributeValue.endsWith("\""))
                                        attributeValue=  attributeValue.substring(0, attributeValue.length()-1);
                                    if(attributeValue.startsWith("\""))
                                        attributeValue=  attributeValue.substring(1);

                                    pb.put("attributeName", lineMatch.group(1).trim());
                                    pb.put("attributeValue", attributeValue);
                                    pb.put("configName", filenames[i]);
                                }
                            }
                            // This line is reached only when the file has been read to its end.
                            // Any exception jumps past it to the next file: other I/O errors do so
                            // silently, and the catch-all ones are appended to the trace when
                            // tracing is on.
                            din.close();
                        }
                        catch (FileNotFoundException e) {
                            if (failOnMissing)
                                throw new FileIOException(f, "EDParseThirdPartyHBA.parse", e);
                            else {
                                if (super.trace) {traceSb.append("File "); traceSb.append(f); traceSb.append(" not found, continuing.\n");}
                            }
                        }
                        catch (IOException ioe) { /*swallow everything else */ }
                        catch (MalformedPatternException me) { /*should never happen */ }
                        catch (Exception e) {  if (super.trace) traceSb.append(e.toString());}
                    }//for every file

            // The trace text is stored only now, so it holds the notes for every file attempted.
            if ( super.trace) { pbT.put("trace", traceSb.toString());}
            return blocks;
        }

        public static void main(String args[]) {
            // Runs the test harness inherited from the parent class, passing this parser's name
            // and the command-line arguments.
            testExplorerDirEntityParser("EDParseThirdPartyHBA", args); }
    }
