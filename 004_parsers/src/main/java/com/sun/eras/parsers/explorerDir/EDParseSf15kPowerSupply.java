package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * An implementation of EntityParser.
 *
 * @see com.sun.eras.parsers.EntityParserImpl
 */

public class EDParseSf15kPowerSupply extends ExplorerDirEntityParser implements EntityParserImpl {


  private static MessageKey NOT_FOUND = new MessageKey("not_found");
  private static MessageKey UNKNOWN_FORMAT = new MessageKey("unknown_format");

  /**
   * The header must match exactly: these column names in this order, separated only by
   * whitespace, with POWER left out where the header takes two lines (the documented layout
   * below). Any other header leaves correctFormat false, and parse then fails with
   * unknown_format.
   */
  private static final String titleLinePattern =
    "^\\s*(?:POWER\\s+)?UNIT\\s+AC0\\s+AC1\\s+DC0\\s+DC1\\s+FAN0\\s+FAN1\\s*$";
  /**
   * A power line needs eight whitespace-separated fields, or seven in the documented layout,
   * which has no unit status. Group 1 is the supply identifier, and groups 2 to 8 are stored in
   * order as unit (left out when absent), ac0, ac1, dc0, dc1, fan0 and fan1.
   */
  private static final String powerLinePattern =
    "^\\s*(\\PS\\d+)\\s+(?:(\\S+)\\s+)?(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s*$";
  /**
   * Constructor
   *
   * @param       filename    The path of the file to parse.
   **/
  public EDParseSf15kPowerSupply(String filename) {
    super(filename);
  }


 /**
  * Parses the powersupply information 
  *
  * @return        A Vector containing ParsedBlock instances that contain data
  *                describing the power supplies in the system.
  *
  * @exception ParserException If there is an error parsing  data.
  *
  *<pre>
  *  The pieces of information we will grab here are found repeated in files:
  *    Section POWER
  *                    POWER      POWER      POWER      POWER      FAN        FAN
  *        UNIT        AC0        AC1        DC0        DC1       FAN0       FAN1
  *         PS0        OK         --         OK         OK         --         OK
  *      File: showenvironment -v
  *  ------------------------------------------------------------------------------
  *
  *</pre>
  */
  public Vector parse()
       throws ParserException {


    Vector properties = new Vector();
    ParsedBlock traceBlock = null;
    StringBuffer buf   = null;

    if (trace) {
      traceBlock = new ParsedBlock ("TRACE");
      properties.add (traceBlock);
      buf = new StringBuffer ("EDParseSf15kPowerSupply.parse(,) called for"); 
      buf.append(this.path()); 
      buf.append("\n");
    }

    // path() is taken as the complete file name here; nothing is appended to it.
    String baseName          = path();
    try {
      // now read in the file and parse it 
      inputFile sometimesReady = new inputFile(baseName);
      BufferedReader br = sometimesReady.reader();
      String line                    = "";
      MatchResult result             = null;
      ParsedBlock powerSupply = null; 
      boolean correctFormat = false; 

      // These match the input lines below. The corresponding patterns are used for
      //   the input parsing. 
      sometimesReady.defineRegexp ("power", powerLinePattern);
      sometimesReady.defineRegexp ("title", titleLinePattern);

      // parse line in the file showenvironment.out
      // show a line having "PS0        OK         --         OK         OK         --         OK"

      try {
      while ((line = br.readLine ()) != null) {
          // This is not an else-if: each line is tested against both patterns. The header may
          // appear anywhere in the file, since it is only checked after the loop.
          if ((result = sometimesReady.matchRegexp("title",line)) != null) {
             correctFormat = true; 
          }
          if ((result = sometimesReady.matchRegexp("power",line)) != null) {
            // Each matching line yields its own block, appended in file order. When tracing is on,
            // the TRACE block stays first in the result.
            powerSupply = new ParsedBlock("PowerSupply");
            properties.add(powerSupply);
            powerSupply.put("powerId", result.group(1));
            if (result.group(2) != null) powerSupply.put("unit", result.group(2));
            powerSupply.put("ac0", result.group(3));
            powerSupply.put("ac1", result.group(4));
            powerSupply.put("dc0", result.group(5));
            powerSupply.put("dc1", result.group(6));
            powerSupply.put("fan0", result.group(7));
            powerSupply.put("fan1", result.group(8));
          }
      }
      } finally {
        sometimesReady.close();
      }
      // The empty check runs before the format check, so a file with neither header nor power
      // lines reports not_found.
      if (powerSupply == null) {
          // Thrown only to reach the MalformedPatternException handler below, which rewraps it as
          // a FileParseException.
          throw(new MalformedPatternException(MessageLocalizer.makeLMS
             (this, NOT_FOUND, 
                  "No Power Supply information in the file showenvironment.out",
                  new Object [] {"showenvironment.out"}, null)));
      } 
      if (! correctFormat) {
          throw(new MalformedPatternException(MessageLocalizer.makeLMS
             (this, UNKNOWN_FORMAT, 
                  "A new format for Power Supply in the file showenvironment.out.", 
                  new Object [] {"showenvironment.out"}, null)));
      }
    }
    catch (IOException e) {
        // Read errors are reported with the path "unknown" rather than the file name.
        throw(new FileIOException ("unknown", "EDParseSf15kPowerSupply.parse", e)); 
    }
    catch (MalformedPatternException ex) {
          throw(new FileParseException ("unknown", "EDParseSf15kPowerSupply.parse", ex)) ;
    }

    // The trace text is stored only on a normal return; any exception discards it.
    if (trace) traceBlock.put ("trace", buf.toString());
    return properties;
  }


  /**
   * Takes exactly one argument, the file to parse. Exits with status 1 on a wrong argument count
   * or any failure.
   */
  public static void main(String args[]) {
    if (args.length != 1) {
      System.err.println("Usage: java com.sun.eras.parsers.explorerDir.EDParseSf15kPowerSupply t3_hotname_path ");
      System.exit(1);
      return;
    } 

    try {
      EDParseSf15kPowerSupply parser = new EDParseSf15kPowerSupply(args[0]);
      Vector v = parser.parse();
      ParsedBlock.printBlocks(v);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      System.exit(1);
    }
  }


}
