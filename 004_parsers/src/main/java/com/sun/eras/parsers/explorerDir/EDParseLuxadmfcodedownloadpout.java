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
 * Parser for the disks/luxadm_fcode_download_-p.out file of an explorer directory, the output
 * of /usr/sbin/luxadm fcode_download -p:
 * <code><pre>
 *   Found Path to 1 FC100/P, ISP2200, ISP23xx Devices
 *
 *   Opening Device: /devices/pci@8,700000/SUNW,qlc@2/fp@0,0:devctl
 *   Detected FCode Version:	ISP2312 Host Adapter Driver: 1.14.09 03/08/04
 *   Complete
 * </pre></code>
 * Each opened device gives a "SunHBA" block with <tt>openingDevicePath</tt> and
 * <tt>FCodeVersion</tt>; the version is "" when no version line follows the device.
 */
public class EDParseLuxadmfcodedownloadpout extends ExplorerDirEntityParser
                      implements EntityParserImpl {

    /**
     * Relative to the explorer base directory.
     */
    private static final String FILEPATH_Path = "disks/luxadm_fcode_download_-p.out";

    private static final String openingDevicePattern =
        "^\\s*Opening Device:\\s*(\\S+)";
    private static final String fcodeVersionPattern =
        "^\\s*Detected FCode Version:\\s*(.*?)\\s*$";

    /**
     * Constructor
     */
    public EDParseLuxadmfcodedownloadpout(String explorerBasePath)
       {
       super(explorerBasePath);
       }

    /**
     * Parses the file into one SunHBA block per opened device.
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
          traceBuff = new StringBuffer("EDParseLuxadmfcodedownloadpout.parse() called for explorer path ");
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
          inp.defineRegexp("openingDevice", openingDevicePattern);
          inp.defineRegexp("fcodeVersion", fcodeVersionPattern);
          BufferedReader inputRdr = inp.reader();

          String strLine = null;
          MatchResult gMatch = null;
          ParsedBlock hba = null;

          while (( strLine=inputRdr.readLine()) != null  ) {
             if  ( (gMatch = inp.matchRegexp("openingDevice",strLine)) !=null ) {
                  hba = new ParsedBlock("SunHBA");
                  out.add(hba);
                  hba.put("openingDevicePath",gMatch.group(1));
                  hba.put("FCodeVersion","");
             } else if ( hba != null && (gMatch = inp.matchRegexp("fcodeVersion",strLine)) !=null ) {
                  hba.put("FCodeVersion",gMatch.group(1));
             }
          }
          inputRdr.close();

       } catch (FileNotFoundException ex) {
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
        ExplorerDirEntityParser.testExplorerDirEntityParser("EDParseLuxadmfcodedownloadpout", args);
    }

    }
