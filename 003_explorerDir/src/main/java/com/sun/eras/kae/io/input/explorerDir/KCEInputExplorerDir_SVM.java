/*
 * Turns the output of the EDParse_SVM parser into a Host fact, one VolumeManager fact and numbered
 * MetadeviceStateDbReplica facts, all kept in the shared fact store. The first call for a host
 * parses and marks the Host fact with SVM_factsFound. Later calls skip parsing and only copy the
 * requested slot from the stored fact. After parsing, an SVM volume manager also receives
 * sdsMetadevices and sdsRaids from two chained calls to the "metastatOut" handoff. local is
 * synchronized, so two calls on one instance can't parse and fill the store at the same time.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.Slot;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.explorerDir.EDParse_SVM;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.Vector;

/**
 * The handoff knows how to find VolumeManager and MetadeviceStateDbReplica facts using the EDParse_SVM parser.
 *
 */
public class KCEInputExplorerDir_SVM extends KCEExplorerHandoffBase implements ExplorerHandoff {
    /**
     * Logger
     */
    private static final Logger logger = Logger.getLogger(KCEInputExplorerDir_SVM.class.getName());

    /**
     *  Returns the logger appropriate to this class.
     */
    @Override
    protected Logger getLogger()
    {
        return logger ;
    }

    /**
     *  Add all supported slots to the handoff 
     *  and describe the mappings
     *
     */
    public KCEInputExplorerDir_SVM() {
        super();
        // Each entry keys a fact class and slot name to the declared type of that slot's value.
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "volumeManagers"), "list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("VolumeManager", "name"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("VolumeManager", "replicas"), "list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("VolumeManager", "sdsMetadevices"), "list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("VolumeManager", "sdsRaids"), "list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("MetadeviceStateDbReplica", "flags"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("MetadeviceStateDbReplica", "firstBlock"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("MetadeviceStateDbReplica", "blockCount"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("MetadeviceStateDbReplica", "device"), "string");

        // The SDSDisksets slot is paired with the SDSDiskset fact type in m_slots; local() here
        // never sets that slot itself.
        m_slots.put("SDSDisksets", "SDSDiskset");
    }

    /**
     * Volume Manager
     *
     * <pre>
     * Host
     *    volumeManagers
     *    SVM_factsFound - only used internally
     *
     * VolumeManager
     *    replicas
     *    name
     *    sdsMetadevices
     *    sdsRaids
     *
     * MetadeviceStateDbReplica
     *    flags
     *    firstBlock
     *    blockCount
     *    device
     * </pre>
     * <p>
     * The different types of fact id formats are:
     *
     * <pre> VolumeManager.factid = &lt;hostname&gt;|&lt;volumemgr&gt;
     *       MetadeviceStateDbReplica.factid = &lt;hostname&gt;|&lt;volumemgr&gt;|&lt;n&gt;
     *          where &lt;n&gt; is the Nth MetadeviceStateDbReplica found
     * </pre>
     */
    @Override
    synchronized public Fact local( InputSourceContextExtension iscextension,
                                    InputExplorerDir iEDir,
                                    String factType,
                                    String factId,
                                    String slotName,
                                    Fact anchorFact)
                                        throws InputSourceException {
        StringBuffer debugString = new StringBuffer();
        debugString.append("Called KCEInputExplorerDir_SVM.local(,,");
        debugString.append(factType);
        debugString.append(",");
        debugString.append(factId);
        debugString.append(",");
        debugString.append(slotName);
        debugString.append(",)");
        // The trace leaves out the context, the directory and the anchor fact, logging only the
        // type, the id and the slot asked for.
        logger.finest(debugString.toString());
     
        // With debug false the parser trace stays off, and the loop below never logs TRACE blocks.
        boolean debug = false;

        Fact localFact = anchorFact;
        IFactStorage fs = getFactStore(iscextension);

        String hostId = iEDir.hostId();
        Fact hostFact = getFactFromFactStore(fs, "Host", hostId);
        Slot replicasFound = null;
        if (hostFact != null) {
            // Only the presence of the SVM_factsFound slot matters; its value is never read.
            replicasFound = hostFact.getSlot("SVM_factsFound");
        }

        // No return if not found
        if (null == replicasFound) {
            logger.finest("..SVM facts have not been found yet.");
        } else {
            logger.finest("..SVM facts were already found.");
            if (null == localFact) {
                // With no anchor, a fresh fact of the requested type and id receives the copied
                // slot.
                localFact = new Fact(factType, factId);
            }

            Fact f = getFactFromFactStore(fs, factType, factId);
            Slot s = f == null ? null : f.getSlot(slotName); 
            if (s != null) {
                // If the stored fact or its slot is missing, the result carries no slot; for a
                // given anchor it comes back unchanged.
                addSlotToFact(localFact, s.name(), s.value());
            }

            return localFact;
        }

        //---------------------------------------------------------------------
        // Run the parser; on failure no parsed data is used.

        Fact volumeManagerFact = null;
        String volumeManagerName = null;
        String volumeManagerId = null;
	// Collects replica fact ids as KPLStrings in parse order, for the replicas slot set after the
	// loop.
	Vector replicasVector = new Vector();
        // Pre-incremented below, so the first replica gets suffix 1. For example, for host "h1"
        // the ids run "h1|SVM|1", "h1|SVM|2".
        int replicasCounter = 0;

	AbstractList parsedData = null;
        try {
            ExplorerDirEntityParser parser = new EDParse_SVM(iEDir.path());
            parser.setTrace(debug);
            logger.finest("..calling EDParse_SVM.parse");
            // A FileIOException leaves parsedData null. Then no marker is set, so the next call
            // tries to parse again.
            parsedData = getRawDataFromParser(parser, "SVM");
        }
        catch(FileIOException e){
            logger.log(Level.FINEST,"FileIOException from EDParse_SVM.parse", e);
        }

        if (null != parsedData) {
            Iterator it = parsedData.iterator();
            while (it.hasNext()) {
                ParsedBlock e = (ParsedBlock)it.next();

                String currentName = e.name();
                if (debug && "TRACE".equals(currentName)) {
                    logger.finest("EDParse_SVM Trace:\n" + e.get("trace"));
                }
                else if ("VolumeManager".equals(currentName)) {
                    volumeManagerName = (String)e.get("name");
                    /**
                     * Even though we parse SDS files here for backward compatibility,
                     * these we always show up as SVM, so identifier should be SVM.
                     */
                    if ("SDS".equals(volumeManagerName)) {
                        // The block is rewritten too, so the name slot merged into the fact reads
                        // SVM as well. From here on volumeManagerName never holds "SDS".
                        volumeManagerName = "SVM";
                        e.put("name", volumeManagerName);
                    }

                    if (hostFact == null) {
                        // The Host fact is created only once a VolumeManager block appears, and it
                        // is stored before any slots are added.
                        hostFact = new Fact("Host", hostId);
                        putFactInFactStore(fs, hostFact);
                    }

                    if ("Host".equals(factType) && hostId.equals(factId)) {
                        // A request for this very host is answered with the host fact, and the
                        // anchor fact is dropped.
                        localFact = hostFact;
                    }

                    // Add the current volume manager to host
                    Slot hostMgrs = hostFact.getSlot("volumeManagers");
                    KPLList volumeManagersKPL = null;
                    if (hostMgrs != null) {
                        volumeManagersKPL = (KPLList)hostMgrs.value();
                    }

                    // Appends to the Vector held by the existing volumeManagers list if there is
                    // one, otherwise to a new Vector.
                    Vector volumeManagersValue = (volumeManagersKPL != null ? volumeManagersKPL.value() : new Vector());

                    // Determine the fact id for the volume manager
                    volumeManagerId = hostId + "|" + volumeManagerName;

                    // Add the VolumeManager to the fact store
                    if (volumeManagerFact == null) {
                        // Only the first VolumeManager block creates a fact. A later block still
                        // changes volumeManagerId and volumeManagerName, so replicas parsed after
                        // it get ids under the new id, while slots are still added to the first
                        // fact.
                        volumeManagerFact = new Fact("VolumeManager", volumeManagerId);

                        mergeParsedBlockIntoFact(volumeManagerFact, e);

                        putFactInFactStore(fs, volumeManagerFact);
                    }

                    KPLString volumeManagersKPLValue = new KPLString(volumeManagerId);
                    volumeManagersValue.add(volumeManagersKPLValue);
                    volumeManagersKPL = new KPLList(volumeManagersValue);
                    // Replaces the host's volumeManagers slot with the list that now also holds
                    // this id, for example "h1|SVM".
                    addSlotToFact(hostFact, "volumeManagers", volumeManagersKPL);
                }
                else if ("MetadeviceStateDbReplica".equals(currentName)) {
                    // If the volume manager is present
                    if (volumeManagerId != null) {
                        // Add the replica to the fact store
                        String replicaId = volumeManagerId + "|" + ++replicasCounter;
                        // Each replica becomes its own fact, named by the volume manager id of the
                        // most recent VolumeManager block.
                        Fact replicaFact = new Fact("MetadeviceStateDbReplica", replicaId);

                        mergeParsedBlockIntoFact(replicaFact, e);

                        putFactInFactStore(fs, replicaFact);

                        KPLString replicaKPLValue = new KPLString(replicaId);
                        replicasVector.add(replicaKPLValue);

                    } else {
                        // A replica block that comes before any VolumeManager block is dropped,
                        // and it does not use up a counter number.
                        logger.finest("Found MetadeviceStateDbReplica block but no VolumeManager block");
                    }
                }
            }
        }

        // Mark the host so later requests use the stored facts instead of parsing again.
        if (null != parsedData && hostFact != null) {
            // The marker is set when parsing returned data and a Host fact exists, whether it was
            // stored earlier or created for a VolumeManager block.
            addSlotToFact(hostFact, "SVM_factsFound", new KPLString("true"));
        }

        // Only a found SDS/SVM volume manager gets its replicas and metastat slots updated.
        if (null != volumeManagerFact) {
            // This checks the name from the last VolumeManager block, and the SDS case was already
            // renamed to SVM.
            if ("SDS".equals(volumeManagerName) || 
                "SVM".equals(volumeManagerName)) {

                // update the replicas
                KPLList replicasList = new KPLList(replicasVector);                

                // Add the vector of replica fact ids to the volume manager fact, even when it is empty.
                addSlotToFact(volumeManagerFact, "replicas", replicasList);

                // update the other slots
                Fact metastatFact 
                    = iEDir.callHandOff(iscextension, "metastatOut",
                                        "Host",
                                        hostId,
                                        "sdsMetadevices",
                                        hostFact);

                KPLList sdsMetadeviceList 
                    = (KPLList)(metastatFact.getSlot("sdsMetadevices") == null ? null : metastatFact.getSlot("sdsMetadevices").value());
                
                if (null == sdsMetadeviceList) {
                    // A missing slot becomes an empty list, so every such volume manager still
                    // gets an sdsMetadevices slot.
                    sdsMetadeviceList = new KPLList(new Vector());
                }

                addSlotToFact(volumeManagerFact, "sdsMetadevices", sdsMetadeviceList);

                // The second call is anchored on the fact returned by the first, so its sdsRaids
                // lookup lands on that same fact.
                metastatFact 
                    = iEDir.callHandOff(iscextension, "metastatOut",
                                        "Host",
                                        hostId,
                                        "sdsRaids",
                                        metastatFact);

                KPLList sdsRaidList 
                    = (KPLList)(metastatFact.getSlot("sdsRaids") == null ? null : metastatFact.getSlot("sdsRaids").value());
                
                if (null == sdsRaidList) {
                    // As with the metadevices, a missing sdsRaids slot becomes an empty list and
                    // is not left out.
                    sdsRaidList = new KPLList(new Vector());
                }

                addSlotToFact(volumeManagerFact, "sdsRaids", sdsRaidList);
            }
        }

        logger.finest("KCEInputExplorerDir_SVM.local returns");       
        // Returns the host fact for a Host request, otherwise the anchor fact unchanged, which may
        // be null, for example when a replica id is asked for.
        return localFact;   
    }
}
