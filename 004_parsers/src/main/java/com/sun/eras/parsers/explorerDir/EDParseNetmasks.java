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
 * <p>This EDParseNetmasks class provides access to data found by reading
 * file etc/inet/netmasks.
 * <p>The format is columnar with two columns.  The first column is an IP address
 * like <tt>192.168.2.0</tt>, and the
 * second number is a netmask.  The number of ones in the binary version of the
 * netmask determines the number of bits in the network IDs that exist
 * below the specified IP address.
 *
 * For example we might be given this file:
 * <code><pre>
 *   # See netmasks(4)
 *   #
 *   # Like for example our default class B.
 *   #
 *   # Up to 10 bits available for subnets (for example purposes).
 *   #
 *   # These two forms are acceptable.
 *   #
 *   203.0.113.0          255.255.0.0
 *   192.168.2.0          255.255.255.0
 *   203.0.113            255.255.255.254
 * </pre></code>
 * <p>The <tt>EDParseNetmasks.parse()</tt> method parses that text
 * and returns the blocks of data.  Each block has the tag
 * name "netmask" and two attributes: <tt>networkNumber</tt>
 * and <tt>netmask</tt>, whose values are the corresponding values in each
 * line of the file.
 */
public class EDParseNetmasks extends ExplorerDirEntityParser implements EntityParserImpl {

  public EDParseNetmasks(String path)  {
    super(path);
  }

  /**
   * This is the path to the file we will parse.
   */
  private static final String FILEPATH_Path = "etc/inet/netmasks";

  private static final String line =
    "^\\s?([\\d.]+)\\s+([\\d.]+)\\s?$";

  /**
   * <p>Parse an explorer directory and return a vector of parsed blocks.
   */
  public Vector parse() throws ParserException {
    Vector pb = new Vector();    // The vector of parsed blocks
    ParsedBlock tblock = null;
    StringBuffer trblock = null;
    if (trace) {
      tblock = new ParsedBlock("TRACE");
      pb.add(tblock);
      trblock = new StringBuffer("EDParseNetmasks.parse() called for explorer path ");
      trblock.append(path() + "\n");
    }
    String filePath;

    inputFile inp;
    BufferedReader in;
    MatchResult r = null;

     // Construct the full path name to the file
     boolean isRequired = false;
     filePath = path() + File.separator + FILEPATH_Path;
     try {
      if (trace) {
        trblock.append("..Parsing file "); trblock.append(filePath);
        trblock.append("\n");
      }
      inp = new inputFile(filePath);
      inp.defineRegexp("line",line);
      in = inp.reader();
      String l = "";

      while((l = in.readLine()) != null) {
        if (null != (r = inp.matchRegexp("line",l))) {
          ParsedBlock ob = new ParsedBlock("netmask");
          pb.add(ob);
          ob.put("networkNumber", r.group(1));
          ob.put("netmask", r.group(2));
         }
      }
      in.close();


    } catch(FileNotFoundException e) {
      // With the flag false, a missing file returns an empty vector, or only the TRACE block when
      // tracing.
      if (isRequired)
        throw new FileIOException(FileIOException.FILE_NOT_FOUND,
              "File {0} was not found for {1} data.",
              new Object[] {filePath, "Netmasks"}, null, e);
      else if (trace) {
       trblock.append("File ");
       trblock.append(filePath);
       trblock.append(" not found, continuing.\n");
     }
    } catch (IOException e) {
      throw new FileIOException(FileIOException.IO_EXCEPTION,
            "There was an error reading file {0} for {1} data.",
            new Object[] {filePath, "Netmasks"}, null, e);
    } catch(MalformedPatternException e) {
      throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
            "There was an internal error parsing file {0} for {1} data.",
            new Object[] {filePath, "Netmasks"}, null, e);
    }
    if (trace) {
      tblock.put("trace", trblock.toString());
    }
    return pb;
  }

  /*
   * A utility method for executing local tests of this class.
   */
  public static void main(String[] args) {
    testExplorerDirEntityParser("EDParseNetmasks",args);
  }

}
