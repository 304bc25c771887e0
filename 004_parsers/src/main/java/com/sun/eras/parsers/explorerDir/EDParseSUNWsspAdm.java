package com.sun.eras.parsers.explorerDir;

import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;

import java.io.File;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * Returns one SUNWsspAdm block for each domain directory under ssp/SUNWssp-adm. Each block carries
 * the domain name and the names of that domain's dump files.
 */
public class EDParseSUNWsspAdm extends ExplorerDirEntityParser
  implements EntityParserImpl
{

	// constructors
	public EDParseSUNWsspAdm( String path )
	{
		super( path );
	} // EDParseSUNWsspAdm ctor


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

			traceBuffer = new StringBuffer("EDParseSUNWsspAdm.parse() called\n");
		}

		/*******************************
		 * prep processing assets
		 *******************************/
		
		// set up 'pattern' to contain the compiled perl5 regex for 'matcher'
		Pattern pattern = null;
		Perl5Compiler compiler = new Perl5Compiler();
		Perl5Matcher matcher = new Perl5Matcher();

		String dumpFileName = ""; 

	     /********************************************************************
	      *  Directory path to a SC's SUNWssp-adm directory
	      *
	      *  we're looking for ssp/SUNWssp-adm/ directory
	      *  which contains domain directories 
	      ***************************************************************/
	     String SUNWsspAdmPathname = path() + "/ssp/SUNWssp-adm/";
	     // The trailing slash is needed because each domain name is appended to this path directly
	     // when its directory is listed.
	     boolean SUNWsspAdmDirExists = new File(SUNWsspAdmPathname).isDirectory();

	     try {
		     // A missing directory throws NOT_FOUND rather than returning an empty vector.
		     if ( ! SUNWsspAdmDirExists ) { // if 'SUNWssp-adm' directory doesn't exist, report it as not found
		    	 throw new FileIOException(FileIOException.NOT_FOUND, "EDParseSUNWsspAdm.parse(): 'ssp/SUNWssp-adm' doesn't exist.", new Object[] { SUNWsspAdmPathname, "EDParseSUNWsspAdm.parse"}, null, null);
		     }
		     ParsedBlock sbdblock = null;

		     // NOTE: from here we don't return empty Vector.... notFound condition not handled anymore by this block

		     File SUNWsspAdmDirContents[] = new File(SUNWsspAdmPathname).listFiles();

		     if ( trace ) { // TRACING
			     traceBuffer.append( "..processing each domain "); 
			     traceBuffer.append( "\n" );
		     } // TRACING

		     String ldomPathname;
		     String logicalDomainName;
		     String line = "";

		     for (int i = 0; i < SUNWsspAdmDirContents.length; ++i)
		     {
		    	 boolean ldomValid = SUNWsspAdmDirContents[i].isDirectory();
		    	 File ldomDirContents[] = null;
		    	 // A block is built for every entry, but it is added only when the entry is a
		    	 // directory that could be listed. Plain files under SUNWssp-adm produce nothing.
		    	 sbdblock = new ParsedBlock("SUNWsspAdm");   

		    	 logicalDomainName = SUNWsspAdmDirContents[i].getName();
		    	 sbdblock.put( "domainName",  logicalDomainName);
		    	 if ( ldomValid ) {
		    		 // list the domain directory
		    		 ldomPathname = SUNWsspAdmPathname +  SUNWsspAdmDirContents[i].getName();
		    		 ldomDirContents = new File(ldomPathname).listFiles();
		    	 }

		    	 if ( null != ldomDirContents )  { 
		    		 Vector dumpFileNames = new Vector();

		    		 sbdblock.put( "dumpFileNames", dumpFileNames );
		    		 // Matches names with "dump" or "Dump" and at least one character on each
		    		 // side. "vmcore.dump.0" is collected, while "dump.0" and "core.dump" are not.
		    		 pattern = compiler.compile("^\\s*(.+[Dd]ump.+)\\s*$");
		    		 for (int j = 0; j < ldomDirContents.length; ++j) {
		    			 String inString = ldomDirContents[j].getName();

	    			     if ( (pattern != null) && 
	    			    		 matcher.contains(inString, pattern)) {
	    			    	 dumpFileNames.add(matcher.getMatch().group(1));
	    			     }
		    		 }
		    		 // A domain whose directory is empty still yields a block, with an empty
		    		 // dumpFileNames vector.
		    		 myVector.add(sbdblock);
		    	 }

		     } // end of listFiles[i] contents loop

	     } // end of try - verify files

	     catch (MalformedPatternException e) {
	    	 // Only the pattern compile can raise this.
	    	 throw new FileParseException( SUNWsspAdmPathname, "EDParseSUNWsspAdm.parse", e);
	     }

	     
	     // TRACING: put the 'trace' StringBuffer into the pb
	     if ( trace ) {
	    	 pb.put("trace", traceBuffer.toString() );
	     }
	     

	     return( myVector );
	} // parse()


	public static void main( String[] args ) 
	{
		testExplorerDirEntityParser( "EDParseSUNWsspAdm", args );
	}

} // class EDParseSUNWsspAdm
