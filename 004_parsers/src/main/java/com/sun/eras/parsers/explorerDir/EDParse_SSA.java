package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.ssa.SSABean;
import com.sun.eras.parsers.beans.ssa.SSADiskBean;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Pattern;

/*
 * This parser searches for SSADiskArray information in the explorer directory system and creates
 * a list of SSABeans describing them.
 *
 * A complete directory containing SSA data would look like this:
 *	disks/ssa
 *		ssaadm.c1.out		(controller 1 information)
 *		c1.disk_list		(directory)
 *			c1t0d0s0.out	(disk information)
 *			c1t0d0s2.out	(disk information)
 *			...
 *		[ other controllers' files ]
 *
 * Different controllers may have different numbers of disks. A controller is described in its
 * ssaadm.c<controller>.out file e.g. "ssaadm.c2.out" for controller 2. Disk information is stored
 * in the c<controller>.disk_list directory in files named <logical name>s<slice>.out.
 * The first attribute of the SSABean is the controller number extracted from the file name.
 * The first two attributes of the SSADiskBean are the file name without ".out" (which we call
 * the SSA id, e.g. c2t5d0s2) and the logical name without the slice (e.g. c2t5d0).
 *
 * Implementation notes:
 *
 * The parser uses FilenameFilters to find matching file names in the disks/ssa directory.
 *
 * All parse methods use the same Perl5Matcher, so an instance of the parser is not safe
 * to use from several threads at the same time.
 */

public class EDParse_SSA extends ExplorerDirEntityParser {

	/**
	 * The cached Class in ssaParserClass is set here, during static initialization. Static
	 * initializers run in textual order, so an initializer added to the declaration of
	 * ssaParserClass further down would reset it to that value after this line has run.
	 */
	private static Logger logger = Logger.getLogger((EDParse_SSA.ssaParserClass==null 
																? (EDParse_SSA.ssaParserClass = classForName("com.sun.eras.parsers.explorerDir.EDParse_SSA"))
																: EDParse_SSA.ssaParserClass).getName());
	private Perl5Matcher perlMatcher;
	private Perl5Pattern AdmFilePattern;
	private Perl5Pattern DiskListPattern;
	private Perl5Pattern DiskFilePattern;
	private Perl5Pattern ControllerPathToWWNPartsPattern;
	private static final String AdmFilePatternString = "^ssaadm\\.c(\\d+)\\.out$";
	private static final String DiskListPatternString = "^c(\\d+)\\.disk_list$";
	private static final String DiskFilePatternString = "^((c\\d+t\\d+d\\d+)s\\d+)\\.out$";

	/*
	 some patterns used in parsing	
	 */
	private static final String AttributeColonValuePattern = "^\\s*(\\S[^:]+):\\s*(\\S.*?)\\s*$";

	private static final String SCSIPortAndTargetPattern = "^\\s*SCSI\\s+Port\\s+(\\d+)\\s+Target\\s+(\\d+)";

	private final static String UnformattedCapacityPattern = "^\\s*Unformatted [Cc]apacity:\\s*([0-9.]+)\\s*(\\S+)?";

	//            [0-9a-fA-F]{4}       2 bytes of hex digits
	//            [0-9a-fA-F]+"        followed by hex digit(s)
	private static final String ControllerPathToWWNPartsPatternString = "([0-9a-fA-F]{4}),([0-9a-fA-F]+):";

	// unit conversions
	private final static double KbToBytes = 1024;
	/**
	 * 1024 * 1024 = 1,048,576 bytes.
	 */
	private final static double MbToBytes = KbToBytes * KbToBytes;
	/**
	 * 1024^3 = 1,073,741,824 bytes.
	 */
	private final static double GbToBytes = MbToBytes * KbToBytes;

	/**
	 * Constructor
	 */
	public EDParse_SSA(String path) {
		super(path);

		// set up some filename patterns:
		//	disks/ssa/ssaadm.c<digits>.out
		//	disks/ssa/c<digits>.disk_list	(a sub-directory with disk files)
		//	disks/ssa/c<digits>.disk_list/c<digits>t<digits>d<digits>s<digits>.out

		try {
			Perl5Compiler perlCompiler = new Perl5Compiler();
			// Each compile can fail on its own, so a failure leaves this and every later pattern
			// null.
			this.AdmFilePattern = (Perl5Pattern)perlCompiler.compile(EDParse_SSA.AdmFilePatternString);
			this.DiskListPattern = (Perl5Pattern)perlCompiler.compile(EDParse_SSA.DiskListPatternString);
			this.DiskFilePattern = (Perl5Pattern)perlCompiler.compile(EDParse_SSA.DiskFilePatternString);
			this.ControllerPathToWWNPartsPattern = (Perl5Pattern)perlCompiler.compile(EDParse_SSA.ControllerPathToWWNPartsPatternString);
		} catch (MalformedPatternException mpe) {
			// With null patterns, the name filters reject every entry, so getData finds no
			// controllers and returns an empty list. ControllerPathToWWNPartsPattern is compiled
			// last, so it is still null here as well.
			logger.log(Level.WARNING,"Exception compiling FileNameFilter patterns",mpe);
			this.AdmFilePattern = null;
			this.DiskListPattern = null;
			this.DiskFilePattern = null;
		}
		// One matcher is shared by the filters and all parse steps; each matches() call replaces
		// the previous result.
		this.perlMatcher = new Perl5Matcher();
	}
	
	/**
	 * Returns a list of SSABeans representing the controllers of the 
	 * SSADiskArray associated with the directory given to the constructor.
	 *
	 * Returns a list of zero elements if the disks/ssa directory is missing or unreadable,
	 * or if a controller has no matching disk_list directory or a disk_list directory
	 * has no matching controller file.
	 *
	 * Throws a ParserException if a controller or disk file cannot be read.
	 *
	 */

	public List getData() throws ParserException {

		logger.finest("EDParse_SSA.getData() called");

		// list of SSABeans to return
		List SSABeans = new ArrayList();

		// find the ssa directory
		String ssaName = new StringBuffer().append(this.path()).append("/disks/ssa").toString();
		File f = new File(ssaName);

		// return empty list of no disks/ssa directory
		if (!f.isDirectory() || !f.canRead()) {
			logger.finest(
				new StringBuffer().append("..SSA directory ").append(ssaName)
					.append(" not found or not readable").toString());
			return SSABeans;
		}

		String fileNames[] = null;
		List controllerNumbers = null;
		boolean allClean = true;

		// make sure there's a controller for each disk_list directory
		// get all the controller numbers as found in the (non-sub) directory entries
		fileNames = f.list(new AdmFileFilter());
		controllerNumbers = new ArrayList();
		for (int i = 0; i < fileNames.length; i++) {
			// The filter already matched this name, but its MatchResult was overwritten by later
			// calls, so the name is matched again to read group(1).
			if (this.perlMatcher.matches(fileNames[i], this.AdmFilePattern)) {
				controllerNumbers.add(this.perlMatcher.getMatch().group(1));
			}
		}

		// make sure there is a controller for each disk directory name
		// get all the controller numbers that appear in directory names:
		fileNames = f.list(new DiskListFilter());
		List directoryNames = new ArrayList();
		for (int i = 0; i < fileNames.length; i++) {

			// check we have a directory with (one of) the preferred patterns:
			if (this.perlMatcher.matches(fileNames[i], this.DiskListPattern)) {

				// check it's really a directory
				f = new File(new StringBuffer().append(this.path()).append("/disks/ssa/").append(fileNames[i]).toString());
				if (f.isDirectory())
					directoryNames.add(this.perlMatcher.getMatch().group(1));
			}
		}
		// check if there are any controllers without a disk directory:
		for (Iterator i = controllerNumbers.iterator(); i.hasNext();) {
			String controllerNumber = (String)i.next();
			if (!directoryNames.contains(controllerNumber)) {
				allClean = false;
				logger.finest(
					new StringBuffer().append("..Controller number ").append(controllerNumber)
						.append(" has ssaadm.out file but no disk_list directory.")
						.toString());
			}
		}

		// check if there are any directories without a controller:
		for (Iterator i = directoryNames.iterator(); i.hasNext();) {
			String controllerNumber = (String)i.next();
			if (!controllerNumbers.contains(controllerNumber)) {
				allClean = false;
				logger.finest(
					new StringBuffer().append("..Controller number ").append(controllerNumber)
						.append(" has disk_list directory but no ssaadm.out file.")
						.toString());
			}
		}

		// if any controller and disk directory names mismatch we think there's an inconsistency in the data
		if (!allClean)
			return SSABeans;

		// now construct an SSABean with SSADiskBeans for each controller number
		for (Iterator i = controllerNumbers.iterator(); i.hasNext();) {
			String controllerNumber = (String)i.next();
			SSABean bean = this.getSSABean(controllerNumber);
			if (null != bean)
				SSABeans.add(bean);
		}
		return SSABeans;
	}

	/**
	 * This method does the real work extracting the controller attributes from the numbered 
	 * ssaadm.c<controller>.out file and populating the SSADiskBean instances needed for a
	 * SSABean.
	 */

	private SSABean getSSABean(String controller) throws ParserException {

		logger.finest(
			new StringBuffer().append("EDParse_SSA.getSSABean(\"").append(controller).append("\") called").toString());

		// local vars for the error handler
		String fileName = null;
		BufferedReader br = null;

		// create a new SSABean representing the controller and store controller number in it:
		SSABean SSABean = new SSABean();
		SSABean.setController(controller);

		// fileName is updated before each file is opened, so the handlers below report the file
		// that failed.
		try {
			// every variable used in exception handler must be declared above the try..catch block

			// Derived World Wide Name, used instead of serial number if available (optional)
			String derivedWWN = null;

			// the first attribute of the SSABean is the controller number as taken from the ssaadm.cN.out file name
			fileName = new StringBuffer().append(this.path()).append("/disks/ssa/ssaadm.c").append(controller).append(".out")
				.toString();
			logger.finest(
				new StringBuffer().append("..Parsing SSA file ").append(fileName).toString());
			inputFile f = new inputFile(fileName);
			f.defineRegexp("attval", EDParse_SSA.AttributeColonValuePattern);
			MatchResult matchResult;
			br = f.reader();
			String line = "";
			while ((line = br.readLine()) != null) {
				// The attribute name ends at the first colon and must be followed by it directly.
				// "Serial Num :" yields "Serial Num " and is ignored. The value keeps any later
				// colons, with outer whitespace trimmed. A line with an empty value does not
				// match.
				if (null != (matchResult = f.matchRegexp("attval", line))) {
					String attributeName = matchResult.group(1);
					if ("Controller path".equals(attributeName)) {
						String controllerPath = matchResult.group(2);
						SSABean.setControllerPath(controllerPath);
						//	set derivedWWN globally if available, else it will be serial number
						if (null != this.perlMatcher
							&& null != this.ControllerPathToWWNPartsPattern
							&& this.perlMatcher.contains(controllerPath, this.ControllerPathToWWNPartsPattern)) {
							MatchResult submatchResult = this.perlMatcher.getMatch();
							String digits = submatchResult.group(1);
							String leastSignificantDigits = submatchResult.group(2);
							int lsdLength = leastSignificantDigits.length();
							// The length is kept; each branch below assigns the string again.
							leastSignificantDigits = null;
							if (lsdLength < 8) {
								final String zeros = "00000000";
								leastSignificantDigits = new StringBuffer().append(zeros.substring(0, 8 - lsdLength))
									.append(
									submatchResult.group(2))
									.toString();
							} else if (lsdLength > 8) {
								//	just take 8 ls digits
								leastSignificantDigits = submatchResult.group(2).substring(lsdLength - 8);
							} else {
								leastSignificantDigits = submatchResult.group(2);
							}
							derivedWWN =
								new StringBuffer().append(digits).append(leastSignificantDigits).toString().toUpperCase();
							logger.finest(
								new StringBuffer().append("..derivedWWN=").append(derivedWWN).toString());
							// The WWN is set only when the path matches. Otherwise the Serial Num
							// fallback after the try block applies.
							SSABean.setWWN(derivedWWN);
						}
					} else if ("Vendor".equals(attributeName)) {
						SSABean.setVendor(matchResult.group(2));
					} else if ("Product ID".equals(attributeName)) {
						SSABean.setProductId(matchResult.group(2));
					} else if ("Product Rev".equals(attributeName)) {
						SSABean.setProductRevision(matchResult.group(2));
					} else if ("Firmware Rev".equals(attributeName)) {
						SSABean.setFirmwareRevision(matchResult.group(2));
					} else if ("Serial Num".equals(attributeName)) {
						SSABean.setSerialNumber(matchResult.group(2));
					}
				}
			}
			br.close();
			br = null;

			// now collect the disk instances of this controller
			List diskInstances = new ArrayList();

			// find the directory containing the disks for this controller
			fileName = new StringBuffer().append(this.path()).append("/disks/ssa/c").append(controller).append(".disk_list")
				.toString();
			File diskDirectory = new File(fileName);
			// getData has already checked that c<N>.disk_list is a directory. File.list returns
			// null for a path that is not one.
			String[] fileNames = diskDirectory.list(new DiskFileFilter());
			for (int i = 0; i < fileNames.length; i++) {
				String diskFileName = fileNames[i];
				// The filter's result was overwritten, so the name is matched again. Example:
				// "c2t5d0s2.out" gives id "c2t5d0s2" and logical name "c2t5d0".
				if (this.perlMatcher.matches(diskFileName, this.DiskFilePattern)) {
					MatchResult fileNameMatchResult = this.perlMatcher.getMatch();
					String SSADiskId = fileNameMatchResult.group(1);
					String logicalName = fileNameMatchResult.group(2);
					SSADiskBean ssaDiskbean = new SSADiskBean();
					diskInstances.add(ssaDiskbean);
					ssaDiskbean.setSSADiskId(SSADiskId);
					ssaDiskbean.setLogicalName(logicalName);

					// parse the disk's file
					fileName =
						new StringBuffer().append(this.path()).append("/disks/ssa/c").append(controller).append(".disk_list/")
						.append(diskFileName)
						.toString();
					logger.finest(
						new StringBuffer().append("..Parsing SSA disk file ").append(fileName).toString());
					f = new inputFile(fileName);
					f.defineRegexp("portarget", EDParse_SSA.SCSIPortAndTargetPattern);
					f.defineRegexp("attval", EDParse_SSA.AttributeColonValuePattern);
					f.defineRegexp("unfcapacity", EDParse_SSA.UnformattedCapacityPattern);
					br = f.reader();
					line = "";
					while ((line = br.readLine()) != null) {
						matchResult = null;
						// The first pattern that matches wins. The capacity line also fits the
						// "attval" pattern, so "unfcapacity" must be tried before it, or the
						// capacity is never read.
						if (null != (matchResult = f.matchRegexp("portarget", line))) {
							ssaDiskbean.setSCSIPort(matchResult.group(1));
							ssaDiskbean.setTarget(matchResult.group(2));
						} else if (null != (matchResult = f.matchRegexp("unfcapacity", line))) {
							// "       Unformatted capacity:                   6709.9 MBytes"
							String digits = matchResult.group(1);
							// the unit is optional in the pattern
							String units = (null == matchResult.group(2)) ? "" : matchResult.group(2);
							try {
								// "[0-9.]+" also accepts strings such as "1.2.3". These throw here
								// and leave the capacity unset.
								double numBytes = Double.parseDouble(digits);
								// Unit checks are case-sensitive prefixes. "kB", "TB" or no unit
								// leave the number treated as bytes.
								if (units.startsWith("KB") || units.startsWith("kb")) {
									numBytes = numBytes * EDParse_SSA.KbToBytes;
								} else if (units.startsWith("MB") || units.startsWith("Mb")) {
									// Example: "6709.9 MBytes" gives 6709.9 * 1,048,576 =
									// 7,035,840,102.4.
									numBytes = numBytes * EDParse_SSA.MbToBytes;
								} else if (units.startsWith("GB") || units.startsWith("Gb")) {
									numBytes = numBytes * EDParse_SSA.GbToBytes;
								}
								Double doubleBytes = new Double(numBytes);
								// longValue() truncates toward zero: 7,035,840,102.4 becomes
								// 7035840102.
								ssaDiskbean.setUnformattedCapacity(new Long(doubleBytes.longValue()));
							} catch (NumberFormatException nfe) {
								logger.log(Level.FINEST,new StringBuffer().append("Exception creating unformattedCapacity from \"")
										.append(digits)
										.append("\"")
										.toString(),nfe);
							}
						} else if (null != (matchResult = f.matchRegexp("attval", line))) {
							String attributeName = matchResult.group(1);
							if ("Status".equals(attributeName)) {
								ssaDiskbean.setStatus(matchResult.group(2));
							} else if ("Vendor".equals(attributeName)) {
								ssaDiskbean.setVendor(matchResult.group(2));
							} else if ("Product ID".equals(attributeName)) {
								ssaDiskbean.setProduct(matchResult.group(2));
							} else if ("Firmware Rev".equals(attributeName)) {
								ssaDiskbean.setFirmwareRevision(matchResult.group(2));
							} else if ("Serial Num".equals(attributeName)) {
								ssaDiskbean.setSerialNumber(matchResult.group(2));
							} else if ("Fast Writes".equals(attributeName)) {
								ssaDiskbean.setFastWrites(matchResult.group(2));
							}
						}
					}
					br.close();
					br = null;
				}
			}
			// link any disks found to the controller:
			if (0 < diskInstances.size())
				SSABean.setDiskInstances(diskInstances);

		} catch (java.io.FileNotFoundException e) {
			throw new FileIOException(FileIOException.FILE_NOT_FOUND,
				"File {0} was not found for {1} data.",
				new Object[] {
				fileName,
				"SSA" },
				null,
				e);
		} catch (java.io.IOException e) {
			throw new FileIOException(FileIOException.IO_EXCEPTION,
				"There was an error reading file {0} for {1} data.",
				new Object[] {
				fileName,
				"SSA" },
				null,
				e);
		} catch (MalformedPatternException e) {
			throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
				"There was an internal error parsing file {0} for {1} data.",
				new Object[] {
				fileName,
				"SSA" },
				null,
				e);
		} finally {
			if (null != br) {
				try {
					br.close();
				} catch (java.io.IOException ignored) {
				}
			}
		}
		// This is also reached when the path had no WWN group. If there was no "Serial Num" line,
		// the WWN stays null.
		if (null == SSABean.getWWN()) {
			logger.finest("..No derived WWN was found, using Serial Num");
			SSABean.setWWN(SSABean.getSerialNumber());
		}
		return SSABean;
	}

	///////////////////////
	// main for testing
	//

    /**
     * Returns one ParsedBlock per bean of getData().
     */
    public Vector parse()
	throws ParserException
    {
	return beanBlocks(getData());
    }

	public static void main(String[] args) {
		testExplorerDirEntityParser("EDParse_SSA",args);
	}

	/**
	 * The filters share perlMatcher, so every list() call overwrites its last match. The null
	 * checks make them reject everything when pattern compilation failed.
	 */
	class AdmFileFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			if (null != perlMatcher && null != AdmFilePattern && perlMatcher.matches(name, AdmFilePattern))
				return true;
			return false;
		} // end .accept()
	}

	class DiskListFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			if (null != perlMatcher && null != DiskListPattern && perlMatcher.matches(name, DiskListPattern))
				return true;
			return false;
		} // end .accept()
	}

	class DiskFileFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			if (null != perlMatcher && null != DiskFilePattern && perlMatcher.matches(name, DiskFilePattern))
				return true;
			return false;
		} // end .accept()
	}

	static Class ssaParserClass;
	/**
	 * A ClassNotFoundException is turned into an unchecked error, so this can be called from a
	 * static field initializer.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
