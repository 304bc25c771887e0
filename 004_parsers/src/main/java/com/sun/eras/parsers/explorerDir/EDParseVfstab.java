/*
 * Reads etc/vfstab under an explorer base path and returns one mountpoint block per table row,
 * holding the row's seven columns in order. Lines starting with '#' are skipped, and lines with
 * fewer than seven fields produce nothing. Both overloads that take an action ignore their
 * arguments and return the same result as the no-argument parse.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.BlockActionImpl;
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
    // class EDParseVfstab
    //*********************************************************************
    /**
     * Parses the etc/vfstab file.
     * Contains mount points on host.
     */
    public class EDParseVfstab extends ExplorerDirEntityParser implements EntityParserImpl
    {
        //~ Constructors
        public EDParseVfstab(String path)
        {
            super(path);
        }

        public Vector parse(BlockActionImpl action, Object filter) throws ParserException
        {
            return parse();
        }

        public Vector parse(BlockActionImpl action) throws ParserException
        {
            return parse();
        }

        public Vector parse() throws ParserException
        {
            Vector blocks = new Vector();
            // The relative part carries its own leading '/' because it is appended directly to the
            // base path.
            String f = new StringBuffer().append(super.path()).append("/etc/vfstab").toString();
            BufferedReader din = null;
            try {
                inputFile in = new inputFile(f);
                in.defineRegexp("commentLine", "^#");
                // The pattern is not anchored at the end, so an eighth token or any trailing text
                // is ignored; for 'a b c d e f g h' the block takes a to g. Because the data
                // pattern starts with \S+, an indented line never matches it.
                in.defineRegexp("dataLine", "^(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)");
                din = in.reader();
                String line = "";
                MatchResult commentMatch, lineMatch;
                while ((line=din.readLine()) != null) {
                    // The comment test comes first, so a commented-out row with seven fields is
                    // not reported as a mount point.
                    if (((commentMatch = in.matchRegexp("commentLine", line)) != null))
                        continue;
                    if ((lineMatch = in.matchRegexp("dataLine", line)) != null) {
                        ParsedBlock pb = new ParsedBlock("mountpoint");
                        pb.put("device to mount", lineMatch.group(1));
                        pb.put("device to fsck", lineMatch.group(2));
                        pb.put("mount point", lineMatch.group(3));
                        pb.put("FS type", lineMatch.group(4));
                        pb.put("fsck pass", lineMatch.group(5));
                        pb.put("mount at boot", lineMatch.group(6));
                        pb.put("mount options", lineMatch.group(7));
                        blocks.add(pb);
                    }
                }
                return blocks;
            }
            catch (IOException ioe) {throw new FileIOException(f, "EDParseVfstab.parse", ioe); }
            catch (MalformedPatternException mpe) {throw new FileParseException(f, "EDParseVfstab.parse", mpe); }
            finally {
                // The reader is closed whether parsing returns or throws. A failure during close
                // is ignored, so it cannot replace the result or the original exception.
                if (din != null) {
                    try { din.close(); } catch (IOException e) { }
                }
            }
        }
    }
