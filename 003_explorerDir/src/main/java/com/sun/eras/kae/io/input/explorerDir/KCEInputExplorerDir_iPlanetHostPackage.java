/*
 * Builds software package facts for a host from the output of a dedicated explorer-directory
 * parser. The synchronized local method runs that parser, keeps only PackageInstance blocks that
 * carry a package id or whose name maps to one, and turns each into a PackageInstance fact in the
 * fact store. The instance names of those facts are collected into a list slot on a host-level
 * fact. PackageInstanceFromParsedBlock also expands an optional configuration block into one
 * ConfigurationData fact per entry, linked from a SoftwareConfiguration-keyed list slot.
 * iPlanetProductPackageId maps vendor and product names to package ids.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.explorerDir.EDParse_iPlanetHostPackage;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.Vector;

public class KCEInputExplorerDir_iPlanetHostPackage
extends KCEExplorerHandoffBase
{
    private static Logger logger =
	Logger.getLogger(KCEInputExplorerDir_iPlanetHostPackage.class.getName());

    protected Logger getLogger() {
	return logger;
    }


    public KCEInputExplorerDir_iPlanetHostPackage ()
    {
	super();
	// Registers the single host-level list slot in the supported-slot table inherited from the
	// base class.
	m_supportedSlots.put(FactKeyUtil.classSlotKey("iPlanetHostPackage",
						      "iPlanetHostPackageInstances"),
			     "list");
    }

    /**
     * Return a slot from a fact from the explorer directory
     * of an iPlanetHostPackage
     */
    public synchronized Fact local( InputSourceContextExtension cxt,
				    InputExplorerDir explorer,
				    String inClass, String inInstance,
				    String inSlot, Fact inFact)
	throws InputSourceException
    {  
	// The method parses the explorer directory on each call, and the returned host fact always
	// carries the instance list, which is empty when parsing fails or finds nothing.
	logger.finest("KCEInputExplorerDir_iPlanetHostPackage.local(,,"
		      +inClass+","+inInstance+","+inSlot+",) called");
	IFactStorage store = this.getFactStore(cxt);
	String hostId = explorer.hostId();
	// The returned fact is not placed in the store here; only the per-package facts built below
	// are stored.
	Fact hostFact = new Fact("iPlanetHostPackageInstances",hostId);
	Vector v = new Vector();
	AbstractList packageFacts = null;

	try {
	    packageFacts = this.getRawDataFromParser
		(new EDParse_iPlanetHostPackage(explorer.path()),"iPlanetHostPackage");
	}
	catch (FileIOException e) {
	    // A file read failure is logged at FINEST and otherwise ignored, leaving packageFacts null
	    // so the list slot is set empty.
	    logger.log(Level.FINEST,
		       "FileIOException from EDParse_iPlanetHostPackage.parse",
		       e);
	}

	if (null != packageFacts) {
	    logger.finest("..processing iPlanetHostPackage ParsedBlocks:");
	    for (Iterator blocks = packageFacts.iterator();
		 blocks.hasNext(); )
		{
		    ParsedBlock pb = (ParsedBlock)blocks.next();
		    if (pb == null)
			continue;
		    if (!pb.name().equals("PackageInstance"))
			continue;
		    String vendor = (String)pb.get("vendor");
		    String name = (String)pb.get("name");
		    logger.finest("...ParsedBlock "+pb.toString());
		    // A block qualifies when it has an explicit packageId, or when its name is non-null
		    // and maps to a known id; the null check on name guards the mapping method.
		    if (((String)pb.get("packageId") != null) ||
			((null != name) && (null != iPlanetProductPackageId(vendor,name)))) {
			Fact instFact = this.PackageInstanceFromParsedBlock 
			    (store,hostId,pb);
			if (null != instFact) {
			    String instance = instFact.instance();
			    v.add(new KPLString(instance));
			}			
		    }
		    else {
			logger.finest("..iPlanetProductPackageId(\""
				      +vendor+"\",\""+name
				      +"\") returns null");
		    }
		}
	}

	// Instance names appear in parser block order.
	this.addSlotToFact(hostFact, 
			   "iPlanetHostPackageInstances", 
			   new KPLList(v));

	logger.finest("KCEInputExplorerDir_iPlanetHostPackage.local returns");
	return hostFact;
    }

    public Fact PackageInstanceFromParsedBlock (IFactStorage store,
						String hostId, 
						ParsedBlock pb)
	throws InputSourceException
    {
	String vendor = (String)pb.get("vendor");
	String name = (String)pb.get("name");
	String baseDirectory = (String)pb.get("baseDirectory");
	String installDirectory = (String)pb.get("installDirectory");
	String version = (String)pb.get("version");
	String servicePack = (String)pb.get("servicePack");
	String instanceName = (String)pb.get("instanceName");
	String instancePath = (String)pb.get("instancePath");
	String packageIdPB = (String)pb.get("packageId");
	ParsedBlock configPB = (ParsedBlock)pb.get("ConfigurationData");

	// An explicit packageId from the block takes precedence; the name mapping is consulted only
	// when it is absent and both vendor and name are present.
	String packageId = packageIdPB;
	if ((null == packageId) && 
	    (null != vendor) &&
	    (null != name)) {
	    packageId = iPlanetProductPackageId(vendor,name);
	}
	if (null == packageId) {
	    logger.finest("KCEInputExplorerDir_iPlanetHostPackage.PackageInstanceFromParsedBlock: null packageId");
	    return null;
	}

	// The instance key chains host, package, optional version and service pack, and install
	// directory. For example, host "h1", id "P", version "6.0", service pack "2" and directory
	// "/opt/x" give "h1|P-V6.0-SP2-DIR/opt/x".
	String instanceKey = hostId+"|"+packageId;
	if (null != version) {
	    instanceKey = instanceKey + "-V"+version;
	}
	if (null != servicePack) {
	    instanceKey = instanceKey + "-SP"+servicePack;
	}
	// The install directory is appended without a null check, so a missing one is rendered by
	// string concatenation.
	instanceKey = instanceKey +"-DIR"+installDirectory;

	String instanceClass = "PackageInstance";
	Fact pf = new Fact(instanceClass,instanceKey);

	// The fact is stored before its slots are filled, so the stored fact is the same object the
	// later addSlotToFact calls update.
	this.putFactInFactStore(store,pf);

	this.addSlotToFact(pf,"instanceName",new KPLString(instanceName));
	this.addSlotToFact(pf,"instancePath",new KPLString(instancePath));
	this.addSlotToFact(pf,"packageId",new KPLString(packageId));
	this.addSlotToFact(pf,"name",new KPLString(name));
	this.addSlotToFact(pf,"vendor",new KPLString(vendor));
	// Missing version and service pack become empty strings so those slots are always present,
	// unlike the directory slots, which are set only when non-null.
	if (null == version) {
	    version = "";
	}
	if (null == servicePack) {
	    servicePack = "";
	}
	this.addSlotToFact(pf,"version",new KPLString(version));
	this.addSlotToFact(pf,"servicePack",new KPLString(servicePack));

	if (null != installDirectory) {
	    this.addSlotToFact(pf,"installDirectory",
			       new KPLString(installDirectory));
	}
	if (null != baseDirectory) {
	    this.addSlotToFact(pf,"baseDirectory",
			       new KPLString(baseDirectory));
	}
	this.addSlotToFact(pf,"status",new KPLString("completely installed"));

	if (null != configPB) {
	    String configKey = instanceKey+"|configuration";
	    String configClass = "SoftwareConfiguration";
	    Fact cf = new Fact(configClass,configKey);
	    Vector v = new Vector();
	    int data_i = 0;
	    for (Iterator dataKeys = configPB.data().keySet().iterator();
		 dataKeys.hasNext(); ) 
		{
		    String dataKey = (String)dataKeys.next();
		    String dataValue = (String)configPB.get(dataKey);

		    // Pre-increment numbers the entries from 1, so the first key is
		    // "<instanceKey>|configuration|1"; the numbering follows the order the block's key set
		    // yields.
		    String dataKeyKey = configKey+"|"+ ++data_i;
		    Fact df = new Fact("ConfigurationData",dataKeyKey);
		    this.putFactInFactStore(store,df);
		    v.add(new KPLString(dataKeyKey));
		    this.addSlotToFact(df,"name", new KPLString(dataKey));
		    this.addSlotToFact(df,"value", new KPLString(dataValue));
		}
	    this.addSlotToFact(pf,"configuration", new KPLList(v));
	}

	return pf;
    }


    /**
     *  Returns null if not pertinent to iPlanet products
     */
    public String iPlanetProductPackageId (String vendor,
					   String  name)
    {
	// The exact vendor match maps three product names directly; two are matched by substring and
	// one only by full equality.
	if ("Sun Microsystems, Inc.".equals(vendor)) {
	    if (name.indexOf( "iPlanet(TM) Web Server") >= 0) {
		return "SUNWwtws";
	    }
	    if (name.indexOf("iPlanet(TM) Directory Server" ) >= 0) {
		return "SUNWwtds";
	    }
	    if (name.equals("iPlanet(TM) Portal Server")) {
		return "SUNWwt";
	    }
	}
	// name must be non-null here, since startsWith and indexOf are called on it; both callers in
	// this class check that first. firstPrefix is empty, so ids are secondPrefix plus a two-letter
	// suffix.
	String firstPrefix = "";
	String secondPrefix = (name.startsWith("Netscape")) ?
	    "NSCP" : "SUNWwt";
	
	// The checks run in a fixed precedence, so a name containing several product phrases takes the
	// first listed; for example, "X Web Server" with no special leading word gives "SUNWwtws".
	if (name.indexOf("Application Server") >= 0) {
	    return firstPrefix + secondPrefix + "as";
	}
	if (name.indexOf("Messaging Server") >= 0) {
	    return firstPrefix + secondPrefix + "ms";
	}
	if (name.indexOf("Directory Server") >= 0) {
	    return firstPrefix + secondPrefix + "ds";
	}
	if (name.indexOf("Portal Server") >= 0) {
	    return firstPrefix + secondPrefix + "ps";
	}
	if (name.indexOf("Web Server") >= 0) {
	    return firstPrefix + secondPrefix + "ws";
	}
	// Names matching no product phrase return null, which callers treat as not relevant and skip.
	logger.finest("iPlanetProductPackageId(\"" + vendor + "\",\""	+ name + "\"): unexpected name");
	return null;
    }

}
