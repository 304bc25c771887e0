package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * Class for parsing configuration files for SAP in an explorer directory
 * into ParsedData blocks of type "SAP_System".
 *
 *
 * The ParsedBlocks will have the following format:
 *<li>"sapName" the SAP system name for this directory
 *<li>parms from disp+work.out:
 *<li>addressSpace:  kernel address space format for work process
 *<li>"sapInstances" list of parsed blocks of type "sapInstance",
 * or absent if none found.
 *<ul>
 *<li>"SAPSystemName" the SAP system name
 *<li>"SapInstanceName" the name of the SapInstance in this sap system
 *<li>"SapParameters" List of parsed blocks of type "sappararAll",
 * corresponding to one line of sapparar-all.out for this instance
 *<ul>
 *<li>"sapInstanceName" name of the instance to which this parameter belongs
 *<li>"name"
 *<li>"user"
 *<li>"sap"
 *</ul>
 *<li>"init.ora" and "init.sap" for the "ora" instance: maps of the name=value pairs
 * found in init&lt;name&gt;.ora and init&lt;name&gt;.sap, absent if those files can't be parsed.
 *</ul>
 */
public class EDParse_SAP extends ExplorerDirEntityParser implements EntityParserImpl {

    public EDParse_SAP(String pPath) {
        super(pPath);
    }

    /**
     * Returns one SAP_System block per directory under sap/ that holds a disp+work.out file. When
     * trace is on, a TRACE block is always first. A missing sap directory is thrown as an error,
     * not returned as an empty result.
     */
    public Vector parse() throws ParserException {
        Vector returnParsedBlocks = new Vector();
        // if trace is on, we will add a dummy parsedBlock to the
        // output stream, with the trace data.
        ParsedBlock myTraceBlock = null;
        StringBuffer traceMessageStringBuffer = null;
        if (trace) {
            // The TRACE block is added now but receives its text only at the end, so if parsing
            // throws, the collected trace is lost.
            myTraceBlock = new ParsedBlock("TRACE");
            returnParsedBlocks.add(myTraceBlock);
            traceMessageStringBuffer = new StringBuffer("EDParse_SAP.parse() called\n");
        }

        Perl5Compiler compiler = new Perl5Compiler();
        Perl5Matcher matcher = new Perl5Matcher();
        File curFile = null;
        String curFileName = null; // file name for generating i/o exception
        // create the root input directory
        String sapDirName = path() + "/sap/";
        boolean doesSapDirExists = (new File(sapDirName)).isDirectory();

        try {
            if (!doesSapDirExists) // sap dir doesn't exist
            {
                throw new FileIOException(FileIOException.NOT_FOUND,
                        "EDParse_SAP.parse(): '/sap' doesn't exist.",
                        new Object[]{sapDirName, "EDParse_SAP.parse"}, null,
                        null);
            } else {
                // listFiles gives no defined order, so the order of SAP_System blocks, and of
                // instances within each, follows the file system. Plain files at this level are
                // skipped.
                File sapSystList[] = (new File(sapDirName)).listFiles();
                for (int sapSyst = 0; sapSyst < sapSystList.length; sapSyst++) {
                    curFile = sapSystList[sapSyst];
                    if (curFile.isDirectory()) {
                        String sapSystDirString = curFile.getName();
                        // select only files that are exactly "disp+work.out"
                        curFileName = path() + "/sap/" + sapSystDirString + "/disp+work.out";
                        if ((new File(curFileName)).isFile()) {
                            // The block is added before the file is read, so it is present even
                            // when no address-space line is found.
                            ParsedBlock sapSystem = new ParsedBlock("SAP_System");
                            sapSystem.put("sapName", sapSystDirString);
                            returnParsedBlocks.add(sapSystem);
                            inputFile disp_work = new inputFile(curFileName);
                            if (trace) {
                                traceMessageStringBuffer.append("..processing disp+work.out file for ");
                                traceMessageStringBuffer.append("SAPSystemName= ");
                                traceMessageStringBuffer.append(sapSystDirString);
                                traceMessageStringBuffer.append("\n");
                            }
                            BufferedReader sapBR = disp_work.reader();
                            // The pattern is unanchored: a '<digits>-bit' token anywhere in a line
                            // matches, and when several lines match, the last one wins.
                            disp_work.defineRegexp("addressSpace", "(\\d+-bit)");
                            String curLine = "";
                            MatchResult addressSpaceMatch;

                            while ((curLine = sapBR.readLine()) != null) {
                                // note there is only one line of interest in disp+work.out...
                                if ((addressSpaceMatch = disp_work.matchRegexp("addressSpace", curLine)) != null) {
                                    sapSystem.put("addressSpace", addressSpaceMatch.group(1));
                                }
                            }
                            sapBR.close();

                            // sapDirName is reused for this system's own directory. The root
                            // listing was already taken, so the root path is not needed again.
                            sapDirName = path() + "/sap/" + sapSystDirString;
                            File sapInstList[] = (new File(sapDirName)).listFiles();
                            Vector sapInstances = new Vector();
                            for (int sapInstIndex = 0; sapInstIndex < sapInstList.length; sapInstIndex++) {
                                if (sapInstList[sapInstIndex].isDirectory()) {
                                    String sapInstDirString = sapInstList[sapInstIndex].getName();
                                    if (trace) {
                                        traceMessageStringBuffer.append("..processing SapInstanceName=");
                                        traceMessageStringBuffer.append(sapInstDirString);
                                        traceMessageStringBuffer.append("\n");
                                    }
                                    // curFileName is what the outer IOException handler reports,
                                    // so it is set to each file before that file is opened. The
                                    // Oracle branch overwrites this value.
                                    curFileName = path() + "/sap/" + sapSystDirString + "/" + sapInstDirString + "/sapparar-all.out";

                                    // The 'ora' directory is handled whether or not it has a
                                    // sapparar-all.out. Its files are named after the system
                                    // directory: for system 'XYZ' they are ora/initXYZ.ora and
                                    // ora/initXYZ.sap.
                                    if ("ora".equals(sapInstDirString)) {
                                        // if it is an Oracle instance, it is indicated as "ora/*" in the directory structure;
                                        // isolate the (two) interesting files.
                                        if (trace) {
                                            traceMessageStringBuffer.append("...processing SapInstance as Oracle\n");
                                        }
                                        Map oraData = null;
                                        try {
                                            // Oracle init file for this SAP system
                                            curFileName = path() + "/sap/" + sapSystDirString + "/ora/init" + sapSystDirString + ".ora";
                                            // A failure to parse either file is not fatal; that
                                            // map is simply left out of the block.
                                            oraData = parseAttributeValueFile(curFileName, "=", "#");
                                        } catch (ParserException ex) {
                                            if (trace) {
                                                traceMessageStringBuffer.append(
                                                        "EDParse_SAP.parse(): " + curFileName +
                                                        " ParserException\n");
                                                traceMessageStringBuffer.append(
                                                        ExplorerDirEntityParser.stackTraceToString(ex));
                                            }
                                            oraData = null; // for clarity
                                        }
                                        Map sapData = null;
                                        try {
                                            // SAP version of the same
                                            curFileName = path() + "/sap/" + sapSystDirString + "/ora/init" + sapSystDirString + ".sap";
                                            sapData = parseAttributeValueFile(curFileName, "=", "#");
                                        } catch (ParserException ex) {
                                            if (trace) {
                                                traceMessageStringBuffer.append(
                                                        "EDParse_SAP.parse(): " + curFileName +
                                                        " ParserException\n");
                                                traceMessageStringBuffer.append(
                                                        ExplorerDirEntityParser.stackTraceToString(ex));
                                            }
                                            sapData = null; // for clarity
                                        }
                                        // Unlike other instances, an ora instance block is always
                                        // added, even when both maps are missing.
                                        ParsedBlock sapInstance = new ParsedBlock("sapInstance");
                                        sapInstance.put("SAPSystemName", sapSystDirString);
                                        sapInstance.put("SapInstanceName", sapInstDirString);
                                        // put in this information when we create it.
                                        if (null != oraData) {
                                            if (trace) {
                                                traceMessageStringBuffer.append("...putting oraMap as init.ora\n");
                                            }
                                            sapInstance.put("init.ora", oraData);
                                        }
                                        if (null != sapData) {
                                            if (trace) {
                                                traceMessageStringBuffer.append("...putting sapMap as init.sap\n");
                                            }
                                            sapInstance.put("init.sap", sapData);
                                        }
                                        sapInstances.add(sapInstance);
                                    } else if ((new File(curFileName)).isFile()) {
                                        if (trace) {
                                            traceMessageStringBuffer.append("...processing SapInstance for SapParameters\n");
                                        }

                                        String line = "";
                                        Vector sapParamVector = new Vector();
                                        inputFile sapparar_all = new inputFile(curFileName);
                                        BufferedReader sapparBR = sapparar_all.reader();
                                        // Lines before the first dash separator are ignored. Once
                                        // a separator is seen the flag stays set, so later
                                        // separators are skipped but do not end the list.
                                        boolean inList = false;
                                        // parameter lines follow a separator line of dashes;
                                        // group 1 is the name, group 2 the user value and
                                        // group 3 whatever is left at the end of the line.
                                        sapparar_all.defineRegexp("seperateLine", "^\\s*------");
                                        // Group 3 starts right after group 2, or after group 1
                                        // when there is no user column, so it keeps its leading
                                        // blanks; hence the trims below. A line holding only a
                                        // name leaves groups 2 and 3 null.
                                        sapparar_all.defineRegexp("line",
                                                "^\\s*(\\S+)(?:\\s+(\\S+))?(.+)?");

                                        // an entry can be continued on a following line
                                        // that starts with a vertical bar.
                                        sapparar_all.defineRegexp("additionline",
                                                // group 1 is the array of additional values, on a separate line
                                                "^\\s*\\|\\s(?:\\s+\\S+)?\\s(.+)");
                                        // now match it up based on tokens.
                                        MatchResult paramMatch = null;

                                        while ((line = sapparBR.readLine()) != null) {
                                            if (null != sapparar_all.matchRegexp("seperateLine", line)) {
                                                inList = true;
                                            } else if (inList && (null != (paramMatch = sapparar_all.matchRegexp("line", line)))) {
                                                ParsedBlock sapParameter = new ParsedBlock("sappararAll");

                                                sapParameter.put("sapInstanceName", sapInstDirString);

                                                String szName = paramMatch.group(1);
                                                String szUser = paramMatch.group(2);
                                                String szSap = paramMatch.group(3);

                                                sapParameter.put("name", szName);
                                                // A missing user column is stored as '--'.
                                                if (szUser != null) {
                                                    sapParameter.put("user", szUser.trim());
                                                }
                                                if (szUser == null) {
                                                    sapParameter.put("user", "--");
                                                }
                                                // A parameter with a non-blank value after the user
                                                // column is kept, with that value as 'sap'.
                                                if (szSap != null && !szSap.trim().equals("")) {
                                                    sapParameter.put("sap", szSap.trim());
                                                    sapParamVector.add(sapParameter);
                                                } // the case where group 2 exists but not group 3 (user but no sap values)
                                                else if (szUser != null && !szUser.trim().equals("") && (szUser == null || szUser.equals("--"))) {
                                                    if (szUser.equals("--")) {
                                                        sapParamVector.add(sapParameter);
                                                    }
                                                } // need to check for additionnal values for this entry
                                                else {
                                                    // This covers a name-only line, or a user value
                                                    // other than '--' with nothing after it. The next
                                                    // line is read as a possible continuation and is
                                                    // consumed either way. If it does not match, or the
                                                    // file ends, this parameter is dropped and that line
                                                    // is not parsed as a parameter of its own.
                                                    String nextLine = null;
                                                    nextLine = sapparBR.readLine();
                                                    if (null != nextLine
                                                            && null != (paramMatch = sapparar_all.matchRegexp("additionline", nextLine))) {
                                                        sapParameter.put("sap", paramMatch.group(1).trim());
                                                        sapParamVector.add(sapParameter);
                                                    }
                                                }

                                            }
                                        }
                                        sapparBR.close();
                                        // An instance with no kept parameters produces no block.
                                        if (sapParamVector.size() > 0) {
                                            ParsedBlock sapInstance = new ParsedBlock("sapInstance");
                                            sapInstance.put("SAPSystemName", sapSystDirString);
                                            sapInstance.put("SapInstanceName", sapInstDirString);
                                            sapInstance.put("SapParameters", sapParamVector);

                                            sapInstances.add(sapInstance);
                                        }
                                    } // SapInstance is not Oracle, and if file exists.
                                    else {
                                        if (trace) {
                                            traceMessageStringBuffer.append(
                                                    "No SapInstance processed for SapInstanceName=" +
                                                    sapInstDirString + "\n");
                                        }
                                    }
                                }
                            } // list of directories for the instance.
                            // The key is left out entirely when no instance block was made.
                            if (sapInstances.size() > 0) {
                                sapSystem.put("sapInstances", sapInstances);
                            }
                        } else {
                            if (trace) {
                                traceMessageStringBuffer.append("No disp+work.out found for ");
                                traceMessageStringBuffer.append(sapSystDirString);
                                traceMessageStringBuffer.append("\n");
                            }
                            continue;
                        }
                    }

                } // for loop for SAP systems

            } // test for /sap directory

        } catch (IOException ex) {
            // The message names curFileName, the last file path set before the failure.
            throw new FileIOException(
                    curFileName, "EDParse_SAP.parse", ex);
        } catch (MalformedPatternException ex) {
            // if there is a malformed pattern exception in defineRegexp,
            // send new exception message.
            throw new FileParseException(
                    curFileName, "EDParse_SAP.parse", ex);
        }

        if (trace) {
            myTraceBlock.put("trace", traceMessageStringBuffer.toString());
        }
        return returnParsedBlocks;
    }

    /**
     * mainline for testing SAP
     */
    public static void main(String args[]) {
        testExplorerDirEntityParser("EDParse_SAP", args);
    }
}
