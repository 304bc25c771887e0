package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactException;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.FactSlotException;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.KPLBoolean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Pattern;

/**
 * Answers boolean Host slots from the presence of subdirectories in an explorer directory. The
 * isCluster slots also need installed-package and running-daemon evidence.
 */
public class KCEInputExplorerDir_specialDirs implements ExplorerHandoff {
	private static Logger logger = 
		Logger.getLogger(KCEInputExplorerDir_specialDirs.class.getName());

	/**
	 * The relative path to the explorer directory, by fact slot
	 */
	private Hashtable m_supportedSlots;

	/**
	 * Fills the table of supported slots and their relative paths.
	 */
	public KCEInputExplorerDir_specialDirs(){
		// Values are relative paths separated by ':'. The first listed path that exists decides
		// the slot, and later paths are only fallbacks.
		m_supportedSlots = new Hashtable();
		m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "hasA5000"),
		   "disks/photon");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "hasPhoton"),
		   "disks/photon");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "hasSDS"),
		   "disks/sds");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "hasSSA"),
		   "disks/ssa");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "hasSonoma"),
		   "disks/sonoma");
		// hasT300 and hasT3 list the same two directories in opposite order, so each prefers its
		// own directory.
		m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "hasT300"),
		   "disks/t300:disks/t3");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "hasT3"),
		   "disks/t3:disks/t300");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "hasVxFS"),
		   "disks/vxfs");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "hasVxVM"),
		   "disks/vxvm");
		// For the cluster slots the path only has to be non-null to pass the lookup. isCluster()
		// decides the value.
		m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "isCluster"),
		   "cluster");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "isCluster2"),
		   "cluster");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "isCluster3"),
		   "cluster");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "isSSP"),
		   "ssp");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "isU4FT"),
		   "u4ft");
	}

	/**
	 * Locates a fact for the given class, slot and instance
	 *
	 * @param extension  Context for this InputSourceExtension
	 * @param dir  The explorer dir to locate the fact in
	 * @param className  The class of fact to locate
	 * @param hostId  The entitySlotValue of the fact to locate
	 * @param slotName  The slot to locate in the above class and entitySlotValue
	 * @return  A fact of the given class and slot, or null if it cannot be
	 *             located in this input source
	 * @throws InputSourceException  This inputsource has signalled a serious 
	 *             error
	 */
	public Fact locateFact(InputSourceContextExtension extension, 
			InputExplorerDir dir, String className, String hostId, 
			String slotName, Fact fact) throws InputSourceException {

		// Local switch for the fine-level trace messages here and in isCluster().
		boolean debug = false;

		if (debug) logger.fine(
		   "KCEInputExplorerDir_specialDirs.locateFact(,,"+className+","+
		   hostId+","+slotName+",) called");

		InputExplorerDir explorerDir = dir;

		// If the directory to find the cluster key does not exist
		if(explorerDir.path() == null)
			return(null);

		/* if the explorer directories hostname is not what was
		 * requested
		 */
		if(!explorerDir.hostId().equals(hostId)) return(null);

		// If the slotname is not in the special directories list
		String relativeFilePaths = 
		   (String)m_supportedSlots.get(
				FactKeyUtil.classSlotKey(className, slotName));
		// Null means this source cannot supply the slot, as it does for a missing path or another
		// host.
		if(relativeFilePaths == null)
			return(null);

		/*
		 * Note: isCluster, isCluster2 and isCluster3 are not decided by the
		 * presence of a directory alone
		 */

		if(slotName.equals("isCluster") || 
				slotName.equals("isCluster2") || 
				slotName.equals("isCluster3")) 
		{
			boolean thisExplorerIsCluster = 
				isCluster(slotName, explorerDir.path(), debug);
			// A given fact is filled in place; otherwise a new one is keyed by hostId.
			Fact ret = fact;
			try{
				if ( fact == null ) ret = new Fact(className, hostId);
				ret.set(slotName, new KPLBoolean(thisExplorerIsCluster));
				return(ret);
			} catch (FactException fe) {
				MessageKey messageKey = InputSourceFactException.NO_VALID_DATA;
	
				throw new InputSourceFactException(messageKey,
					"No valid data were found for Class {0}, Instance {1} " +
					"and Slot {2}.",
					new Object[]{className, hostId, slotName}, null, fe);
			}
		} else {
			// Stays false when no listed path exists, so the slot is set to false rather than left
			// unset.
			boolean slotPresent = false;
			StringTokenizer st = new StringTokenizer(relativeFilePaths, ":");
			while(st.hasMoreTokens()){
				File curPath = 
				   new File(explorerDir.path() + "/" + st.nextToken());
	
				// If this does NOT point to a file/path
				if(curPath.exists() == false)
					continue;
	
				else if(slotName.equals("hasT3") ||
				   slotName.equals("hasT300")) 
				{
					// A T3 directory counts only if it holds at least one subdirectory, so an
					// empty disks/t3 gives false.
					int subPaths = 0;
	
					// See if it has sub-paths that are dirs
					File files[] = curPath.listFiles();
	
					for(int i = 0; i < files.length; i++){
						if ( files[i].exists() == true &&
							files[i].isDirectory() == true) {
							subPaths++;
							// one is enough
							break;					
						}
					}
	
					if(subPaths > 0)
						slotPresent = true;
					else
						slotPresent = false;
				}
	
				// Else set the slotPresent flag to true...
				else {
					slotPresent = true;
				}
				// The first existing path settles the answer even when it yields false.
				break;  //<--- ONLY a single filePath allowed!
			}

			// The fact is built for both outcomes, true and false.
			Fact ret = fact;
			try{
				if ( fact == null ) ret = new Fact(className, hostId);
				ret.set(slotName, new KPLBoolean(slotPresent));
				return(ret);
			} catch (FactSlotException fse) {
				MessageKey messageKey = InputSourceFactException.CANNOTADDSLOTKEY;
				throw new InputSourceFactException(messageKey,
					"The value for slot {0} could not be added to the fact " +
					"for class {1} and instance {2}.",
					new Object[]{slotName, className, hostId}, null, fse);
			}
		}
	}

	/**
	 * Returns true only when the cluster directory, the matching package in pkginfo-l.out and the
	 * matching daemon in ps-acefl.out are all present. Any missing or unreadable file gives false.
	 * isCluster2 needs SUNWccd and clustd, isCluster3 needs SUNWscr and cluster, and isCluster
	 * accepts either pair.
	 */
	private boolean isCluster(String slotName, 
			String explorerDirPath, boolean debug) {

		if(debug) logger.fine(
			"KCEInputExplorerDir_specialDirs.isCluster("+
			slotName+",,,) called");

		Perl5Compiler compiler = new Perl5Compiler();
		Perl5Matcher matcher = new Perl5Matcher();

		/* 
		   for cluster2 and cluster3, we have to match up these files:
		   patch+pkg/pkginfo-l.out
		       PKGINST:  SUNWccd        - cluster2
		       PKGINST:  SUNWscr        - cluster3
		   sysconfig/ps-acefl.out
		       S    UID   PID  PPID  PGID  SID  CLS PRI    ADDR      SZ     WCHAN    STIME    STTY      TIME COMD
		       T    101   222     1   222   222   TS  59 f39d3578      83 f3639960   Dec 12 ?          1:22 /opt/SUNWcluster/bin/clustd
		       T   2000  1083   589  1083  1083   TS  58 f3eb384d      47  f3f53b7   Dec 12 pts/1      0:00 grep clustd
	             or
		               STIME TTY              TIME CMD
		               12:52 s01              0:01 /usr/sbin/cluster -a
		*/

		// static directory: same location for cluster2 and cluster3
		File f = new File(explorerDirPath + File.separator + "cluster");
	
		boolean haveClusterDir = false;
		if ( f.exists() == true && f.isDirectory() == true ) {
			haveClusterDir = true;
		}
		if ( debug ) logger.fine("..clusterDirPresent=" + haveClusterDir);
		if ( haveClusterDir == false ) {
			// don't bother looking for software and running daemons if no cluster dir
			return(false);
		}

		// process patch+pkg/pkginfo-l.out
		boolean havecluster2software = false;
		boolean havecluster3software = false;
		String pkgInfoFileName = explorerDirPath +
			File.separator +
			"patch+pkg" + File.separator +
			"pkginfo-l.out";
		f = new File(pkgInfoFileName);
		if ( f.exists() == true ) {
			String thisLine;
			BufferedReader br = null;
			// Anchored at both ends, so the package name must end the line.
			String pToMatch = "^\\s*PKGINST:\\s*(SUNWccd|SUNWscr)$";
			Perl5Pattern p = null;
	
			try {
				p = (Perl5Pattern) compiler.compile(pToMatch);
			} catch (Exception e) {
				logger.log(Level.FINE,
				   "KCEInputExplorerDir_specialDirs.isCluster Exception compiling pattern "+pToMatch,
				   e);
				return(false);
			}
	
			try{
				br = new BufferedReader(new FileReader(f));
				while((thisLine = br.readLine()) != null) {
					if (matcher.contains(thisLine, p)) {
						MatchResult r = matcher.getMatch();
						String k = r.group(1);
						if (k.equals("SUNWccd")) {
							havecluster2software = true;
						} else {
							havecluster3software = true;
						}
						// Only the first PKGINST match counts. A file listing both packages sets
						// only the flag of the one that appears first.
						break;   // just find one match for either
					}
				}
				br.close();
			} catch (Exception e) {
				logger.log(Level.FINE,
					"KCEInputExplorerDir_specialDirs.isCluster Exception reading "+pkgInfoFileName, e);
				return(false);
			}
		} else {
			return(false);
		}
		if (debug) logger.fine("..cluster2software=" + havecluster2software +
			"  cluster3software=" + havecluster3software);

		// process sysconfig/ps-acefl.out
		boolean havecluster2daemon = false;
		boolean havecluster3daemon = false;

		String thisLine;
		String psFileName = explorerDirPath + File.separator +
			"sysconfig" + File.separator + "ps-acefl.out";
		f = new File(psFileName);
		if ( f.exists() == true ) {
			BufferedReader br = null;
			//                1      2      3      4      5      6      7      8              9         10        11         12      13          14
			//                S      UID    PID    PPID   PGID   SID    CLS    PRI    ADDR            SZ        WCHAN    STIME     STTY        TIME    CMD
			//                T      101    222     1     222      222   TS     59     f39d35 (8)  3       f3639 (8)    Dec 12    ?           0:00    /opt/SUNWcluster/bin/clustd
			String pToMatch = "^(.{2})(.{2})(.{9})(.{6})(.{6})(.{5})(.{4})(.{9})\\s+(\\d+)(.{9})(.{9})\\s+(\\S+)\\s+(\\S+)\\s+(.*)";
			Perl5Pattern p = null;
			
			try {
				p = (Perl5Pattern) compiler.compile(pToMatch);
			} catch (Exception e) {
				logger.log(Level.FINE,
					"KCEInputExplorerDir_specialDirs.isCluster Exception compiling pattern "+pToMatch,
					e);
				return(false);
			}
			
			try {
				br = new BufferedReader(new FileReader(f));
				while((thisLine = br.readLine()) != null) {
					if (matcher.contains(thisLine, p)) {
						MatchResult r = matcher.getMatch();
						
						String daemonPathAndOptions = r.group(14);
						// Prefix test, so clustd may carry options. The cluster3 daemon, by
						// contrast, must be exactly "cluster".
						if ( daemonPathAndOptions.startsWith("/opt/SUNWcluster/bin/clustd") ) {
							havecluster2daemon = true;
							// The first recognised daemon line ends the scan, so only one daemon
							// flag can be set.
							break;   // just find one match for either
						}
						else if ( daemonPathAndOptions.equals("cluster") )
						{
							havecluster3daemon = true;
							break;
						}
					}
				}
				br.close();
			}  catch (Exception e) {
				logger.log(Level.FINE,
					"KCEInputExplorerDir_specialDirs.isCluster Exception reading "+psFileName, e);
				return (false);
			}

		} else {
			return(false);
		}
		if (debug) logger.fine("..cluster2daemon=" + havecluster2daemon +
			"  cluster3daemon=" + havecluster3daemon);
		// Software and daemon must agree on the same cluster version. SUNWccd together with the
		// cluster daemon gives false for every slot.
		return (
			slotName.equals("isCluster2") ? 
				(havecluster2software && havecluster2daemon) : 
				(slotName.equals("isCluster3") ?
					(havecluster3software && havecluster3daemon) : 
					( (havecluster2software && havecluster2daemon) ||
					  (havecluster3software && havecluster3daemon) )
		    )
		);
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error so callers need no catch.
	 */
	static Class classForName(String className)
	{
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
