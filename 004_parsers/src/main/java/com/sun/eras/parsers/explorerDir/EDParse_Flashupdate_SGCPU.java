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
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * Parse <exploreDir>/sf15k/flashupdate/flashupdate_-f_@opt@SUNWSMS@hostobjs@sgcpu*"
 * <ul>
 * NOTES:
 * <li>The file type is encoded in the filename suffix.
 * <li><em>sample section of sf15k/flashupdate/flashupdate_-f_@opt@SUNWSMS@hostobjs@sgcpu*</em><br>
 * <pre>
 *      	Current CPU FPROM Information, CPU at P0/B0/N0/C0, FPROM 0...

   		Name         Ver  Release   Date                Size

   		RTOS          3.3  07/14/06  Fri Jul 14 00:00:00 2006 CDT       772112
   		Info          5.20 04/05/05  Tue Apr 5 00:00:00 2005 CST       81921
   		IPL           5.15.5  11/29/04  Mon Nov 29 13:36:46 2004 CST        13196
   		Boot Code     5.15.4  08/28/04  Sat Aug 28 00:00:00 2004 CDT      249802
   		OBP           5.15.6 05/06/05 Fri May  6 19:35:06 2005 CDT      1867204


		Current CPU FPROM Information, CPU at P0/B0/N0/C0, FPROM 1...

   		Name         Ver  Release   Date                Size

   		RTOS          3.3  07/14/06  Fri Jul 14 00:00:00 2006 CDT       772112
   		Info          5.20 04/05/05  Tue Apr 5 00:00:00 2005 CST       81921
   		IPL           5.15.5  11/29/04  Mon Nov 29 13:36:46 2004 CST        13196
   		Boot Code     5.15.4 08/28/04  Sat Aug 28 00:00:00 2004 CDT      249802
   		OBP           5.15.5 11/29/04 Mon Nov 29 13:36:53 2004 CST      192672



                CPU FPROM updating in progress, please wait...


            [-log file]

                CPU FPROM Update Image Information...
                Name         Ver  Release   Size
                RTOS          3.3  04/19/06  772112
                Info          5.20 04/05/05  81921
                IPL           5.15.6 04/27/05   10016
                Boot Code     5.15.4 08/28/04   249802
                OBP           5.15.6 05/06/05  1867204


                FPROM Update Status

                Board #        Slot    FPROM #         Status
                --------       ----    -------         ------
                0               0,1     0 & 1           Update succeeded

                        	Done updating.
 * </pre>
 * </ul>
 */
public class EDParse_Flashupdate_SGCPU extends ExplorerDirEntityParser implements EntityParserImpl {
	/**
	 * Create a new instance of EDParse_Flashupdate_SGCPU
	 *
	 * @param path - Absolute path to the base directory for an Explorer directory
	 *               tree. All file operations are relative to this <code>path</code>.
	 */
	public EDParse_Flashupdate_SGCPU(String path) {
		super(path);
	}

	/**
	 * Parse the sgcpu flashupdate files in <code>path()/sf15k/flashupdate/</code>.
	 * @return Vector - An optionally empty Vector of hashes, one for each file
	 *           with a flash image section or a power-off / not-present note.
	 */
	public Vector parse() throws ParserException {
		// When tracing, the TRACE block is element 0 and gets its text only after all files are
		// read.
		Vector carriers = new Vector();
		ParsedBlock trace = null;
		StringBuffer trbuf = null;

		if (this.trace) {
			trace = new ParsedBlock("TRACE");
			carriers.add(trace);
			trbuf = new StringBuffer("EDParse_Flashupdate_SGCPU.parse() called\n");
		}
		Perl5Compiler compiler = new Perl5Compiler();
		Perl5Matcher matcher = new Perl5Matcher();
		Pattern lsPat = null;
		String thisFile = "";
		String subDir = "/sf15k/flashupdate/";
		File dir = new File(path() + subDir);
		String[] list = dir.list();
		MatchResult topLevelMatch = null;
		String srcFile = null;
		try {
			// File.list() returns null when the path is not a directory or cannot be read; both
			// that and an empty directory are reported as NO_LS.
			if((null == list)||(list.length==0)) {
				throw new FileIOException(
					FileIOException.NO_LS,
					"EDParse_Flashupdate_SGCPU.parse(): '/sf15k/flashupdate' "
					+ "is not a directory or is empty.",
					new Object[]{path()+"/sf15k/flashupdate","EDParse_Flashupdate_SGCPU.parse"},null,null
				);
			}
			// The greedy .+ puts group 1 after the last dot that is followed only by non-blank
			// text, e.g. a name ending "sgcpu.img.out" gives "out". At least one character must
			// come before "sgcpu", and matches() needs the whole name to fit.
			String regexp = "^\\s*.+sgcpu.+\\.(\\S+)\\s*$";
			lsPat = compiler.compile(regexp);
			boolean matchFound = false;
			// The first pass only proves that one sgcpu file exists; otherwise NOT_FOUND is thrown
			// before any file is read.
			for ( int row=0; ((null != lsPat) && (row<list.length)); row++ ) {
				if ( matcher.matches(list[row], lsPat) ) {
					matchFound = true;
				}
			}
			if ( ! matchFound ) {
				throw new FileIOException(
					FileIOException.NOT_FOUND,
					"EDParse_Flashupdate_SGCPU.parse(): "
					+ "No 'flashupdate_-f_@opt@SUNWSMS@hostobjs@sgcpu*' "
					+ "files.",
					new Object[]{path()+ "/sf15k/flashupdate","EDParse_Flashupdate_SGCPU.parse"},
						null,null
				);
			}
			for ( int row=0; ((null != lsPat) && (row<list.length)); row++ ) {
				String fName = list[row];
				if ( matcher.matches(fName, lsPat) ) {
					// The match must be read straight after matches(), because the matcher keeps
					// only its latest result.
					topLevelMatch = matcher.getMatch();
					// An anchored, arbitrary grouping expression will have
					// an offset of 1.
					// Expression grouping numbering is 1 based, not zero based!
					String fileType = topLevelMatch.group(1);
					srcFile = path() + subDir + fName;
					inputFile inFile = new inputFile(srcFile);
					if (this.trace) {
						trbuf.append("..processing file ");
						trbuf.append(fName);
						trbuf.append("type ");
						trbuf.append(fileType);
						trbuf.append("\n");
						trbuf.append("\n");
					}
					BufferedReader dr = inFile.reader();

					// Define regular expressions for use by this parser.
					inFile.defineRegexp("Flash Image Title",
						"^\\s*Flash\\s+Image\\s+Information\\s*$");
					// CPU0 Title captures the location, e.g. "CPU at P0/B0/N0/C0, FPROM 0" gives
					// "P0/B0/N0/C0", which is stored as id. CPU1 Title captures nothing.
					inFile.defineRegexp("CPU0 Title",
						"^\\s*CPU\\s+at\\s+(\\S+),.+FPROM\\s+0.*");
					inFile.defineRegexp("CPU1 Title",
						"^\\s*CPU\\s.+FPROM\\s+1.*");
					inFile.defineRegexp("Version",
						"^\\s*Ver.+Release\\s*([\\d.]+)\\s.+");
					inFile.defineRegexp("Info",
						"^\\s*Info\\s+([\\d.]+)\\s.+");
					inFile.defineRegexp("poweroff",
						"^\\s*Note:\\s*CPU\\s+at\\s+(\\S+)\\s+is\\s+off.\\s*$");
					inFile.defineRegexp("notpresent",
						"^\\s*Note:\\s*(\\S+)\\s+is\\s+not\\s+present.\\s*$");

					ParsedBlock subCarrier = new ParsedBlock("SGCPU");
					subCarrier.put("fileType", fileType);
					// These defaults are strings, not booleans. A note line switches one of them
					// to "true".
					subCarrier.put("isPowerOff", "false");
					subCarrier.put("isNotPresent", "false");
					MatchResult mr = null;
					boolean isFlashImageSec = false;
					boolean isCPU0Sec = false;
					boolean isCPU1Sec = false;
					boolean foundNote = false;
					String cpuId = "";
					String line;

					// Branch order sets the priority. A Version or Info line goes to fprom0Ver
					// while the CPU0 flag holds, then to fprom1Ver, then to flashImageVer. The
					// CPU1 title counts only after CPU0. The flash image title clears only the
					// CPU1 flag, so without a CPU1 title the image versions still land in
					// fprom0Ver. Version and Info write the same key, so whichever line comes
					// later wins.
					try {
					while ((line = dr.readLine()) != null) {
						if ((mr = inFile.matchRegexp("CPU0 Title", line)) != null) {
							isCPU0Sec = true;
							subCarrier.put("id", mr.group(1));

						} else if ((mr = inFile.matchRegexp("CPU1 Title", line))
							!= null && isCPU0Sec) {
							isCPU1Sec = true;
							isCPU0Sec = false;

						} else if ((mr = 
						inFile.matchRegexp("Flash Image Title",line)) != null) {
							isFlashImageSec = true;
							isCPU1Sec = false;

						} else if ((mr = inFile.matchRegexp("Version", line)) != null
							&& isCPU0Sec) {
							subCarrier.put("fprom0Ver", mr.group(1).trim());

						} else if ((mr = inFile.matchRegexp("Version", line)) != null
							&& isCPU1Sec) {
							subCarrier.put("fprom1Ver", mr.group(1).trim());

						} else if ((mr = inFile.matchRegexp("Version", line)) != null
							&& isFlashImageSec) {
							subCarrier.put("flashImageVer", mr.group(1).trim());

						} else if ((mr = inFile.matchRegexp("Info", line)) != null
							&& isCPU0Sec) {
							subCarrier.put("fprom0Ver", mr.group(1));

						} else if ((mr = inFile.matchRegexp("Info", line)) != null
							&& isCPU1Sec) {
							subCarrier.put("fprom1Ver", mr.group(1));

						} else if ((mr = inFile.matchRegexp("Info", line)) != null
							&& isFlashImageSec) {
							subCarrier.put("flashImageVer", mr.group(1));

						//-- This is  probably the last line in the file
						} else if ((mr = inFile.matchRegexp("poweroff", line)) != null) {
							// A note's id replaces any id taken from the CPU0 title.
							subCarrier.put("id", mr.group(1));
							subCarrier.put("isPowerOff", "true");
							foundNote = true;

						} else if ((mr = inFile.matchRegexp("notpresent", line))!= null) {
							subCarrier.put("id", mr.group(1));
							subCarrier.put("isNotPresent", "true");
							foundNote = true;
						}
					}
					} finally {
						dr.close();
					}
					if(isFlashImageSec||foundNote) { 
						//-- Keep the record if a flash image section or a
						//-- power-off / not-present note was found.
						carriers.add(subCarrier);
					}
				}
			}
		} catch (IOException ioe) {
			// srcFile names the file that was being read when the error happened.
			throw new FileIOException(
				srcFile,
				"EDParse_Flashupdate_SGCPU.parse",
				ioe
			);
		} catch (MalformedPatternException mpe) {
			// If the file-name pattern fails to compile, srcFile is still null; if a section
			// pattern fails, it names the current file.
			throw new FileParseException(
				srcFile,
				"EDParse_Flashupdate_SGCPU.parse",
				mpe
			);
		}

		if (this.trace) {
			trace.put("trace", trbuf.toString());
		}

		return carriers;
	}

	static public void main(String [] args) {
		ExplorerDirEntityParser.testExplorerDirEntityParser(
			"EDParse_Flashupdate_SGCPU",args
        );
	}
	
}
