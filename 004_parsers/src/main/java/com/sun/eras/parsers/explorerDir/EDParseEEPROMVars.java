/*
 * Reads sysconfig/eeprom.out from the explorer directory and turns each name=value line into an
 * "EEPROMVar" block of class "eeprom". The nvramrc variable is skipped. Each block is passed to
 * the block action, which can stop the loop early.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.BlockActionImpl;
import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import org.apache.oro.text.perl.Perl5Util;

public class EDParseEEPROMVars extends ExplorerDirEntityParser
    implements EntityParserImpl
{   public EDParseEEPROMVars(String explorerDir){
	super(explorerDir);
    }

    public Vector parse(BlockActionImpl blockAction, Object actionParam)
	throws ParserException
    {
	String file = this.path()+"/sysconfig/eeprom.out";
	Vector list=new Vector();
	FileReader fileReader=null;
	try{
	    fileReader=new FileReader(file);
	    BufferedReader theCfg=new BufferedReader(fileReader);
	    String line;
	    ParsedBlock block;
	    Perl5Util perl=new Perl5Util();
	    for( ;(line=theCfg.readLine())!=null; ){
		// The greedy name group runs up to the last "=" that is followed by a non-space character,
		// and the value is only the first token after it. For example, "a=b=c d" gives variable
		// "a=b" and value "c".
		if(perl.match("/^(.+)=(\\S+)/",line)){
		    if(perl.group(1).trim().equals("nvramrc"))
			continue;
		    block= new ParsedBlock("EEPROMVar");
		    block.put("variableClass","eeprom");
		    block.put("variable",perl.group(1).trim());
		    block.put("value",perl.group(2));

		    // doBlockAction also receives the list; a false result ends the loop, and the blocks
		    // gathered so far are returned.
		    if ( !doBlockAction( block , list, blockAction, actionParam  ) )
			break;
		}
	    }
	} catch (IOException ioex) {
	    throw new FileIOException(file,"EDParseEEPROMVars.parse",ioex);
	} finally {
	    // The FileReader is closed on every path, and a failure while closing is ignored.
	    if (fileReader != null) {
		try { fileReader.close(); } catch (IOException e) { }
	    }
	}
	return list;
    }
}
