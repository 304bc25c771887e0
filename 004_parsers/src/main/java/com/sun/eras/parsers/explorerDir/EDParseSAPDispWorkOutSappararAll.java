/*
 * Walks the sap subdirectory of an Explorer output directory and turns each SAP system found there
 * into a "dispWork" ParsedBlock. For each system directory it takes the bitness from disp+work.out
 * and reads sapparar-all.out in each instance subdirectory into "sappararAll" blocks. Those blocks
 * are nested as a Vector per instance inside a Vector stored under "sapInstances". When the
 * inherited trace flag is set, progress messages go into a buffer that ends up in a leading
 * "TRACE" block. Any regex or I/O failure is rethrown as a parser exception naming the file path
 * being worked on at the time.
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
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

public class
EDParseSAPDispWorkOutSappararAll extends ExplorerDirEntityParser implements EntityParserImpl
{

    public EDParseSAPDispWorkOutSappararAll(String path)
    {
        super(path);
    }
        


    /**
     * Parse the explorer file
     */
    public Vector parse() 
        throws ParserException
    {
        // Holds the "TRACE" block (when tracing) followed by one "dispWork" block per entry of the
        // sap directory, in the order listFiles returns them.
        Vector returnResults = new Vector();
        StringBuffer traceBuffer = null;
        ParsedBlock traceBlock = null;
        // The trace block is added first and filled only at the end of the method, so it ends up
        // holding every message appended while the directories were walked.
        if (trace == true) {
            traceBlock = new ParsedBlock("TRACE");
            returnResults.add(traceBlock);
            traceBuffer = new StringBuffer("EDParseSAPDispWorkOutSappararAll.parse() called\n");
        }

        PatternCompiler compiler = new Perl5Compiler();
        PatternMatcher matcher = new Perl5Matcher();

        Pattern re = null;
        String file = "";
        ParsedBlock temp = null;
        Vector temp1 = null;
        // This variable is reassigned to each file or directory as it is processed, so the
        // exceptions thrown at the end report whichever path was current when the failure
        // happened.
        String path = path() + "/sap/";
        File f = new File(path);
        boolean isDir = f.isDirectory();

        try {
            // Without a sap directory there is nothing to parse, so this raises a not-found error
            // instead of returning an empty result.
            if (isDir == false) 
                throw new FileIOException(FileIOException.NOT_FOUND,
                                          "EDParseSAPDispWorkOutSappararAll.parse(): '/sap' doesn't exist.",
                                          new Object [] { path, 
                                                          "EDParseSAPDispWorkOutSappararAll.parse"},
                                          null, null);

            File [] sapDirs = (new File(path)).listFiles();

            int i, j, k;
            // Every entry gets a "dispWork" block with its name, even a plain file; only
            // directories are searched further for disp+work.out and instances.
            for (i=0; i<sapDirs.length; i++) {
                ParsedBlock dispWork = new ParsedBlock("dispWork");
                dispWork.put("sapName", sapDirs[i].getName());
                returnResults.add(dispWork);
                if (sapDirs[i].isDirectory() == true) {
                    // parse disp+work.out
                    BufferedReader bf = null;
                    String line = null;
                    path = path() + "/sap/" + sapDirs[i].getName() + "/disp+work.out";
                    File dispWork_out = new File(path);
                    if (dispWork_out.isFile() == true) {
                        inputFile input = new inputFile(path);
                        if (trace == true) {
                            traceBuffer.append("..processing file ");
                            traceBuffer.append(path);
                            traceBuffer.append("\n");
                        }                         
                        bf = input.reader(); 
                        MatchResult mr = null;
                        // Matches a token such as "64-bit" anywhere in the line and captures it
                        // whole.
                        input.defineRegexp("bit",
                                           "(\\d+-bit)");
                        // process lines
                        while ( (line = bf.readLine()) != null) {
                            // look for the bitness
                            if ((mr = input.matchRegexp("bit", line)) != null) {
                                // Each matching line overwrites the previous value, so the last
                                // "N-bit" token in the file is the one kept.
                                dispWork.put("bit", mr.group(1));
                            }   
                        } // while (line = not EOF)
                        bf.close();
                    }
                    else {
                        if (trace == true) {
                            traceBuffer.append("disp+work.out doesn't exist for SAP system ");
                            traceBuffer.append(sapDirs[i].getName());
                            traceBuffer.append("\n");
                        }                         
                    }
                    
                    // Each subdirectory of the SAP system directory is treated as an instance that
                    // may hold its own sapparar-all.out.
                    path = path() + "/sap/" + sapDirs[i].getName();
                    File [] sapInstDirs = (new File(path)).listFiles();
                    Vector outerVector = new Vector();
                    Vector sapInstances = null;
                    for (j=0; j<sapInstDirs.length; j++) {
                        if (sapInstDirs[j].isDirectory() == true) {
                            // parse sapparar-all.out
                            path = path() + "/sap/" + sapDirs[i].getName() + "/" + 
                                sapInstDirs[j].getName() + "/sapparar-all.out";
                            File sapparar_all = new File(path);
                            if (sapparar_all.isFile() == true) {
                                Vector innerVector = new Vector();
                                inputFile input = new inputFile(path);
                                if (trace == true) {
                                    traceBuffer.append("..processing file ");
                                    traceBuffer.append(path);
                                    traceBuffer.append("\n");
                                }                         
                                bf = input.reader(); 
                                // Parameter rows are only recognised after a line beginning with
                                // dashes, which separates the column headings from the data.
                                input.defineRegexp("seperateLine", "^\\s*------");
                                MatchResult mr2 = null;
                                MatchResult mr3 = null;
                                // Splits a row into name, an optional second word and the rest.
                                // For "abap/buffersize   200000   300000" the groups are
                                // "abap/buffersize", "200000" and "   300000", with the leading
                                // spaces kept in group 3.
                                input.defineRegexp("line", "^\\s*(\\S+)(?:\\s+(\\S+))?(.+)?");
                                // Recognises a continuation row that starts with a bar. For "|
                                // 300000" the optional inner group is skipped and group 1 becomes
                                // "300000".
                                input.defineRegexp("additionline", "^\\s*\\|\\s(?:\\s+\\S+)?\\s(.+)");
                                boolean foundHead = false;
                                ParsedBlock tempBlock = null;
                                // A line read ahead as a possible continuation that turned out not
                                // to be one; the loop condition takes it before reading from the
                                // file again, so the line is not lost.
                                String pendingLine = null;
                                // process lines
                                while ( (line = (pendingLine != null) ? pendingLine : bf.readLine()) != null) {
                                    pendingLine = null;
                                    // parameter lines start after the separator line
                                    if (input.matchRegexp("seperateLine", line) != null) {
                                        // A dash line seen later also matches here, so it is
                                        // skipped rather than parsed as a parameter.
                                        foundHead = true;
                                    }
                                    else if ((mr2 = input.matchRegexp("line", line)) != null) {
                                        // Rows before the first dash line, such as the headings,
                                        // match the row pattern too and are ignored here.
                                        if (foundHead) {
                                            tempBlock = new ParsedBlock("sappararAll");
                                            tempBlock.put("sapInstanceName", 
                                                          sapInstDirs[j].getName());
                                            tempBlock.put("name", mr2.group(1));
                                            String user = mr2.group(2);
                                            String sap = mr2.group(3);
                                            if (user != null) 
                                                tempBlock.put("user", user.trim());
                                            // When the row holds only a name, "--" is stored as
                                            // the user value, but the local user stays null, which
                                            // sends the row to the continuation branch below.
                                            if (user == null)
                                                tempBlock.put("user", "--");
                                            // if sap has something in it then, append it
                                            // straight, go ready for the next line
                                            if (sap != null &&
                                                sap.trim() != null &&
                                                sap.trim().equals("") == false) {
                                                // Here the row holds a value after the user column.
                                                // In the example above, "sap" becomes "300000" and
                                                // the block is complete.
                                                tempBlock.put("sap", sap.trim());                                                
                                                innerVector.add(tempBlock);
                                            }
                                            // if user isn't "" and sap doesn't have a word on the line
                                            else if ((user != null && 
                                                     user.trim().equals("") == false) &&
                                                     (user == null || user.equals("--"))) {
                                                // Only a row whose second word is exactly "--"
                                                // reaches this point; it is kept with no "sap" entry
                                                // and no next line is read.
                                                if (user.equals("--"))
                                                    innerVector.add(tempBlock);
                                            }
                                            // otherwise sap was empty so, get the next line
                                            // since there might be some more information on 
                                            // separate lines.
                                            else {
                                                // The next line is read here. If it is not a
                                                // continuation line, the block is kept without a
                                                // value and that line is examined next as a
                                                // parameter line.
                                                String nextLine = null;
                                                // If the file ends right after this row, the block
                                                // is never added to the instance's list.
                                                if ( (nextLine = bf.readLine()) != null) {
                                                    if ((mr3 = input.matchRegexp("additionline", 
                                                                                 nextLine)) != null) {
                                                        tempBlock.put("sap", mr3.group(1).trim());
                                                        innerVector.add(tempBlock);
                                                    }
                                                    else {
                                                        innerVector.add(tempBlock);
                                                        // The block is kept without a "sap" value, and the
                                                        // line just read is handed back to the loop so it
                                                        // can be parsed as a parameter row or a separator.
                                                        pendingLine = nextLine;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } // while (lines not EOF)
                                bf.close();
                                // Instances whose file yielded no parameter blocks add nothing, so
                                // "sapInstances" lists only instances that have data.
                                if (innerVector.size() > 0) 
                                    outerVector.add(innerVector);
                            }
                            else {
                                if (trace == true) {
                                    traceBuffer.append("sapparar-all.out doesn't exist for SAP system ");
                                    traceBuffer.append(sapDirs[i].getName());
                                    traceBuffer.append(" and instance ");
                                    traceBuffer.append(sapInstDirs[j].getName());
                                    traceBuffer.append("\n");
                                }                         
                            }                            
                        } // if it's a sap instance directory
                    } // for each sap instance
                    // A system with no instance data gets no "sapInstances" entry at all, only its
                    // name and possibly "bit".
                    if (outerVector.size() > 0) 
                        dispWork.put("sapInstances",
                                     outerVector);
                } // if it's an entire sap system directory
            } // for each sap system
        } catch (MalformedPatternException mpe) {
            // Reported against the most recent path, which is the file whose regexes were being
            // defined when the pattern failed.
            throw new FileParseException(path, "EDParseSAPDispWorkOutSappararAll.parse", mpe);
        } catch (IOException ie) {
            throw new FileIOException(path, "EDParseSAPDispWorkOutSappararAll.parse",ie);
        }

        if (trace == true) {
            // The trace text is attached only now, after all directories have been processed, so
            // it includes the messages for missing files.
            traceBlock.put("trace", traceBuffer.toString());
        }

        return returnResults;
    }


    public static void
    main(String [] argv)
    {
        // Passes this parser's class name and the command-line arguments to the inherited test
        // helper, so the parser can be run by hand against a directory.
        testExplorerDirEntityParser("EDParseSAPDispWorkOutSappararAll", argv);
    }
}
