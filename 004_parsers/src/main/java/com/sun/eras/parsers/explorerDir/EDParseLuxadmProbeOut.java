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
 * Parser for the disks/luxadm_probe.out file of an explorer directory, the output of
 * /usr/sbin/luxadm probe:
 * <code><pre>
 * Found Fibre Channel device(s):
 *   Node WWN:20000004cfa19920  Device Type:Disk device
 *     Logical Path:/dev/rdsk/c1t0d0s2
 * </pre></code>
 * Each device gives a "FibreChannelDevice" block with <tt>nodeWWN</tt>, <tt>deviceType</tt>
 * and, when listed, <tt>logicalPath</tt> (the first one). A missing file throws FileIOException;
 * a file that lists no Fibre Channel device gives no block.
 */
public class EDParseLuxadmProbeOut extends ExplorerDirEntityParser
                      implements EntityParserImpl {

    /**
     * Relative to the explorer base directory.
     */
    private static final String FILEPATH_Path = "disks/luxadm_probe.out";

    //  Node WWN:2000002037e9717c  Device Type:Disk device
    private static final String FCDevicePattern =
        "^\\s*Node WWN:(\\S+)\\s+Device Type:\\s*(.*?)\\s*$";
    //    Logical Path:/dev/rdsk/c5t13d0s2
    private static final String LogicalPathPattern =
        "^\\s*Logical Path:(\\S+)";

    /**
     * Constructor
     */
    public EDParseLuxadmProbeOut(String explorerBasePath)
       {
       super(explorerBasePath);
       }

    /**
     * Parses the file into one FibreChannelDevice block per device.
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
          traceBuff = new StringBuffer("EDParseLuxadmProbeOut.parse() called for explorer path ");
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
          inp.defineRegexp("device", FCDevicePattern);
          inp.defineRegexp("logicalPath", LogicalPathPattern);
          BufferedReader inputRdr = inp.reader();

          String strLine = null;
          MatchResult gMatch = null;
          ParsedBlock device = null;

          try {
          while (( strLine=inputRdr.readLine()) != null  ) {
             if  ( (gMatch = inp.matchRegexp("device",strLine)) !=null ) {
                  device = new ParsedBlock("FibreChannelDevice");
                  out.add(device);
                  device.put("nodeWWN",gMatch.group(1));
                  device.put("deviceType",gMatch.group(2));
             } else if ( (gMatch = inp.matchRegexp("logicalPath",strLine)) !=null ) {
                  if (device != null && !device.containsKey("logicalPath")) {
                      device.put("logicalPath",gMatch.group(1));
                  }
             }
          }
          } finally {
             inp.close();
          }

       } catch (FileNotFoundException ex) {
          throw new FileIOException(FileIOException.FILE_NOT_FOUND,
              "File {0} was not found for {1} data.",
              new Object[] {filePath, "FibreChannelDevice"}, null, ex);
       } catch (IOException ex) {
          throw new FileIOException(FileIOException.IO_EXCEPTION,
              "There was an error reading file {0} for {1} data.",
              new Object[] {filePath, "FibreChannelDevice"}, null, ex);
       } catch (MalformedPatternException ex) {
          throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
              "There was an internal error parsing file {0} for {1} data.",
              new Object[] {filePath, "FibreChannelDevice"}, null, ex);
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
        ExplorerDirEntityParser.testExplorerDirEntityParser("EDParseLuxadmProbeOut", args);
    }

    }
