/*
 * Reads nbu/cmd/support.txt, joins its lines with "~" into one string, and narrows that string
 * with a chain of regexes. The chain keeps the VMOPRCMD -D section, cuts it at the next "=== name
 * ===" heading, cuts again at the ADDITIONAL DRIVE STATUS heading, and keeps what follows the
 * drive table header. Each remaining "~"-ended line is split into fixed-width columns. Every line
 * with a non-blank first column becomes a "driveStatus" block holding the drive number. When
 * tracing is on, a TRACE block leads the vector and ends up holding the collected message.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * EDParseSupport reads info from ./nbu/cmd/support.txt
 */
public class EDParseSupport extends ExplorerDirEntityParser
implements EntityParserImpl {

	private static final String FILEPATH_Path           = "nbu/cmd/support.txt";

	/**
	 * Because lines are joined with "~", that character marks a line end. The lazy prefix skips to
	 * the section heading, "~+" eats the line ends after it, and group 1 is everything to the end
	 * of the text.
	 */
	private static final String VMOPRCMDSectionStartPattern   = "\\A.*?================= VMOPRCMD -D ===================~+(.*)\\Z";
	/**
	 * Group 1 lazily stops at the first later heading made of "=" runs around a name. That heading
	 * and everything after it are dropped.
	 */
	private static final String VMOPRCMDSectionEndPattern     = "\\A(.*?)=+ (.+?) =+.*\\Z";
	/**
	 * The "~" followed by spaces means the heading must begin a line indented by exactly those
	 * spaces.
	 */
	private static final String driveStatusSectionEndPattern  = "\\A(.*?)~                             ADDITIONAL DRIVE STATUS.*\\Z";
	/**
	 * Group 1 is the text after the table header line, which is where the drive rows start.
	 */
	private static final String driveStatusStartPattern       = "\\A.*?Drv Type   Control  User      Label  RVSN    EVSN    Ready   Wr\\.Enbl\\.  ReqId~+(.*)\\Z";
	/**
	 * Splits off the first line: group 1 is the text before the first "~", and group 2 is the
	 * rest.
	 */
	private static final String driveStatusLinePattern		  = "\\A(.*?)~(.*)\\Z";
	/**
	 * The ten column widths are 4, 7, 9, 10, 7, 8, 8, 8, 10 and 5, which add up to 76, so a row
	 * shorter than 76 characters cannot match. Group 1, the first four characters, is the drive
	 * number.
	 */
	private static final String driveStatusPattern			  = "(.{4})(.{7})(.{9})(.{10})(.{7})(.{8})(.{8})(.{8})(.{10})(.{5})";
	
	
	public EDParseSupport(String path) {
		super(path);
	}

	/**
	 * Returns a vector of "driveStatus" ParsedBlock objects, one for each
	 * drive listed in the drive status table of the VMOPRCMD section,
	 * preceded by a "TRACE" block when tracing is on.
	 */
	public Vector parse() throws ParserException {
		Vector out = new Vector();
		ParsedBlock vpout = null;
		StringBuffer traceMsg = null;

		if (this.trace) {
			vpout = new ParsedBlock("TRACE");
			out.add(vpout);
			traceMsg = new StringBuffer("EDParseSupport.parse() called for explorer path ");
			traceMsg.append(this.path());
		}

		inputFile				iFile = null;
		String					filePath = null;
		BufferedReader			reader = null;
	
		// Fixed at false, so a missing file is only noted in the trace.
		boolean notFoundIsError = false;

		filePath = this.path() + File.separator + FILEPATH_Path;
		
		try {
			if (this.trace) {
				traceMsg.append("..Parsing file ");
				traceMsg.append(filePath);
				traceMsg.append("\n");
			}

			iFile = new inputFile(filePath);
			iFile.defineRegexp("VMOPRCMDSectionStart", VMOPRCMDSectionStartPattern);
			iFile.defineRegexp("VMOPRCMDSectionEnd", VMOPRCMDSectionEndPattern);
			iFile.defineRegexp("driveStatusSectionEnd", driveStatusSectionEndPattern);
			iFile.defineRegexp("driveStatusStart", driveStatusStartPattern);
			iFile.defineRegexp("driveStatusLine", driveStatusLinePattern);
			iFile.defineRegexp("driveStatus", driveStatusPattern);

			reader = iFile.reader();
			//--
			//-- Build a tilde delimited string out of all the lines in the file
			//-- so we can use them as search delimiters.
			//--
			StringBuffer sb = new StringBuffer("");
			// readLine drops line terminators, so "~" is the only line marker left in the joined
			// text.
			String line = reader.readLine();
			while (line != null) {
				sb.append(line);
				sb.append("~");
				line = reader.readLine();
			}
			reader.close();
			reader = null;
			String searchString = sb.toString();
			
			MatchResult result = null;
			//-----------------------------------------------------------------
			//-- VMOPRCMD section.
			//-----------------------------------------------------------------
			result = iFile.matchRegexp("VMOPRCMDSectionStart", searchString);
			// Without the section start, searchString becomes null and every later step is
			// skipped. The result is then an empty vector, or only the TRACE block.
			if (result != null) {
				searchString = result.group(1);
			} else {
				searchString = null;
			}
			if ((searchString != null)&&(searchString.length() >  0)) {
				result = iFile.matchRegexp("VMOPRCMDSectionEnd", searchString);
			}
			// If the end heading is absent, the whole rest of the file stays in the section.
			if (result != null) {
				searchString = result.group(1);
			}
			//-----------------------------------------------------------------
			//-- ADDITIONAL DRIVE STATUS section.
			//-----------------------------------------------------------------
			if ((searchString != null)&&(searchString.length() >  0)) {
				result = iFile.matchRegexp("driveStatusSectionEnd", searchString);
			}
			if (result != null) {
				searchString = result.group(1);
			}
			if ((searchString != null)&&(searchString.length() >  0)) {
				result = iFile.matchRegexp("driveStatusStart", searchString);
			}
			// No table header means no rows are read.
			if (result != null) {
				searchString = result.group(1);
			} else {
				searchString = null;
			}
			// Each pass removes one line and its "~", so the string shrinks every time. Text left
			// with no "~" fails the line match, which ends the loop.
			while ((searchString != null)&&(searchString.trim().length() >  0)) {
				result = iFile.matchRegexp("driveStatusLine", searchString);
				if (result != null) {
					String driveStatus = result.group(1);
					searchString = result.group(2);
					result = iFile.matchRegexp("driveStatus", driveStatus);
					if (result != null) {
						String driveNumber = result.group(1).trim();
						if ((driveNumber != null)&&(driveNumber.length() >  0)) {
								ParsedBlock newDrive = new ParsedBlock("driveStatus");
								// Passing the number through Integer drops leading zeros, so a
								// column of "01  " becomes "1".
								newDrive.put("driveNumber", (new Integer(driveNumber)).toString()   );
								out.add(newDrive);
						}
					}
				} else {
					searchString = null;
				}
			}

		} catch (FileNotFoundException e) {
			if (notFoundIsError) {
				throw new FileIOException(FileIOException.FILE_NOT_FOUND,
				"File {0} was not found for {1} data.",
				new Object[]{filePath, "HostInternetService"}, null, e);
			} else {
				if (this.trace) {
					traceMsg.append("File ");
					traceMsg.append(filePath);
					traceMsg.append(" not found, continuing.\n");
				}
			}
		} catch (IOException e) {
			throw new FileIOException(FileIOException.IO_EXCEPTION,
			"There was an error reading file {0} for {1} data.",
			new Object[]{filePath, "HostInternetService"}, null, e);
			
		} catch(MalformedPatternException e) {
			throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
			"There was an internal error parsing file {0} for {1} data.",
			new Object[]{filePath, "HostInternetService"}, null, e);
		
		}
		
		// vpout is non-null only when tracing, the same case in which it was created. An exception
		// thrown earlier skips this step.
		if (this.trace) {
			vpout.put("trace", traceMsg.toString());
		}
		
		return out;
	}


	/**
	 * Runs the shared test harness for command-line use.
	 */
	public static void main(String[] args) {
		ExplorerDirEntityParser.testExplorerDirEntityParser("EDParseSupport", args);
	}

}
