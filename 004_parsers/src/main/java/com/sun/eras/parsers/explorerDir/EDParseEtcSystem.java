package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.BlockActionImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.HostVariableBean;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 *   This class is responsible for reading data from the
 *   file &lt;explorer_dir&gt;/etc/system.
 */
public class EDParseEtcSystem
    extends ExplorerDirEntityParser
{
    /**
     * Records the file name at the start of getData().
     */
    private static Logger logger =
        Logger.getLogger((EDParseEtcSystem.class).getName());

    // Constructor
    public EDParseEtcSystem(String path) {
        super(path);
    }


    /**
     *   This method will parse the /etc/system file and
     *   return a collection of HostVariableBean objects.
     *
     *   @return The collection of variables in etc/system, or null if
     *           etc/system doesn't exist.
     *
     *   @throws  FileIOException  If there are any IO problems
     *                             reading the /etc/system file.
     */
    public List getData()
        throws ParserException {

        // The list of etc/system variables that will be returned.
        List systemVariables = new ArrayList();

        // A missing file is not an error; getData() returns null for it.
        String fileName = path() + "/etc/system";

        BufferedReader reader = null;
        FileReader fileReader = null;
        inputFile input = null;
        MatchResult mr = null;

        try {
            logger.finest("EDParseEtcSystem.getData() parsing file " + fileName);

            input = new inputFile(fileName);

            // Regular expression used to match variables defined with
            // a colon (:). Every name after the colon is recorded
            // with the value "true".
            String leftSide = "^\\s*([^*: ]+)\\s*:\\s*(\\S.*?)\\s*(?:\\*|$)";
            // A colon must follow the first word, so "set" lines and lines starting with '*' fail
            // this test. Group 2 stops before a '*' comment. For example, "forceload: drv/sd
            // drv/st" gives two variables of type "forceload", drv/sd and drv/st, each "true".
            input.defineRegexp("define", leftSide);

            // Regular expression used to match variables defined with
            // the keyword "set". The variable name is to the left of
            // the equals sign and the value is on the right.
            // For example:
            // ^		set rlim_fd_cur=64
            // or
            // ^		set fsfix=1
            // ^		set abort_enable=1
            String rightSide = "^\\s*set\\s+([^= ]+)\\s*=\\s*(\\S.*?)\\s*(?:\\*|$)";
            // The name stops at '=' or a space, so a "module:var" name is kept whole. For example,
            // "set rlim_fd_cur=64 * note" gives type "set", name rlim_fd_cur, value "64".
            input.defineRegexp("set", rightSide);

            reader = input.reader();
            String line = "";
            HostVariableBean systemVariable = null;
            String varType = "";
            String name = "";
            String valueStr = "";

            while ((line = reader.readLine()) != null) {
                // Lines matching neither pattern are ignored.
                if ((mr = input.matchRegexp("define", line)) != null) {
                    // Each name after the colon becomes a variable
                    // of type varType with the value "true".
                    varType = mr.group(1);

                    String valStr = mr.group(2);
                    StringTokenizer st = new StringTokenizer(valStr);

                    // Handles one or several variable names per line.
                    while (st.hasMoreTokens()) {
                        // varType stays the same for every name on the line, and each name becomes
                        // its own bean.
                        name = st.nextToken();

                        systemVariable = new HostVariableBean();
                        systemVariable.setVariableType(varType);
                        systemVariable.setVariableName(name);

                        valueStr = "true";

                        systemVariable.setValue(valueStr);

                        systemVariables.add(systemVariable);
                    }
                } else if ((mr = input.matchRegexp("set", line)) != null) {
                    // From the example described above, this method
                    // will create the following collection of
                    // objects:
                    //   - set
                    //     - 1st name
                    //       - value = 64
                    //     - 2nd name
                    //       - value = 1
                    //     - 3rd name
                    //       - value = 1
                    systemVariable = new HostVariableBean();
                    systemVariable.setVariableType("set");

                    String variableName = mr.group(1);
                    systemVariable.setVariableName(variableName);
                    systemVariable.setValue(mr.group(2));

                    systemVariables.add(systemVariable);
                }
            }

        } catch (FileNotFoundException e) {
            logger.finest("..File " + fileName + " not found, continuing.\n");
            // null, unlike an empty list, means the file was not there. parse() checks for it.
            return null;
        } catch (IOException e) {
            throw new FileIOException(FileIOException.IO_EXCEPTION,
                                      "There was an error reading file {0} for {1} data.",
                                      new Object [] { fileName,
                                                      "HostVariable" },
                                      null, e);
        } catch (MalformedPatternException e) {
            throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
                                         "There was an internal error parsing file {0} for {1} data.",
                                         new Object [] { fileName,
                                                         "HostVariable" },
                                         null, e);
        } catch (NoSuchElementException e) {
            // Keep the variables read so far.
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // Nothing more to do with the file.
                }
            }
        }

        return systemVariables;
    }



    /**
     *  Return a collection of EtcSystem parsed blocks
     *  read from etc/system.
     */
    public Vector parse()
        throws ParserException {

        // Return a collection of /etc/system parsed blocks.
        List systemVariables = getData();

        Vector parsedBlocks = new Vector();

        // A missing file yields an empty Vector, not an exception.
        if (systemVariables != null) {
            for (Iterator i = systemVariables.iterator(); i.hasNext(); ) {
                HostVariableBean variable = (HostVariableBean)i.next();
                ParsedBlock rb = new ParsedBlock("EtcSystem");
                rb.put("variableClass", variable.getVariableType());
                rb.put("variable", variable.getVariableName());
                rb.put("value", variable.getValue());
                parsedBlocks.add(rb);
            }
        }

        return parsedBlocks;
    }

    /**
     * action and obj are not used. This is the same as parse().
     */
    public Vector parse(BlockActionImpl action, Object obj)
        throws ParserException {
        return parse();
    }
}
