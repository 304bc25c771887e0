/*
 * Turns the cluster section of an explorer directory into facts. local() parses it once per host
 * with EDParse_ClusterInfo and builds a ClusterInfo fact keyed by the host id. It then calls five
 * private builders, and each one creates a fact per NAFO, resource, resource type, resource group
 * or DCS service and returns the ids it made. local() stores those id lists on both the
 * ClusterInfo and Host facts and writes per-host counts for NAFOs, resources and DCS services. A
 * ClusterInfoFactsFound marker fact keyed by the host id is stored at the end, so later calls skip
 * parsing and only read from the fact store.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.ClusterInfo.ClusterDcsServiceBean;
import com.sun.eras.parsers.beans.ClusterInfo.ClusterInfoBean;
import com.sun.eras.parsers.beans.ClusterInfo.ClusterNafoBean;
import com.sun.eras.parsers.beans.ClusterInfo.ClusterResourceBean;
import com.sun.eras.parsers.beans.ClusterInfo.ClusterResourceGroupBean;
import com.sun.eras.parsers.beans.ClusterInfo.ClusterResourceTypeBean;
import com.sun.eras.parsers.beans.StringValueBean;
import com.sun.eras.parsers.beans.ValueBean;
import com.sun.eras.parsers.explorerDir.EDParse_ClusterInfo;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The explorer-dir (ED) handoff class for explorer clusterInfo content.
 * It handles handing the explorer clusterInfo content to the ED parser, and handing the
 * resulting ClusterInfoBeans to the fact manager, to add facts specific to
 * a clusterInfo things.  It also fills the ClusterInfo, the ClusterNafo, the
 * ClusterResource, the ClusterResourceGroup, the ClusterResourceType,
 * and the ClusterDcsService facts.
 * It also adds some slots to the host facts that otherwise cannot be filled
 * from other explorer content.
 */

public class KCEInputExplorerDir_ClusterInfo extends KCEExplorerHandoffBase {

    /**
     * Shared by every instance of this handoff and returned from getLogger() below.
     */
    static private Logger logger = Logger.getLogger((KCEInputExplorerDir_ClusterInfo.class).getName());

    /**
     * Declares each class/slot key this handoff can fill and maps it to its value type name
     * ("list", "integer", "string" or "boolean"). These types match the KPL values that local()
     * and the builders put into the slots; numNafos, for example, is filled with a KPLInteger.
     */
    public KCEInputExplorerDir_ClusterInfo() {
        super();

        // Host slots that hold the ids of the cluster facts built for this host; local() fills
        // them with empty lists when the parser returned nothing.
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "clusterInfoInstances"), "list");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "clusterNafos"), "list");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "clusterResourceTypes"), "list");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "clusterResourceGroups"), "list");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "clusterResources"), "list");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "clusterDcsServices"), "list");

        // Only NAFOs, resources and DCS services get a count slot on the Host; resource types and
        // groups do not.
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "numDcsServices"), "integer");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "numNafos"), "integer");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "numResources"), "integer");

        // clusterType is filled from the bean's cluster version, since the bean has no separate
        // type value.
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("ClusterInfo", "clusterType"), "string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("ClusterInfo", "clusterNodeName"), "string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("ClusterInfo", "clusterName"), "string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("ClusterInfo", "clusterNodes"), "list");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("ClusterInfo", "isCluster"), "boolean");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("ClusterInfo", "clusterId"), "string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("ClusterInfo", "clusterDcsServices"), "list");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("ClusterInfo", "clusterNafos"), "list");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("ClusterInfo", "clusterResourceGroups"), "list");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("ClusterInfo", "clusterResourceTypes"), "list");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("ClusterInfo", "clusterResources"), "list");

        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("ClusterNafo", "name"), "string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("ClusterNafo", "adapters"), "list");

        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("ClusterResource", "name"), "string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("ClusterResource", "type"), "string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("ClusterResource", "group"), "string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("ClusterResource", "status"), "string");

        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("ClusterResourceType", "name"), "string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("ClusterResourceType", "failover"), "string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("ClusterResourceType", "hasCcrFile"), "boolean");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("ClusterResourceType", "status"), "string");

        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("ClusterResourceGroup", "name"), "string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("ClusterResourceGroup", "mode"), "string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("ClusterResourceGroup", "hasCcrFile"), "boolean");

        // number is either the bean's own service number or a generated sequence number, and it
        // also forms the fact id.
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("ClusterDcsService", "name"), "string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("ClusterDcsService", "number"), "integer");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("ClusterDcsService", "class"), "string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("ClusterDcsService", "hasCcrFile"), "boolean");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("ClusterDcsService", "status"), "string");

    }

    /**
     * Supplies the static logger declared above to code that asks this handoff for its logger.
     */
    @Override
    protected Logger getLogger() { 
	return logger;
    }

    /**
     * @inheritDoc
     */
    public synchronized Fact local(InputSourceContextExtension isce, InputExplorerDir EDir, String factTypeRequested, String factIdRequested, String slotNameRequested, Fact inputFact) throws InputSourceException {
        // Steps: make sure a Host fact exists, and return from the store early if this host was
        // already handled; otherwise parse, build the facts and mark the host as handled. The
        // method is synchronized, so two calls on this instance cannot both pass the marker check
        // and build the facts twice.
        logger.finest("KCEInputExplorerDir_ClusterInfo.local(,,"+factTypeRequested+","+factIdRequested+","+slotNameRequested+",) called");

	IFactStorage factStore = getFactStore(isce);

	// hostId identifies the host in the store and is the prefix of every cluster fact id built
	// below.
	String hostId = EDir.hostId();
	// Collects the facts built in this call whose type and id match the request; its size decides
	// the return value at the end.
	List factsCreated = new ArrayList(1);

	// The Host fact is fetched or created before the marker check, so it exists in the store even
	// on the early-return path and the host slots below always have a target.
	Fact hostFact = getFactFromFactStore(factStore, "Host", hostId);
	if (null == hostFact) {
	    // there's no host fact, create one.
	    hostFact = new Fact("Host", hostId);
	    putFactInFactStore(factStore, hostFact);

	    // Make sure we have this host fact because we've gone to the trouble
	    if (("Host".equals(factTypeRequested)) && (hostId.equals(factIdRequested)) && (null != hostFact))
		factsCreated.add(hostFact);
	}

        // The marker fact only records that this host's cluster data was already handled. When it
        // is present nothing is parsed, and the requested fact, of whatever type, is looked up in
        // the store directly.
        Fact foundFact = getFactFromFactStore(factStore, "ClusterInfoFactsFound", hostId);
        if (null != foundFact) {
	    logger.finest("..KCEInputExplorerDir_ClusterInfo Facts were already found.");
            return getFactFromFactStore(factStore, factTypeRequested, factIdRequested);
	}
	else 
	    logger.finest("..KCEInputExplorerDir_ClusterInfo Facts were not found yet.");

        // Stays null when the parser reports a FileIOException, which sends control to the branch
        // that writes empty Host slots.
        List ExpBeans = null;
        try {
            // The parser reads from the explorer directory path, and getData returns ValueBeans
            // that are filtered by bean type below.
            EDParse_ClusterInfo EDClusterInfo = new EDParse_ClusterInfo(EDir.path());
            ExpBeans = EDClusterInfo.getData();
        } catch (ParserException e) {
            // A FileIOException is treated as having no cluster data, not as an error. Any other
            // parser failure is wrapped and rethrown, and because the marker fact is not stored in
            // that case, the next call parses again.
            if (e instanceof FileIOException) {
	        logger.log(Level.FINEST, "FileIOException from parser", e);
                ExpBeans = null;
            } else {
                throw new InputSourceFactException(InputSourceFactException.PARSERERRORKEY, "The parser for {0} content had an unrecoverable error.", new Object[] {"ClusterInfo"}, null, e);
            }
        }
        // Only beans whose type is "ClusterInfo" are used. A non-null list with no such bean
        // leaves the Host cluster slots unset, because the empty-slot branch below runs only when
        // the list itself is null.
        if (null != ExpBeans) {
            Iterator itExpBeans = ExpBeans.iterator();
            while (itExpBeans.hasNext()) {
                ValueBean vb = (ValueBean)itExpBeans.next();
		if (! "ClusterInfo".equals(vb.getBeanType()))
                    continue; // found some other bean, not ClusterInfoBean, ignore it.
		logger.finest(vb.toString("\n"));
                ClusterInfoBean clusterInfoValue = (ClusterInfoBean)vb;

		// have the clusterInfo bean, now create some facts out of it...
                String clusterInfoFactId = hostId; // key in getFactFromFactStore
                // The ClusterInfo fact reuses the host id as its id, so it is found with the same
                // id as the Host fact, and every child fact id starts with it; host "h1" gives
                // child ids such as "h1|<name>".
                Fact clusterInfoFact = new Fact("ClusterInfo", clusterInfoFactId);
                putFactInFactStore(factStore, clusterInfoFact);

		// Recorded only when the caller asked for exactly this ClusterInfo fact; each builder
		// below uses the same check for its own facts.
		if (("ClusterInfo".equals(factTypeRequested)) && (clusterInfoFactId.equals(factIdRequested)) && (null != clusterInfoFact))
		    factsCreated.add(clusterInfoFact);

		// link a Host's clusterInfo instances with hostFact
		Vector clusterInfoInstances = new Vector();
		// The host's clusterInfoInstances list holds just this one id.
		clusterInfoInstances.add(new KPLString(clusterInfoFactId));
		addSlotToFact(hostFact, "clusterInfoInstances", new KPLList(clusterInfoInstances));

                // isCluster is set to true whenever a ClusterInfo bean was parsed; this code never
                // writes a false value.
                addSlotToFact(clusterInfoFact, "isCluster", new KPLBoolean(true));

                // Each scalar slot is added only when the bean has a value, so a missing field
                // leaves the slot absent.
                String temp = clusterInfoValue.getClusterName();
                if (null != temp) {
                    addSlotToFact(clusterInfoFact, "clusterName", new KPLString(temp));
                }
                temp = clusterInfoValue.getClusterVersion();
                if (null != temp) {
                    addSlotToFact(clusterInfoFact, "clusterType", new KPLString(temp));
                }
                temp = clusterInfoValue.getNodeName();
                if (null != temp) {
                    addSlotToFact(clusterInfoFact, "clusterNodeName", new KPLString(temp));
                }
                temp = clusterInfoValue.getClusterId();
                if (null != temp) {
                    addSlotToFact(clusterInfoFact, "clusterId", new KPLString(temp));
                }

                // Node names arrive as StringValueBeans and are unwrapped into a KPL string list
                // in the parser's order.
                List clusterNodes = clusterInfoValue.getNodeNames();
                if (null != clusterNodes) {
                    StringValueBean clusterNode = null;
                    KPLString kplNode = null;
                    Iterator itClusterNodes = clusterNodes.iterator();
                    Vector nodes = new Vector();
                    while (itClusterNodes.hasNext()) {
                        clusterNode = (StringValueBean)itClusterNodes.next();
                        kplNode = new KPLString(clusterNode.getValue());
                        nodes.add(kplNode);
                    }
                    addSlotToFact(clusterInfoFact, "clusterNodes", new KPLList(nodes));
                }

                // emptyInstances is the single Vector behind every empty list built in this
                // iteration.
                KPLList cniKplList = null;
                KPLInteger numInteger = null;
                Vector emptyInstances = new Vector();
                Vector clusterNafoInstances = null;
                Vector clusterResourceInstances = null;

                // Each builder returns the fact ids it made, or null when the bean had no list of
                // that kind. Non-null ids go into the ClusterInfo slot and the Host slot, and for
                // NAFOs, resources and DCS services their count goes into the Host count slot. A
                // null result gives the Host an empty list and a count of 0 and leaves the
                // ClusterInfo slot unset. Example: NAFO beans "a" and "b" on host "h1" give
                // ["h1|a", "h1|b"] and numNafos 2.
                clusterNafoInstances     = ClusterNafoInstanceIds(    factStore, clusterInfoFactId, clusterInfoValue, factsCreated, factTypeRequested, factIdRequested);
                if (null != clusterNafoInstances) {
                    cniKplList     = new KPLList(clusterNafoInstances); 
                    addSlotToFact(clusterInfoFact, "clusterNafos", cniKplList);
                    numInteger = new KPLInteger(cniKplList.size());
                    addSlotToFact(hostFact, "numNafos", numInteger);
		}
		else {
                    cniKplList     = new KPLList(emptyInstances);
                    numInteger = new KPLInteger((long)0);
                    addSlotToFact(hostFact, "numNafos", numInteger);
		}
                // cniKplList is reused for every category, so each Host slot has to be written
                // right after its branch sets the list.
                addSlotToFact(hostFact,     "clusterNafos",          cniKplList);
                clusterResourceInstances = ClusterResourceInstanceIds(factStore, clusterInfoFactId, clusterInfoValue, factsCreated, factTypeRequested, factIdRequested);
                if (null != clusterResourceInstances) {
                    cniKplList = new KPLList(clusterResourceInstances); 
                    addSlotToFact(clusterInfoFact, "clusterResources", cniKplList); 
                    numInteger = new KPLInteger(cniKplList.size());
                    addSlotToFact(hostFact, "numResources", numInteger);
		}
		else {
                    cniKplList     = new KPLList(emptyInstances);
                    numInteger = new KPLInteger((long)0);
                    addSlotToFact(hostFact, "numResources", numInteger);
		}
                addSlotToFact(hostFact,     "clusterResources",      cniKplList);

                // Resource types and groups get id lists but no count slot;
                // clusterResourceInstances is reused to hold their ids.
                clusterResourceInstances = ClusterResourceTypeInstanceIds(factStore, clusterInfoFactId, clusterInfoValue, factsCreated, factTypeRequested, factIdRequested);
                if (null != clusterResourceInstances) {
                    cniKplList = new KPLList(clusterResourceInstances); 
                    addSlotToFact(clusterInfoFact, "clusterResourceTypes", cniKplList); 
		}
		else {
                    cniKplList = new KPLList(emptyInstances);
		}
                addSlotToFact(hostFact,     "clusterResourceTypes",      cniKplList);

                clusterResourceInstances = ClusterResourceGroupInstanceIds(     factStore, clusterInfoFactId, clusterInfoValue, factsCreated, factTypeRequested, factIdRequested);
                if (null != clusterResourceInstances) {
                    cniKplList = new KPLList(clusterResourceInstances); 
                    addSlotToFact(clusterInfoFact, "clusterResourceGroups", cniKplList);
		}
		else {
                    cniKplList = new KPLList(emptyInstances);
		}
                addSlotToFact(hostFact,     "clusterResourceGroups",      cniKplList);

                // The DCS count covers every service bean, including those whose number was
                // generated.
                clusterResourceInstances = ClusterDcsServiceInstanceIds(        factStore, clusterInfoFactId, clusterInfoValue, factsCreated, factTypeRequested, factIdRequested);
                if (null != clusterResourceInstances) {
                    cniKplList = new KPLList(clusterResourceInstances); 
                    addSlotToFact(clusterInfoFact, "clusterDcsServices", cniKplList); 
                    numInteger = new KPLInteger(cniKplList.size());
                    addSlotToFact(hostFact, "numDcsServices", numInteger);
		}
		else {
                    cniKplList     = new KPLList(emptyInstances);
                    numInteger = new KPLInteger((long)0);
                    addSlotToFact(hostFact, "numDcsServices", numInteger);
		}
                addSlotToFact(hostFact,     "clusterDcsServices",      cniKplList);

            }
        }
	else {
	    // No cluster facts exist, but empty slots should be added for the hostFact.

	    // empty list for []clusterInfoInstances, where each element would be a clusterInfo fact id.
	    KPLList emptyList = new KPLList(new Vector());
	    // integer 0 for the count slots
	    KPLInteger zeroCount = new KPLInteger((long) 0);

	    // Writes the same Host slots as the populated path, reusing one empty list and one zero
	    // count for all of them; no ClusterInfo or child facts are created here.
	    addSlotToFact(hostFact, "clusterInfoInstances", emptyList);
	    addSlotToFact(hostFact, "clusterNafos", emptyList);
	    addSlotToFact(hostFact, "numNafos", zeroCount);
	    addSlotToFact(hostFact, "clusterResourceTypes", emptyList);
	    addSlotToFact(hostFact, "clusterResourceGroups", emptyList);
	    addSlotToFact(hostFact, "clusterResources", emptyList);
	    addSlotToFact(hostFact, "numResources", zeroCount);
	    addSlotToFact(hostFact, "clusterDcsServices", emptyList);
	    addSlotToFact(hostFact, "numDcsServices", zeroCount);
	}

	// Stored after the Host slots are written, so any later call for this host takes the
	// early-return path. It is stored even when no cluster data was found, so "no cluster" is
	// cached as a result too.
	foundFact = new Fact("ClusterInfoFactsFound", hostId);
	putFactInFactStore(factStore, foundFact);

	// A single matching fact built in this call is returned; otherwise, for example when the
	// requested fact was not built here, the caller's inputFact comes back unchanged.
	if (1 == factsCreated.size())
	    return (Fact) factsCreated.get(0);

	return inputFact;

    }

    /**
     * Creates one ClusterNafo fact per NAFO bean with id "<clusterInfoFactId>|<name>" and a name
     * slot. Returns the ids in bean order, null when the bean has no NAFO list, and an empty
     * Vector for an empty list.
     */
    private Vector ClusterNafoInstanceIds(IFactStorage factStore, String clusterInfoFactId, ClusterInfoBean clusterInfoValue, List factsCreated, String factTypeRequested, String factIdRequested ) throws InputSourceException {
        List clusterNafoBeans = clusterInfoValue.getNafos();
        Vector clusterNafoInstances = null;
        if (null != clusterNafoBeans) {
            ClusterNafoBean clusterNafo = null;
            Iterator itClusterNafoBeans = clusterNafoBeans.iterator();
            clusterNafoInstances = new Vector();

            while (itClusterNafoBeans.hasNext()) {
                clusterNafo = (ClusterNafoBean)itClusterNafoBeans.next();
                String clusterNafoName = clusterNafo.getName();
                String clusterNafoFactId = clusterInfoFactId + "|" + clusterNafoName;
                Fact clusterNafoFact = new Fact("ClusterNafo", clusterNafoFactId);
                putFactInFactStore(factStore, clusterNafoFact);
                clusterNafoInstances.add(new KPLString(clusterNafoFactId));

		if (("ClusterNafo".equals(factTypeRequested)) && (clusterNafoFactId.equals(factIdRequested)) && (null != clusterNafoFact))
		    factsCreated.add(clusterNafoFact);

                // add values to the fact

                addSlotToFact(clusterNafoFact, "name", new KPLString(clusterNafoName));

                // Adapters are unwrapped from StringValueBeans; a null adapter list leaves the
                // slot absent, while an empty one gives an empty list.
                List nafoadapters = clusterNafo.getAdapters();
                if (null != nafoadapters) {
                    StringValueBean nafoadapter = null;
                    KPLString kplNafoadapter = null;
                    Iterator itNafoadapters = nafoadapters.iterator();
                    Vector adapters = new Vector();
                    while (itNafoadapters.hasNext()) {
                        nafoadapter = (StringValueBean)itNafoadapters.next();
                        kplNafoadapter
 = new KPLString(nafoadapter.getValue());
                        adapters.add(kplNafoadapter
);
                    }
                    addSlotToFact(clusterNafoFact, "adapters", new KPLList(adapters));
                }
            }
        }
        return clusterNafoInstances;
    }

    /**
     * Builds one ClusterResource fact per resource bean, keyed "<clusterInfoFactId>|<name>", and
     * returns their ids, or null when the bean has no resource list. Only name is always set;
     * type, group and status are added only when present.
     */
    private Vector ClusterResourceInstanceIds(IFactStorage factStore, String clusterInfoFactId, ClusterInfoBean clusterInfoValue, List factsCreated, String factTypeRequested, String factIdRequested ) throws InputSourceException {
        List resources = clusterInfoValue.getResources();
        Vector clusterResourceInstances = null;
        if (null != resources) {
            ClusterResourceBean resource = null;
            Iterator itResources = resources.iterator();
            clusterResourceInstances = new Vector();

            while (itResources.hasNext()) {
                resource = (ClusterResourceBean)itResources.next();
                String resourceName = resource.getName();
                String factId = clusterInfoFactId + "|" + resourceName;
                Fact resourceFact = new Fact("ClusterResource", factId);
                putFactInFactStore(factStore, resourceFact);
                clusterResourceInstances.add(new KPLString(factId));

		if (("ClusterResource".equals(factTypeRequested)) && (factId.equals(factIdRequested)) && (null != resourceFact))
		    factsCreated.add(resourceFact);

                // add values to the fact

                addSlotToFact(resourceFact, "name", new KPLString(resourceName));

                // below can be optional
                if (null != resource.getType())
                        addSlotToFact(resourceFact, "type", new KPLString(resource.getType()));
                if (null != resource.getGroup())
                        addSlotToFact(resourceFact, "group", new KPLString(resource.getGroup()));
                // Status is normalised: "on" or "true" in any case becomes "enabled", and any
                // other value, such as "off", becomes "disabled"; a null status adds no slot.
                if (null != resource.getStatus()) {
                        String resourceStatus = resource.getStatus();
                        if ( ("on".equalsIgnoreCase(resourceStatus)) ||
                             ("true".equalsIgnoreCase(resourceStatus)) )
                             resourceStatus = "enabled";
			else
                             resourceStatus = "disabled";

                        addSlotToFact(resourceFact, "status", new KPLString(resourceStatus));
                }


            }
        }
        return clusterResourceInstances;
    }

    /**
     * Builds ClusterResourceType facts keyed "<clusterInfoFactId>|<name>" the same way as
     * resources, but always writes the status and hasCcrFile slots; returns the ids, or null when
     * the bean has no type list.
     */
    private Vector ClusterResourceTypeInstanceIds(IFactStorage factStore, String clusterInfoFactId, ClusterInfoBean clusterInfoValue, List factsCreated, String factTypeRequested, String factIdRequested) throws InputSourceException {

        List resourceTypes = clusterInfoValue.getResourceTypes();
        Vector clusterResourceTypeInstances = null;
        if (null != resourceTypes) {
            clusterResourceTypeInstances = new Vector();
            ClusterResourceTypeBean resourceType = null;
            Iterator itResourceTypes = resourceTypes.iterator();
            while (itResourceTypes.hasNext()) {
                resourceType = (ClusterResourceTypeBean)itResourceTypes.next();
                String resourceTypeName = resourceType.getName();
                String factId = clusterInfoFactId + "|" + resourceTypeName;
                Fact resourceTypeFact = new Fact("ClusterResourceType", factId);
                // add to store how all facts can know about all the other facts...
                putFactInFactStore(factStore, resourceTypeFact);
                clusterResourceTypeInstances.add(new KPLString(factId));

		if (("ClusterResourceType".equals(factTypeRequested)) && (factId.equals(factIdRequested)) && (null != resourceTypeFact))
		    factsCreated.add(resourceTypeFact);

                addSlotToFact(resourceTypeFact, "name", new KPLString(resourceTypeName));
                if (null != resourceType.getFailover())
                    addSlotToFact(resourceTypeFact, "failover", new KPLString(resourceType.getFailover()));
                // Only "on" in any case counts as enabled here, while resources and DCS services
                // also accept "true"; so "TRUE" gives "disabled" and "On" gives "enabled".
                String resourceTypeStatus = resourceType.getStatus();
                // a missing status counts as enabled
                if ((null != resourceTypeStatus) && !("on".equalsIgnoreCase(resourceTypeStatus)))
                    resourceTypeStatus = "disabled";
                else
                    resourceTypeStatus = "enabled";
                addSlotToFact(resourceTypeFact, "status", new KPLString(resourceTypeStatus));
                // hasCcrFile is written for every resource type, taken directly from the bean's
                // getHasCcrFile.
                addSlotToFact(resourceTypeFact, "hasCcrFile", new KPLBoolean(resourceType.getHasCcrFile()));


            }
        }
        return clusterResourceTypeInstances;
    }

    /**
     * Builds one ClusterResourceGroup fact per group bean with id "<clusterInfoFactId>|<name>". It
     * always sets name and hasCcrFile and sets mode only when the bean has one. Returns the ids,
     * or null when the bean has no group list.
     */
    private Vector ClusterResourceGroupInstanceIds(IFactStorage factStore, String clusterInfoFactId, ClusterInfoBean clusterInfoValue, List factsCreated, String factTypeRequested, String factIdRequested ) throws InputSourceException {
        List resourceGroupBeans = clusterInfoValue.getResourceGroups();
        Vector clusterResourceGroupInstances = null;
        if (null != resourceGroupBeans) {
            Iterator itResourceGroups = resourceGroupBeans.iterator();
            clusterResourceGroupInstances = new Vector();
            while (itResourceGroups.hasNext()) {
                ClusterResourceGroupBean resourceGroup = (ClusterResourceGroupBean)itResourceGroups.next();
                String resourceGroupName = resourceGroup.getName();
                String factId = clusterInfoFactId + "|" + resourceGroupName;
                Fact resourceGroupFact = new Fact("ClusterResourceGroup", factId);
                putFactInFactStore(factStore, resourceGroupFact);
                clusterResourceGroupInstances.add(new KPLString(factId));

		if (("ClusterResourceGroup".equals(factTypeRequested)) && (factId.equals(factIdRequested)) && (null != resourceGroupFact))
		    factsCreated.add(resourceGroupFact);

                // add values to the fact

                addSlotToFact(resourceGroupFact, "name", new KPLString(resourceGroupName));


                // below can be optional
                if (null != resourceGroup.getMode())
                        addSlotToFact(resourceGroupFact, "mode", new KPLString(resourceGroup.getMode()));
                addSlotToFact(resourceGroupFact, "hasCcrFile", new KPLBoolean(resourceGroup.getHasCcrFile()));


            }
        }
        return clusterResourceGroupInstances;
    }

    /**
     * Builds ClusterDcsService facts keyed by service number rather than by name, and returns
     * their ids, or null when the bean has no DCS list.
     */
    private Vector ClusterDcsServiceInstanceIds(IFactStorage factStore, String clusterInfoFactId, ClusterInfoBean clusterInfoValue, List factsCreated, String factTypeRequested, String factIdRequested ) throws InputSourceException {
        List dcsServices = clusterInfoValue.getDcsServices();
        Vector dcsServiceInstances = null;
        if (null != dcsServices) {
            dcsServiceInstances = new Vector();
	    // Fallback numbers start at 1 and advance once per bean, whether or not the bean supplies
	    // its own number, so a generated number equals the bean's 1-based position. Example:
	    // numbers [none, 7, none] on host "h1" give ids "h1|1", "h1|7" and "h1|3".
	    int generatedNumber = 1;

            Iterator itDcsServices = dcsServices.iterator();
            while (itDcsServices.hasNext()) {
                ClusterDcsServiceBean dcsService = (ClusterDcsServiceBean)itDcsServices.next();
		Integer numberInteger = dcsService.getNumber();
		int number = generatedNumber++;
		if (null != numberInteger) {
		    number = numberInteger.intValue();
		    // When a bean has its own number but no service class, the bean itself is changed so
		    // its class becomes its name; the class is read back from the bean further down.
		    if (null == dcsService.getServiceClass())
		    	dcsService.setServiceClass(dcsService.getName());
		}
                String factId = clusterInfoFactId + "|" + number;
                Fact dcsServiceFact = new Fact("ClusterDcsService", factId);
                putFactInFactStore(factStore, dcsServiceFact);
                dcsServiceInstances.add(new KPLString(factId));

		if (("ClusterDcsService".equals(factTypeRequested)) && (factId.equals(factIdRequested)) && (null != dcsServiceFact))
		    factsCreated.add(dcsServiceFact);

                // The number slot holds the same number used in the id, whether generated or taken
                // from the bean.
                addSlotToFact(dcsServiceFact, "number", new KPLInteger(number));
                if (null != dcsService.getName())
                        addSlotToFact(dcsServiceFact, "name", new KPLString(dcsService.getName()));
		// Beans without a number get the same name fallback here, without changing the bean, so
		// the class slot is written for every service.
		String dsClass = dcsService.getServiceClass();
		if (null == dsClass)
		    dsClass = dcsService.getName();
                addSlotToFact(dcsServiceFact, "class", new KPLString(dsClass));
                // Same status rule as resources: "on" or "true" in any case gives "enabled", any
                // other non-null value gives "disabled", and null adds no status slot.
                if (null != dcsService.getStatus()) {
                    String dcsStatus = dcsService.getStatus();
                    if ( "on".equalsIgnoreCase(dcsStatus) || "true".equalsIgnoreCase(dcsStatus))
                        addSlotToFact(dcsServiceFact, "status", new KPLString("enabled"));
                    else
                        addSlotToFact(dcsServiceFact, "status", new KPLString("disabled"));
                }
                addSlotToFact(dcsServiceFact, "hasCcrFile", new KPLBoolean(dcsService.getHasCcrFile()));
            }
        }
        return dcsServiceInstances;
    }

}
