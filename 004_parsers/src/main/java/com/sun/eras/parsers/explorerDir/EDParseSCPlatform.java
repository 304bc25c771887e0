/*
 * Reads one explorer file line by line and emits a ParsedBlock for each line that matches the
 * pattern chosen by setDataType. Three data types are recognised: domain status, configured
 * domains (name, MAC address, host id) and the system serial number. setFilename and setDataType
 * must both be called before parse. Each block is handed to doBlockAction, which can stop the read
 * early.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.BlockActionImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Vector;

import org.apache.oro.text.perl.Perl5Util;

/**
 *
 * Parses sc platform data: domains, configured domains or the system
 * serial number, depending on the data type set.
 *
 */
public class EDParseSCPlatform extends ExplorerDirEntityParser {

  private String perl_reg_exp = "";



  private String relative_filename, dataType;


  /**
   * Parse system serial number from a showPlatform command explorer file.
   * @param explorerPath path to explorer directory
   */
  public EDParseSCPlatform(String explorerPath) {
    super(explorerPath);
  }

  public void setFilename(String rerative_filename){
    this.relative_filename = rerative_filename;
  }

  public void setDataType(String s){

    this.dataType = s;

    // The data type selects the match pattern; any other value leaves the pattern empty and adds
    // no fields to the blocks.
    if (this.dataType.equals("domains")){
       // This pattern needs name and node tokens, a 23-character status column, and a keyswitch of
       // on, off or secure. The line must end with at least one whitespace character.
       perl_reg_exp = "/^(\\S+)\\s+(\\S+)\\s+(.{23})\\s+(on|off|secure)\\s+$/";
    }
    else if (this.dataType.equals("systemSerialNumber")){
      perl_reg_exp = "/(System Serial Number:)\\s(\\S+)$/";
    }
    else if ( this.dataType.equals("configuredDomains")){
      // The middle column is 17 characters wide, the length of a colon-separated MAC address; it
      // is followed by an 8-character host id at the end of the line.
      perl_reg_exp = "/Domain\\s+(\\S+)\\s+(.{17})\\s+(.{8})$/";
    }
    else{
     perl_reg_exp = "";
    }

  }


  /**
    * Creates a parsed file.
    */
  public Vector parse(BlockActionImpl blockAction, Object actionParams)
      throws ParserException {

   Vector blockList = new Vector();

   // No separator is inserted, so either path() must end with one or the relative name must start
   // with one.
   String fullName = new StringBuffer().append(path())
      .append(this.relative_filename)
      .toString();

   try {
       FileReader sourceIn = new FileReader(fullName);
       BufferedReader br = new BufferedReader(sourceIn);
       try {

       String line;

       Perl5Util perl = new Perl5Util();

       while ((line= br.readLine()) != null) {

         if (!perl.match(this.perl_reg_exp,line))
           continue;

         ParsedBlock pb = new ParsedBlock(this.dataType);

           if (dataType.equals("domains")){

             pb.put("name", perl.group(1).trim());
             pb.put("node", perl.group(2).trim());
             pb.put("status", perl.group(3).trim());
             pb.put("keyswitch", perl.group(4).trim());

           }
           else if (dataType.equals("configuredDomains")){

              String macAddress = perl.group(2).trim();
              String name = perl.group(1).trim();
              String configured = "yes";
              // An all-ff MAC address marks the domain as not configured; any other value counts
              // as configured.
              if (macAddress.equals("ff:ff:ff:ff:ff:ff"))
                 configured = "no";
              pb.put("name", name);
              pb.put("configured", configured);
              pb.put("macAddress", macAddress);
              pb.put("hostId", perl.group(3).trim());

           }
           else if (dataType.equals("systemSerialNumber")){
              pb.put("systemSerialNumber",perl.group(2).trim());

           }

         // When doBlockAction returns false, reading stops and the blocks collected so far are
         // returned.
         if (!doBlockAction(pb, blockList, blockAction, actionParams))
         break;

       }
       } finally {
         // The reader is closed even after a failure, and errors during close are ignored.
         try { br.close(); } catch (java.io.IOException closeExc) { }
       }

   } catch (java.io.IOException exc) {
        // A missing file is an IOException too, so unlike a silent return it surfaces here as
        // FileIOException.
        throw new FileIOException(fullName, "EDParseSCPlatform.parse", exc);
   }

   return blockList;

  }

}
