/*
 * Resolves SAP facts for one explorer host by parsing the SAP output once, storing the resulting
 * SAP, SapInstance and Map facts in the context's fact store, and answering later requests from
 * that store. The method local first checks the Host fact for an SAP_factsFound slot. When that
 * slot is present, it only copies the requested slot from the stored fact. Otherwise it walks the
 * parsed SAP_System blocks, builds each SAP fact with its instance and parameter facts, then
 * records the SAP list, its count and the marker slot on the Host fact. Fact ids are built by
 * joining the host id, SAP name, instance name and parameter name with "|".
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactException;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.Slot;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.explorerDir.EDParse_SAP;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class KCEInputExplorerDir_SAP
extends KCEExplorerHandoffBase
implements ExplorerHandoff
{
    private Logger logger = Logger.getLogger(this.getClass().getName());

    protected Logger getLogger()
    {
        return this.logger;
    }

    /**
     * Separator for the parts of fact ids; for host "h1" and sapName "P1" the SAP fact id is
     * "h1|P1". The SapInstance id further down uses a literal "|" with the same value.
     */
    private static String instanceGlue = "|";

    /**
     * Registers each class/slot pair this handler answers, with its KPL type name, in the
     * m_supportedSlots table inherited from the base class.
     */
    public KCEInputExplorerDir_SAP()
    {
        super();

        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "SAPs"), "list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "numSAPs"), "integer");

        m_supportedSlots.put(FactKeyUtil.classSlotKey("SAP", "bit"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SAP", "addressSpace"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SAP", "sapName"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SAP", "sapInstances"), "list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SAP", "numSapInstances"), "integer");

        m_supportedSlots.put(FactKeyUtil.classSlotKey("SapInstance", "sapInstanceName"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SapInstance", "sapParameters"), "list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SapInstance", "numSapParameters"), "integer");
    }

    // locally resolve.  Does not do recursion.
    protected synchronized Fact local(InputSourceContextExtension incoExt, InputExplorerDir explorer, String className, String instanceId, String slotName, Fact initialFact)
    throws InputSourceException
    {
        // Returns initialFact, or a newly built fact with the requested class and instance id. The
        // method is synchronized on the handler, so the marker check and the parse that sets the
        // marker do not interleave between threads sharing this instance.
        logger.finest("Called KCEInputExplorerDir_SAP.local(,,"+className+","+instanceId+","+slotName+",)");

        // Without a fact store nothing can be read or saved, so the call fails with NOFACTSTOREKEY
        // before any parsing.
        IFactStorage fstore = incoExt.inputSourceFactStore();
        if (null == fstore)
        {
            throw new InputSourceFactException(InputSourceFactException.NOFACTSTOREKEY, "The fact store is not accessible.", null, null, null);
        }

        String hostid = explorer.hostId();

        boolean factsFound = false;
        Fact hostfact = null;
        // A FactException while reading the Host fact leaves factsFound false, so the SAP output
        // is parsed again rather than the request failing.
        try {
            hostfact = fstore.get("Host", hostid);
            Slot slot = null;
            if (null != hostfact)
            {
                slot = hostfact.getSlot("SAP_factsFound");
            }
            if (null != slot)
            {
                factsFound = true;
            }
        }
        catch (FactException e) {
            logger.finest("..Exception getting SAP_factsFound from factstore.");
        }
        // Fast path after an earlier parse: only the one requested slot is copied from the stored
        // fact onto initialFact or a fresh Fact. If the stored fact or the slot is absent, the
        // fact is returned without it and no exception is raised.
        if (factsFound)
        {
            logger.finest("..SAP facts were already found.");
            Fact fact = initialFact;
            if (null == fact)
            {
                fact = new Fact(className, instanceId);
            }
            try {

                Fact retrievedFact = fstore.get(className, instanceId);
                Slot slot = null;
                if (null != retrievedFact)
                {
                    slot = retrievedFact.getSlot(slotName);
                }
                if (null != slot)
                {
                    fact.set(slot.name(), slot.value());
                }
            }
            catch (FactException e) {
                logger.finest("..requested fact not found.");
            }
            return fact;
        }

        // TRACE is a constant false, so the parser runs without tracing and the TRACE-block branch
        // in the loop below is never taken.
        final boolean TRACE = false; 

        // fact stays initialFact unless a fact created below has exactly the requested class and
        // instance id, in which case that new fact is returned instead.
        Fact fact = initialFact;

        // look for output file(s)
        java.util.List blocks = null;
        // Collects one KPLString id per SAP_System block that has a sapName; it becomes the Host
        // SAPs list and the numSAPs count.
        Vector saps = new Vector();

        try {
            EDParse_SAP parser = new EDParse_SAP(explorer.path());
            parser.setTrace(TRACE);
            logger.finest("..calling EDParse_SAP.parse");
            blocks = getRawDataFromParser(parser, "SAP");
        }
        catch (FileIOException e) {
            // A FileIOException leaves blocks null, so no SAP facts are made. The Host fact still
            // gets an empty SAPs list, numSAPs 0 and the marker, so later calls take the fast path
            // instead of retrying the parse.
            logger.log(Level.FINEST, "FileIOException from EDParse_SAP.parse", e);
            blocks = null;
        }

        // Holds the Map facts for non-Oracle parameters, keyed by "<SAP id>|<instance name>". It
        // lives for the whole call, so instance blocks sharing a key add to one Map fact instead
        // of creating and storing another.
        Map sapParametersMap = new Hashtable();
        ParsedBlock sapsysBlock = null;
        ParsedBlock sapparBlock = null;
        if (null != blocks)
        {
            Iterator iter = blocks.iterator();
            ParsedBlock pb;
            while (iter.hasNext()) {
                pb = (ParsedBlock) iter.next();
                String pbname = pb.name();
                if (TRACE && "TRACE".equals(pbname)) {
                    Object probe = pb.get("trace");
                    logger.finest("\nEDParse_SAP.parse Trace:\n"+probe+"\n");
                }
                else if ("SAP_System".equals(pbname)) {
                    sapsysBlock = pb;
                    String name = (String) sapsysBlock.get("sapName");
                    // A SAP_System block without sapName is logged and skipped entirely, including
                    // its instances.
                    if (null == name) {
                        logger.finest("No sapName found in\n"+sapsysBlock.toString());
                    }
                    else {
                        // Example: host "h1" with sapName "P1" gives SAP fact id "h1|P1". The fact
                        // is put in the store before its remaining slots are added.
                        String sapfactname = hostid+instanceGlue+name;

                        saps.add(new KPLString(sapfactname));
                        logger.finest("Creating SAP Fact "+sapfactname);
                        Fact sapFact = new Fact("SAP", sapfactname);

                        addSlotToFact(sapFact, "sapName", name);

                        putFactInFactStore(fstore, sapFact);
                        if ("SAP".equals(className) && instanceId.equals(sapfactname)) {
                            fact = sapFact;
                        }

                        // Processed SAP bit/addressSpace
                        String nlsap_bit = (String) sapsysBlock.get("addressSpace");
                        // The same addressSpace string fills both the bit and the addressSpace
                        // slots; when it is missing, neither slot is set.
                        if (null == nlsap_bit) {
                            logger.finest("No address space size found for SAPsapName "+name);
                        }
                        else {
                            addSlotToFact(sapFact, "bit", nlsap_bit);
                            addSlotToFact(sapFact, "addressSpace", nlsap_bit);
                        }

                        Vector sapInstancesKPL = new Vector();
                        Iterator sapsiter = null;

                        // When sapInstances is absent, both the instance loop and the
                        // sapInstances/numSapInstances slots below are skipped for this SAP.
                        java.util.List sapinstblocks = (Vector) sapsysBlock.get("sapInstances");
                        Iterator siter = null;
                        if (null != sapinstblocks) {
                            siter = sapinstblocks.iterator();
                        }
                        if (null != siter) {
                            while (siter.hasNext()) {
                                ParsedBlock sapinstblock = (ParsedBlock) siter.next();
                                // Blocks not named sapInstance are logged and produce no fact.
                                if (!"sapInstance".equals(sapinstblock.name())) {
                                    logger.finest("Unexpected ParsedBlock: expected sapInstance, found\n"+sapinstblock.toString());
                                }
                                else
                                {
                                    String sisysname = (String) sapinstblock.get("SAPSystemName");

                                    String siname = (String) sapinstblock.get("SapInstanceName");
                                    // The instance id joins the host, SAPSystemName and
                                    // SapInstanceName with "|", e.g. "h1|P1|D00". A missing name
                                    // appears as the text "null" through string concatenation.
                                    String sinstancefactname = hostid+"|"+sisysname+"|"+siname;

                                    sapInstancesKPL.add(new KPLString(sinstancefactname));
                                    logger.finest("Creating SapInstance Fact "+sinstancefactname+"\n");

                                    Fact sapiFact = new Fact("SapInstance", sinstancefactname);
                                    addSlotToFact(sapiFact, "sapInstanceName", new KPLString(siname));
                                    putFactInFactStore(fstore, sapiFact);
                                    if ("SapInstance".equals(className) && sinstancefactname.equals(instanceId)) {
                                        fact = sapiFact;
                                    }

                                    // Process Parameters under Oracle or NOT under Oracle
                                      // If Oracle, Parameters are under individual init.ora, init.sap maps
                                    java.util.List sapparblocks=null;
                                    Vector sapparNames;
                                    sapparBlock = null;
                                      // NOT Oracle, Parameters are all in a single map
                                    if (!"ora".equals(siname))
                                    {
                                        // Any instance name other than "ora", including a missing
                                        // one, takes this branch, and its parameters come from the
                                        // SapParameters list of blocks.
                                        sapparblocks = (Vector) sapinstblock.get("SapParameters");
                                        sapparNames = new Vector(1000);

                                        sapsiter = (null != sapparblocks) ? sapparblocks.iterator() : new Vector().iterator();
                                        while (sapsiter.hasNext()) {
                                            sapparBlock = (ParsedBlock) sapsiter.next();
                                            // Only blocks named sappararAll contribute a
                                            // parameter; others are skipped without logging.
                                            if (!"sappararAll".equals(sapparBlock.name())) {
                                                continue;
                                            }

                                            String sapsysinstname = (String) sapparBlock.get("sapInstanceName");
                                            String parParName = (String) sapparBlock.get("name");
                                            // Example: SAP "h1|P1", instance "D00" and parameter
                                            // "x" give list entry "h1|P1|D00|x" and Map fact
                                            // "SapParameters|h1|P1|D00". A repeated parameter name
                                            // replaces the earlier block in the map, but both keys
                                            // are added to the list.
                                            String sapparKey = sapfactname+instanceGlue+sapsysinstname+instanceGlue+parParName;
                                            String sapparMapKey = sapfactname+instanceGlue+sapsysinstname;


                                            Fact sapmapfact = null;
                                            if (sapParametersMap.containsKey(sapparMapKey)) {
                                                sapmapfact = (Fact) sapParametersMap.get(sapparMapKey);
                                            }
                                            else {
                                                String mapname = "SapParameters|"+sapparMapKey;
                                                logger.finest("Creating Map Fact "+mapname);
                                                sapmapfact = new Fact("Map", mapname);
                                                putFactInFactStore(fstore, sapmapfact);
                                                sapParametersMap.put(sapparMapKey, sapmapfact);
                                            }
                                            Map sapmapslots = sapmapfact.slots();
                                            // The whole parsed parameter block, not a single
                                            // value, is put under the parameter name in the map
                                            // returned by slots().
                                            sapmapslots.put(parParName, sapparBlock);
                                            sapparNames.add(new KPLString(sapparKey));
                                        }
                                    }
                                    else
                                    {
                                         //If Oracle, Parameters are under individual init.ora, init.sap maps
                                        String newfactname = "OracleParameters|" +
                                            sinstancefactname;

                                          logger.finest("Creating Map Fact "+newfactname);
                                          // Oracle instances get one Map fact
                                          // "OracleParameters|<instance id>" holding the init.ora
                                          // and init.sap maps when present. The parameter list
                                          // names both entries whether or not either map was
                                          // found.
                                          Fact mypar = new Fact("Map", newfactname);
                                          putFactInFactStore(fstore, mypar);
                                          Map mymap = mypar.slots();

                                          Map bloc = null;
                                          bloc = (Map)sapinstblock.get("init.ora");
                                          if (null != bloc) {
                                              mymap.put("init.ora", bloc);
                                          }

                                          bloc = (Map)sapinstblock.get("init.sap");
                                          if (null != bloc) {
                                              mymap.put("init.sap", bloc);
                                          }

                                          sapparNames = new Vector(2);
                                          sapparNames.add(new KPLString(sinstancefactname+ "|init.ora"));
                                          sapparNames.add(new KPLString(sinstancefactname+ "|init.sap"));
                                          addSlotToFact(sapiFact, "sapParameters", new KPLList(sapparNames));
                                          addSlotToFact(sapiFact, "numSapParameters", new KPLInteger(2L));
                                    } // end process Parameters

                                    // These lines run for both branches; in the Oracle branch they
                                    // rewrite the slots just set with the same two-entry list and
                                    // count 2.
                                    addSlotToFact(sapiFact, "sapParameters", new KPLList(sapparNames));
                                    addSlotToFact(sapiFact, "numSapParameters", new KPLInteger(sapparNames.size()));
                                    // same values also under the misspelled slot names
                                    addSlotToFact(sapiFact, "sapPararmeters", new KPLList(sapparNames));
                                    addSlotToFact(sapiFact, "numSapPararmeters", new KPLInteger(sapparNames.size()));
                                } // end process a SapInstance
                            } // end entire loop through sapInstance blocks for this SAP

                            // Each SAP fact receives the ids of its own instances only, collected
                            // during the loop above.
                            addSlotToFact(sapFact, "sapInstances", new KPLList(sapInstancesKPL));
                            addSlotToFact(sapFact, "numSapInstances", new KPLInteger(sapInstancesKPL.size()));
                         }
                    }
                }
                else
                {
                    logger.finest("Unexpected ParsedBlock: expected SAP_System, found\n"+pb.toString());
                }
            }
        }

        // A Host fact missing from the store is created and stored here. It becomes the return
        // value only on this branch, and only when Host and this host id were requested.
        if (null == hostfact)
        {
            hostfact = new Fact("Host", hostid);
            putFactInFactStore(fstore, hostfact);
            if ("Host".equals(className) && hostid.equals(instanceId)) {
                fact = hostfact;
            }
        }

        addSlotToFact(hostfact, "SAPs", new KPLList(saps));
        addSlotToFact(hostfact, "numSAPs", new KPLInteger(saps.size()));

        // The marker is set last, after every SAP fact exists, so its presence is what selects the
        // fast path at the top of the method.
        addSlotToFact(hostfact, "SAP_factsFound", new KPLBoolean(true));

        logger.finest("KCEInputExplorerDir_SAP.local returns");
        return fact;
    }
}
