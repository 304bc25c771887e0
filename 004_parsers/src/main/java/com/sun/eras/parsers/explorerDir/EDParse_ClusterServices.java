package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.ClusterInfo.ClusterDcsServiceBean;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * Builds one DCS service bean per number listed in dcs_service_keys. Name, class and status come
 * from that number's own CCR file.
 */
public class EDParse_ClusterServices
  extends ExplorerDirEntityParser
{
    private static Logger logger =
       Logger.getLogger(EDParse_ClusterServices.class.getName());

/**
 *
 * @param basePath  Designates the top-level directory of the Explorer tree.
 */

    public EDParse_ClusterServices (String basePath)
    {
	super(basePath);
    }

/**
 *
 * @return  List, containing each of the bean-like data items found.
 *
 * @exception ParserException
 */

    public List getData()
	throws ParserException
    {
	List beans = new ArrayList();
        BufferedReader rdr = null;
	String path = null;

	// A FileNotFoundException anywhere in this block ends it quietly. The beans built up to that
	// point are returned.
	try
	{
	    path =
		new StringBuffer()
		    .append(path())
		    .append("/cluster/etc/cluster/ccr/dcs_service_keys")
		    .toString();
	    logger.finest(new StringBuffer()
			  .append("..Parsing file ")
			  .append(path)
			  .append(" for cluster service keys").toString());
	    inputFile fd = new inputFile(path);
	    // Only lines made entirely of digits count. A line with leading or trailing blanks is
	    // skipped.
	    fd.defineRegexp("number", "^(\\d+)$");
	    rdr = fd.reader();
	    String line = null;
	    MatchResult mr;
	    List numVec = new ArrayList();
	    while (null != (line = rdr.readLine()))
	    {
		if (null != (mr = fd.matchRegexp("number",line)))
		    numVec.add(mr.group(1));
	    }
	    rdr.close();

	    // For each number found, get the corresponding attribute values
	    // from that number's file.  Fields for each Service bean:
	    // service name, number, class, status.

	    for (Iterator i = numVec.iterator(); i.hasNext(); )
	    {
		String number = (String) i.next();
		ClusterDcsServiceBean sB = new ClusterDcsServiceBean();
		// The bean is added before its file is checked, so a number with no CCR file still gives a
		// bean holding only its number.
		beans.add(sB);

		// The digits always parse unless the value exceeds the int range. Then
		// NumberFormatException propagates, as it is not caught here.
		sB.setNumber(new Integer(number));
		// Key "3" reads dcs_service_3. The digits are used as written, so "007" reads
		// dcs_service_007.
		path =
		    new StringBuffer()
			.append(path())
			.append("/cluster/etc/cluster/ccr/dcs_service_")
			.append(number).toString();
		// This service data item has no details if no CCR file.
		File f = new File(path);
		if (false == f.isFile() || 0 >= f.length())
		{
		    sB.setHasCcrFile(false);
		    continue;
		}
		else
		    sB.setHasCcrFile(true);

		fd = new inputFile(path);
		// "DCS_ServiceName   foo" gives attr "ServiceName" and val "foo". Other DCS_ attributes
		// are ignored.
		fd.defineRegexp("attval", "^DCS_(\\S+)\\s+(\\S.*?)\\s*$");
		rdr = fd.reader();
		while (null != (line= rdr.readLine()))
		{
		    if (null != (mr = fd.matchRegexp("attval", line)))
		    {
			String attr = mr.group(1);
			String val = mr.group(2);
			if ("ServiceName".equals(attr))
			{
			    sB.setName(val);
			}
			else
			    if ("ServiceClass".equals(attr))
				sB.setServiceClass(val);
			    else
				if ("Suspended".equals(attr))
				{
				    // "no" in any case means "on". Any other Suspended value means "suspended".
				    if ("no".equalsIgnoreCase(val))
					sB.setStatus("on");
				    else
					sB.setStatus("suspended");
				}
		    }
		}
		rdr.close();
	    }
	}
	catch (FileNotFoundException fnf)
	{
	    // can happen legitimately
	    logger.finest(new StringBuffer()
			  .append("..No cluster service key file ")
			  .append(path)
			  .append(" found").toString());
	}
	catch (IOException ioe)
	{
	    // {0} is filled with the path and {1} with the data kind.
	    throw new FileIOException(FileIOException.IO_EXCEPTION,
				      "There was an error reading file "
				      +"{0} for {1} data.",
				      new Object[] {path, "Cluster services"},
				      null, ioe);
	}
	catch (MalformedPatternException mpe)
	{
	    throw new FileParseException(FileParseException.MALFORMED_PATTERN_EXCEPTION,
					 "There was an internal error parsing file "+
					 "{0} for {1} data.",
					 new Object[] {path, "Cluster services"},
					 null, mpe);
	}

	logger.finest("EDParse_ClusterServices.getData() returns");
	return beans;
    }

    /**
     * Returns one ParsedBlock per bean of getData().
     */
    public Vector parse()
	throws ParserException
    {
	return beanBlocks(getData());
    }

/**
 * Facilitates unit test and direct exercise from the command line.
 *
 * @param args  Command arguments.
 */
    public static void main (String args[])
    {
	testExplorerDirEntityParser("EDParse_ClusterServices", args);
    }

}

// EDParse_ClusterServices
