package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * Parser for the disks/luxadm_-e_dump_map_@devices@...out files of an explorer directory, the
 * output of /usr/sbin/luxadm -e dump_map for each port that luxadm -e port lists, with each "/"
 * of the port path written as "@" in the file name:
 * <code><pre>
 * disks/luxadm_-e_dump_map_@devices@pci@8,700000@SUNW,qlc@2@fp@0,0:devctl.out
 *
 * Pos  Port_ID Hard_Addr Port WWN         Node WWN         Type
 * 0    1       7d        2100000c50a2c5c4 2000000c50a2c5c4 0x0  (Disk device)
 * 1    10000   0         210000e08b0b5a82 200000e08b0b5a82 0x1f (Unknown Type,Host Bus Adapter)
 * </pre></code>
 * The ports come from disks/luxadm_-e_port.out (see EDParseLuxadmeportout). Each table row gives
 * an "HBAConnection" block with <tt>openingDevice</tt> (the port path), <tt>position</tt>,
 * <tt>portWWN</tt> and <tt>nodeWWN</tt>. A port without its file is skipped; when the port list
 * is missing, or no port has its file, FileIOException is thrown.
 */
public class EDParseLuxadmedumpmapdevices extends ExplorerDirEntityParser
                      implements EntityParserImpl {

    /**
     * Relative to the explorer base directory; the port path and ".out" follow.
     */
    private static final String FILEPATH_Prefix = "disks/luxadm_-e_dump_map_";

    // Pos  Port_ID Hard_Addr Port WWN         Node WWN         Type
    private static final String mapLine =
        "^\\s*(\\d+)\\s+(\\S+)\\s+(\\S+)\\s+([0-9a-fA-F]{16})\\s+([0-9a-fA-F]{16})(?:\\s+.*)?$";

    /**
     * Constructor
     */
    public EDParseLuxadmedumpmapdevices(String explorerBasePath)
       {
       super(explorerBasePath);
       }

    /**
     * Parses the dump_map file of each port into one HBAConnection block per row.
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
          traceBuff = new StringBuffer("EDParseLuxadmedumpmapdevices.parse() called for explorer path ");
          traceBuff.append(path());
          traceBuff.append("\n");
          }

       // the ports whose maps Explorer dumped
       Vector ports = new EDParseLuxadmeportout(path()).parse();
       int filesRead = 0;
       String filePath = path() + File.separator + FILEPATH_Prefix + "*.out";

       for (Iterator it = ports.iterator(); it.hasNext(); ) {
          String openingDevice = (String)((ParsedBlock)it.next()).get("openingDevicePath");
          filePath = new StringBuffer().append(path()).append(File.separator).append(FILEPATH_Prefix)
                  .append(openingDevice.replace('/', '@')).append(".out").toString();
          try {
             if (trace)
                {
                traceBuff.append("..Parsing file ");
                traceBuff.append(filePath);
                traceBuff.append("\n");
                }

             inputFile inp = new inputFile(filePath);
             inp.defineRegexp("mapLine", mapLine);
             BufferedReader inputRdr = inp.reader();
             filesRead++;

             String strLine = null;
             MatchResult gMatch = null;

             try {
             while (( strLine=inputRdr.readLine()) != null  ) {
                if  ( (gMatch = inp.matchRegexp("mapLine",strLine)) !=null ) {
                     ParsedBlock conn = new ParsedBlock("HBAConnection");
                     out.add(conn);
                     conn.put("openingDevice",openingDevice);
                     conn.put("position",gMatch.group(1));
                     conn.put("portWWN",gMatch.group(4));
                     conn.put("nodeWWN",gMatch.group(5));
                }
             }
             } finally {
                inp.close();
             }

          } catch (FileNotFoundException ex) {
             if (trace) {
                traceBuff.append("File ");
                traceBuff.append(filePath);
                traceBuff.append(" not found, continuing.\n");
             }
          } catch (IOException ex) {
             throw new FileIOException(FileIOException.IO_EXCEPTION,
                 "There was an error reading file {0} for {1} data.",
                 new Object[] {filePath, "HBAConnection"}, null, ex);
          } catch (MalformedPatternException ex) {
             throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
                 "There was an internal error parsing file {0} for {1} data.",
                 new Object[] {filePath, "HBAConnection"}, null, ex);
          }
       }

       if (0 == filesRead)
          {
          throw new FileIOException(FileIOException.FILE_NOT_FOUND,
              "File {0} was not found for {1} data.",
              new Object[] {path() + File.separator + FILEPATH_Prefix + "*.out", "HBAConnection"}, null, null);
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
        ExplorerDirEntityParser.testExplorerDirEntityParser("EDParseLuxadmedumpmapdevices", args);
    }

    }
