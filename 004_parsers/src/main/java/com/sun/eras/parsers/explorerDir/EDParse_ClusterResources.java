package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.ClusterInfo.ClusterDcsServiceBean;
import com.sun.eras.parsers.beans.ClusterInfo.ClusterResourceBean;
import com.sun.eras.parsers.beans.ClusterInfo.ClusterResourceGroupBean;
import com.sun.eras.parsers.beans.ClusterInfo.ClusterResourceTypeBean;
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
 * Collects cluster resource types, groups and resources from Cluster 3 data, then flags which
 * types and groups have a non-empty CCR file. Cluster 2 status files are read only when no Cluster
 * 3 bean was found.
 */
public class EDParse_ClusterResources
  extends ExplorerDirEntityParser
{
    private static Logger logger =
       Logger.getLogger(EDParse_ClusterResources.class.getName());

    /*************************************************************************
     * This entity pulls together all cluster resource data.
     * For Cluster 3 systems, the data is pulled from the output of
     * scrgadm -pv collected in Explorer.
     * For Cluster 2, the data is pulled from the output of hastat (or hareg).
     *************************************************************************/

    private static final String ResourceTypeHeading =
	"^\\s*Res Type name:\\s+(\\S.*?)\\s*$";
    /**
     * Attribute lines carry a parenthesised prefix and the type heading does not. Group 1 is the
     * attribute name up to the colon and group 2 is the value without surrounding blanks.
     */
    private static final String ResourceTypeAttribute =
	"^\\s*\\([^)]+\\) Res Type (\\S[^:]*):\\s*(\\S.*?)\\s*$";

    private static final String ResourceGroupHeading =
	"^\\s*Res Group name:\\s+(\\S.*?)\\s*$";
    private static final String ResourceGroupAttribute =
	"^\\s*\\([^)]+\\) Res Group (\\S[^:]*):\\s*(\\S.*?)\\s*$";

    /**
     * Unlike the type and group headings, a resource heading needs the parenthesised prefix. Such
     * a line also matches ResourceAttribute, with attribute name "name".
     */
    private static final String ResourceHeading =
	"^\\s*\\([^)]+\\) Res name:\\s+(\\S.*?)\\s*$";
    private static final String ResourceAttribute =
	"^\\s*\\([^)]+\\) Res (\\S[^:]*):\\s*(\\S.*?)\\s*$";

    // These regexps apply to the Cluster 2 resource file, when it is the
    // output of hareg.
    private static final String haregServiceStatus = 
        "^(\\S+)\\s+(\\S+)\\s*$";

    // Here are regexps that apply to the Cluster 2 resource file, when it
    // was the output of hastat.
    private static final String hastatServicesHeading =
        "^Status Of Registered Data Services";
    private static final String hastatServiceStatus =
        "^\\s*(\\S+)\\s*:\\s*(\\S+)\\s*$";

    // GetData runs in a single-pass state machine based on these states:
    private static final int initial = 0;
    // For Cluster3 resources:
    private static final int inResourceType = 1;
    private static final int inResourceGroup = 2;
    private static final int inResource = 3;
    // For Cluster2 resources:
    private static final int inharegServices = 4;
    private static final int inhastatInitial = 5;
    private static final int inhastatServices = 6;
    // Common to both:
    private static final int finished = 7;
    /**
     * Indexed by the state constants, so its length must stay above the largest of them, finished
     * (7).
     */
    private static final String[] stateName = new String[8];
    static
    {
	stateName[initial] =
	    "initial";
	stateName[inResourceType] =
	    "inResourceType";
	stateName[inResourceGroup] =
	    "inResourceGroup";
	stateName[inResource] =
	    "inResource";
	stateName[inharegServices] =
	    "inharegServices";
	stateName[inhastatInitial] =
	    "inhastatInitial";
	stateName[inhastatServices] =
	    "inhastatServices";
	stateName[finished] =
	    "finished";
    }

/**
 *
 * @param basePath  Designates the top-level directory of the Explorer tree.
 */

    public EDParse_ClusterResources (String basePath)
    {
	super(basePath);
    }

/**
 *
 * @return  List, containing each of the bean-like data items found.
 *          Elements of the List are of type ClusterResourceBean,
 *          ClusterResourceGroupBean, ClusterResourceTypeBean, or
 *          ClusterDcsServiceBean.
 *
 * @exception ParserException
 */

    public List getData()
	throws ParserException
    {
	logger.finest("EDParse_ClusterResources.getData() called");

	// beans keeps every bean in the order found. rtList and rgList hold only the types and groups,
	// for the CCR file check after parsing.
	List beans = new ArrayList();
	List rgList = new ArrayList();
	List rtList = new ArrayList();
        ClusterResourceBean rBean = null;
        ClusterResourceGroupBean rgBean = null;
        ClusterResourceTypeBean rtBean = null;
        BufferedReader rdr = null;
	String path = null;

	// First look for Cluster 3 resource data; Cluster 2 resource
	// data is only looked for if no Cluster 3 data was found.

	try
	{
	    path =
		new StringBuffer()
		    .append(path())
		    .append("/cluster/config/scrgadm-pv.out").toString();
	    inputFile iF = new inputFile(path);
	    logger.finest
		(new StringBuffer()
		     .append("..Parsing file ")
		     .append(path)
		     .append(" for Cluster 3 resources").toString());
	    iF.defineRegexp("ResType", ResourceTypeHeading);
	    iF.defineRegexp("ResTypeAttr", ResourceTypeAttribute);
	    iF.defineRegexp("ResGroup", ResourceGroupHeading);
	    iF.defineRegexp("ResGroupAttr", ResourceGroupAttribute);
	    iF.defineRegexp("Resource", ResourceHeading);
	    iF.defineRegexp("ResAttr", ResourceAttribute);
	    rdr = iF.reader();
	    String line = null;
	    MatchResult mr;
	    int state = initial;

	    while (null != (line = rdr.readLine()))
	    {
		switch(state)
		{
		// Anything before the first type heading is ignored. A file with groups but no type
		// heading therefore yields no beans.
		case initial:
		    if (null != iF.matchRegexp("ResType", line))
		    {
			mr = iF.matchRegexp("ResType", line);
			rtBean = new ClusterResourceTypeBean();
			rtBean.setName(mr.group(1));
			beans.add(rtBean);
			rtList.add(rtBean);
			state = inResourceType;
		    }
		    break;

		// Types can only be followed by groups. No state returns to inResourceType, so a type
		// heading after the first group is ignored.
		case inResourceType:
		    if (null != iF.matchRegexp("ResType", line))
		    {
			mr = iF.matchRegexp("ResType", line);
			rtBean = new ClusterResourceTypeBean();
			rtBean.setName(mr.group(1));
			beans.add(rtBean);
			rtList.add(rtBean);
		    }
		    else
			if (null != iF.matchRegexp("ResTypeAttr", line))
			{
			    mr = iF.matchRegexp("ResTypeAttr", line);
			    // Only "failover" is kept, lowercased. Attribute names are matched exactly and
			    // case-sensitively.
			    if ("failover".equals(mr.group(1)))
				rtBean.setFailover(mr.group(2).toLowerCase());
			}
			else
			    if (null != iF.matchRegexp("ResGroup", line))
			    {
				mr = iF.matchRegexp("ResGroup", line);
				rgBean = new ClusterResourceGroupBean();
				rgBean.setName(mr.group(1));
				beans.add(rgBean);
				rgList.add(rgBean);
				state = inResourceGroup;
			    }
		    break;

		// Type headings are ignored from here on. A resource heading switches to inResource
		// without linking the resource to this group bean.
		case inResourceGroup:
		    if (null != iF.matchRegexp("ResGroup", line))
		    {
			mr = iF.matchRegexp("ResGroup", line);
			rgBean = new ClusterResourceGroupBean();
			rgBean.setName(mr.group(1));
			beans.add(rgBean);
			rgList.add(rgBean);
		    }
		    else
			if (null != iF.matchRegexp("ResGroupAttr", line))
			{
			    mr = iF.matchRegexp("ResGroupAttr", line);
			    // Only "mode" is kept, lowercased.
			    if ("mode".equals(mr.group(1)))
				rgBean.setMode(mr.group(2).toLowerCase());
			}
			else
			    if (null != iF.matchRegexp("Resource", line))
			    {
				mr = iF.matchRegexp("Resource", line);
				rBean = new ClusterResourceBean();
				rBean.setName(mr.group(1));
				beans.add(rBean);

				state = inResource;
			    }
		    break;

		case inResource:
		    // The heading is tested before ResAttr because a heading line also matches ResAttr.
		    // Testing ResAttr first would treat a new resource as an attribute of the previous
		    // one.
		    if (null != iF.matchRegexp("Resource", line))
		    {
			mr = iF.matchRegexp("Resource", line);
			rBean = new ClusterResourceBean();
			rBean.setName(mr.group(1));
			beans.add(rBean);
		    }
		    else
			if (null != iF.matchRegexp("ResAttr", line))
			{
			    mr = iF.matchRegexp("ResAttr", line);
			    String attrName = mr.group(1);
			    // Type, group and enabled values are stored as written, not lowercased. The group
			    // comes from this attribute, not from the enclosing group heading.
			    if ("resource type".equals(attrName))
				rBean.setType(mr.group(2));
			    else
				if ("resource group name".equals(attrName))
				    rBean.setGroup(mr.group(2));
				else
				    if ("enabled".equals(attrName))
					rBean.setStatus(mr.group(2));
			}
			else
			    if (null != iF.matchRegexp("ResGroup", line))
			    {
				mr = iF.matchRegexp("ResGroup", line);
				rgBean = new ClusterResourceGroupBean();
				rgBean.setName(mr.group(1));
				beans.add(rgBean);
				rgList.add(rgBean);
				state = inResourceGroup;
			    }
		    break;

		default:
		    break;
		}
	    }

	    rdr.close();
        }
	catch (FileNotFoundException fnf)
	{
	    // Can happen legitimately.
	    logger.finest
		(new StringBuffer()
		     .append("..Cluster 3 resource file ")
		     .append(path)
		     .append(" not found").toString());
	}
        catch (IOException ioe)
        {
            // A read error aborts getData entirely, with no fallback to Cluster 2 data.
            throw new FileIOException
		(path,
		 "EDParse_ClusterResources.getData",
		 ioe);
        }
	catch (MalformedPatternException mpe)
        {
            throw new FileParseException
		(path,
		 "EDParse_ClusterResources.getData",
		 mpe);
        }

	// For each resource group and type found, record whether the
	// Explorer data holds a non-empty CCR file for that object.

	for (
	    Iterator i =
		rtList.iterator();
	    i.hasNext();)
	{
	    // After a FileNotFoundException both lists are empty, so these loops do nothing.
	    rtBean = (ClusterResourceTypeBean)
		i.next();

	    // The name is used verbatim. Type "foo" gives <base>/cluster/etc/cluster/ccr/rgm_rt_foo.
	    path =
		new StringBuffer()
		    .append(path())
		    .append("/cluster/etc/cluster/ccr/rgm_rt_")
		    .append(rtBean.getName()).toString();
	    File f = new File(path);
	    boolean hasCcrFile = false;
	    // A missing file, a directory or a zero-length file all count as no CCR file.
	    if (f.isFile() && 0 < f.length())
		hasCcrFile = true;
	    rtBean.setHasCcrFile(hasCcrFile);
	}

	for (
	    Iterator i =
		rgList.iterator();
	    i.hasNext();)
	{
	    rgBean = (ClusterResourceGroupBean)
		i.next();

	    path =
		new StringBuffer()
		    .append(path())
		    .append("/cluster/etc/cluster/ccr/rgm_rg_")
		    .append(rgBean.getName()).toString();
	    File f = new File(path);
	    boolean hasCcrFile = false;
	    if (f.isFile() && 0 < f.length())
		hasCcrFile = true;
	    rgBean.setHasCcrFile(hasCcrFile);
	}

	// If any cluster 3 beans were parsed from that data source, do not
	// look for Cluster 2 beans.
	int savedSize = beans.size();
	// A Cluster 3 file that exists but yields no beans still falls through to the Cluster 2
	// search.
	if (0 < savedSize)
	{
	    logger.finest
		(new StringBuffer()
		     .append("EDParse_ClusterResources.getData() returns ")
		     .append(savedSize)
		     .append(" Cluster 3 beans").toString());
	    return beans;
	}

	try
	{
	    // Look for a Cluster 2 resource status file, since no Cluster 3
	    // beans were found.  The first of these files present is used.
	    String[] paths =
	    { "/cluster/config/hareg.out",
	      "/cluster/hareg.out",
	      "/cluster/config/hastat.out",
	      "/cluster/hastat.out" };
	    // If no candidate exists, state stays initial and path is left at the last candidate. Any
	    // lines read then hit the default case and add nothing.
	    int state = initial;
	    // Candidates are tried in list order; the first existing file wins.
	    for (int i = 0; i < paths.length; ++i)
	    {
		path =
		    new StringBuffer()
			.append(path())
			.append(paths[i]).toString();
		if (new File(path).isFile())
		{
		    if (i < 2)
			state = inharegServices;
		    else   // 1 < i
			state = inhastatInitial;
		    break;
		}
		else
		    continue;
	    }

	    inputFile iF = new inputFile(path);
	    logger.finest
		(new StringBuffer()
		     .append("..Parsing file ")
		     .append(path)
		     .append(" for Cluster 2 resources").toString());
	    // hareg output has no heading, so service lines are expected from the first line.
	    if (inharegServices == state)
		iF.defineRegexp("serviceStatus", haregServiceStatus);
	    else
	    {
		iF.defineRegexp
		    ("hastatServicesHeading",
		     hastatServicesHeading);
		iF.defineRegexp
		    ("serviceStatus",
		     hastatServiceStatus);
	    }
	    rdr = iF.reader();
	    String line = null;
	    MatchResult mr;
            String serviceName, serviceStatus = null;
	    ClusterDcsServiceBean dcsBean = null;

	    while (null != (line = rdr.readLine()))
	    {
		switch(state)
		{
		// The first non-matching line ends the list and the rest of the file is skipped. Each
		// service line adds two beans, a type and a DCS service, with the same name and status.
		case inharegServices:
		    if (null != iF.matchRegexp("serviceStatus", line))
		    {
			mr = iF.matchRegexp("serviceStatus", line);

			serviceName = mr.group(1);
		 	serviceStatus = mr.group(2);

			rtBean = new ClusterResourceTypeBean();
			rtBean.setName(serviceName);
			rtBean.setStatus(serviceStatus);
			beans.add(rtBean);
			// Also make a DCS service bean for the same service.
			dcsBean = new ClusterDcsServiceBean();
			dcsBean.setName(serviceName);
			dcsBean.setStatus(serviceStatus);
			beans.add(dcsBean);
		    }
		    else
			state = finished;
		    break;
		// Lines before the "Status Of Registered Data Services" heading are skipped.
		case inhastatInitial:
		    if (null != iF.matchRegexp("hastatServicesHeading", line))
			state = inhastatServices;
		    break;
		// The first line after the heading that is not "name : status", even a blank one, ends the
		// list.
		case inhastatServices:
		    if (null != iF.matchRegexp("serviceStatus", line))
		    {
			mr = iF.matchRegexp("serviceStatus", line);

			serviceName = mr.group(1);
			serviceStatus = mr.group(2);

			rtBean = new ClusterResourceTypeBean();
			rtBean.setName(serviceName);
			rtBean.setStatus(serviceStatus);
			beans.add(rtBean);
			// Also make a DCS service bean for the same service.
			dcsBean = new ClusterDcsServiceBean();
			dcsBean.setName(serviceName);
			dcsBean.setStatus(serviceStatus);
			beans.add(dcsBean);
		    }
		    else
			state = finished;
		    break;
		default:
		    break;
		}
	    }

	    rdr.close();
        }
	catch (FileNotFoundException fnf)
	{
	    // can happen legitimately
	    logger.finest
		(new StringBuffer()
		     .append("..Cluster 2 resource file ")
		     .append(path)
		     .append(" not found").toString());
	}
        catch (IOException ioe)
        {
            throw new FileIOException
                (path,
                 "EDParse_ClusterResources.getData",
                 ioe);
        }
	catch (MalformedPatternException mpe)
        {
            throw new FileParseException
                (path,
                 "EDParse_ClusterResources.getData",
                 mpe);
        }

	logger.finest("EDParse_ClusterResources.getData() returns");
	// Holds only Cluster 2 beans here, or nothing when no usable file was found.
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
	testExplorerDirEntityParser("EDParse_ClusterResources", args);
    }

}

// EDParse_ClusterResources
