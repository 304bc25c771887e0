/*
 * Reads sysconfig/cfgadm-al-o_show_FCP_dev.out under the explorer directory and emits one
 * "HBALogicalUnit" ParsedBlock for each line that has five whitespace-separated columns. Each
 * block keeps the first column as the logical unit id. It turns the third and fourth columns into
 * "true"/"false" strings for receptacle connection and occupant configuration. A missing file is
 * not an error, and with tracing on a TRACE block is placed first and filled at the end.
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

/**
 * Parser for the sysconfig/cfgadm-al-o_show_FCP_dev.out file of an explorer directory.
 */


public class EDParseCfgadmaloshowfcpdevout extends ExplorerDirEntityParser 
                      implements EntityParserImpl {

    private static final String FILEPATH_Path     =  "sysconfig/cfgadm-al-o_show_FCP_dev.out";
    
    // five whitespace-separated columns; the third holds the receptacle
    // state and the fourth the occupant state
    private static final String logicalUnitLine = 
        "\\s?(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s?";

    /**
     * Constructor
     */
    public EDParseCfgadmaloshowfcpdevout(String explorerBasePath)
       {
       super(explorerBasePath);
       }

    /**
     * Parses the file into one HBALogicalUnit block per logical unit line.
     */
    public Vector parse() throws ParserException
       {
       Vector out = new Vector();
       ParsedBlock traceBlock = null;
       StringBuffer traceBuff = null;
       
       if (trace)
          {
          traceBlock = new ParsedBlock("TRACE");
          out.add(traceBlock);
          traceBuff = new StringBuffer("EDParseCfgadmaloshowfcpdevout.parse() called for explorer path ");
          traceBuff.append(path());
          traceBuff.append("\n");
          }
    
       String filePath = null;
       inputFile inp = null;
       BufferedReader inputRdr = null;
       String strLine = null;
       MatchResult gMatch = null;
       
       filePath = new StringBuffer().append(path()).append(File.separator).append(FILEPATH_Path).toString();
    
       // Kept false, so a missing file gives an empty vector, or only the trace block when
       // tracing, instead of a FileIOException.
       boolean fileNotFoundIsFatal = false;
    
       try {
          if (trace)
             {
             traceBuff.append("..Parsing file ");
             traceBuff.append(filePath);
             traceBuff.append("\n");
             }
             
          inp = new inputFile(filePath);
          
          inp.defineRegexp("logicalUnitLine",   logicalUnitLine);
          inputRdr = inp.reader();
          
          strLine = "";
          ParsedBlock hbaLogicalUnitInfoBlock = null;
          
          while (( strLine=inputRdr.readLine()) != null  ) {
             // Lines with fewer than five columns don't match and are skipped; e.g. "c3::d,0 disk
             // connected unconfigured unknown" gives logicalUnitId c3::d,0, receptacleConnected
             // true and occupantConfigured false.
             if  ( (gMatch = inp.matchRegexp("logicalUnitLine",strLine)) !=null ) { 
                  hbaLogicalUnitInfoBlock = new ParsedBlock("HBALogicalUnit");
                  out.add(hbaLogicalUnitInfoBlock);
                  
                  hbaLogicalUnitInfoBlock.put("logicalUnitId",gMatch.group(1));
                  // The comparison is exact and case-sensitive, so any value other than
                  // "connected" or "configured", including "disconnected" or "unconfigured",
                  // yields "false".
                  hbaLogicalUnitInfoBlock.put("receptacleConnected",(gMatch.group(3).trim().equals("connected") ? "true" : "false" ));
                  hbaLogicalUnitInfoBlock.put("occupantConfigured",(gMatch.group(4).trim().equals("configured") ? "true" : "false" ));
                }
             }   
             
          inputRdr.close();
          
       } catch (FileNotFoundException ex) {
          if ( fileNotFoundIsFatal )  {
             // This form of FileIOException takes the file path, the calling method's name and the
             // cause.
             throw new FileIOException(filePath,
                 "EDParseCfgadmaloshowfcpdevout.parse",
                 ex);
             }
          else if (trace) {
             traceBuff.append("File ");
             traceBuff.append(filePath);
             traceBuff.append(" not found, continuing.\n");
             }
       } catch (IOException ex) {
          throw new FileIOException(filePath,
              "EDParseCfgadmaloshowfcpdevout.parse",
              ex);
       } catch (MalformedPatternException ex) {
          throw new FileParseException(filePath,
              "EDParseCfgadmaloshowfcpdevout.parse",
              ex);
       } catch (Exception e) {
          // Other exceptions end parsing quietly: the blocks built so far are returned and the
          // exception text goes only into the trace.
          if (trace) {
             traceBuff.append(e.toString());
             }
       } finally {
          // The close here covers the exception paths; on success the reader was already closed
          // after the loop.
          if (inputRdr != null) {
             try {
                inputRdr.close();
             } catch (IOException ex) {
             }
             }
       }

       if (trace)
          {
          // The trace text is stored only here, so it is lost when parse exits by throwing.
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
        ExplorerDirEntityParser.testExplorerDirEntityParser("EDParseCfgadmaloshowfcpdevout", args);
    }

    
    }
