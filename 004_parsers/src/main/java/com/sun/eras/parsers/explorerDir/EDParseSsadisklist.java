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

/**
 * Every device in the file writes into one single HostDiskSSA block.
 */
public class EDParseSsadisklist extends ExplorerDirEntityParser implements EntityParserImpl {
  /**
   * EDParseSsadisklist constructor comment.
   */
  public EDParseSsadisklist(String t) {
    super(t);
  }

  /* ssadisklist prints device info
  SCSI Device Properties for device /dev/rdsk/c2t0d0s2  
    Target:        0
    Status:        Resource Available
    Health:        healthy
    Sub-Address:   0000000000000000
    SCSI Port      1
    Vendor:        SUN     
    Product ID:    T300         
    Device Type:   Non-Volatile Data Medium
    Removeable:    No
    Firmware Rev:  0441  
    Serial Num:    4000154300
    Req Accessors: 0
    Clean ctrs on: 0
    Max retries:   0
    Disp Cap:      9611 MB
    Unfrmt Cap:    10861 MB
    Capacity:      1360639 * 512 Byte Blocks 
    Med Acc Time:  Uninitialized
  */
  public Vector parse() throws ParserException {
    
    Vector v = new Vector();
    try {
      inputFile infile = new inputFile(path());
		// install regexp
	infile.defineRegexp("device Line", "^\\s*(?:SCSI Device Properties|DEVICE PROPERTIES) for device\\s+.*(c\\d+t\\d+d\\d+)s\\d+");
      infile.defineRegexp("SCSI Port/Target Line","^\\s*SCSI Port\\s+(\\d+)\\s+Target\\s+(\\d+)");
      // Group 1 is the text before the first colon and group 2 is the value with trailing blanks
      // removed. Group 3 is the value's leading number, if any. For example, "Firmware Rev:  0441
      // " gives group 2 "0441" and group 3 "0441".
      infile.defineRegexp("attribute-value Line","^\\s*([^:]+):\\s*(([\\d.]+)?.*?)\\s*$");
	BufferedReader br = infile.reader();
      String line = "";
      ParsedBlock block = new ParsedBlock("HostDiskSSA");
      v.add(block);
      
	//device Line
	//SCSI Port/Target Line
	MatchResult parsed = null;      
     
      // The first pattern that matches wins. Port/Target lines are tested before the generic
      // attribute pattern.
      try {
      while ((line = br.readLine()) != null) {		
		// Keeps the controller/target/disk part and drops the slice, so "/dev/rdsk/c2t0d0s2"
		// becomes "c2t0d0".
		if ((parsed = infile.matchRegexp("device Line",line)) != null) { // c1t0s0
			block.put("device",parsed.group(1));
		} else if ((parsed = infile.matchRegexp("SCSI Port/Target Line",line)) != null) {			        	block.put("SCSI Port",parsed.group(1));
			block.put("Target",parsed.group(2));
		} else if ((parsed = infile.matchRegexp("attribute-value Line",line)) != null) {	         	
			String name = parsed.group(1);
			// Only these attribute names are kept. All other attributes are ignored.
			if (name.equals("Status") || 
				name.equals("Vendor") || 
				name.equals("Product ID") || 
				name.equals("Firmware Rev") || 
				name.equals("Serial Num") ||
				name.equals("Fast Writes")) 
			{
				block.put(name,parsed.group(2));
			}
			else if (name.equalsIgnoreCase("unformatted capacity") || name.equals("Unfrmt Cap"))
			{
				// Stores only the leading number, without its unit. Group 3 is absent when the
				// value does not start with a digit or dot.
				block.put("Unformatted Capacity",parsed.group(3));//group3 -> MB
			}
		}
      }
      
      } finally {
        infile.close();
      }
    } catch (IOException ex) {
      // The file name is reported as "unknown", not as the path.
      throw new FileIOException("unknown","EDParseSsadisklist.parse",ex);
    } catch (MalformedPatternException ex) {
      throw new FileParseException("unknown","EDParseSsadisklist.parse",ex);
    }
    
      return v;
  }
}
