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
 * Reads the sf15k smsversion output under path() and returns at most one SMSVersion block. When
 * tracing, a TRACE block comes first.
 */
public class EDParseSMSversion extends ExplorerDirEntityParser
  implements EntityParserImpl
{

	// constructors
	public EDParseSMSversion( String path )
	{
		super( path );
	} // EDParseSMSversion ctor


	// parse
	public Vector
	parse( ) throws ParserException
	{
		Vector myVector = new Vector();
		ParsedBlock pb = null;			// parsedBlock we'll return (if tracing)
		StringBuffer traceBuffer = null;

		// TRACING: trace variables and instantiate the pb variable
		if (trace) {
			pb = new ParsedBlock("TRACE");
			myVector.add(pb);

			traceBuffer = new StringBuffer("EDParseSMSversion.parse() called\n");
		}

		/*******************************
		 * prep processing assets
		 *******************************/
		Perl5Compiler compiler = new Perl5Compiler();
		Perl5Matcher matcher = new Perl5Matcher();

		BufferedReader smsVfile = null;
		inputFile smsVinputFile = null;
		String smsVfilePath = ""; 
		
		/*************************************************************
		 * file /sf15k/smsversion.out  or /sf15k/smsversion_-t.out
		 */
		String smsVfileNameT = "/sf15k/smsversion_-t.out";
		String smsVfileName  = "/sf15k/smsversion.out";
		// The "-t" output is tried first. The plain name is used only when that is not a regular
		// file, so when both exist the "-t" one wins.
		smsVfilePath = path() + smsVfileNameT;
		boolean smsVfileExists = new File(smsVfilePath).isFile();
		// check both possible file names
		if ( ! smsVfileExists ) {
			//not with -t, so try without
			smsVfilePath = path() + smsVfileName;
			smsVfileExists =  new File(smsVfilePath).isFile();;
		}
		try {

			if ( ! smsVfileExists ) { // if neither file exists, report it as not found
				// Neither name exists: this throws NOT_FOUND instead of returning an empty vector.
				throw new FileIOException(FileIOException.NOT_FOUND, "EDParseSMSversion.parse(): 'sf15k/smsversion*.out' doesn't exist.", new Object[] { smsVfilePath, "EDParseSMSversion.parse"}, null, null);
			}
			ParsedBlock versionBlock = null;

			// NOTE: from here we don't return empty Vector.... notFound condition not handled anymore by this block

			smsVinputFile = new inputFile( smsVfilePath );

			if ( trace ) { // TRACING
				traceBuffer.append( "..processing file "); traceBuffer.append("sf15k/smsversion*.out");
				traceBuffer.append( "\n" );
			} // TRACING

			smsVfile = smsVinputFile.reader();

			String line = "";

			// Group 1 is a run of digits and dots, for example 1.5.2.
			smsVinputFile.defineRegexp("version", "([\\d.]+)");

			while ((line = smsVfile.readLine()) != null) {
				MatchResult result = null;
				// every matching line creates a new SMSVersion block; the last one wins
				if ( (result = smsVinputFile.matchRegexp("version", line)) != null ) {
					versionBlock = new ParsedBlock("SMSVersion");
					versionBlock.put( "smsVersion" , result.group(1));
				}
			} // end of while - loop thru specFile

			// No line matched, so no SMSVersion block is added. The vector is then empty, or holds
			// only the TRACE block.
			if ( null != versionBlock ) { // if we don't have this we have an empty file!
				myVector.add(versionBlock);
			}
			smsVfile.close();
		} // end of try - verify files

		catch (IOException e) {
			throw new FileIOException( smsVfilePath, "EDParseSMSversion.parse", e);
		}
		catch (MalformedPatternException e) {
			throw new FileParseException( smsVfilePath, "EDParseSMSversion.parse", e);
		}

		
		// TRACING: put the 'trace' StringBuffer into the pb
		if ( trace ) {
			// The TRACE block was added to the vector when it was created, so filling it last
			// still leaves it as element 0.
			pb.put("trace", traceBuffer.toString() );
		}
		

		return( myVector );
	} // parse()


	public static void main( String[] args ) 
	{
		testExplorerDirEntityParser( "EDParseSMSversion", args );
	}

} // class EDParseSMSversion
