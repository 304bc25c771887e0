/*
 * Reads sf15k/etc/config/MAN.cf under the explorer directory and turns each matching line into a
 * "Mancf" ParsedBlock, returned in a Vector. parse builds the full path from path(), fails with
 * FileIOException when no regular file is there, then reads the file line by line and matches each
 * line against one pattern. I/O and pattern errors become FileIOException or FileParseException.
 * When trace is set, a TRACE block leads the Vector and gets its log text after parsing succeeds.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * Emits sf15k/etc/config/MAN.cf information.
 *
 * <table border="2" cellpadding="2" cellspacing="1">
 * <caption><i><b>Mancf Block</b></i></caption>
 * <tr><th>key</th><th>required</th><th>description</th></tr>
 * <tr><td>network</td><td>x</td><td>"C", "I1", or "I2"</td></tr>
 * <tr><td>ipmpHostname</td><td>x</td><td>IPMP hostname</td></tr>
 * <tr><td>connectivityHostname</td><td>x</td><td>Connectivity hostname</td></tr>
 * <tr><td>ip</td><td></td><td>IP address, if available</td></tr>
 * </table>
 *
 */
public class EDParseMancf
  extends ExplorerDirEntityParser
  implements EntityParserImpl
{

  public EDParseMancf(String path) {
    super(path);
  }



  /**
   * Hands the class name and command-line arguments to the shared explorer-directory test harness.
   */
  public static void main(String[] args) {
    ExplorerDirEntityParser.testExplorerDirEntityParser(
      "EDParseMancf", args);
  }



  public Vector parse() throws ParserException {
    Vector vec = new Vector();
    
    // For debugging...
    ParsedBlock pb = null;
    StringBuffer sb = null;
    // The TRACE block is added before any Mancf block, so it is always element 0 when tracing; its
    // text is filled in at the end.
    if (trace) {
      pb = new ParsedBlock("TRACE");
      vec.add(pb);
      sb = new StringBuffer("EDParseMancf.parse() called\n");
    }

    Perl5Compiler pc = new Perl5Compiler();
    Perl5Matcher pm = new Perl5Matcher();
    BufferedReader br = null;
    String line = "";

    String fileName = "/sf15k/etc/config/MAN.cf";
    StringBuffer sb2 = new StringBuffer();
    sb2.append(path());
    sb2.append(fileName);
    String fqfn = sb2.toString();
    // isFile is false for a directory as well as for a missing path, and both cases take the
    // NOT_FOUND branch.
    boolean exists = new File(fqfn).isFile();

    try {
      if ( !exists ) {
 
        throw new FileIOException(FileIOException.NOT_FOUND,
          new StringBuffer().append("EDParseMancf.parse(): ").
          append(fileName).append(" doesn't exist.").toString(),
          new Object[] {fqfn, "EDParseMancf.parse"},null,null);
 
      } else {
 
        inputFile file = new inputFile(fqfn);
        if (trace) {
          sb.append("..processing file ");
          sb.append(fileName);
          sb.append("\n");
        }
        br = file.reader();

        file.defineRegexp("line", "^\\s*(C|I1|I2)\\s+(\\S+)\\s+(\\S+)(?:\\s+([\\d.]+))?\\s*$");
        MatchResult mr = null;
        int index = 0;
        while ((line = br.readLine()) != null) {
          if ( (mr = file.matchRegexp("line", line)) != null) {
            ParsedBlock mancfBlock = new ParsedBlock("Mancf");

            mancfBlock.put("network", mr.group(1));
            mancfBlock.put("ipmpHostname", mr.group(2));
            mancfBlock.put("connectivityHostname", mr.group(3));
            // Group 4 is null when the optional trailing address is absent, so those blocks carry
            // no ip key.
            if (mr.group(4) != null && mr.group(4) != "") {
              mancfBlock.put("ip", mr.group(4));
            }
            vec.add(mancfBlock);

          }
        }
        br.close();

      }
    } catch (IOException ioe) {
      // Any read failure aborts the whole parse, so no partial Vector is returned.
      throw new FileIOException(fqfn, "EDParseMancf.parse", ioe);

    } catch (MalformedPatternException mpe) {
      throw new FileParseException(fqfn, "EDParseMancf.parse", mpe);
    }

    // For debugging...
    if (trace) {
      pb.put("trace", sb.toString());
    }

    return vec;
  }



}
