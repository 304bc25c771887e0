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
 * <p>This EDParseNetinfoNddIpOut class provides access to data stored in directory
 * <tt>/netinfo/ndd/*.out</tt>.
 *
 * <p>The <tt>EDParseNetinfoNddIpOut.parse()</tt> method parses that text
 * and returns the blocks of data.  There is currently only one:
 * one to indicate the result of the <tt>ndd -get /dev/ip ip_forwarding</tt>
 * command, <tt>ipForwarding=0|1</tt>.  (The value is taken from file <tt>ip.out</tt>).
 */
public class EDParseNetinfoNddIpOut extends ExplorerDirEntityParser implements EntityParserImpl {

  public EDParseNetinfoNddIpOut(String path)  {
    super(path);
  }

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
      trblock = new StringBuffer("EDParseNetinfoNddIpOut.parse() called\n");
    }
    Perl5Compiler perl5Compiler = new Perl5Compiler();
    Perl5Matcher m = new Perl5Matcher();

    inputFile inp;    // The inputFile object allows us to easily deal with
                      // buffered reader objects and ORO regexp objects.
    MatchResult r = null;

    // The returned results we are trying to retrieve
    String ip_forwarding = "";      // 0 = no packet forwarding, 1 = forwarding

    String filePath = path() + "/netinfo/ndd/ip.out";
    boolean ipout_exists = (new File(filePath)).isFile();
    try {
      // Unlike the other parsers here, a missing ip.out raises an error instead of returning an
      // empty result.
      if (! ipout_exists) {
        throw new FileIOException(FileIOException.NO_LS,
          "EDParseNetinfoNddIpOut.parse(): '/netinfo/ndd/ip.out' is not not there.",
          new Object[] {filePath, "EDParseNetinfoNddIpOut.parse"}, null, null);
      } else {
        inp = new inputFile(filePath);

        if (trace) trblock.append("..processing file " + filePath + "\n");
        BufferedReader in = inp.reader();
        String l = "";
        // The pattern needs whitespace after "ip_forwarding", so a line holding only that word
        // does not match.
        inp.defineRegexp("ipForwarding", "^\\s*ip_forwarding\\s");
        inp.defineRegexp("value", "^\\s*(\\d+)");
        // This stops at the first ip_forwarding line. The value is expected on the very next line.
        while((l = in.readLine()) != null) {
          if (null != inp.matchRegexp("ipForwarding",l))
            break;
        }
        ParsedBlock obv;
        // For example, "ip_forwarding " followed by "1" gives ip_forwarding=1. If no name line was
        // found, readLine returns null here and no block is produced. A next line without leading
        // digits also produces no block.
        if (null != (l = in.readLine()) && null != (r = inp.matchRegexp("value",l))) {
          obv = new ParsedBlock("ipForwarding");
          obv.put("ip_forwarding", r.group(1));
        }
        else
          obv = null;
        in.close();
        if (null != obv) pb.add(obv);
      }
    } catch(IOException e) {
      throw new FileIOException(filePath, "EDParseNetinfoNddIpOut.parse", e);
    } catch(MalformedPatternException e) {
      throw new FileParseException(filePath, "EDParseNetinfoNddIpOut.parse", e);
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
    testExplorerDirEntityParser("EDParseNetinfoNddIpOut", args);
  }

}
