/*
 * Reads sf15k/showfailover.out under the explorer directory and reports the SC failover status.
 * parse first checks that the file exists and fails with a FileIOException if it does not. It then
 * scans every line with one pattern and keeps only the last match, returning it as a single
 * "status" block, after a TRACE block when tracing is on. Read and pattern errors are rethrown as
 * FileIOException and FileParseException, and main hands its arguments to the shared test driver.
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
 * An implementation of EntityParser. 
 *
 * <p>An example of the input for this module follows:
 * <pre>






SC Failover Status:Disabled
</pre>
 *
 * @see com.sun.eras.parsers.EntityParserImpl
 */

public class EDParseShowfailover extends ExplorerDirEntityParser implements EntityParserImpl {

  public EDParseShowfailover(String filename) {
    super(filename);
  }


 /**
  * Parses the SC failover status line.
  *
  *
  * @return        A Vector containing at most one ParsedBlock holding
  *                the last failover status found. 
  *
  * @exception ParserException If there is an error parsing  data.
  *
  *
  **/

  public Vector parse() throws ParserException {

    Vector properties = new Vector();
    ParsedBlock traceBlock = null;
    StringBuffer buf  = null;

    // The trace block is added before any data, so when tracing is on it is always element 0 of
    // the result.
    if (trace) {
      traceBlock = new ParsedBlock ("TRACE");
      properties.add (traceBlock);
      buf = new StringBuffer ("EDParseShowfailover.parse() called\n"); 
    }

    Perl5Compiler compiler = new Perl5Compiler();
    Perl5Matcher matcher   = new Perl5Matcher();
    
    MatchResult result     = null;
    String baseName        = "/sf15k/showfailover.out";

    // path() is joined directly to a name that starts with a slash, so "/x" becomes
    // "/x/sf15k/showfailover.out".
    String fullPath = path() + baseName;

    // Check if file exists before doing anything. 
    File f = new File(fullPath);
    // isFile is false both for a missing path and for a directory, and either case is reported as
    // not found before any read.
    boolean fileFound  = f.isFile(); 

    try { 
      // Throw file not found here
      if (!fileFound) 
        throw (new FileIOException(FileIOException.NOT_FOUND, 
			           "EDParseShowfailover.parse(): '" + baseName + "' doesn't exist.", 
                                   new Object [] {fullPath, "EDParseShowfailover.parse"}, 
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
      // Group 1 is a single non-blank token after the colon, so "SC Failover Status:Disabled"
      // gives "Disabled", while a status of several words does not match at all.
      sometimesReady.defineRegexp("status","^\\s*SC\\s+Failover\\s+Status:\\s*(\\S+)\\s*$");
      ParsedBlock statusResult = null;

      while ((line = br.readLine()) != null) { 
        if ((result = sometimesReady.matchRegexp("status",line)) != null) {
          // Each match replaces the previous block, so only the last status line in the file is
          // kept.
          statusResult = new ParsedBlock ("status");
          statusResult.put("status", result.group(1));
        }
      }
      // With no matching line, the result holds no status block, only the trace block if tracing
      // is on.
      if (null != statusResult) {
        properties.add(statusResult);
      }
      br.close();
    } catch (IOException e) {
      throw(new FileIOException (fullPath, "EDParseShowfailover.parse", e)) ;
    } catch (MalformedPatternException ex) { 
      throw(new FileParseException (fullPath, "EDParseShowfailover.parse", ex)) ;
    }
    if (trace) traceBlock.put ("trace", buf.toString());
    return properties;
  }
  public static void main(String args[]) {

    ExplorerDirEntityParser.testExplorerDirEntityParser("EDParseShowfailover", args);

  }

}
