/*
 * Reads etc/name_to_major under the explorer path and collects every name and decimal number pair
 * into a single name-major block, which is the only element of the returned vector.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

public class EDParseNametomajor extends ExplorerDirEntityParser implements EntityParserImpl {

  public EDParseNametomajor(String path)  {
    super(path);
  }

  /**
   * <p>Parse an explorer directory and return a vector of parsed blocks.
   */
  public Vector parse() throws ParserException {

    Vector pb = new Vector();    // The parsedBlock: etc/name_to_major
    String filePath = path() + "/etc/name_to_major";
    MatchResult r = null;
    BufferedReader in = null;

    try {
      inputFile inp = new inputFile(filePath);
      inp.defineRegexp("comment", "^#");
      inp.defineRegexp("name major", "^(\\S+)\\s+(\\d+)");
      in = inp.reader();
      String l = "";
      // The block is added before any line is read, so an empty file or one holding only comments
      // still yields one block with no attributes.
      ParsedBlock ob = new ParsedBlock("name-major");
      pb.add(ob);
      while((l = in.readLine()) != null) {
        if (null != inp.matchRegexp("comment",l))
          continue;
        // Lines without a name, whitespace and digits at the start are skipped; any text after the
        // digits is ignored.
        if (null != (r = inp.matchRegexp("name major",l)))
          ob.put(r.group(1),r.group(2));
      }
    } catch(IOException e) {
      throw new FileIOException(filePath, "EDParseNametomajor.parse", e);
    } catch(MalformedPatternException e) {
      throw new FileParseException(filePath, "EDParseNametomajor.parse", e);
    } finally {
      if (in != null) {
        try {
          // Close errors are ignored so they cannot replace an exception already thrown from the
          // try block.
          in.close();
        } catch (IOException e) {
        }
      }
    }

    return pb;
  }
}
