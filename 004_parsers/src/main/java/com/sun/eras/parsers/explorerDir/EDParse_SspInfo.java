/*
 * Gathers SSP details from an explorer directory into one SspInfoBean. The host name comes from
 * etc/ssphostname, the main SSP name and address from ssp/main_ssp_name, the platform name and
 * control boards from ssp/cb_config, the domains from ssp/ssp_to_domain_hosts, and each domain's
 * dump files from ssp/SUNWssp-adm/<domain>. getData() reads these in that order and skips any
 * absent file; the domain names read earlier drive the dump-file lookup. parse() passes the
 * one-bean list to beanBlocks, and the constructor compiles the dump-file name pattern that
 * DumpFileFilter applies through the shared matcher.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.Ssp.SspControlBoardBean;
import com.sun.eras.parsers.beans.Ssp.SspDomainBean;
import com.sun.eras.parsers.beans.Ssp.SspInfoBean;
import com.sun.eras.parsers.beans.StringValueBean;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Pattern;

/*
 *  EDParse_SspInfo
 */

public class EDParse_SspInfo extends ExplorerDirEntityParser {

    private static Logger logger = Logger.getLogger(EDParse_SspInfo.class.getName());
                                                                                                            
    /**
     * Shared by every DumpFileFilter created in getData(); together with DumpFilePattern it
     * decides which names count as dump files.
     */
    private Perl5Matcher p5m;
    private Perl5Pattern DumpFilePattern; 
    /**
     * Accepts a whole file name with "-Dump-" between two non-empty runs of non-whitespace, e.g.
     * "dom1-Dump-7" but not "Dump-7".
     */
    private final static String DumpFilePatternString = "^(\\S+-Dump-\\S+)$";
    
    //==========================================================================
    //  Constructor
    //==========================================================================
    public EDParse_SspInfo (String explorerPath) {
	super (explorerPath);

	try {
	    PatternCompiler compiler = new Perl5Compiler ();                             
	    this.DumpFilePattern = (Perl5Pattern) 
		(compiler.compile (DumpFilePatternString));
	}
	catch(MalformedPatternException e) {
	    // A failed compile is only logged. With the pattern left null the filter accepts no names,
	    // so domains get empty dump-file lists instead of the constructor failing.
	    logger.log(Level.WARNING, "Exception compiling FileNameFilter pattern", e);
	    this.DumpFilePattern = null;
	}                                             

	this.p5m = new Perl5Matcher();
    }
    
    // =======================================================================
    /*
     *  collects the SSP host, control board and domain data
     */
    public List<SspInfoBean> getData()  throws ParserException {
	logger.finest ("EDParse_SspInfo.getData() called");
                                                                                            
	List<SspInfoBean> datalist = new ArrayList<SspInfoBean>();
	// Every section fills this one bean, so a returned list always holds exactly one element, even
	// when none of the files exist.
	SspInfoBean sspInfoBean = new SspInfoBean();
	datalist.add(sspInfoBean);
	
	// Updated before each file is opened or directory listed, so the catch blocks name the file
	// being handled when the failure happened.
	String filepath = null ;
	inputFile infile = null;
	BufferedReader reader = null;
	try {
	    String line;
	    MatchResult groupMatch;
	    
	    // ////////////////////////////////////////////////////////////////
	    // etc/ssphostname
	    // ////////////////////////////////////////////////////////////////
	    filepath = new StringBuffer(this.path()).
		append("/etc/ssphostname").toString();   
	    File ssphostnameFile = new File(filepath);
	    // Absent files are skipped silently. Only the first line that starts with a non-blank
	    // token is used, so "ssp1 extra" gives host name ssp1.
	    if(ssphostnameFile.isFile()) {
		infile = new inputFile(filepath);
		logger.finest(new StringBuffer().
			      append("..Parsing file ").
			      append(filepath).toString());
		infile.defineRegexp("name", "^(\\S+)");
		reader = infile.reader();
		line = "";
		
		while ((line = reader.readLine())!=null) {
		    if((groupMatch=infile.matchRegexp("name",line)) != null) {
			sspInfoBean.setHostName(groupMatch.group(1));
			break;
		    }
		}

		reader.close();
	    }
	
	    // ////////////////////////////////////////////////////////////////
	    // ssp/main_ssp_name
	    // ////////////////////////////////////////////////////////////////
	    filepath = new StringBuffer(path()).
		append("/ssp/main_ssp_name").toString();   
	    File mainSspNameFile = new File(filepath);
	    if(mainSspNameFile.isFile()) {
		infile = new inputFile(filepath);
		logger.finest(new StringBuffer().
			      append("..Parsing file ").
			      append(filepath).toString());
		// The first line with a name followed by a run of digits and dots supplies both values;
		// later lines are ignored.
		infile.defineRegexp("data", "^(\\S+)\\s+([\\d.]+)");
		reader = infile.reader();
		line = "";
		while ((line = reader.readLine())!=null){
		    if((groupMatch=infile.matchRegexp("data",line)) != null) {
			sspInfoBean.setMainSspName(groupMatch.group(1));
			sspInfoBean.setMainSspIpAddress(groupMatch.group(2));
			break;
		    }
		}
	    
		reader.close();
	    }

	    // ////////////////////////////////////////////////////////////////
	    // ssp/cb_config
	    // ////////////////////////////////////////////////////////////////
	    List<SspControlBoardBean> controlBoards = 
		new ArrayList<SspControlBoardBean>();
	    // The lists are attached to the bean before they are filled, so the bean has empty lists
	    // when the files are absent.
	    sspInfoBean.setControlBoards(controlBoards);
	    
	    filepath = new StringBuffer(path()).
		append("/ssp/cb_config").toString();	    
	    File cbConfigFile = new File(filepath);
	    if(cbConfigFile.isFile()) {
		infile = new inputFile(filepath);
		logger.finest(new StringBuffer()
			      .append("..Parsing file ")
			      .append(filepath).toString());
		// Only the first line of the form platform:field:boards is used, and the middle field is
		// not kept. For "plat:x:cb0:P:cb1" the platform is plat and the board list is "cb0:P:cb1".
		infile.defineRegexp("data", "^([^:\\s]+):([^:\\s]+):(\\S+)\\s*$");
		reader = infile.reader();    		
		
		line = "";
		while ((line = reader.readLine()) != null) {
		    if((groupMatch = infile.matchRegexp("data",line))!= null) {
			SspControlBoardBean controlBoard = null;			
			sspInfoBean.setPlatformName(groupMatch.group(1));
			StringTokenizer tokenizer = 
			    new StringTokenizer(groupMatch.group(3), ":");
			try {
			    while (tokenizer.hasMoreTokens()) {
				String cbName = tokenizer.nextToken();
				// A "P" token marks the board just before it as primary, and any other token
				// starts a new board. The example gives boards cb0 (primary) and cb1; a leading
				// "P" has no board to mark and becomes a board named P.
				if( "P".equals(cbName) &&
				    null != controlBoard) {
				    controlBoard.setIsPrimary(true);
				}
				else {
				    controlBoard = new SspControlBoardBean();
				    controlBoards.add(controlBoard);
				    controlBoard.setName(cbName);
				}
			    }
			}
			catch(java.util.NoSuchElementException ignore) {
			}
			break;
		    }
		}
		reader.close();
	    }

	    // ////////////////////////////////////////////////////////////////
	    // ssp/ssp_to_domain_hosts
	    // ////////////////////////////////////////////////////////////////
	    List<SspDomainBean> domains = new ArrayList<SspDomainBean>();
	    sspInfoBean.setDomains(domains);

	    filepath = new StringBuffer(path()).
		append("/ssp/ssp_to_domain_hosts").toString();
	    File sspToDomainHostsFile = new File(filepath);
	    if(sspToDomainHostsFile.isFile()) {
		//loop through file reading data
		infile = new inputFile(filepath);
		logger.finest(new StringBuffer()
			      .append("..Parsing file ")
			      .append(filepath).toString());
		// For example, "dom1 ssp1" gives domain dom1 on SSP ssp1. The SSP name is optional, so a
		// one-token line also matches and leaves the second group null.
		infile.defineRegexp("data", "^(\\S+)(?:\\s+(\\S+))?\\s*$");
		reader = infile.reader();    		
		
		line = "";
		while ((line = reader.readLine()) != null) {
		    if((groupMatch = infile.matchRegexp("data",line))!= null) {
			SspDomainBean domainBean = new SspDomainBean();
			domains.add(domainBean);
			domainBean.setName(groupMatch.group(1));
			domainBean.setSspName(groupMatch.group(2));
		    }
		}
		reader.close();
	    }

	    // ////////////////////////////////////////////////////////////////
	    // ssp/SUNWssp-adm/<domain>
	    // ////////////////////////
	    for(SspDomainBean sspDomainBean : domains) {
		List<StringValueBean> dumpFileList = null;               
		// The domain name is used directly as a subdirectory of ssp/SUNWssp-adm; a domain without
		// such a directory gets no dump-file list.
		String domainAdmPath = sspDomainBean.getName();
		filepath= new StringBuffer(path()).append("/ssp/SUNWssp-adm/")
		    .append(domainAdmPath).toString();
		File domainAdminLogDir =  new File(filepath);
		if(domainAdminLogDir.isDirectory()) {
		    logger.finest(new StringBuffer()
				  .append("..getting dump file names from ")
				  .append(filepath)
				  .toString());
		    String[] dumpFileNames = 
			domainAdminLogDir.list(new DumpFileFilter());
		    // list() returns null if the directory cannot be read, and then no list is set; an
		    // empty directory gives an empty list.
		    if ( null != dumpFileNames) {                                               
			dumpFileList = new ArrayList<StringValueBean>();                                           
			for(int ii=0; ii<dumpFileNames.length; ii++) {  
			    // Each accepted name becomes a bean labelled "Dump file" holding the bare file
			    // name, not its path.
			    StringValueBean bean = 
				new StringValueBean("Dump file", 
						    dumpFileNames[ii]);
			    dumpFileList.add(bean);                                                            
			}                                                                                   
			sspDomainBean.setDumpFiles (dumpFileList);
		    }
		}    
	    }
	}
	catch(IOException e){
	    throw new FileIOException (FileIOException.IO_EXCEPTION,
				       "There was an error reading file {0} for {1} data.", 
				       new Object[]{filepath, "SspInfo"},
				       null, e);
	}
	catch (MalformedPatternException e) {
	    throw new FileParseException (FileParseException.MALFORMED_PATTERN_EXCEPTION,
					  "There was an internal error parsing file {0} for {1} data.", 
					  new Object[]{filepath, "SspInfo"},
					  null, e);
	}
                                                                                    
	finally {
	    // Closes the most recently opened reader if an exception left it open. Each section closes
	    // its own reader on the normal path, and closing a BufferedReader a second time has no
	    // effect.
	    if (reader != null) {
		try { reader.close(); } catch (IOException ignore) { }
	    }
	}

	logger.finest ("EDParse_SspInfo.getData() returns");
                                                                                    
	return datalist;
    }


    /**
     * Returns one ParsedBlock per bean of getData().
     */
    public Vector parse()
	throws ParserException
    {
	// Turns the single-bean list from getData() into blocks; exceptions from getData() pass
	// through unchanged.
	return beanBlocks(getData());
    }

    //**************************************************************************
    /**
     *    test harness
     */
    public static void main(String args[])
    {
        // Runs the shared test harness for this parser with the command-line arguments.
        ExplorerDirEntityParser.testExplorerDirEntityParser("EDParse_SspInfo", args);
    }

    /**
     * An inner class, so it can use the outer p5m and DumpFilePattern; matches() requires the
     * whole name to fit the pattern.
     */
    class  DumpFileFilter implements FilenameFilter {
	public boolean accept(File dir, String name) {
	    boolean retValue = false;
	    if(null!=p5m && null != DumpFilePattern) {
		retValue = p5m.matches(name, DumpFilePattern);		
	    }
	    return retValue;
	}
    }
}
