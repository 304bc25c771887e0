/*
 * Parses the vxprint -th listing under disks/vxvm in one pass, emitting a block for each disk
 * group, disk, volume, plex, subdisk and subvolume row. Each line is tested against the row
 * patterns in a fixed order, and the first match wins. Two values carry across rows: the last disk
 * group name, stored on every later row, and the last volume name, which subdisk rows use as their
 * volume. Volume rows come in three column layouts, and a layout is read only after its header
 * line has appeared. When tracing is on, a TRACE block leads the result.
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
    // class EDParseVxprintthOut
    //*********************************************************************
    /**
     * Parse the vxprint -th output.
     */
    public class EDParseVxprintthOut extends ExplorerDirEntityParser implements EntityParserImpl
    {
        public EDParseVxprintthOut(String path) {
            super(path); }

        public Vector parse() throws ParserException {



            Vector out = new Vector();
            // The relative part carries its own leading '/' because it is appended directly to the
            // base path.
            String input_file = new StringBuffer().append(path()).append("/disks/vxvm/vxprint-th.out").toString();

            ParsedBlock pbTrace = null;//if trace is enabled we will use this block
            String sTrace= null;//if trace is enabled we will use this tracebuffer
            // The TRACE block is added first so that it leads the result; its text is stored only
            // after the whole file has been read.
            if ( trace ) {
                pbTrace = new ParsedBlock("TRACE");
                out.add(pbTrace);
                sTrace = "";
            }


            if ( trace ) sTrace=sTrace+("EDParseVxprintthOut.parse called\n");
            try {
                inputFile iFile = new inputFile(input_file);
                MatchResult lineMatch;


                // The disk group row maps to name, nconfig, nlog, minors and group id. None of the
                // row patterns is anchored at the end, so extra trailing columns are ignored.
                iFile.defineRegexp("dg Line",
                "^dg\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)");

                // The disk row has six columns after dm, mapped to name, device, type, privlen,
                // publen and state.
                iFile.defineRegexp("dm Line",
                "^dm\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)");


                // These are the three volume header lines, and each one switches on reading of
                // volume rows in its own column layout. The first lists seven column names after
                // V; the other two list eight.
                iFile.defineRegexp("v Title1",
                "^V\\s+NAME\\s+USETYPE\\s+KSTATE\\s+STATE\\s+LENGTH\\s+READPOL\\s+PREFPLEX");
                iFile.defineRegexp("v Title2",
                "^V\\s+NAME\\s+RVG\\s+KSTATE\\s+STATE\\s+LENGTH\\s+USETYPE\\s+PREFPLEX\\s+RDPO");
                iFile.defineRegexp("v Title3",
                "^V\\s+NAME\\s+RVG\\s+KSTATE\\s+STATE\\s+LENGTH\\s+READPOL\\s+PREFPLEX\\s+UTYPE");


                // The first volume pattern takes seven columns and the other two take eight. The
                // second and third patterns are identical, and those layouts differ only in where
                // usetype and rdpol are read from.
                iFile.defineRegexp("v Line1",
                "^v\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)");
                iFile.defineRegexp("v Line2",
                "^v\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)");
                iFile.defineRegexp("v Line3",
                "^v\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)");

                iFile.defineRegexp("pl Line",
                "^pl\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)");

                // The subdisk row has eight columns; its volume is not read from them but taken
                // from the last volume row.
                iFile.defineRegexp("sd Line",
                "^sd\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)");
                 iFile.defineRegexp("sv Line",
                "^sv\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)");


                // Rows are handled strictly in file order, because dgName and vName depend on the
                // rows that came before.
                BufferedReader br = iFile.reader();
                String line = "";
                String dgName="";
                String vName = ""; //for sd

                // Each flag is set by its header line and never cleared, so once a header has
                // appeared its layout stays active for the rest of the file.
                boolean v1 = false;
                boolean v2 = false;
                boolean v3 = false;

                // The else-if chain gives priority in this order: dg, dm, each header followed by
                // its row pattern, then pl, sd and sv. A line that matches none of them, such as a
                // blank line, is skipped.
                while ((line = br.readLine()) != null) {

                    //****************************************************
                    //****************************************************
                    if ((lineMatch = iFile.matchRegexp("dg Line", line)) != null) {
                        ParsedBlock dgBlock = new ParsedBlock("diskGroup");
                        out.add(dgBlock);
                        // Remembered so that every following dm, v, pl, sd and sv row is tagged
                        // with this group until the next dg row.
                        dgName = lineMatch.group(1);
                        dgBlock.put("name", dgName);
                        dgBlock.put("nconfig", lineMatch.group(2));
                        dgBlock.put("nlog", lineMatch.group(3));
                        dgBlock.put("minors", lineMatch.group(4));
                        dgBlock.put("groupId", lineMatch.group(5));
                    } // Disk group objects.
                    //****************************************************
                    //****************************************************
                    else if ((lineMatch = iFile.matchRegexp("dm Line", line)) != null) {
                        ParsedBlock dmBlock = new ParsedBlock("diskMap");
                        out.add(dmBlock);
                        dmBlock.put("name", lineMatch.group(1));
                        dmBlock.put("diskGroup", dgName);
                        dmBlock.put("device", lineMatch.group(2));
                        dmBlock.put("type", lineMatch.group(3));
                        dmBlock.put("privlen", lineMatch.group(4));
                        dmBlock.put("publen", lineMatch.group(5));
                        dmBlock.put("state", lineMatch.group(6));
                    } // Disk map objects.

                    //****************************************************
                    //****************************************************
                    else if ((lineMatch = iFile.matchRegexp("v Title1", line)) != null) {
                        // A header line produces no block; continue moves straight to the next
                        // line.
                        v1=true; continue;
                    }
                    else if (v1 && (lineMatch = iFile.matchRegexp("v Line1", line)) != null) {
                            // This branch sits ahead of the other layouts, so once the first
                            // header has been seen, any v row with seven or more columns is read
                            // with this layout, even after a later header.
                            ParsedBlock vBlock = new ParsedBlock("HostVxVolume");
                            out.add(vBlock);
                            // Kept for the subdisk rows that follow, which take this as their
                            // volume.
                            vName = lineMatch.group(1);
                            vBlock.put("name", vName);
                            vBlock.put("diskGroup", dgName);
                            vBlock.put("usetype", lineMatch.group(2));
                            vBlock.put("kstate", lineMatch.group(3));
                            vBlock.put("state", lineMatch.group(4));
                            vBlock.put("length", lineMatch.group(5));
                            vBlock.put("rdpol", lineMatch.group(6));
                            vBlock.put("prefplex", lineMatch.group(7));
                    }// v1
                    //****************************************************
                    //****************************************************
                    else if ((lineMatch = iFile.matchRegexp("v Title2", line)) != null) {
                        v2=true; continue;
                    }
                    else if (v2 && (lineMatch = iFile.matchRegexp("v Line2", line)) != null) {
                            // The second layout's columns are NAME RVG KSTATE STATE LENGTH USETYPE
                            // PREFPLEX RDPO. So 'v a b c d e f g h' gives name a, rvg b, kstate c,
                            // state d, length e, usetype f, prefplex g and rdpol h.
                            ParsedBlock vBlock = new ParsedBlock("HostVxVolume");
                            out.add(vBlock);
                            vName = lineMatch.group(1);
                            vBlock.put("name", vName);
                            vBlock.put("diskGroup", dgName);
                            vBlock.put("rvg", lineMatch.group(2));
                            vBlock.put("usetype", lineMatch.group(6));
                            vBlock.put("kstate", lineMatch.group(3));
                            vBlock.put("state", lineMatch.group(4));
                            vBlock.put("length", lineMatch.group(5));
                            vBlock.put("rdpol", lineMatch.group(8));
                            vBlock.put("prefplex", lineMatch.group(7));
                    }// v2
                    //****************************************************
                    //****************************************************
                    else if ((lineMatch = iFile.matchRegexp("v Title3", line)) != null) {
                        v3=true; continue;
                    }
                    else if (v3 && (lineMatch = iFile.matchRegexp("v Line3", line)) != null) {
                            // The third layout has READPOL sixth and UTYPE eighth, so here rdpol
                            // comes from group 6 and usetype from group 8.
                            ParsedBlock vBlock = new ParsedBlock("HostVxVolume");
                            out.add(vBlock);
                            vName = lineMatch.group(1);
                            vBlock.put("name", vName);
                            vBlock.put("diskGroup", dgName);
                            vBlock.put("rvg", lineMatch.group(2));
                            vBlock.put("usetype", lineMatch.group(8));
                            vBlock.put("kstate", lineMatch.group(3));
                            vBlock.put("state", lineMatch.group(4));
                            vBlock.put("length", lineMatch.group(5));
                            vBlock.put("rdpol", lineMatch.group(6));
                            vBlock.put("prefplex", lineMatch.group(7));
                    }// v3
                    //****************************************************
                    //****************************************************
                    else if ((lineMatch = iFile.matchRegexp("pl Line", line)) != null) {
                        ParsedBlock plexBlock =
                        new ParsedBlock("HostVxPlex");
                        out.add(plexBlock);
                        // A plex row names its own volume in column two, unlike the subdisk rows
                        // below.
                        plexBlock.put("name", lineMatch.group(1));
                        plexBlock.put("diskGroup", dgName);
                        plexBlock.put("volume", lineMatch.group(2));
                        plexBlock.put("kstate", lineMatch.group(3));
                        plexBlock.put("state", lineMatch.group(4));
                        plexBlock.put("length", lineMatch.group(5));
                        plexBlock.put("layout", lineMatch.group(6));
                        plexBlock.put("ncol/wid", lineMatch.group(7));
                        plexBlock.put("mode", lineMatch.group(8));
                       
                    } // plex entry
                    //****************************************************
                    //****************************************************
                    else if ((lineMatch = iFile.matchRegexp("sd Line", line)) != null) {
                        ParsedBlock sdBlock = new ParsedBlock("HostVxPlexSd");
                        out.add(sdBlock);
                        String sdName = lineMatch.group(1);
                        sdBlock.put("name", sdName);
                        sdBlock.put("diskGroup", dgName);
                        // The volume is the last v row seen, not a column of this row, and a
                        // subdisk that comes before any volume row gets vName's starting value.
                        sdBlock.put("volume", vName);
                        sdBlock.put("plex", lineMatch.group(2));
                        sdBlock.put("disk", lineMatch.group(3));
                        sdBlock.put("diskoffs", lineMatch.group(4));
                        sdBlock.put("length", lineMatch.group(5));
                        sdBlock.put("[col/]off", lineMatch.group(6));
                        sdBlock.put("device", lineMatch.group(7));
                        sdBlock.put("mode", lineMatch.group(8));
                   
                    } // vxprint subdisk rows.

                    //****************************************************
                    //****************************************************
                    else if ((lineMatch = iFile.matchRegexp("sv Line", line)) != null) {
                        ParsedBlock svBlock = new ParsedBlock("sv");
                        out.add(svBlock);
                        svBlock.put("name", lineMatch.group(1));
                        svBlock.put("diskGroup", dgName);
                        svBlock.put("plex", lineMatch.group(2));
                        svBlock.put("volume", lineMatch.group(3));
                        svBlock.put("nvollayer", lineMatch.group(4));
                        svBlock.put("length", lineMatch.group(5));
                        svBlock.put("[col/]off", lineMatch.group(6));
                        svBlock.put("am/nm", lineMatch.group(7));
                        svBlock.put("mode", lineMatch.group(8));
                    }


                    //****************************************************
                    //****************************************************
                }//while input line

            }
            catch (IOException ioe) { throw new FileIOException(input_file, "EDParseVxprintthOut.parse", ioe); }
            catch (MalformedPatternException mpe) { throw new FileParseException(input_file, "EDParseVxprintthOut.parse", mpe); }

            // The trace text is stored only when reading completes; on an error the exception
            // propagates and no blocks are returned.
            if ( trace ) pbTrace.put("trace", sTrace);
            return out;
        }
    }
