/*
 * Reads the luxadm -e port output under the explorer base path and turns each port line into one
 * SunHBA block, keeping the file's order. A single pass matches each line against one pattern;
 * lines that do not match, such as headers or blank lines, are skipped.
 * EDParseLuxadmedumpmapdevices calls parse() and uses each block's openingDevicePath to build the
 * name of that port's dump_map file.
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
 * Parser for the disks/luxadm_-e_port.out file of an explorer directory, the output of
 * /usr/sbin/luxadm -e port:
 * <code><pre>
 * /devices/pci@8,700000/SUNW,qlc@2/fp@0,0:devctl                     CONNECTED
 * /devices/pci@8,700000/SUNW,qlc@2,1/fp@0,0:devctl                   NOT CONNECTED
 * </pre></code>
 * Each port gives a "SunHBA" block with <tt>openingDevicePath</tt> and <tt>isConnected</tt>,
 * "true" for CONNECTED and "false" for NOT CONNECTED.
 */
public class EDParseLuxadmeportout extends ExplorerDirEntityParser
                      implements EntityParserImpl {

    private static final String FILEPATH_Path = "disks/luxadm_-e_port.out";

    /**
     * The path must start with "/" and contain no whitespace, and the status must be the line's
     * last token, so "/devices/pci@8,700000/SUNW,qlc@2,1/fp@0,0:devctl   NOT CONNECTED" gives that
     * path in group 1 and "NOT CONNECTED" in group 2.
     */
    private static final String portPattern =
        "^\\s*(/\\S+)\\s+(NOT CONNECTED|CONNECTED)\\s*$";

    /**
     * Constructor
     */
    public EDParseLuxadmeportout(String explorerBasePath)
       {
       super(explorerBasePath);
       }

    /**
     * Parses the file into one SunHBA block per port line.
     */
    public Vector parse() throws ParserException
       {
       Vector out = new Vector();
       ParsedBlock traceBlock = null;
       StringBuffer traceBuff = null;

       // When tracing, the TRACE block goes in first so it sits ahead of every port block; its
       // text is filled in only at the end.
       if (trace)
          {
          traceBlock = new ParsedBlock("TRACE");
          out.add(traceBlock);
          traceBuff = new StringBuffer("EDParseLuxadmeportout.parse() called for explorer path ");
          traceBuff.append(path());
          traceBuff.append("\n");
          }

       String filePath = new StringBuffer().append(path()).append(File.separator).append(FILEPATH_Path).toString();

       try {
          if (trace)
             {
             traceBuff.append("..Parsing file ");
             traceBuff.append(filePath);
             traceBuff.append("\n");
             }

          inputFile inp = new inputFile(filePath);
          inp.defineRegexp("port", portPattern);
          BufferedReader inputRdr = inp.reader();

          String strLine = null;
          MatchResult gMatch = null;

          // Each matching line adds one block, so an empty file, or one with no port lines, yields
          // no SunHBA block and no error.
          while (( strLine=inputRdr.readLine()) != null  ) {
             if  ( (gMatch = inp.matchRegexp("port",strLine)) !=null ) {
                  ParsedBlock hba = new ParsedBlock("SunHBA");
                  out.add(hba);
                  hba.put("openingDevicePath",gMatch.group(1));
                  // Only the exact text "CONNECTED" maps to "true"; the pattern allows just the
                  // two statuses, so anything else here is "NOT CONNECTED".
                  hba.put("isConnected",(gMatch.group(2).equals("CONNECTED") ? "true" : "false"));
             }
          }
          inputRdr.close();

       } catch (FileNotFoundException ex) {
          // The dump_map parser does not catch this, so a missing port list also ends that parse.
          throw new FileIOException(FileIOException.FILE_NOT_FOUND,
              "File {0} was not found for {1} data.",
              new Object[] {filePath, "SunHBA"}, null, ex);
       } catch (IOException ex) {
          throw new FileIOException(FileIOException.IO_EXCEPTION,
              "There was an error reading file {0} for {1} data.",
              new Object[] {filePath, "SunHBA"}, null, ex);
       } catch (MalformedPatternException ex) {
          throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
              "There was an internal error parsing file {0} for {1} data.",
              new Object[] {filePath, "SunHBA"}, null, ex);
       }

       if (trace)
          {
          // Reached only when reading succeeded; if an exception is thrown, the trace text
          // collected so far is not returned.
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
        ExplorerDirEntityParser.testExplorerDirEntityParser("EDParseLuxadmeportout", args);
    }

    }
