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
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * Parse <exploreDir>/disks/luxadm_inq_dev_es_<deviceId>.out"
 *
 * <em>sample section of luxadm_inq_dev_es_<deviceId>.out</em> <br>
 *  
 * <pre>
 *	--------------
 *	INQUIRY:    SEAGATE 
 *	            ST373405LC              
 *	            0002    
 *	            00000000TU96          
 *	[...]
 *	
 *	--------------
 *	    Enclosure Status link0 is not in a valid state.
 *	
 *	--------------
 *	SAS path:  0x5000c500154ff189
 *	REVISION OF PRODUCT: 0329   
 *	SERIAL NUMBER:    3MS0TU96    
 *	DISK PVID:  none
 *		Vendor: SEAGATE 
 *		Product: ST973452SSUN72G
 *		Revision: 0378
 *		Node WWN: 5000c500154ff188
 *	    Dev Link: /dev/rdsk/c0t5000C500154FF188d0s2
 *		SCSI Path: /devices/pci@1d,700000/SUNW,emlxs@1/fp@0,0/ssd@w5000c500154ff188,0:a,raw
 *		Manufacturer:   SEAGATE 
 *		Model:          ST373405LC              
 *		Firmware:       0003
 *		Serial Num:     00000000TU96          
 *		Unformatted capacity: 70006.000 MBytes
 *		Read Cache: Enabled
 *		    Minimum prefetch:   0x0
 *		    Maximum prefetch:   0x0
 *		Writeback Cache: Enabled
 *		Drive Temperature: 34C (93F)
 *		Auto reallocate: Enabled
 *	
 * </pre>
 *
 */ 
public class EDParse_FCBPL_HostDevice extends ExplorerDirEntityParser implements EntityParserImpl {
	/**
	 * Create a new instance of EDParse_FCBPL_HostDevice
	 *
	 * @param path - Absolute path to the base directory for an Explorer directory
	 *               tree. All file operations are relative to this <code>path</code>.
	 */
	public EDParse_FCBPL_HostDevice(String path) {
		super(path);
	}

	/**
	 * Parse the files <code>path()/disks/luxadm_inq_dev_es_*.out</code>.
	 * @return - Vector - An optionally empty Vector of hashes, one for each disk
	 *           with vendor, product and revision found.
	 */
	public Vector parse() throws ParserException {
		// Results come in file-list order. When tracing, the TRACE block is added first, so it is
		// element 0, and it gets its text only after every file has been read.
		Vector carriers = new Vector();
		ParsedBlock trace = null;
		StringBuffer trbuf = null;
		if (this.trace) {
			trace = new ParsedBlock("TRACE");
			carriers.add(trace);
			trbuf = new StringBuffer("EDParse_FCBPL_HostDevice.parse() called\n");
		}
		Perl5Compiler compiler = new Perl5Compiler();
		Perl5Matcher matcher = new Perl5Matcher();
		Pattern lsPat = null;
		String thisFile = "";
		File dir = new File(path() + "/disks");
		String[] list = dir.list();
		String fileName = null;
		MatchResult topLevelMatch = null;
		String srcFile = null;
		try {
			// File.list() returns null when the path is not a directory or cannot be read. That
			// case and an empty directory are both reported as NO_LS.
			if((null == list)||(list.length==0)) {
				throw new FileIOException(
					FileIOException.NO_LS,
					"EDParse_FCBPL_HostDevice.parse(): '/disks' "
					+ "is not a directory or is empty.",
					new Object[]{path()
						+"/disks","EDParse_FCBPL_HostDevice.parse"
						},null,null
				);
			}
			String regexp = "^luxadm_inq_dev_es_(.+)\\.out$";
			lsPat = compiler.compile(regexp);
			boolean matchFound = false;
			// The first pass only checks that at least one luxadm file exists, so a directory
			// without one fails before any file is opened.
			for ( int row=0; ((null != lsPat) && (row<list.length)); row++ ) {
				fileName = list[row];
				if ( matcher.matches(fileName, lsPat) ) {
					matchFound = true;
				}
			}
			if (!matchFound) {
				throw new FileIOException(
					FileIOException.NO_LS,
					"EDParse_FCBPL_HostDevice.parse(): "
					+"No 'luxadm_inq_dev_es_' files.",
					new Object[]{path()+"/disks/luxadm_inq_dev_es_","EDParse_FCBPL_HostDevice.parse"},
						null,null
				);
			}
			for ( int row=0; ((null != lsPat) && (row<list.length)); row++ ) {
				fileName = list[row];
				if ( matcher.matches(fileName, lsPat) ) {
					// The match must be read straight after matches(), because the matcher keeps
					// only its latest result. Group 1 is the text between the prefix and ".out",
					// e.g. luxadm_inq_dev_es_c0t0d0.out gives "c0t0d0".
					topLevelMatch = matcher.getMatch();
					String deviceId = topLevelMatch.group(1);
					srcFile = path() + "/disks/" + fileName;
					inputFile inFile = new inputFile(srcFile);
					if (this.trace) {
						trbuf.append("..processing file ");
						trbuf.append(fileName);
						trbuf.append(" for deviceid=");
						trbuf.append(deviceId);
						trbuf.append("\n");
					}				
					BufferedReader dr = inFile.reader();

					// Define regular expressions for use by this parser.
					inFile.defineRegexp("Vendor", "^\\s*Vendor:\\s*(.*)$");
					inFile.defineRegexp("Product", "^\\s*Product:\\s*(.*)$");
					inFile.defineRegexp("Revision", "^\\s*Revision:\\s*(.*)$");

					ParsedBlock subCarrier = new ParsedBlock("Diskinfo");
					subCarrier.put("deviceId", deviceId);
					MatchResult mrVendor  = null;
					MatchResult mrProduct = null;
					MatchResult mrRevision = null;
					boolean vendorFound=false;
					boolean productFound=false;
					boolean revisionFound=false;
					String line;

					// Each line fills at most one field. A repeated key overwrites the earlier
					// value, so the last Vendor, Product or Revision line in the file wins.
					while ((line = dr.readLine()) != null) {
						if ((mrVendor = inFile.matchRegexp("Vendor", line)) != null) {
							subCarrier.put("vendor",
							mrVendor.group(1).trim());
							vendorFound = true;
						} else if ((mrProduct = inFile.matchRegexp("Product", line)) != null) {
							subCarrier.put("product", 
							mrProduct.group(1).trim());
							productFound = true;
						} else if ((mrRevision = inFile.matchRegexp("Revision", line)) != null) {
							subCarrier.put("revision",
							mrRevision.group(1).trim());
							revisionFound = true;
						}
					}
					dr.close();
					// A disk is kept only when all three fields were seen; partial records are
					// dropped without any error.
					if(vendorFound && productFound && revisionFound)
						carriers.add(subCarrier);
				}
			}
		} catch (FileNotFoundException fnfe) {
			// This handler must come before the IOException one, since FileNotFoundException
			// extends it. A missing file is not raised: the scan stops at that file and the
			// records gathered so far are returned.
			if (this.trace) {
				trbuf.append("FileNotFoundException for fileName ");
				trbuf.append(fileName);
				trbuf.append("\n");
			}
		} catch (IOException ioe) {
			throw new FileIOException(
				srcFile,
				"EDParse_FCPBL_HostDevice.parse",
				ioe
			);
		} catch (MalformedPatternException mpe) {
			throw new FileParseException(
				srcFile,
				"EDParse_FCPBL_HostDevice.parse",
				mpe
			);
		}

		if (this.trace) {
			trace.put("trace", trbuf.toString());
		}

		return carriers;
	}

	/**
	 * Runs the shared command-line test harness for this parser.
	 */
	static public void main(String [] args) {
		ExplorerDirEntityParser.testExplorerDirEntityParser(
			"EDParse_FCBPL_HostDevice",args
                );
	}
	
}
