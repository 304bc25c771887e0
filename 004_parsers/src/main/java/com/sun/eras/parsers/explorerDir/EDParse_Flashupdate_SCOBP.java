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
 * Parse <exploreDir>/sf15k/flashupdate/flashupdate_-f_@opt@SUNWSMS@firmware@SCOBPimg.di_-n_SC0"
 * <ul>
 * NOTES:
 * <li>The key for the flashupdate filename is encoded in the filename. From the
 * filename pattern, a lot of interesting results can be obtained which are not
 * here!
 * <li>SCOBP info is supplied through a command of the structure Sx installed
 * in a particular slot with a SCOBP's node board
 * <li><em>sample section of flashupdate_-f_@opt@SUNWSMS@firmware@SCOBPimg.di_-n_SC0.out</em><br>
 * <pre>
  	Available Flash Image(s) on SC:

Name                 Version    Issued     Time   Latest Version    Issued     Time
----                 -------    ------     ----   --------------    ------     ----
Local_SC_OBP_Flash   5.15.8     12/10/2005 20:17:46   Not Available
Remote_SC_OBP_Flash  5.15.8     12/10/2005 20:17:46   Not Available

    Flash Image Information, Update SC0 FPROM 1 on Board 1...

   Name                 Version    Issued     Time
   ----                 -------    ------     ----
   SC_OBP_Flash         5.14.10    2/19/2007 18:05:59

   SC_OBP_Flash data is compatible with FPROM 1 on Board 1.

   Start updating SC_OBP_Flash (17424896 bytes), please wait...
   Firmware version validation in progress...

   Your current level of FPROM 1 on Board 1 is 5.13.15
   SC_OBP_Flash is 5.14.10

	Current SC FPROM Information, SC slot 0...

	  Name         Ver  Release   Date                Size

	 RTOS          1.6  05/25/06  Thu May 25 08:00:00 2006 CDT      1231921
	 Info          2.8  03/17/04  Wed Mar 17 15:09:57 2004 CST      165740
	 PCP           7.0  08/09/06  Thu Aug 10 00:00:00 2006 CDT      1259608
	 OBP           5.15.7  11/15/05  Tue Nov 15 16:02:45 2005 CST      2044580
	 RESET         5.15.7  11/15/05  Tue Nov 15 16:02:41 2005 CST      497408
	 OS            0.0.1  09/17/06  Sun Sep 17 00:00:01 2006 CDT      1332013

	Done updating.


    Flash Image Information, Update SC0 FPROM 1 on Board 2...

	 SC_OBP_Flash         5.12.5     1/8/2007     18:32:26

	SC_OBP_Flash data is compatible with FPROM 1 on Board 2.

	Start updating SC_OBP_Flash (12845056 bytes), please wait...
	Firmware version validation in progress...

	Your current level of FPROM 1 on Board 2 is 5.13.15
	SC_OBP_Flash is 5.12.5

	Current SC FPROM Information, SC slot 0...

	  Name         Ver  Release   Date                Size

	  RTOS          1.6  05/25/06  Thu May 25 08:00:00 2006 CDT      1231921
	  Info          2.8  03/17/04  Wed Mar 17 15:09:57 2004 CST      165740
	  PCP           7.0  08/09/06  Thu Aug 10 00:00:00 2006 CDT      1259608
	  OBP           5.15.7  11/15/05  Tue Nov 15 16:02:45 2005 CST      2044580
	  RESET         5.15.7  11/15/05  Tue Nov 15 16:02:41 2005 CST      497408
	  OS            0.0.1  09/17/06  Sun Sep 17 00:00:01 2006 CDT      1332013

	Done updating.
	...

	=====================================================================
	CHECKSUM : 000000000014dcb0 (90288 lines)
 * </pre>
 * </ul>
 */
public class EDParse_Flashupdate_SCOBP extends ExplorerDirEntityParser implements EntityParserImpl {
	/**
	 * Create a new instance of EDParse_Flashupdate_SCOBP
	 *
	 * @param path - Absolute path to the base directory for an Explorer directory
	 *               tree. All file operations are relative to this <code>path</code>.
	 */
	public EDParse_Flashupdate_SCOBP(String path) {
		super(path);
	}

	/**
	 * Parse the SCOBP flashupdate files in <code>path()/sf15k/flashupdate/</code>.
	 * @return Vector - An optionally empty Vector of hashes, one for each file
	 *           with a flash image section.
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
			trbuf = new StringBuffer("EDParse_Flashupdate_SCOBP.parse() called\n");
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
					"EDParse_Flashupdate_SCOBP.parse(): '/sf15k/flashupdate' "
					+ "is not a directory or is empty.",
					new Object[]{path()+"/sf15k/flashupdate","EDParse_Flashupdate_SCOBP.parse"},null,null
				);
			}
			// matches() needs the whole name to fit the pattern. Group 1 is the SC number, e.g.
			// "..._-n_SC0.out" gives "0". At least one character must sit between the digits and
			// "out", and the unescaped dots match any character.
			String regexp = "^\\s*flashupdate_-f_@opt@SUNWSMS@firmware@SCOBPimg.di_-n_SC(\\d+).+out";
			lsPat = compiler.compile(regexp);
			boolean matchFound = false;
			// The first pass only proves that one such file exists; otherwise NOT_FOUND is thrown
			// before any file is read.
			for ( int row=0; ((null != lsPat) && (row<list.length)); row++ ) {
				if ( matcher.matches(list[row], lsPat) ) {
					matchFound = true;
				}
			}
			if ( ! matchFound ) {
				throw new FileIOException(
					FileIOException.NOT_FOUND,
					"EDParse_Flashupdate_SCOBP.parse(): "
					+ "No 'flashupdate_-f_@opt@SUNWSMS@firmware@SCOBPimg.di_-n_SC*' "
					+ "files.",
					new Object[]{path()+ "/sf15k/flashupdate","EDParse_Flashupdate_SCOBP.parse"},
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
					String key = topLevelMatch.group(1);
					srcFile = path() + subDir + fName;
					inputFile inFile = new inputFile(srcFile);
					if (this.trace) {
						trbuf.append("..processing file ");
						trbuf.append(fName);
						trbuf.append("key ");
						trbuf.append(key);
						trbuf.append("\n");						
					}				
					BufferedReader dr = inFile.reader();

					// Define regular expressions for use by this parser.
					inFile.defineRegexp("sc FPROM title",
						"^\\s*Current\\s+SC\\s+FPROM\\s+Information\\b.*$");
					inFile.defineRegexp("sc Flash Image Title",
						"^\\s*(?:SC\\s+)?Flash\\s+Image\\s+Information\\b.*$");
					// A "Name: x Version: 5.17.0" line, or an OBP row of the tables in the
					// sample above, e.g. "SC_OBP_Flash  5.14.10  2/19/2007 18:05:59" or
					// "OBP  5.15.7  11/15/05 ...".
					inFile.defineRegexp("Version",
						"^\\s*(?:Name.+Version:|(?:SC_)?OBP(?:_Flash)?\\s)\\s*([\\d+.]+)(?:\\s.*)?$");

					ParsedBlock subCarrier = new ParsedBlock("SCOBP");
					// Hardcoded values.
					subCarrier.put("type", "OBP");
					subCarrier.put("scId", key);
					subCarrier.put("fpromId", new Integer(0));
					MatchResult mr = null;
					boolean isFpromSection = false;
					boolean isFlashImageSec = false;
					String line;

					// The section flags decide where a Version line goes. The flash image title
					// clears the FPROM flag; the flash image flag stays set, but a Version line
					// under a later FPROM title is stored as scFpromVersion. A later Version line
					// of the same kind overwrites the earlier one.
					while ((line = dr.readLine()) != null) {
						if((mr = inFile.matchRegexp("sc FPROM title", line)) != null) {
							isFpromSection = true;
						} else if ((mr = 
						inFile.matchRegexp("sc Flash Image Title", line))!= null) {
							isFlashImageSec = true;
							isFpromSection = false;
						} else if ((mr = inFile.matchRegexp("Version", line))!= null
							&& isFlashImageSec && !isFpromSection) {
							subCarrier.put("flashImageVersion",
								mr.group(1).trim());
						} else if ((mr = inFile.matchRegexp("Version", line))!= null
							&& isFpromSection) {
							subCarrier.put("scFpromVersion", 
								mr.group(1).trim());
						}
					}
					dr.close();
					if(isFlashImageSec) { // mandatory section otherwise skip it
						carriers.add(subCarrier);
					}
				}
			}
		} catch (IOException ioe) {
			// srcFile names the file that was being read when the error happened.
			throw new FileIOException(
				srcFile,
				"EDParse_Flashupdate_SCOBP.parse",
				ioe
			);
		} catch (MalformedPatternException mpe) {
			// If the file-name pattern fails to compile, srcFile is still null; if a section
			// pattern fails, it names the current file.
			throw new FileParseException(
				srcFile,
				"EDParse_Flashupdate_SCOBP.parse",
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
			"EDParse_Flashupdate_SCOBP",args
        );
	}
	
}
