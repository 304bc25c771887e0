package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Pattern;

/*
 * EDParse_SVM.java
 *
 * This class parses the "metadb.out" file to get replica data 
 *
 * Sample data follows:
 * ls disks/svm
 *         metades.out
 *         metadb.out
 *         metadb_i.out
 *         mnttab
 *         rmtab
 *         vfstab
 *         
 * # METADB		(-i option)
 * #      flags           first blk       block count
 *   m  p  luo        16              8192            /dev/dsk/c1t0d0s7
 *   a        u        8208            8192            /dev/dsk/c2t1d0s0
 *   a        u        16400           8192            /dev/dsk/c2t1d0s1
 *   a        u        24592           8192            /dev/dsk/c2t1d0s3
 *  W p  l          16              8192            /dev/dsk/c2t1d0s5
 *  W p  l          16              8192            /dev/dsk/c2t1d0s6
 */

public class EDParse_SVM extends ExplorerDirEntityParser {
	
	/**
	 * svmParserClass is assigned during static initialization. Its declaration below has no
	 * initializer, so the cached value is not reset.
	 */
	private static Logger logger = Logger.getLogger(((EDParse_SVM.svmParserClass == null) 
		? (EDParse_SVM.svmParserClass = classForName("com.sun.eras.parsers.explorerDir.EDParse_SVM")) 
		: EDParse_SVM.svmParserClass).getName());
	
	private static String contentType = "Volume Manager information";
   /**
     *  STATE MACHINE STATES
     */
    private static final int initial = 0;
    private static final int inData = 1;
    private static final int finished = 2;
    /**
     * The array is indexed by the state values, so they must stay 0..2.
     */
    private static final String [] stateName = new String[3];
    static {
	stateName[initial] = "initial";
	stateName[inData] = "inData";
	stateName[finished] = "finished";
    }
    

	/** Creates a new instance of EDParse_SVM */
	public EDParse_SVM(String path) {
		super(path);
	}
	
	/**
	 *  Volume Manager file parser
	 *  Note: a missing metadb.out file is only logged; the VolumeManager
	 *  block is still returned.
	 */
	public Vector parse() throws com.sun.eras.parsers.ParserException {
		
		logger.finest("EDParse_SVM.parse() called");
		
		// local vars for exception handler:
		Vector parsedBlocks = new Vector();
		// "disks/sds" is the default. "disks/svm" replaces it only when that path is a directory;
		// readability is not checked.
		String pathName = new StringBuffer().append(path()).append("/disks/sds").toString();

		// the top directory is "disks/sds" by default
		String volumeManagerName = "SDS";
		
		// look for the SVM directory
		String volumeManagerPath = new StringBuffer().append(path())
			.append("/disks/svm")
			.toString();
		File volumeManagerDirectory = new File(volumeManagerPath);
		if (volumeManagerDirectory.isDirectory()) {
			pathName = volumeManagerPath;
			volumeManagerName = "SVM";
		}
		
		pathName = new StringBuffer().append(pathName)
			.append("/metadb.out")
			.toString();
			
		// create a ParsedBlock for the VolumeManager block
		ParsedBlock pb = new ParsedBlock("VolumeManager");
		// The VolumeManager block is always element 0, even when metadb.out is missing or has no
		// rows.
		parsedBlocks.add(pb);
		pb.put("name",volumeManagerName);
		
		String headerMatchPatternString = "^\\s*flags\\s+first blk\\s+block count\\s*$";
		// Flags are taken from a fixed 18-character column and trimmed, so flag letters separated
		// by spaces stay in one field. The first block, block count and device must follow as
		// three whitespace-separated fields.
		String rowMatchPatternString = "^(.{18})\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s*$";
		// initial moves to inData on the header line. inData moves to finished on the first line
		// that is not a row, such as a blank line. Everything after that is ignored, so only the
		// first block of rows under the header is read.
		int currentState = EDParse_SVM.initial;
		
		try {
			// every variable used in exception handler must be declared above the try..catch block
			Perl5Compiler perlCompiler = new Perl5Compiler();
			Perl5Pattern headerMatchPattern = (Perl5Pattern)perlCompiler.compile(headerMatchPatternString);
			Perl5Pattern rowMatchPattern = (Perl5Pattern)perlCompiler.compile(rowMatchPatternString);
			Perl5Matcher matcher = new Perl5Matcher();	
			// parse it:
			logger.finest(
				new StringBuffer().append("..Parsing file ").append(pathName).toString());
			inputFile f = new inputFile(pathName);
			BufferedReader br = f.reader();
			String line = null;
			while ((line = br.readLine()) != null) {
				switch(currentState) {
					case initial:
					{
						// look for headers
						if (matcher.contains(line,headerMatchPattern))
							currentState = inData;
						break;
					}
					case inData:
					{
						// look for data rows
						if (matcher.contains(line,rowMatchPattern)) {
							MatchResult mr = matcher.getMatch();		// flags        first blk       block count
							ParsedBlock thisBlock = new ParsedBlock("MetadeviceStateDbReplica");
							parsedBlocks.add(thisBlock);
							thisBlock.put("flags", mr.group(1).trim());
							thisBlock.put("firstBlock", mr.group(2).trim());
							thisBlock.put("blockCount", mr.group(3).trim());
							thisBlock.put("device", mr.group(4).trim());
						}
						else
							currentState = finished;
						break;
					}
					default:
						break;
				}
			}	
			f.close();
		} catch (java.io.FileNotFoundException e) {
			logger.finest(
				new StringBuffer().append("..File ").append(pathName)
					.append(" for ")
					.append(EDParse_SVM.contentType)
					.append(" not found.")
					.toString());
		} catch (java.io.IOException e) {
			throw new FileIOException(FileIOException.IO_EXCEPTION,
				"There was an error reading file {0} for {1} data.",
				new Object[] { pathName, EDParse_SVM.contentType },
				null,
				e);
		} catch (MalformedPatternException e) {
			throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
				"There was an internal error parsing file {0} for {1} data.",
				new Object[] { pathName, EDParse_SVM.contentType },
				null,
				e);
		}

		return parsedBlocks;
	}

	/**
	 *  Main for testing
	 */
	public static void main(String[] args) {
		testExplorerDirEntityParser("EDParse_SVM",args);
	}

	static Class svmParserClass;
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
