/*
 * Gathers the facts about one cluster from an explorer directory into a single ClusterInfoBean.
 * getData reads the software version first, because an empty version ends the work and the version
 * picks the file layout and patterns for later steps. The private helpers then run in order:
 * process command, cluster name, ID and node names, then this node's name. Each writes straight
 * into the shared bean, and later helpers only add to it. After that, NAFO, resource and service
 * beans from sibling parsers over the same path are attached. parse turns the result into parsed
 * blocks through beanBlocks.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.ClusterInfo.ClusterInfoBean;
import com.sun.eras.parsers.beans.StringValueBean;
import com.sun.eras.parsers.beans.ValueBean;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

public class EDParse_ClusterInfo extends ExplorerDirEntityParser
{
	private static Logger logger = 
         Logger.getLogger(EDParse_ClusterInfo.class.getName());
		
	
	/////////////////////////////////////////////////////////////////////////		
	// public parsing methods
	/////////////////////////////////////////////////////////////////////////		

	public EDParse_ClusterInfo(String pathToDirectory)
	{
		super(pathToDirectory);
	}
	
	//------------------------------------------------------------

	public List getData() throws ParserException
	{
		logger.finest("EDParse_ClusterInfo.getData() called");

		// Holds at most the one bean built below. It stays empty when no cluster version is found.
		List clusterInfoList = new ArrayList();
		
		// determine the cluster software version, the cluster process command,
		// the cluster name and node names, and this node name
		
		ClusterInfoBean clusterBean = new ClusterInfoBean();
		
		// Must run first: the version it stores decides whether any other cluster data is read and
		// which formats apply.
		parseClusterVersion(clusterBean);

		String clusterVersion = clusterBean.getClusterVersion();
		
		// Without a version the method returns an empty list, not null. No other cluster file is
		// opened in that case, even if those files exist.
		if (null == clusterVersion)
		{
			logger.finest("No cluster information found");			
			return clusterInfoList;
		}

		logger.finest("..Found cluster software version " + clusterVersion);			
		
		// at least one piece of cluster information was successfully parsed
		clusterInfoList.add(clusterBean);
		
		// Picks the format family. For example, "3.1" gives true and the 3.x patterns and scconf
		// file are used, while "2.2" gives false and the older ccdd/clustd pattern and the
		// default_clustername and .cdb files are used.
		boolean clusterVersionIs3x = clusterVersion.startsWith("3.");
		
		parseClusterProcess(clusterBean, clusterVersionIs3x);

		parseClusterNameIdAndNodeNames(clusterBean, clusterVersionIs3x);

		parseOwnNodeName(clusterBean);

		// parse the NAFO data from the pnmconfig file
		List nafoDataList = (new EDParse_ClusterNafos(path())).getData();
		// The list comes straight from EDParse_ClusterNafos over the same directory. By that
		// class's code it is an empty list, not null, when its file is missing or no lines match.
		clusterBean.setNafos(nafoDataList);
				
		// parse the cluster resource data
		EDParse_ClusterResources edParse_clusterResources = new EDParse_ClusterResources(path());
		List resourceDataList = edParse_clusterResources.getData();
		
		// Each resource bean is sorted into a typed list by its bean type string. Beans of any
		// other type are dropped.
		if (null != resourceDataList)
		{
			List clusterResourceList = new ArrayList();
			List clusterResourceGroupList = new ArrayList();
			List clusterResourceTypeList = new ArrayList();
			List clusterDcsServiceList = new ArrayList();
			
			for (Iterator i = resourceDataList.iterator(); i.hasNext(); /*empty*/)
			{
				ValueBean bean = (ValueBean) i.next();

				String beanType = bean.getBeanType();
				
				if ("ClusterResource".equals(beanType))
				{
					clusterResourceList.add(bean);	
				}
				else if ("ClusterResourceType".equals(beanType))
				{
					clusterResourceTypeList.add(bean);	
				}
				else if ("ClusterResourceGroup".equals(beanType))
				{
					clusterResourceGroupList.add(bean);	
				}
				else if ("ClusterDcsService".equals(beanType))
				{
					clusterDcsServiceList.add(bean);	
				}
			}
			// A setter is only called for a non-empty list, so a category with no beans leaves
			// that bean property untouched.
			if (0 < clusterResourceList.size())
			{
				clusterBean.setResources(clusterResourceList);
			}
			if (0 < clusterResourceGroupList.size())
			{
				clusterBean.setResourceGroups(clusterResourceGroupList);
			}
			if (0 < clusterResourceTypeList.size())
			{
				clusterBean.setResourceTypes(clusterResourceTypeList);
			}
			if (0 < clusterDcsServiceList.size())
			{
				clusterBean.setDcsServices(clusterDcsServiceList);
			}
		}
		
		// parse the cluster services data
		EDParse_ClusterServices edParse_clusterServices = new EDParse_ClusterServices(path());
		List serviceDataList = edParse_clusterServices.getData();
		
		if (null != serviceDataList && 0 < serviceDataList.size())
		{
			// This runs after the resource step, so a non-empty services list replaces any DCS
			// services taken from the resource data. Reordering these two blocks would change
			// which source wins.
			clusterBean.setDcsServices(serviceDataList);				
		}

		logger.finest("EDParse_ClusterInfo.getData() returns");
		
        return clusterInfoList;
	}

	//------------------------------------------------------------
	
	// parse the version of the cluster software
	private void parseClusterVersion(ClusterInfoBean clusterBean) throws ParserException
	{
		logger.finest("..getClusterVersion() called");

		BufferedReader in = null;
		String str = null;

		MatchResult result = null;

		
		String filename = null;
		String clusterVersion = null;

		// Unlike the name and node-name helpers, a missing pkginfo file is not ignored. It is
		// rethrown as a FileIOException, so getData fails instead of returning an empty list.
		try
		{		
			filename = path() + "/patch+pkg/pkginfo-l.out";
			logger.finest("..Parsing file " + filename + " for cluster version");

			// open file for reading
			inputFile infile = null;
			infile = new inputFile(filename);			
			// Captures the package name up to the first dot or space and lets trailing dots and
			// digits follow. For example, "PKGINST:  SUNWscr.2" yields "SUNWscr".
			infile.defineRegexp("pkgid", "^\\s*PKGINST:\\s*(\\S[^.\\s]*)[.0-9]*\\s*$");
			// Captures the version up to the first comma. For example, "VERSION: 3.1,REV=2003"
			// yields "3.1".
			infile.defineRegexp("version", "^\\s*VERSION:\\s*(\\S[^,]*)");

			in = infile.reader();

			String pkgName = "";
			
			// finite state machine parsing loop
			// states: 0 looking for cluster package name
			//         1 looking for version
			int state = 0;
			while ((str = in.readLine()) != null)
			{
				// State 0 scans PKGINST lines until SUNWscr or SUNWccd is seen. State 1 then takes
				// the first VERSION line after it and stops reading, so only one version is ever
				// stored.
				if (0 == state)
				{
					result = infile.matchRegexp("pkgid", str);
					
					if (null != result)
					{
						pkgName = result.group(1);
						if (        ("SUNWscr".equals(pkgName)) 
								||  ("SUNWccd".equals(pkgName)))
						{
							state = 1;
						}
					}	
				}
				else
				{
					result = infile.matchRegexp("version", str);					
					if (null != result)
					{
						clusterVersion = result.group(1);
						clusterBean.setClusterVersion(clusterVersion);
						break;
					}
				}
			}
			in.close();
			
			if (null == clusterVersion)
			{
				logger.finest("..No cluster software version found");			
			}
			
			return;
			
		}
		catch (FileNotFoundException e)
		{
			// file doesn't exist
            throw new FileIOException(FileIOException.FILE_NOT_FOUND, 
                                      "File {0} was not found for {1} data.",
                                      new Object[] {filename, "Cluster version"}, 
                                      null, 
                                      e);
		}
		catch (IOException e)
		{
			// I/O exception reading file
			throw new FileIOException(FileIOException.IO_EXCEPTION, 
                                      "There was an error reading file {0} for {1} data.",
                                      new Object[] {filename, "Cluster version"}, 
                                      null, 
                                      e);
		}
		catch (MalformedPatternException e)
		{
            // internal error processing regular expression
            throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION, 
                                         "There was an internal error parsing file {0} for {1} data.",
                                         new Object[] {filename, "Cluster version"}, 
                                         null, 
                                         e);
		}
	}

	//------------------------------------------------------------

	// parse the command to start the cluster software
	private void parseClusterProcess(
        ClusterInfoBean clusterBean,
		boolean clusterVersionIs3x) throws ParserException
	{
		logger.finest("..parseClusterProcess() called");

		BufferedReader in = null;
		String str = null;

		MatchResult result = null;

		
		String filename = null;
		String clusterProcess = null;

		try
		{
			String psOutputRegex_3x = null;
			String psOutputRegex_24x = null;
			
			// Skips exactly 83 leading characters of each ps line, plus any spaces, so the capture
			// starts at the command column. Lines shorter than 84 characters never match.
			String pidRegex = "^.{83}\\s*";
			String matchGroupRegex = "(cluster.*)$";
	
			psOutputRegex_3x = pidRegex + matchGroupRegex;
	
			// For older releases the command must be /opt/SUNWcluster/bin/ccdd or
			// /opt/SUNWcluster/bin/clustd, followed by any arguments.
			matchGroupRegex = "(/opt/SUNWcluster/bin/(?:(?:ccdd)|(?:clustd)).*)$";
			psOutputRegex_24x = pidRegex + matchGroupRegex;			
				
			if (clusterVersionIs3x)
			{
				filename = path() + "/sysconfig/ps-acefl.out";
			}
			else
			{
				filename = path() + "/sysconfig/ps-acefl.out";
			}

			logger.finest("..Parsing file " + filename + " for cluster process");

			// open file for reading
			inputFile infile = null;
			infile = new inputFile(filename);						
			if (clusterVersionIs3x)
			{
				infile.defineRegexp("process", psOutputRegex_3x);
			}
			else
			{
				infile.defineRegexp("process", psOutputRegex_24x);
			}

			in = infile.reader();

			// finite state machine parsing loop
			// states: 0 looking for cluster PID and process
			int state = 0;
			// The first matching ps line wins. The loop breaks there, and the state variable never
			// leaves 0.
			while ((str = in.readLine()) != null)
			{
				if (0 == state)
				{
					result = infile.matchRegexp("process", str);
					
					if (null != result)
					{
						clusterProcess = result.group(1);
						clusterBean.setClusterProcess(clusterProcess);
						break;
					}	
				}
			}
			in.close();
			
			if (null == clusterProcess)
			{
				logger.finest("..No cluster process found");			
			}
			
			return;
			
		}
		catch (FileNotFoundException e)
		{
			// file doesn't exist
            throw new FileIOException(FileIOException.FILE_NOT_FOUND, 
                                      "File {0} was not found for {1} data.",
                                      new Object[] {filename, "cluster process"}, 
                                      null, 
                                      e);
		}
		catch (IOException e)
		{
			// I/O exception reading file
			throw new FileIOException(FileIOException.IO_EXCEPTION, 
                                      "There was an error reading file {0} for {1} data.",
                                      new Object[] {filename, "cluster process"}, 
                                      null, 
                                      e);
		}
		catch (MalformedPatternException e)
		{
            // internal error processing regular expression
            throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION, 
                                         "There was an internal error parsing file {0} for {1} data.",
                                         new Object[] {filename, "cluster process"}, 
                                         null, 
                                         e);
		}
	}

	//------------------------------------------------------------
		
	// determine the cluster name and node names
	private void parseClusterNameIdAndNodeNames(
        ClusterInfoBean clusterBean,
		boolean clusterVersionIs3x) throws ParserException
	{
		logger.finest("..parseClusterName() called");

		BufferedReader in = null;
		String str = null;

		MatchResult result = null;

		
		String filename = null;
		String clusterName = null;

		// A missing file, whether the name file or the .cdb file, is only logged. Anything already
		// set on the bean, such as a cluster name found before the .cdb lookup, stays in place.
		try
		{
			List clusterNodeNames = new ArrayList();
			
			// For 3.x, name, ID and node list all come from one scconf listing. Older releases
			// keep only the name in default_clustername and list the nodes in a separate .cdb file
			// read further down.
			if (clusterVersionIs3x)
			{
				filename = path() + "/cluster/config/scconf-pv.out";
			}
			else
			{
				filename = path() + "/cluster/etc/opt/SUNWcluster/conf/default_clustername";
			}

			logger.finest("..Parsing file " + filename + " for cluster name");

			// open file for reading
			inputFile infile = null;
			
			infile = new inputFile(filename);						

			if (clusterVersionIs3x)
			{
				infile.defineRegexp("name", "^Cluster name:\\s*(\\S+)");
				infile.defineRegexp("id", "^Cluster ID:\\s*(\\S+)");
				infile.defineRegexp("nodes", "^Cluster nodes:\\s*(\\S.*?)\\s*$");
			}
			else
			{
				infile.defineRegexp("name", "^(\\S+)");
			}

			in = infile.reader();

			// finite state machine parsing loop
			// states: 0 looking for cluster name
			int state = 0;
			while ((str = in.readLine()) != null)
			{
				// The name pattern is tried on every line without a break, so the last matching
				// line sets the name. Because of the continue, a line taken as the name is not
				// also tested as ID or nodes.
				result = infile.matchRegexp("name", str);
				
				if (null != result)
				{
					clusterName = result.group(1);
					clusterBean.setClusterName(clusterName);
					continue;
				}	
					
				if (clusterVersionIs3x)
				{
					result = infile.matchRegexp("id", str);
					
					if (null != result)
					{
						String clusterId = result.group(1);
						clusterBean.setClusterId(clusterId);
						continue;
					}	
					
					result = infile.matchRegexp("nodes", str);
					if (null != result)
					{
						// The node list is split on whitespace. For example, "Cluster nodes: alpha
						// beta" adds two nodeName beans. Repeated node lines append to the same
						// list, which is set again at the end.
						StringTokenizer tokenizer = new StringTokenizer(result.group(1));

						try
						{
							while (tokenizer.hasMoreTokens())
							{
								clusterNodeNames.add(new StringValueBean("nodeName", tokenizer.nextToken()));
							}
						}
						catch (NoSuchElementException e)
						{
							/* won't happen - check in while by hasMoreTokens() */ 
						}
						clusterBean.setNodeNames(clusterNodeNames);
					}	
				}
			}
			in.close();
			
			if (null == clusterName)
			{
				logger.finest("..No cluster name found");			
			}
			else if (! clusterVersionIs3x)
			{
				// The .cdb file name is built from the cluster name, so the older node lookup can
				// only happen when a name was found.
				filename = path() + "/cluster/etc/opt/SUNWcluster/conf/" + clusterName + ".cdb";
	
				logger.finest("..Parsing file " + filename + " for cluster node names");
	
				// open file for reading
				inputFile nodeFile = null;
				
				nodeFile = new inputFile(filename);						
				// Matches lines such as "cluster.node.0.hostname : alpha" and captures "alpha". A
				// line with an empty value still matches, but the check below adds nothing for it.
				nodeFile.defineRegexp("nodeName", "^cluster\\.node\\.\\d+\\.hostname\\s*:\\s*(\\S.*?)?\\s*$");
				BufferedReader nodeReader = nodeFile.reader();
	
				// finite state machine parsing loop
				// states: 0  looking for node name
				//         1  in the process of parsing the node names
				state = 0;
				// State 0 skips lines up to the first hostname entry. State 1 collects the entries
				// that follow and stops at the first line that does not match, so only the first
				// contiguous block of hostnames is read.
				while ((str = nodeReader.readLine()) != null)
				{
					// match the line for the node number and node name
					if (0 == state)
					{
						result = nodeFile.matchRegexp("nodeName", str);
						
						if (null != result)
						{
							state = 1;
							if (null != result.group(1) && 0 < result.group(1).length())
							{
								clusterNodeNames.add(new StringValueBean("nodeName", result.group(1)));
							}
						}	
					}
					else if (1 == state)
					{
						result = nodeFile.matchRegexp("nodeName", str);
						if (null != result)
						{
							if (null != result.group(1) && 0 < result.group(1).length())
							{
								clusterNodeNames.add(new StringValueBean("nodeName", result.group(1)));
							}
						}
						else
						{
							break;
						}
					}
				}
				nodeReader.close();
			}
			
			// Node names are only set when at least one was found. An empty list never replaces an
			// existing value.
			if (0 < clusterNodeNames.size())
			{
				clusterBean.setNodeNames(clusterNodeNames);
			}

			return;
			
		}
		catch (FileNotFoundException e)
		{
			// file doesn't exist - we'll ignore
			logger.finest("..Cluster and node name file " + filename + " was not found");
		}
		catch (IOException e)
		{
			// I/O exception reading file
			throw new FileIOException(FileIOException.IO_EXCEPTION, 
                                      "There was an error reading file {0} for {1} data.",
                                      new Object[] {filename, "cluster name and node names"}, 
                                      null, 
                                      e);
		}
		catch (MalformedPatternException e)
		{
            // internal error processing regular expression
            throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION, 
                                         "There was an internal error parsing file {0} for {1} data.",
                                         new Object[] {filename, "cluster name and node names"}, 
                                         null, 
                                         e);
		}
	}

	//------------------------------------------------------------	
	
	// determine the node name
	private void parseOwnNodeName(ClusterInfoBean clusterBean) throws ParserException
	{
		logger.finest("..parseNodeName() called");

		BufferedReader in = null;
		String str = null;

		MatchResult result = null;

		// determine the node name file
		String filename = path() + "/etc/nodename";

		try
		{
			logger.finest("..Parsing file " + filename + " for node name");

			// open file for reading
			inputFile infile = null;
			
			infile = new inputFile(filename);
			// Takes the first token of the first line that starts with a non-space character. The
			// loop breaks right after that, so later lines are ignored.
			infile.defineRegexp("name", "^(\\S+)");

			in = infile.reader();

			// finite state machine parsing loop
			// states: 0 looking for node name
			String nodeName = null;

			int state = 0;
			while ((str = in.readLine()) != null)
			{
				result = infile.matchRegexp("name", str);
				
				if (null != result)
				{
					nodeName = result.group(1);
					clusterBean.setNodeName(nodeName);
					break;
				}
			}
			in.close();

			if (null == nodeName)
			{
				logger.finest("..No node name found");			
			}
			return;
		}
		catch (FileNotFoundException e)
		{
			// A missing nodename file is not an error: the bean's node name is simply left unset.
			logger.finest("..Node name file " + filename + " not found.");
		}
		catch (IOException e)
		{
			// I/O exception reading file
			throw new FileIOException(FileIOException.IO_EXCEPTION, 
                                      "There was an error reading file {0} for {1} data.",
                                      new Object[] {filename, "node name"}, 
                                      null, 
                                      e);
		}
		catch (MalformedPatternException e)
		{
            // internal error processing regular expression
            throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION, 
                                         "There was an internal error parsing file {0} for {1} data.",
                                         new Object[] {filename, "node name"}, 
                                         null, 
                                         e);
		}
	}
	
	//------------------------------------------------------------

    /**
     * Returns one ParsedBlock per bean of getData().
     */
    public Vector parse()
	throws ParserException
    {
	// getData returns either an empty list or a list with the one cluster bean, so the result
	// holds at most one block.
	return beanBlocks(getData());
    }

	/** Unit test driver for EDParse_ClusterInfo.
	 *
	 * To run the test enter a directive like the following on the command line.
	 *
	 * java com.sun.eras.parsers.explorerDir.EDParse_ClusterInfo "/tripwire/fubar/cdm_etc_opt_platform"
	 * 
	 */
	public static void main (String argv[])
	{
		testExplorerDirEntityParser("EDParse_ClusterInfo", argv);
	}	
	
}
