/*
 * Turns the per-disk lines of the Explorer file disks/iostat_-E.out into "IOStat" ParsedBlocks,
 * one for each line matching either the Vendor/Product form or the Model form. parse() defines
 * both patterns on an inputFile and reads the file once, in order, filling each block's id,
 * vendor, product, revision and serialNo. Read and pattern errors are rethrown with the path
 * attached.
 */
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
 * Parse the output of iostat -E command. 
 */
public class EDParse_Disks_Iostat_E extends ExplorerDirEntityParser implements EntityParserImpl {

    /**
     * Constructor
     *
     * @param basePath  Designates the top-level directory of the Explorer tree.
     */
    public EDParse_Disks_Iostat_E(String basePath) {
		super(basePath);
    }
    
    public Vector parse() throws ParserException {
		Vector parsedBlocks = new Vector();
		
		String path =
			new StringBuffer()
			.append(path())
			.append("/disks/iostat_-E.out")
			.toString();
		try {
			
			String line;
				// Both line forms share this counter, so ids number all matched disks in file
				// order: three matches give iostat0, iostat1 and iostat2.
				int i= 0;
			inputFile fd = new inputFile(path);
			// The product is captured as exactly 18 characters before "Revision:", and its padding
			// is trimmed later.
			fd.defineRegexp("reForVendor",
							"^Vendor:\\s+(\\S+)\\s+Product:(.{18})Revision:\\s+(\\S+)\\s+Serial\\s+No:(.+)$");
			fd.defineRegexp("reForModel",
							"^Model:(.{18})Revision:\\s+(\\S+)\\s+Serial\\s+No:(.+)$");
			BufferedReader rdr = fd.reader();
			try {
			MatchResult mr;
			while (null != (line = rdr.readLine())) {
				// The Vendor form is tried first, and lines that match neither pattern are
				// skipped.
				if (null != (mr = fd.matchRegexp("reForVendor",line))) {
					ParsedBlock pb = new ParsedBlock("IOStat");
					parsedBlocks.add(pb);
					pb.put("id","iostat"+String.valueOf(i++));
					pb.put("vendor",mr.group(1).trim());
					pb.put("product",mr.group(2).trim());
					pb.put("revision",mr.group(3).trim());
					pb.put("serialNo",mr.group(4).trim());
					}
				else if (null != (mr = fd.matchRegexp("reForModel",line))) {
					ParsedBlock pb = new ParsedBlock("IOStat");
					parsedBlocks.add(pb);
					pb.put("id","iostat"+String.valueOf(i++));
					// Model-form lines have no vendor, so an empty string keeps the same keys in
					// every block.
					pb.put("vendor","");
					pb.put("product",mr.group(1).trim());
					pb.put("revision",mr.group(2).trim());
					pb.put("serialNo",mr.group(3).trim());
				}
			}
			} finally {
				rdr.close();
			}
		} catch (IOException e) {
			throw new FileIOException(path,getClass().getName() + ".parse()",e);
		} catch (MalformedPatternException e) {
			throw new FileParseException(path,getClass().getName() + ".parse()",e);
		}
	    return parsedBlocks;
	}
}
