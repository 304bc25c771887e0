/*
 * Reads the disks/st.conf file of an Explorer directory and turns each tape drive definition into
 * a TapeConfig bean. readFromStConf drops comment and empty lines, strips spaces, and joins lines
 * until one ends with ';', so each list entry is one whole statement. parse then skips the name=
 * and tape-config-list= statements and splits every other statement on '=' and ',' into name,
 * type, block size and options.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.TapeConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Class used to parse the disks/st.conf file of an Explorer data
 * directory
 *
 */
public final class EDParse_TapeConfigs {

     /**
      * Creates a new instance of EDParse_TapeConfigs
      * @param explorerPath the path to the accepted explorer directory
      */
     public EDParse_TapeConfigs(String explorerPath){
        this.explorerPath = explorerPath;
        // The file path is fixed here from the directory given to the constructor.
        this.stConfPath = this.explorerPath + "/disks/st.conf";
        logger.fine("Creating new EDParse_TapeConfigs '" + explorerPath +
                    "'");
    }

    /**
     *  Parses the TapeConfig information from Explorer.
     */
    public TapeConfig[] parse() throws ParserException {
        logger.info("PARSE: explorer='" + stConfPath +
                    "' (for TapeConfig information)");

        // Open the file in Explorer that contains the TapeConfig information, parse,
        // and return an array of TapeConfig beans.
        ArrayList drivetypes = readFromStConf();
        ArrayList list = new ArrayList();
        for (int i=0; i<drivetypes.size(); i++) {
            String dline = (String)drivetypes.get(i);
        	if (dline.startsWith("name=") || dline.startsWith("tape-config-list=")) {
        		continue;
        	} else {
        		// Any statement with too few fields or a field that does not parse throws inside
        		// this block and is left out of the result without any message.
        		try {
	        		TapeConfig tapeconfig = new TapeConfig();
	        		StringTokenizer tt = new StringTokenizer(dline, "=");
	        		// With '=' as the delimiter, the name is the text before the first '=' and the
	        		// config is the text after it, up to the next '=' if there is one.
	        		String name = tt.nextToken();  //drive name
	        		tapeconfig.setName(name);
	        		String config = tt.nextToken();  //drive config
	        		StringTokenizer c = new StringTokenizer(config, ",");
	        		c.nextToken(); //first field is not used
	        		String type = c.nextToken(); //type
	        		// substring(2) drops a two-character prefix before reading the rest as
	        		// hexadecimal, so "0x36" gives 54.
	        		tapeconfig.setType(new Integer(Integer.parseInt(type.substring(2), 16))); 
	        		String blk = c.nextToken();  //block-size;
	        		// Unlike type and options, the block size is read as a decimal number.
	        		tapeconfig.setBlockSize(new Integer(blk));
	        		String options = c.nextToken(); //options
	        		tapeconfig.setOptions(new Integer(Integer.parseInt(options.substring(2), 16)));
	        		list.add(tapeconfig);
        		} catch (Exception e) {}
        	}
        }
        return (TapeConfig[])list.toArray(new TapeConfig[list.size()]);
    }
    
    private ArrayList readFromStConf() throws ParserException {
        File stfile = new File(stConfPath);
        BufferedReader reader = null;
        StringBuffer sb = new StringBuffer();
        ArrayList list = new ArrayList();
        try {
          reader = new BufferedReader(new FileReader(stfile));

          String line;
          // Join continued lines into one entry per ';'-terminated statement
          while (null != (line = reader.readLine())) {
           	// Trimming first lets indented '#' lines be treated as comments too.
           	line = line.trim();
          	if (line.startsWith("#")) continue;
          	// Only ' ' characters are removed, but trim has already taken tabs off both ends of
          	// the line.
          	line = removeAllSpace(line);
          	if (line.length() == 0) continue;
            // Text left over at end of file without a closing ';' is never added to the list.
            if(line.endsWith(";")) {
            	String result = sb.append(line).toString();
            	sb = new StringBuffer();
            	list.add(result);
            } else {
            	sb = sb.append(line);
            }
          }
          reader.close();
        } catch (IOException e) {
            logger.warning("Error parsing " + stConfPath);
            // A missing file raises FileNotFoundException, which is an IOException, so it is
            // reported here as well.
            throw new FileIOException(FileIOException.IO_EXCEPTION,
                                      "There was an error reading file {0} for {1} data.",
                                      new Object[] {stConfPath, "TapeConfigs"}, 
                                      null, e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return list;
    }
    
    private String removeAllSpace(String input) {
    	StringBuffer sb = new StringBuffer();
    	for(int i=0; i<input.length(); i++) {
    		char c = input.charAt(i);
    		if (c != ' ') sb = sb.append(c);
    	}
    	return sb.toString();
    }
        
    private static Logger logger =  Logger.getLogger(EDParse_TapeConfigs.class.getName());

    String explorerPath;
    String stConfPath;
}
