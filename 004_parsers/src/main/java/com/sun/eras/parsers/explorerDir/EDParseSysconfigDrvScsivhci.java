/*
 * Checks that sysconfig/drv/scsi_vhci.conf exists under the explorer path, then scans it for the
 * first mpxio-disable line and returns one "mpxio" block holding that value. A missing file throws
 * FileIOException rather than returning an empty vector. When tracing is on, a TRACE block leads
 * the vector and is filled in only after the scan succeeds.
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
 * Extract mpxio info from the sysconfig/drv/scsi_vhci.conf file.
 */
public class EDParseSysconfigDrvScsivhci extends ExplorerDirEntityParser
									 implements EntityParserImpl {
	
	public EDParseSysconfigDrvScsivhci(String path) {
			super(path);
	}

	/**
	 * Returns a vector holding at most one "mpxio" ParsedBlock object with
	 * the mpxioDisable value from the first mpxio-disable line, preceded
	 * by a "TRACE" block when tracing is on.
	 */
	public Vector parse()
			throws ParserException	{
		Vector out;
		
		out = new Vector();
		
		ParsedBlock vpout = null;
		StringBuffer traceMsg = null;
		
		if (this.trace) {
			vpout = new ParsedBlock("TRACE");
			out.add(vpout);
		    traceMsg = new StringBuffer("EDParseSysconfigDrvScsivhci.parse() called\n");
			}  
		
		Perl5Compiler c = new Perl5Compiler();
		Perl5Matcher  m = new Perl5Matcher();
		BufferedReader reader = null;
		String line = "";
		File fileExistsTest;
		MatchResult mr;
		
		String relativeFilePath = "/sysconfig/drv/scsi_vhci.conf";
			
		
		String filePath = this.path() + relativeFilePath;
		
		fileExistsTest = new File(filePath);
		// isFile is false for directories as well as absent paths, so a directory at this path is
		// treated as missing.
		boolean fileExists = fileExistsTest.isFile();
		try {
			if (!fileExists) {
				throw new FileIOException(FileIOException.NOT_FOUND,
          		"EDParseSysconfigDrvScsivhci.parse(): " + relativeFilePath + " doesn't exist.",
				new Object[]{filePath, "EDParseSysconfigDrvScsivhci.parse"}, null, null);
			}	
				
			//----------------------------------------------------------
			//-- Open the scsi_vhci.conf file for processing.
			//----------------------------------------------------------
			inputFile iFile = new inputFile(filePath);
			if (this.trace) {
				traceMsg.append("..processing file ");
				traceMsg.append(relativeFilePath);
				traceMsg.append("\n");
			}
							
			reader = iFile.reader();
			// The first "." skips the opening quote. The "\S+" group then backtracks to leave two
			// characters for the closing quote and the terminator. For mpxio-disable="no"; group 1
			// is "no". A value containing spaces does not match.
			iFile.defineRegexp("line", "^\\s*mpxio-disable=.(\\S+)..\\s*$");
			line = "";
                  
			while ((line = reader.readLine()) != null) {
				mr = iFile.matchRegexp("line", line);
				if (mr != null) {
					//-----------------------------------------------------------
					//-- If the line matches, create an mpxio object and stick
					//-- it in our vector.
					//-----------------------------------------------------------
					
					ParsedBlock newMpxio = new ParsedBlock("mpxio");
					newMpxio.put("mpxioDisable", mr.group(1));
					out.add(newMpxio);
					// Only the first match counts, so later mpxio-disable lines are never read.
					break;
				}
			}
			//-----------------------------------------------------------
			//-- Close the file handle.
			//-----------------------------------------------------------
			reader.close();
				
		} catch(IOException e) {
			 throw new FileIOException(filePath,"EDParseSysconfigDrvScsivhci.parse",e);
		} catch(MalformedPatternException e) {
			 throw new FileParseException(filePath,"EDParseSysconfigDrvScsivhci.parse",e);
		} 
				
		// vpout exists only when tracing is on, and any exception thrown above skips this step.
		if (this.trace) {
			vpout.put("trace", traceMsg.toString());
		}
		
		return out;
	}

	
	//-----------------------------------------------------------------
	//-- Testing harness for command line invocation.
	//-----------------------------------------------------------------
	public static void  main(String[] args) {
		// Runs the shared test harness for command-line use.
		ExplorerDirEntityParser.testExplorerDirEntityParser("EDParseSysconfigDrvScsivhci", args);
	}
	
	
}
