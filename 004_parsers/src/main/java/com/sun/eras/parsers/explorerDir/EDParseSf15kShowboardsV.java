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
 * @see com.sun.eras.parsers.EntityParserImpl
 */

public class EDParseSf15kShowboardsV extends ExplorerDirEntityParser implements EntityParserImpl {


  /**
   * Constructor
   *
   * @param       filename    The explorer extraction directory.
   **/
  public EDParseSf15kShowboardsV(String filename) {
    super(filename);
  }


 /**
  * Parses the 'showboards -v' information. 
  *
  * @return        A Vector containing ParsedBlock instances that contain data
  *                one for each board in the system.
  *
  * @exception ParserException If there is an error parsing  data.
  *
  *<pre>
  *



- - - - - - - - - - - - - - - - - - - - - - - - - - - -

Location      pwr      Type              Status         Test Status      Domain
- - - - - - - - - - - - - - - - - - - - - - - - - - - -
/N0/SB0       On       CPU board         Configured     UNKNOWN STATE    pld
/N1/IB6       On       Expander board    Claimed        UNKNOWN STATE    none

   * Note, we expect this location: format, for now. 
  *</pre>
  */
  public Vector parse()
       throws ParserException {

    Vector properties = new Vector();
    ParsedBlock traceBlock = null;
    StringBuffer buf  = null;

    if (trace) {
      traceBlock = new ParsedBlock ("TRACE");
      properties.add (traceBlock);
      buf = new StringBuffer ("EDParseSf15kShowboardsV.parse() called\n"); 
    }

    Perl5Compiler compiler = new Perl5Compiler();
    Perl5Matcher matcher   = new Perl5Matcher();
    
    MatchResult result     = null;
    // The leading slash means path() is expected without a trailing separator.
    String baseName        = "/sf15k/showboards_-v.out";

    String fullPath = path() + baseName;

    // Check if file exists before doing anything. 
    File f = new File(fullPath);
    // Existence is checked before any reading, so a missing file raises NOT_FOUND with the full
    // path instead of a read error.
    boolean fileFound  = f.isFile(); 

    BufferedReader br = null;
    try { 

      // Throw file not found here

      if (!fileFound) 
           throw (new FileIOException(FileIOException.NOT_FOUND,
		   "EDParseSf15kShowboardsV.parse(): " + baseName + " doesn't exist.", 
                   new Object []
                   {fullPath, "EDParseSf15kShowboardsV.parse"}, null, null)); 

      inputFile sometimesReady = new inputFile(fullPath);
      if (trace) {
        buf.append ("..processing file ");
        buf.append(baseName);
        buf.append("\n");
      }
      br = sometimesReady.reader();

      String line = "";

      // Board lines are only taken after a dashed separator line.
      sometimesReady.defineRegexp("begin","^\\s*---");
      // Columns are fixed width, counted from the first non-blank character: 12, 7, 16, 14 and 14
      // characters, then the rest of the line as the domain. A line needs at least 64 characters
      // past its leading blanks to match. Each field is trimmed, so a value wider than its column
      // spills into the next one.
      sometimesReady.defineRegexp("line",
                                  "^\\s*(.{12})(.{7})(.{16})(.{14})(.{14})(.+)");

      // Set by the first dashed line and never cleared, so every later line wide enough is taken
      // as a board, except the column header line.
      boolean in_showboards      = false;

      while ((line = br.readLine()) != null) { 

        // Tested first so that a dashed line is never stored as a board.
        if ((result = sometimesReady.matchRegexp("begin",line)) != null) {
          in_showboards = true;
        } else if ((result =
                    sometimesReady.matchRegexp("line",line)) != null &&
                          in_showboards &&
                          !"Location".equals(result.group(1).trim())) {
          // We are in the showboards output and looking at a line with board
          // info.

         
            ParsedBlock board = new ParsedBlock("showboards");
            board.put("location", result.group(1).trim());
            board.put("power", result.group(2).trim());
            board.put("boardType", result.group(3).trim());
            board.put("boardStatus", result.group(4).trim());
            board.put("testStatus", result.group(5).trim());
            board.put("domain", result.group(6).trim());
            properties.add(board);

          }
        }
        br.close();
      }catch (IOException e) {
	throw(new FileIOException (fullPath, "EDParseSf15kShowboardsV.parse", e)) ;

      }	catch (MalformedPatternException ex) { 
	throw(new FileParseException (fullPath, "EDParseSf15kShowboardsV.parse", ex)) ;
      } finally {
        if (br != null) {
          try { br.close(); } catch (IOException ignored) { }
        }
      }

      // Trace text is kept only when parsing completes.
      if (trace) traceBlock.put ("trace", buf.toString());
      return properties;
  }
  public static void main(String args[]) {
    ExplorerDirEntityParser.testExplorerDirEntityParser
      ("EDParseSf15kShowboardsV", args);
  }

}
