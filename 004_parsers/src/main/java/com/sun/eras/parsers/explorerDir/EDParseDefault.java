/*
 * Reads a file etc/default/<name> under the explorer directory and turns each NAME=value line into
 * a variable record. getData does the reading and returns HostVariableBean objects whose variable
 * type is "default_" plus the name, or null when the file is missing. parse calls getData with the
 * name given to the two-argument constructor. It converts each bean into a "Default" ParsedBlock
 * with variableClass, variable and value.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.HostVariableBean;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * Parser for the etc/default/<x> files of an explorer directory.
 *
 */

public class EDParseDefault extends ExplorerDirEntityParser
    {
    private static Logger logger = Logger.getLogger(EDParseDefault.class.getName());
		
    /**
     * Set only by the two-argument constructor; after the one-argument constructor it stays null,
     * and parse builds a path ending in "/etc/default/null".
     */
    private String m_defaultName;

    /**
     * Constructor
     */
    public EDParseDefault(String explorerBasePath)
        {
        super(explorerBasePath);
        }


    public List getData(String defaultName)  throws ParserException
        {
        String filePath = path() + "/etc/default/" + defaultName;
        List out = new ArrayList();
    
        inputFile input = null;
        BufferedReader reader = null;
        String line = null;
        MatchResult gMatch = null;

        // For defaultName "login", every bean gets the variable type "default_login".
        String variableType = "default_" + defaultName;
    
        try
            {
            logger.finest("EDParseDefault.getData() parsing file " + filePath);
             
            input = new inputFile(filePath);

            // Note:  Lines that begin with a comment marker are not matched,
            //        even if a definition follows it.
            //
            input.defineRegexp("definition", "^\\s*(\\w+)\\s*=\\s*(\\S+)");
            reader = input.reader();

            String group1 = "";
            HostVariableBean hostVar = null;
            
            while (( line=reader.readLine()) != null )
                {
                // The name is a run of word characters and the value stops at the first
                // whitespace, so "CONSOLE=/dev/console  x" gives CONSOLE and /dev/console; lines
                // without '=' produce nothing.
                gMatch = input.matchRegexp("definition", line);
                if (gMatch != null)
                    {
                    hostVar = new HostVariableBean();
                    hostVar.setVariableType(variableType);
                    hostVar.setVariableName(gMatch.group(1));
                    hostVar.setValue(gMatch.group(2));
                    // Repeated names are not merged; each matching line adds its own bean, in file
                    // order.
                    out.add(hostVar);
                    }
                }
             }
        catch (FileNotFoundException ex)
            { 
            StringBuffer buf = new StringBuffer("..File ");
            buf.append(filePath);
            buf.append(" not found, continuing.\n");
            
            logger.finest(buf.toString());

            // Null, not an empty list, marks a missing file, and parse checks for it; a file that
            // exists but has no definitions returns an empty list.
            return null;
            }
        catch (IOException ex)
            {
            // Read errors and pattern errors are rethrown as parser exceptions carrying the path
            // and the "HostVariable" data label.
            throw new FileIOException(FileIOException.IO_EXCEPTION,
                                      "There was an error reading file {0} for {1} data.",
                                      new Object[] { filePath, "HostVariable" },
                                      null, 
                                      ex);
            }
        catch (MalformedPatternException ex)
            {
            throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
                                         "There was an internal error parsing file {0} for {1} data.",
                                         new Object[] { filePath, "HostVariable" },
                                         null,
                                         ex);
            }
        finally
            {
            if (reader != null)
                {
                try
                    {
                    reader.close();
                    }
                catch (IOException ex)
                    {
                    }
                }
            }
       
       return out;
       
       }

    /**
     * Constructor
     */
    public EDParseDefault(String explorerBasePath, String defaultName)
       {
       super(explorerBasePath);
       m_defaultName = defaultName;
       }

    /**
     * Parses etc/default/<name> into one Default block per variable.
     */
    public Vector parse()  throws ParserException
       {
       ParsedBlock currentBlock = null;
       HostVariableBean hostVar = null;

       List defaults = getData(m_defaultName);

       Vector out = new Vector();

       // A missing file produces an empty vector rather than null.
       if (defaults == null)
           {
           return out;
           }
        
       Iterator i = defaults.iterator();
       while (i.hasNext())
           {
           hostVar = (HostVariableBean)i.next();

           // One block is made per bean, in the order getData returned them.
           currentBlock = new ParsedBlock("Default");
           currentBlock.put("variableClass", hostVar.getVariableType());
           currentBlock.put("variable", hostVar.getVariableName());
           currentBlock.put("value", hostVar.getValue());           
           out.add(currentBlock);
           }        
       return out;
       }
    }
