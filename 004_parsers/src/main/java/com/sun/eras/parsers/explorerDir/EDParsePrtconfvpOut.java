/*
 * Reads the saved "prtconf -vp" output under sysconfig and turns the OpenBoot device tree into a
 * flat list of "node" blocks. A "Node 0x..." line starts a new block that records the node id and
 * a depth computed from the line's indentation. Later "name: value" lines become slots of the most
 * recent node, with one outer single quote stripped from each end of the value. Lines before the
 * first node are ignored, and a missing file is only logged.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Pattern;

/**
 * EDParsePrtconfvpOut is an <code>ExplorerDirEntityParser</code>
 * which can parse the output of <tt>prtconf -vp</tt>.  It returns
 * a <code>Vector</code> of <code>ParsedBlock</code> instances, each
 * representing one node of the OpenBoot device tree and its attributes.
 */

public class EDParsePrtconfvpOut extends ExplorerDirEntityParser {
    private static Logger logger =
        Logger.getLogger(
            (EDParsePrtconfvpOut.loggerClass == null ? (
                loggerClass = classForName(
                    "com.sun.eras.parsers.explorerDir.EDParsePrtconfvpOut"))
                    : EDParsePrtconfvpOut.loggerClass).getName());

    /**
     * This label appears in the log and exception messages to name the kind of data being read.
     */
    private static final String contentType = "`prtconf -vp` output";

    public EDParsePrtconfvpOut (String path) {
        super(path);
    }

    public Vector parse () throws ParserException {
        logger.finest("EDParsePrtconfvpOut.parse() called");

        Vector resultBlocks = new Vector();

        BufferedReader reader = null;
        inputFile f = null;
        String line;
        String filePath = path() + "/" + "sysconfig/prtconf-vp.out";
        // Group 1 is the indentation and group 2 is the node id, which must be "0x" followed by
        // exactly eight lowercase hex digits. Nothing but whitespace may follow the id.
        String nodeRegex = "^(\\s*)Node (0x[\\da-f]{8})\\s*$";
        // \S+ backtracks to the last colon in the first run of non-space text. For example, "
        // name:  'SUNW,ffb'" gives the name "name" and the value "  'SUNW,ffb'", which is trimmed
        // below.
        String attrRegex = "^\\s*(\\S+):(.+)$";
        Perl5Pattern nodePattern;
        Perl5Pattern attrPattern;
        Perl5Matcher matcher;
        ParsedBlock pb = null;
        MatchResult mr = null;
        String name = null;
        String value = null;

        try {
            // The patterns are compiled on every call. A compile failure falls into the
            // MalformedPatternException handler and is reported as a FileParseException.
            Perl5Compiler compiler = new Perl5Compiler();
            nodePattern = (Perl5Pattern)compiler.compile(nodeRegex);
            attrPattern = (Perl5Pattern)compiler.compile(attrRegex);
            matcher = new Perl5Matcher();

            logger.finest("..Parsing file " + filePath);
            f = new inputFile(filePath);
            reader = f.reader();
            while ((line = reader.readLine()) != null) {
                if (matcher.contains(line, nodePattern)) {
                    mr = matcher.getMatch();
                    pb = new ParsedBlock("node");
                    resultBlocks.add(pb);
                    // Node blocks are added to the result as soon as they are created, and their
                    // attributes are filled in as later lines arrive.
                    pb.put("node", mr.group(2));
                    // The depth of this node is the length of the indent
                    // divided by 4 (the number of whitespace characters
                    // used to indent each level).
                    pb.put("NodeDepth", Integer.toString(mr.group(1).length() / 4));
                } else if (null != pb && matcher.contains(line, attrPattern)) {
                    // The node test runs first, and attributes are taken only once pb exists. As a
                    // result, attribute lines before the first node are dropped.
                    mr = matcher.getMatch();
                    name =  mr.group(1).trim();
                    value = mr.group(2).trim();

                    // Remove stray outer quotes
                    if (value.startsWith("'")) {
                        value = value.substring(1);
                    }
                    if (value.endsWith("'")) {
                        value = value.substring(0, value.length() - 1);
                    }
                    pb.put(name, value);
                }
            }
            reader.close();
        } catch (FileNotFoundException e) {
            // A missing file is not an error: the method goes on and returns an empty vector.
            logger.finest(
                "..File " + filePath + " for " + contentType + " not found.");
        } catch (IOException e) {
            throw new FileIOException(
                FileIOException.IO_EXCEPTION,
                "There was an error reading file {0} for {1} data.",
                new Object[] {filePath, contentType}, null, e);
        } catch (MalformedPatternException e) {
            throw new FileParseException(
                FileParseException.MALFORMED_PATTERN_EXCEPTION,
                "There was an internal error parsing file {0} for {1} data.",
                new Object[] {filePath, contentType}, null, e);
        } finally {
            // Closing the reader in finally means it is released even when an exception is thrown
            // from inside the loop.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        logger.finest(
            "EDParsePrtconfvpOut.parse() returns "
            + resultBlocks.size()
            + " blocks");
        return resultBlocks;
    }

    /**
     * Lets the parser be run on its own, passing its name and the command-line arguments to
     * testExplorerDirEntityParser.
     */
    public static void main (String[] args) {
        testExplorerDirEntityParser("EDParsePrtconfvpOut", args);
    }

    /**
     * This helper is used only by the static logger initializer above. It turns a failed lookup
     * into a NoClassDefFoundError.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s); }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
    static Class loggerClass;
}
