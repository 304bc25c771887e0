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
 * An implementation of EntityParser. Parses the result of 'showdatasync -v' on
 * an SF15k.
 *
 *
 * <p>An example 'showdatasync -v' follows:
 * <pre>






        -------------------
        Control Board Pairs
        -------------------
Pair Number                     : 0
PCRs                            : -
FMP and Replicator Status       : Replication Available
File Propagation State          : Data Copy is inactive
Last Copy Time                  : -
Last Copy Status                : -
Queued Files                    : 0


        -------------------
        Control Board Pairs
        -------------------
Pair Number                     : 1
PCRs                            : -
FMP and Replicator Status       : Replication Available
File Propagation State          : Data Copy is inactive
Last Copy Time                  : -
Last Copy Status                : -
Queued Files                    : 0
</pre>
 *
 * @see com.sun.eras.parsers.EntityParserImpl
 */

public class EDParseShowdatasyncV extends ExplorerDirEntityParser implements EntityParserImpl {

  /**
   * Constructor
   *
   * @param       filename    The explorer extraction directory.
   **/
  public EDParseShowdatasyncV(String filename) {
    super(filename);
  }


 /**
  * Parses the output of 'showdatasync -v' on an SF15k. Each 'File Propagation State'
  * line starts a new block, and a following 'Queued Files' line is added to it.
  * Only the last block found is kept.
  *
  * @return        A Vector containing at most one ParsedBlock with the
  *                file propagation data.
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
      buf = new StringBuffer ("EDParseShowdatasyncV.parse() called\n"); 
    }

    Perl5Compiler compiler = new Perl5Compiler();
    Perl5Matcher matcher   = new Perl5Matcher();
    
    MatchResult result     = null;
    String baseName        = "/sf15k/showdatasync_-v.out";

    String fullPath = path() + baseName;

    // Check if file exists before doing anything. 
    File f = new File(fullPath);
    // Checked before reading, so a missing file raises NOT_FOUND with the full path.
    boolean fileFound  = f.isFile(); 

    try { 
      // Throw file not found here
      if (!fileFound) 
        throw (new FileIOException(FileIOException.NOT_FOUND, 
			           "EDParseShowdatasyncV.parse(): '" + baseName + "' doesn't exist.", 
                                   new Object [] {fullPath, "EDParseShowdatasyncV.parse"}, 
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
      // Spaces may come before the colon, and the state is the rest of the line, possibly several
      // words. Group 1 is that state, without trailing whitespace.
      sometimesReady.defineRegexp("propagation state","^\\s*File\\s+Propagation\\s+State\\s*:\\s*(\\S.*?)\\s*$");
      // Queued Files takes digits only; any other value leaves the line unmatched.
      sometimesReady.defineRegexp("queued files","^\\s*Queued\\s+Files\\s*:\\s*(\\d+)\\s*$");
      ParsedBlock propagationResult = null;

      while ((line = br.readLine()) != null) { 

        // Each state line starts a fresh block and drops the previous one unstored. Only the last
        // state, and the queue count after it, survive.
        if ((result = sometimesReady.matchRegexp("propagation state",line)) != null) {
          propagationResult = new ParsedBlock ("propagationFile");
          propagationResult.put("filePropagationState", result.group(1));
        } else if ((result =
                    sometimesReady.matchRegexp("queued files",line)) != null)
        {
          // A queue count seen before any state line has no block to go into and is ignored.
          if (null != propagationResult) {
            propagationResult.put("numQueuedFiles", result.group(1));
          }
        }
      }
      // Added only after the whole file is read. With no state line, the result holds no data
      // block, only the TRACE block when tracing.
      if (null != propagationResult) {
        properties.add(propagationResult);
      }
      br.close();
    } catch (IOException e) {
      throw(new FileIOException (fullPath, "EDParseShowdatasyncV.parse", e)) ;
    } catch (MalformedPatternException ex) { 
      throw(new FileParseException (fullPath, "EDParseShowdatasyncV.parse", ex)) ;
    }
    // Trace text is kept only on a normal return.
    if (trace) traceBlock.put ("trace", buf.toString());
    return properties;
  }
  public static void main(String args[]) {

    ExplorerDirEntityParser.testExplorerDirEntityParser("EDParseShowdatasyncV", args);

  }

}
