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
 * An implementation of EntityParser. 
 *
 * <p>An example of the input for this module follows:
 * <pre>






Using /scs/config/failover.conf as the configuration file
</pre>
 *
 * @see com.sun.eras.parsers.EntityParserImpl
 */

public class EDParseShowfailoverR extends ExplorerDirEntityParser implements EntityParserImpl {

  public EDParseShowfailoverR(String filename) {
    super(filename);
  }


 /**
  * Parses the role; the last non-empty line of the file is taken.
  *
  * @return        A Vector containing at most one ParsedBlock holding
  *                the role found. 
  *
  * @exception ParserException If there is an error parsing  data.
  *
  *
  **/

  public Vector parse() throws ParserException {

    Vector properties = new Vector();
    ParsedBlock traceBlock = null;
    StringBuffer buf  = null;

    if (trace) {
      traceBlock = new ParsedBlock ("TRACE");
      properties.add (traceBlock);
      buf = new StringBuffer ("EDParseShowfailoverR.parse() called\n"); 
    }

    Perl5Compiler compiler = new Perl5Compiler();
    Perl5Matcher matcher   = new Perl5Matcher();
    
    MatchResult result     = null;
    String baseName        = "/sf15k/showfailover_-r.out";

    String fullPath = path() + baseName;

    // Check if file exists before doing anything. 
    File f = new File(fullPath);
    // Checked before reading, so a missing file raises NOT_FOUND with the full path.
    boolean fileFound  = f.isFile(); 

    try { 
      // Throw file not found here
      if (!fileFound) 
        throw (new FileIOException(FileIOException.NOT_FOUND, 
			           "EDParseShowfailoverR.parse(): '" + baseName + "' doesn't exist.", 
                                   new Object [] {fullPath, "EDParseShowfailoverR.parse"}, 
                                   null, 
                                   null)); 

      inputFile sometimesReady = new inputFile(fullPath);
      if (trace) {
        buf.append ("..processing file ");
        buf.append(baseName);
        buf.append("\n");
      }

      BufferedReader br = sometimesReady.reader();


      String line = "";
      // Matches any line with at least one character after its leading blanks, so only empty lines
      // are skipped. Group 1 is the rest of the line after the leading blanks, with trailing
      // blanks kept; for the sample line, the whole sentence becomes the role.
      sometimesReady.defineRegexp("role","^\\s*(.+)s*$");
      ParsedBlock roleResult = null;

      while ((line = br.readLine()) != null) { 
        if (null != line) { 
          if ((result = sometimesReady.matchRegexp("role",line)) != null) {
            // Each match replaces the previous block, so the role is the last non-empty line.
            roleResult = new ParsedBlock ("role");
            roleResult.put("role", result.group(1));
          }
        }
      }
      // An empty file gives no role block.
      if (null != roleResult) {
        properties.add(roleResult);
      }
      br.close();
    } catch (IOException e) {
      throw(new FileIOException (fullPath, "EDParseShowfailoverR.parse", e)) ;
    } catch (MalformedPatternException ex) { 
      throw(new FileParseException (fullPath, "EDParseShowfailoverR.parse", ex)) ;
    }
    // Trace text is kept only on a normal return.
    if (trace) traceBlock.put ("trace", buf.toString());
    return properties;
  }
  public static void main(String args[]) {

    ExplorerDirEntityParser.testExplorerDirEntityParser("EDParseShowfailoverR", args);

  }

}
