/*
 * Reads the NAFO groups from a cluster pnmconfig file into a list of ClusterNafoBeans. The file
 * under cluster/etc/cluster is preferred, and cluster/etc is the fallback. Each matching line
 * gives one group: the first token is the group name, and the rest of the line, split on
 * whitespace, gives its adapter beans. A missing file is logged and gives an empty list, never
 * null. A read error closes the reader and is rethrown as a FileIOException.
 */
package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.ClusterInfo.ClusterNafoBean;
import com.sun.eras.parsers.beans.StringValueBean;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

public class EDParse_ClusterNafos extends ExplorerDirEntityParser
{
	private static Logger logger = 
         Logger.getLogger(EDParse_ClusterNafos.class.getName());
		
		
	/////////////////////////////////////////////////////////////////////////		
	// public parsing methods
	/////////////////////////////////////////////////////////////////////////		

	public EDParse_ClusterNafos(String pathToDirectory)
	{
		super(pathToDirectory);
	}
	
	//------------------------------------------------------------

	// parse the NAFO information from
	// /cluster/etc/cluster/pnmconfig, or else /cluster/etc/pnmconfig

	public List getData() throws ParserException
	{

		logger.finest("EDParse_ClusterNafos.getData() called");

		BufferedReader in = null;
		String str = null;

		MatchResult result = null;

		String filename = null;
		List clusterNafo = new ArrayList();
	
		try
		{		
			filename = path() + "/cluster/etc/cluster/pnmconfig";
			// Only the preferred path is checked for existence. The fallback path is used without
			// a check, and its absence is left to the not-found handler below.
			boolean found = (new File(filename)).isFile();
			if (! found)
			{
				filename = path() + "/cluster/etc/pnmconfig";
			}
			logger.finest("..Parsing file " + filename + " for cluster NAFOs");

			// open file for reading
			inputFile infile = null;
			infile = new inputFile(filename);
			// For example, "nafo0 qfe0 qfe1" gives group 1 "nafo0" and group 2 "qfe0 qfe1". Lines
			// that start with whitespace, and lines with no whitespace after the first token, do
			// not match and are skipped.
			infile.defineRegexp("nafo data", "^(\\S+)\\s+(.*)");
			in = infile.reader();

			// parse in a loop
			while ((str = in.readLine()) != null)
			{
				result = infile.matchRegexp("nafo data", str);

				if (null != result)
				{
					ClusterNafoBean nafo = new ClusterNafoBean();
					clusterNafo.add(nafo);
					
					nafo.setName(result.group(1));
					
					List nafoAdapters = new ArrayList();
					// Splitting "qfe0 qfe1" gives two NAFOadapter beans. If the rest of the line
					// is only spaces, the adapter list is empty.
					StringTokenizer tokenizer = new StringTokenizer(result.group(2));

					try
					{
						while (tokenizer.hasMoreTokens())
						{
							nafoAdapters.add(new StringValueBean("NAFOadapter", tokenizer.nextToken()));
						}
					}
					catch (NoSuchElementException e)
					{
						/* won't happen - check in while by hasMoreTokens() */ 
					}
					
					nafo.setAdapters(nafoAdapters);
				}
			}
			in.close();

			return clusterNafo;
		}
		catch (FileNotFoundException e)
		{
            // ignore this exception - file may not exist
			logger.finest("..No cluster nafo file " + filename + " found");
		}
		catch (IOException e)
		{
            // I/O exception reading file
            if (in != null)
            {
                // The reader is closed before the error is rethrown, and a failure while closing
                // is ignored so the original read error is the one reported.
                try
                {
                    in.close();
                }
                catch (IOException closeEx)
                {
                }
            }
            throw new FileIOException(FileIOException.IO_EXCEPTION, 
                                      "There was an error reading file {0} for {1} data.",
                                      new Object[] {filename, "Cluster NAFO"}, 
                                      null, 
                                      e);
		}
		catch (MalformedPatternException e)
		{
            // internal error processing regular expression
            throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION, 
                                      "There was an internal error parsing file {0} for {1} data.",
                                      new Object[] {filename, "Cluster NAFO"}, 
                                      null, 
                                      e);
		}

		// Reached only after the not-found handler, so this returns the empty list created at the
		// start.
		return clusterNafo;
	}
	
	//------------------------------------------------------------------------------
}
