package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * <p>EDParseInetdConf reads the internet services of file etc/inet/inetd.conf.
 * <p>Each line that is not a comment names one service:
 * <code><pre>
 *   # service endpoint-type protocol wait-status uid server-program server-arguments
 *   ftp     stream  tcp6    nowait  root    /usr/sbin/in.ftpd       in.ftpd -a
 *   100083/1 tli    rpc/tcp wait    root    /usr/dt/bin/rpc.ttdbserverd rpc.ttdbserverd -S 2
 * </pre></code>
 * <p>Each line gives a block with the tag name "service" and the attributes
 * <tt>id</tt>, <tt>name</tt> (the service name), <tt>type</tt> (the endpoint type),
 * <tt>protocol</tt> and <tt>options</tt> (the server arguments).
 * The <tt>id</tt> is the service name; a name already used gets its protocol
 * appended ("name/protocol"), and after that the line number, so ids are unique.
 */
public class EDParseInetdConf extends ExplorerDirEntityParser implements EntityParserImpl {

  public EDParseInetdConf(String path)  {
    super(path);
  }

  /**
   * This is the path to the file we will parse.
   */
  private static final String FILEPATH_Path = "etc/inet/inetd.conf";

  private static final String comment = "^\\s*(#.*)?$";

  /**
   * service-name endpoint-type protocol wait-status uid server-program, then the
   * optional server arguments.
   */
  private static final String line =
    "^\\s*(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)(?:\\s+(.*?))?\\s*$";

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
      trblock = new StringBuffer("EDParseInetdConf.parse() called for explorer path ");
      trblock.append(path() + "\n");
    }
    String filePath;

    inputFile inp;
    BufferedReader in = null;
    MatchResult r = null;

     // Construct the full path name to the file
     boolean isRequired = true;
     filePath = path() + File.separator + FILEPATH_Path;
     try {
      if (trace) {
        trblock.append("..Parsing file "); trblock.append(filePath);
        trblock.append("\n");
      }
      inp = new inputFile(filePath);
      inp.defineRegexp("comment",comment);
      inp.defineRegexp("line",line);
      in = inp.reader();
      String l = "";
      int lineNumber = 0;
      Hashtable ids = new Hashtable();

      while((l = in.readLine()) != null) {
        lineNumber++;
        if (null != inp.matchRegexp("comment",l)) {
          continue;
        }
        if (null != (r = inp.matchRegexp("line",l))) {
          String id = r.group(1);
          if (ids.containsKey(id)) {
            id = r.group(1) + "/" + r.group(3);
          }
          if (ids.containsKey(id)) {
            id = id + "/" + lineNumber;
          }
          ids.put(id, id);
          ParsedBlock ob = new ParsedBlock("service");
          pb.add(ob);
          ob.put("id", id);
          ob.put("name", r.group(1));
          ob.put("type", r.group(2));
          ob.put("protocol", r.group(3));
          ob.put("options", (null == r.group(7)) ? "" : r.group(7));
        } else if (trace) {
          trblock.append("..line " + lineNumber + " not parsed: " + l + "\n");
        }
      }
      in.close();


    } catch(FileNotFoundException e) {
      if (isRequired)
        throw new FileIOException(FileIOException.FILE_NOT_FOUND,
              "File {0} was not found for {1} data.",
              new Object[] {filePath, "HostInternetService"}, null, e);
      else if (trace) {
       trblock.append("File ");
       trblock.append(filePath);
       trblock.append(" not found, continuing.\n");
     }
    } catch (IOException e) {
      throw new FileIOException(FileIOException.IO_EXCEPTION,
            "There was an error reading file {0} for {1} data.",
            new Object[] {filePath, "HostInternetService"}, null, e);
    } catch(MalformedPatternException e) {
      throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
            "There was an internal error parsing file {0} for {1} data.",
            new Object[] {filePath, "HostInternetService"}, null, e);
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
        }
      }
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
    testExplorerDirEntityParser("EDParseInetdConf",args);
  }

}
