/*
 * Reads one explorer file and, for data type "sc", turns each line of the form "SC: SSC<digit>"
 * into a ParsedBlock holding that SC name. setFilename and setDataType must precede parse. Blocks
 * pass through doBlockAction, which can end the read early.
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
 * Parses sc data
 *
 */
public class EDParseSCSc extends ExplorerDirEntityParser {

  private String perl_reg_exp = "";
  private String relative_filename, dataType;

  /**
   * @param explorerPath path to explorer directory
   */
  public EDParseSCSc(String explorerPath) {
    super(explorerPath);
  }

  public void setFilename(String rerative_filename){
    this.relative_filename = rerative_filename;
  }

  public void setDataType(String s){

    this.dataType = s;

    // Only the "sc" type has a pattern; group 1 captures SSC followed by one digit.
    if (this.dataType.equals("sc")){
      perl_reg_exp = "/SC:\\s(SSC\\d)\\s*$/";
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

   // path() and the relative name are joined with no separator added.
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

         // Unlike the platform parser, the block is named after the relative file name, not the
         // data type.
         ParsedBlock pb = new ParsedBlock(relative_filename);

           if (dataType.equals("sc")){
             pb.put("SC", perl.group(1).trim());
           }

         // A false return from doBlockAction stops reading; the blocks gathered so far are
         // returned.
         if (!doBlockAction(pb, blockList, blockAction, actionParams))
         break;

       }
       } finally {
         // Close errors are ignored so that they cannot hide an earlier exception.
         try { br.close(); } catch (java.io.IOException closeExc) { }
       }

   } catch (java.io.IOException exc) {
        throw new FileIOException(fullName, "EDParseSCSc.parse", exc);
   }

   return blockList;

  }

}
