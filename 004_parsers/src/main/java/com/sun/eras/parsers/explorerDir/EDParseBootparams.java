/*
 * Reads etc/bootparams under the explorer directory and turns each client line into a "bootparams"
 * ParsedBlock holding the client name and, when the line has parameters, a map of parameter name
 * to value. parse builds the file path from path() and registers three regular expressions with an
 * inputFile. It applies them in turn: the line pattern splits off the client, the parameter
 * pattern peels off one whitespace-free entry at a time, and the name/value pattern splits each
 * entry at its first '='. With tracing on, a TRACE block is placed first in the returned vector
 * and filled with the collected text at the end.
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
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * Parser for the etc/bootparams file of an explorer directory.
 */


public class EDParseBootparams extends ExplorerDirEntityParser 
                      implements EntityParserImpl {

    private static final String FILEPATH_Path     =  "etc/bootparams";
    
    // client name followed by its boot parameters
    private static final String bootparamsLine = 
        "\\s?(\\S+)\\s+(.+)\\s?";
        
    // first parameter and the rest of the line
    private static final String bootparams =
        "(\\S+)(.*)";
        
    /**
     * The name is everything before the first '=' and the value is the non-space run after it, so
     * "root=srv:/export/root" gives root and srv:/export/root.
     */
    private static final String nameValuePair = 
        "([^=]*)=(\\S*)";

    /**
     * Constructor
     */
    public EDParseBootparams(String explorerBasePath)
       {
       super(explorerBasePath);
       }

    /**
     * Parses the bootparams file into one block per client, holding
     * the client name and a map of its name=value parameters.
     */
    public Vector parse() throws ParserException
       {
       Vector out = new Vector();
       ParsedBlock traceBlock = null;
       StringBuffer traceBuff = null;
       
       if (trace)
          {
          traceBlock = new ParsedBlock("TRACE");
          // The trace block is added before any data block, so it is the first element; its text
          // is stored only when parse runs to its end, so a thrown ParserException drops it.
          out.add(traceBlock);
          traceBuff = new StringBuffer("EDParseBootparams.parse() called for explorer path ");
          traceBuff.append(path());
          traceBuff.append("\n");
          }
    
       String filePath = null;
       inputFile input = null;
       BufferedReader reader = null;
       String line = null;
       MatchResult gMatch = null;
       MatchResult hMatch = null;
       MatchResult iMatch = null;
       
       filePath = new StringBuffer().append(path()).append(File.separator).append(FILEPATH_Path).toString();
    
       // Kept false, so a missing file yields an empty result, or only the trace block, instead of
       // an exception.
       boolean fileNotFoundIsFatal = false;
    
       try {
          if (trace)
             {
             traceBuff.append("..Parsing file ");
             traceBuff.append(filePath);
             traceBuff.append("\n");
             }
             

          input = new inputFile(filePath);

          input.defineRegexp("bootparamsLine",    bootparamsLine);
          input.defineRegexp("bootparams",             bootparams);
          input.defineRegexp("nameValuePair",          nameValuePair);
          reader = input.reader();

          String client = "";
          Map bootparamsMap = null;
          ParsedBlock bootparamsInfoBlock = null;
          
          while (( line=reader.readLine()) != null  ) {
    
                  gMatch = input.matchRegexp("bootparamsLine",       line);
                  if  (gMatch != null) { 
                       // A block is added for every matching line before its parameters are known,
                       // so a client with no parameters still gets a block holding only "client".
                       bootparamsInfoBlock = new ParsedBlock("bootparams");
                       out.add(bootparamsInfoBlock);
                       
                       client = gMatch.group(1);
                       bootparamsInfoBlock.put("client",client);
                       
                       // The line pattern needs at least one character after the whitespace, so a
                       // client name followed only by spaces matches with a whitespace-only group
                       // 2; it is kept as a client-only block with no "bootparams" key.
                       if (gMatch.group(2).trim().equals("")) {
                       	  continue;
                        }
                        
                       bootparamsMap = new HashMap();
                       
                       String bootparamsGroup = gMatch.group(2);
                       
                       // Each pass consumes at least one non-space character and trims the rest,
                       // so the loop ends; e.g. "root=s:/r swap=s:/w" yields entry "root=s:/r",
                       // then "swap=s:/w", then stops on the empty remainder.
                       while   ( (!bootparamsGroup.equals("")) && (hMatch = input.matchRegexp("bootparams",bootparamsGroup)) != null ) { 
                            String bootparamsEntry = hMatch.group(1);
                            bootparamsGroup = hMatch.group(2).trim();
                            // Entries without '=' are skipped, and a repeated name overwrites the
                            // earlier value in the HashMap.
                            if  ((iMatch = input.matchRegexp("nameValuePair",bootparamsEntry)) != null) { 
                            	String bootparamsNameString = iMatch.group(1);
                           		String bootparamsValueString = iMatch.group(2);
                           		bootparamsMap.put(bootparamsNameString.trim(), bootparamsValueString.trim());
                          	  }
                        }
                        
                       
                        bootparamsInfoBlock.put("bootparams", bootparamsMap);                    
                  }
    
             }
             
          reader.close();
          
       } catch (FileNotFoundException ex) {
          if ( fileNotFoundIsFatal )  {
             throw new FileIOException(FileIOException.FILE_NOT_FOUND,
                                       "File {0} was not found for {1} data.",
                                       new Object[] { filePath, "Bootparams" },
                                       null,
                                       ex);
          }
          else if (trace) {
             traceBuff.append("File ");
             traceBuff.append(filePath);
             traceBuff.append(" not found, continuing.\n");
             }
       } catch (IOException ex) {
          throw new FileIOException(FileIOException.IO_EXCEPTION,
                                    "There was an error reading file {0} for {1} data.",
                                    new Object[] { filePath, "Bootparams" },
                                    null, 
                                    ex);
       } catch (MalformedPatternException ex) {
          throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
                                       "There was an internal error parsing file {0} for {1} data.",
                                       new Object[] { filePath, "Bootparams" },
                                       null,
                                       ex);
       } catch (Exception e) {
          // Any other exception is swallowed and recorded only in the trace, so parse returns the
          // blocks built so far.
          if (trace)   
             {
             traceBuff.append(e.toString());
             }
       } finally {
          // Closes the reader on the exception paths as well; on success it was already closed
          // above, and errors from this close are ignored.
          if (reader != null) {
             try {
                reader.close();
             } catch (IOException ex) {
             }
          }
       }

       if (trace)
          {
          traceBlock.put("trace",traceBuff.toString());
          }
       
       return out;
       }

    /** 
     * Allows this class to be run as an application
     * for testing.
     *
     * @param args An explorer directory to parse
     */
    public static void main(String[] args)
    {
        ExplorerDirEntityParser.testExplorerDirEntityParser("EDParseBootparams", args);
    }

    
    }
