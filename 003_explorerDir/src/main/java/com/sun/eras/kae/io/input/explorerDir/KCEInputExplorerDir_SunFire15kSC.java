/*
 * Reads the sf15k/ subtree of an Explorer directory and turns it into facts about a system
 * controller, its network configs, flash update records and boards, linked to the Host fact
 * through lists of ids. The constructor records which class slots this handler can fill and their
 * value types, and local() does the work when a fact is asked for. On the first call for a host,
 * local() runs a fixed series of parsers, one per file, and stores each child fact and then the
 * SunFire15kSC fact in the fact store. It then marks the Host fact with a SunFire15kSC_factsFound
 * flag. Later calls see that flag and only copy the one requested slot out of the store. Every
 * composite id is the host id joined with "|" to further parts, so the ids placed in list slots
 * match the ids of the stored facts.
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
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.explorerDir.EDParseFomdSysDataSync;
import com.sun.eras.parsers.explorerDir.EDParseMancf;
import com.sun.eras.parsers.explorerDir.EDParseMarginclock;
import com.sun.eras.parsers.explorerDir.EDParseMarginvoltage;
import com.sun.eras.parsers.explorerDir.EDParsePrtconfvpOut;
import com.sun.eras.parsers.explorerDir.EDParseSMSversion;
import com.sun.eras.parsers.explorerDir.EDParseSf15kShowboardsV;
import com.sun.eras.parsers.explorerDir.EDParseShowdatasyncV;
import com.sun.eras.parsers.explorerDir.EDParseShowfailover;
import com.sun.eras.parsers.explorerDir.EDParseShowfailoverR;
import com.sun.eras.parsers.explorerDir.EDParse_Flashupdate_SCOBP;
import com.sun.eras.parsers.explorerDir.EDParse_Flashupdate_SGCPU;
import com.sun.eras.parsers.explorerDir.EDParse_Flashupdate_SSCPOST;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.io.File;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class represents the KCEInput translator for SunFire15kSC facts.
 *
 * <P>
 * The class defines a "Host" fact that is modified to include all SunFire15kSC facts.
 * SunFire15kSC facts will be found in the "sf15k/" directory.
 */
public class KCEInputExplorerDir_SunFire15kSC extends KCEExplorerHandoffBase implements ExplorerHandoff 
{
    /** Logger named after the class of this instance. */   
    private Logger logger = Logger.getLogger(this.getClass().getName());
    /**
     * Returns the logger that was built from the runtime class name, so a subclass instance logs
     * under its own class name.
     */
    protected Logger getLogger() { return logger; }

    /**
     * Separator used in every composite fact id built in local(): for host id h1 the controller id
     * is h1|sf15k, and a board at location L gets h1|sf15k|L. It is static and not final, so all
     * instances share one value.
     */
    private static String instanceGlue = "|";

    /**
     *  Constructor. Formal description of supported slots.
     */
    public KCEInputExplorerDir_SunFire15kSC()
    {
        // Each entry maps a class-and-slot key to the name of its value type, declaring what this
        // handler can supply. On a Host fact it adds a list of SunFire15kSC ids and the count of
        // that list.
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","SunFire15kSC"), "list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","numSunFire15kSC"), "integer");

        // A SunFire15kSC fact lists the ids of its ParticularNetworkConfig facts, which local()
        // builds from MAN.cf, together with how many there are.
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kSC","ParticularNetworkConfigs"), "list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kSC","numParticularNetworkConfigs"), "integer");

        // These are the slots of one ParticularNetworkConfig. The ipmpHostname value is also the
        // last part of that fact's id.
        m_supportedSlots.put(FactKeyUtil.classSlotKey("ParticularNetworkConfig","network"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("ParticularNetworkConfig","ipmpHostname"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("ParticularNetworkConfig","connectivityHostname"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("ParticularNetworkConfig","ip"), "string");

        // These slots sit on the SunFire15kSC fact itself rather than on child facts. local()
        // merges matching parsed blocks straight into that fact for them.
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kSC","marginClock"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kSC","marginHighVoltages"), "list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kSC","marginLowVoltages"), "list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kSC","marginNormalVoltages"), "list");

        m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kSC","smsVersion"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kSC","filePropagationState"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kSC","numQueuedFiles"), "integer");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kSC","status"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kSC","role"), "string");

        // FlashupdateSCs gathers ids from both the SSCPOST and the SCOBP files, so its count
        // covers both kinds.
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kSC","FlashupdateSCs"), "list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kSC","numFlashupdateSCs"), "integer");

        // The type and scId values also form the FlashupdateSC id: type T and scId 0 give
        // h1|sf15k|flashupdate|T|0.
        m_supportedSlots.put(FactKeyUtil.classSlotKey("FlashupdateSC","flashImageVersion"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("FlashupdateSC","scId"), "integer");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("FlashupdateSC","fpromId"), "integer");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("FlashupdateSC","scFpromVersion"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("FlashupdateSC","type"), "string");

        // FlashupdateCPUs is filled from the files matching *sgcpu*.out under sf15k/flashupdate.
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kSC","FlashupdateCPUs"), "list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kSC","numFlashupdateCPUs"), "integer");

        // The id and fileType values together form the end of a FlashupdateCPU id, joined with no
        // separator between them.
        m_supportedSlots.put(FactKeyUtil.classSlotKey("FlashupdateCPU","fprom0Ver"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("FlashupdateCPU","fprom1Ver"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("FlashupdateCPU","flashImageVer"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("FlashupdateCPU","isPowerOff"), "boolean");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("FlashupdateCPU","isNotPresent"), "boolean");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("FlashupdateCPU","id"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("FlashupdateCPU","fileType"), "string");

        // Unlike the other list slots, no count slot goes with this one.
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kSC","FOMDConfigs"), "list");

        // Each board id is built from the location of one showboards block.
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kSC","SunFire15kBoards"), "list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kSC","numSunFire15kBoards"), "integer");

        // Because location is the last part of the SunFire15kBoard id, two blocks with the same
        // location produce the same id.
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kBoard","testStatus"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kBoard","location"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kBoard","power"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kBoard","domain"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kBoard","boardStatus"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kBoard","boardType"), "string");

        // Filled from the ssc-post-results property of the first node block in
        // sysconfig/prtconf-vp.out, which lies outside the sf15k/ tree.
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SunFire15kSC","SCPostResult"), "string");
    }

    /**
     * Create the requested SunFire15kSC fact.
     *
     * <P>
     * If the facts were already collected, the requested slot is copied into the
     * supplied input fact, or into a new Fact(factClass, factId) when none was supplied.
     * Otherwise the sf15k facts are collected into the fact store.
     *
     * @param ix - (incoming) The InputSourceContext.
     * @param input - (incoming) Container for Explorer directory contents.
     * @param factClass - (incoming) Requested fact's factClass.
     * @param factId - (incoming) Requested fact's factId.
     * @param slotName - (incoming) Requested fact's slot name.
     * @param fact - Input fact, to be modified. May be null.
     *
     * @return the output Fact that was built from the input Fact
     */
    protected synchronized Fact local(
        InputSourceContextExtension ix,
        InputExplorerDir input,
        String factClass,
        String factId,
        String slotName,
        Fact fact)
        throws InputSourceException
    {
        // Get a handle to the factStore for quick access
        IFactStorage factStore = ix.inputSourceFactStore();
            
        // A missing store stops the call before any file is read, because every path below reads
        // from or writes to the store.
        if (null == factStore) {
            throw new InputSourceFactException(InputSourceFactException.NOFACTSTOREKEY,
                "The fact store is not accessible.", null,null,null);
        }
        
        // The host id keys the Host fact and is the root of every id built below.
        String hostId = input.hostId();
        Fact hostFact = null;
        
        // Check to see if we already have what is requested in the factstore.
        // If so, grab it and return.   
        boolean nothingNewFound = false;
        // Lookup errors are tolerated. The flag then counts as absent, hostFact stays null, and a
        // fresh Host fact is built at the end.
        try {
            hostFact = factStore.get("Host",hostId);    
            // Only the presence of the flag slot is tested, not its value. It is the single marker
            // of a finished scan for this host.
            Slot foundSlot = (null != hostFact ? hostFact.getSlot("SunFire15kSC_factsFound") : null);
            if (null != foundSlot) {
                // We've been here before. Nothing new to be found.
                nothingNewFound = true;
            }
        }
        catch (FactException fe) {
            logger.finest("..Exception getting SunFire15kSC_factsFound from factstore.");
            // This is OK -- we don't have hostFact or nothingNewFound yet...
        }
        
        // If the Host fact already said there was nothing new to be found, we've already done this...
        if (nothingNewFound) {
            // Fast path: no file is parsed again. Only the requested slot is copied, into the
            // caller's fact or into a new one with the requested class and id, so other slots of
            // the stored fact are not carried over.
            logger.finest("..SunFire15kSC facts were already found.");
            Fact retFact = fact;
            if (retFact == null) retFact = new Fact(factClass,factId);
            try {       
                // If the stored fact or the slot is missing, or the lookup throws, the returned
                // fact simply lacks that slot. On this path the result is never null.
                Fact tmpFact = factStore.get(factClass,factId);
                Slot tmpSlot = (tmpFact != null ? tmpFact.getSlot(slotName) : null);
                if (tmpSlot != null) retFact.set(tmpSlot.name(), tmpSlot.value());          
            }
            catch (FactException fe2) {
                logger.finest("..requested fact not found.");
            }                
            return retFact;
        }
        
        // We've got more work to do....
        boolean debugTrace = false;
        // Working variables shared by every parser section below. The Vectors collect KPLString
        // ids for the list slots.
        AbstractList rawData;
        ExplorerDirEntityParser parser;
        String tmpFactClass, tmpString;
        String type, scId, fileType, flashId, location;
        Fact tmpFact, retFact, sf15kFact;
        int size;
        // This list gets at most one entry, the controller id. It stays empty when there is no
        // usable sf15k/ directory, which makes the Host count zero.
        Vector thesetSC15kFacts = new Vector();
        Vector thesetNetworks = new Vector();
        Vector theseFlashSCs = new Vector();
        Vector theseFlashCPUs = new Vector();
        Vector theseBoards = new Vector();
        // If I've been passed in an input fact, then I'll use that.
        retFact = fact;
        
        // Do any of the sf15k facts exist?
        // If yes, then create and add to factStore.

        // First check the sf15k directory. If it is not found,
        // we can just return. Otherwise, we need to add it and
        // its contents to the factStore and continue.

        // Build the sf15kId
        String sf15kId = new StringBuffer().append(input.hostId()).append(instanceGlue).
            append("sf15k").toString();
        // Build the sf15kPath
        String sf15kPath = new StringBuffer().append(input.path()).append("/sf15k/").toString();
        
        // sf15kPath is the Explorer root plus /sf15k/, so a root of /x/y is checked as
        // /x/y/sf15k/.
        File f15k = new File(sf15kPath);
            
        logger.finest("..checking the sf15k/ directory");
        // A missing or empty directory skips all parsing. Control still falls through to the Host
        // update, so the factsFound flag is set and the scan is not tried again for this host.
        if ((!f15k.isDirectory()) || (f15k.list().length <= 0)) {
            logger.finest("KCEInputExplorerDir_SunFire15kSC: No sf15k/ directory was found.");
        }
        else {
            // The sf15k directory was found, so build the SunFire15kSC fact for the factStore.
            KPLString sf15kIdObject = new KPLString(sf15kId);
            // The controller fact is built in memory and filled section by section. It goes into
            // the store only after the last parser section.
            sf15kFact = new Fact("SunFire15kSC", sf15kId); // Create a new SunFire15kSC Fact.        
            // Now add this SunFire15kSC to the proper Host fact.
            thesetSC15kFacts.add(sf15kIdObject);
            
            // Look for ParticularNetworkConfigs from the MAN.cf file
            parser = null;
            // Every section follows the same pattern. It builds the parser on the Explorer root
            // and hands it a file path relative to that root. On FileIOException it sets rawData
            // to null, so that section is skipped while later sections still run. Because rawData
            // is assigned in both branches, blocks left over from the previous section are never
            // processed again.
            try {
                parser = new EDParseMancf(input.path());
                parser.setTrace(debugTrace);
                logger.finest("..calling EDParseMancf.parse");
                rawData = getRawDataFromParser(parser, "sf15k/etc/config/MAN.cf");
            }
            catch (FileIOException fie) {
                logger.log(Level.FINEST,"FileIOException from EDParseMancf.parse",fie);
                rawData = null;
            }
            // Re-created empty here. The network list slot is set even when nothing was parsed,
            // which gives a count of 0.
            thesetNetworks = new Vector();

            if (null != rawData) {
                KPLString networkIdObject;
                for (Iterator i = rawData.iterator(); i.hasNext();) {
                    ParsedBlock tmpBlock = (ParsedBlock)i.next();
                    tmpString = tmpBlock.name();
                    // debugTrace is a local set to false, so TRACE blocks are never logged here.
                    // Only blocks carrying the name each section expects are used.
                    if (debugTrace && "TRACE".equals(tmpString)) {
                        logger.finest(new StringBuffer().append("EDParseMancf Trace:\n").
                            append(tmpBlock.get("trace")).toString());
                    }
                    if ("Mancf".equals(tmpString)) {
                        // Build the networkId
                        String ipmpHostName = (String)tmpBlock.get("ipmpHostname");
                        // For host h1 and ipmpHostname A this gives h1|sf15k|network|A. A block
                        // with no ipmpHostname yields the text null in that place, because
                        // StringBuffer appends a null String that way.
                        String networkId = new StringBuffer().append(sf15kId).append(instanceGlue).
                            append("network").append(instanceGlue).append(ipmpHostName).toString();
                        // The id is wrapped as a KPLString so that the list slot holds the same
                        // value type as the other list entries.
                        networkIdObject = new KPLString(networkId);
                        // Now add this network to the proper SunFire15kSC fact.
                        thesetNetworks.add(networkIdObject);
                        tmpFact = null;
                        // When this network is the fact being asked for, the caller's fact (or a
                        // new one) is filled instead of a fresh object, so the result returned
                        // later carries the parsed slots. That fact is still stored like the
                        // others.
                        if ("ParticularNetworkConfig".equals(factClass) && networkId.equals(factId)) {
                            if (retFact == null) retFact = new Fact(factClass, factId);
                            tmpFact = retFact;
                        }
                        else {
                            tmpFactClass = "ParticularNetworkConfig";
                            tmpFact = new Fact(tmpFactClass,networkId);
                        }
                        mergeParsedBlockIntoFact(tmpFact, tmpBlock);
                        // Each child fact is stored as soon as its block is merged, ahead of the
                        // controller fact whose list names it.
                        putFactInFactStore(factStore, tmpFact);
                    }
                }
            }
            // Ids stay in parse order. Duplicate ids from repeated hostnames are kept in the list
            // and counted.
            sf15kFact.set("ParticularNetworkConfigs",thesetNetworks);
            sf15kFact.set("numParticularNetworkConfigs",thesetNetworks.size());
            
            // Look for margin clock from marginclock.out file
            parser = null;
            try {
                parser = new EDParseMarginclock(input.path());
                parser.setTrace(debugTrace);
                logger.finest("..calling EDParseMarginclock.parse");
                // A missing marginclock.out leaves the controller fact without these slots;
                // nothing is set in their place.
                rawData = getRawDataFromParser(parser, "sf15k/marginclock.out");
            }
            catch (FileIOException fie) {
                logger.log(Level.FINEST,"FileIOException from EDParseMarginclock.parse",fie);
                rawData = null;
            }
            if (null != rawData) {
                for (Iterator i = rawData.iterator(); i.hasNext();) {
                    ParsedBlock tmpBlock = (ParsedBlock)i.next();
                    tmpString = tmpBlock.name();
                    if (debugTrace && "TRACE".equals(tmpString)) {
                        logger.finest(new StringBuffer().append("EDParseMarginclock Trace:\n").
                            append(tmpBlock.get("trace")).toString());
                    }
                    // Only blocks named marginclock are merged, straight into the controller fact.
                    // No child fact or id is made for them.
                    if ("marginclock".equals(tmpString)) {
                        mergeParsedBlockIntoFact(sf15kFact, tmpBlock);
                    }   
                }
            }

            // Look for SMS version from smsversion_-t.out file
            parser = null;
            try {
                parser = new EDParseSMSversion(input.path());
                parser.setTrace(debugTrace);
                logger.finest("..calling EDParseSMSversion.parse");
                rawData = getRawDataFromParser(parser, "sf15k/smsversion_-t.out");
            }
            catch (FileIOException fie) {
                logger.log(Level.FINEST,"FileIOException from EDParseSMSversion.parse",fie);
                rawData = null;
            }
            if (null != rawData) {
                for (Iterator i = rawData.iterator(); i.hasNext();) {
                    ParsedBlock tmpBlock = (ParsedBlock)i.next();
                    tmpString = tmpBlock.name();
                    if (debugTrace && "TRACE".equals(tmpString)) {
                        logger.finest(new StringBuffer().append("EDParseSMSversion Trace:\n").
                            append(tmpBlock.get("trace")).toString());
                    }
                    // The SMSVersion block is merged the same direct way. Blocks with other names
                    // from this file are ignored.
                    if ("SMSVersion".equals(tmpString)) {
                        mergeParsedBlockIntoFact(sf15kFact, tmpBlock);
                    }   
                }
            }
            
            // Look for margin voltages from marginvoltage.out file
            parser = null;
            try {
                parser = new EDParseMarginvoltage(input.path());
                parser.setTrace(debugTrace);
                logger.finest("..calling EDParseMarginvoltage.parse");
                rawData = getRawDataFromParser(parser, "sf15k/marginvoltage.out");
            }
            catch (FileIOException fie) {
                logger.log(Level.FINEST,"FileIOException from EDParseMarginvoltage.parse",fie);
                rawData = null;
            }
            if (null != rawData) {
                for (Iterator i = rawData.iterator(); i.hasNext();) {
                    ParsedBlock tmpBlock = (ParsedBlock)i.next();
                    tmpString = tmpBlock.name();
                    if (debugTrace && "TRACE".equals(tmpString)) {
                        logger.finest(new StringBuffer().append("EDParseMarginvoltage Trace:\n").
                            append(tmpBlock.get("trace")).toString());
                    }
                    // MarginVoltage blocks are likewise merged into the controller fact itself.
                    if ("MarginVoltage".equals(tmpString)) {
                        mergeParsedBlockIntoFact(sf15kFact, tmpBlock);
                    }   
                }
            }
                        
            // Look for propagation file status from showdatasync_-v.out file
            parser = null;
            try {
                parser = new EDParseShowdatasyncV(input.path());
                parser.setTrace(debugTrace);
                logger.finest("..calling EDParseShowdatasyncV.parse");
                rawData = getRawDataFromParser(parser, "sf15k/showdatasync_-v.out");
            }
            catch (FileIOException fie) {
                logger.log(Level.FINEST,"FileIOException from EDParseShowdatasyncV.parse",fie);
                rawData = null;
            }
            if (null != rawData) {
                for (Iterator i = rawData.iterator(); i.hasNext();) {
                    ParsedBlock tmpBlock = (ParsedBlock)i.next();
                    tmpString = tmpBlock.name();
                    if (debugTrace && "TRACE".equals(tmpString)) {
                        logger.finest(new StringBuffer().append("EDParseShowdatasyncV Trace:\n").
                            append(tmpBlock.get("trace")).toString());
                    }
                    // Blocks named propagationFile are merged into the controller fact. Their
                    // slots come from the parser, not from code here.
                    if ("propagationFile".equals(tmpString)) {
                        mergeParsedBlockIntoFact(sf15kFact, tmpBlock);
                    }   
                }
            }

            // Look for status from showfailover.out file
            parser = null;
            try {
                parser = new EDParseShowfailover(input.path());
                parser.setTrace(debugTrace);
                logger.finest("..calling EDParseShowfailover.parse");
                rawData = getRawDataFromParser(parser, "sf15k/showfailover.out");
            }
            catch (FileIOException fie) {
                logger.log(Level.FINEST,"FileIOException from EDParseShowfailover.parse",fie);
                rawData = null;
            }
            if (null != rawData) {
                for (Iterator i = rawData.iterator(); i.hasNext();) {
                    ParsedBlock tmpBlock = (ParsedBlock)i.next();
                    tmpString = tmpBlock.name();
                    if (debugTrace && "TRACE".equals(tmpString)) {
                        logger.finest(new StringBuffer().append("EDParseShowfailover Trace:\n").
                            append(tmpBlock.get("trace")).toString());
                    }
                    // The status block from showfailover.out is merged into the controller fact.
                    if ("status".equals(tmpString)) {
                        mergeParsedBlockIntoFact(sf15kFact, tmpBlock);
                    }   
                }
            }
                        
            // Look for SC role from showfailover_-r.out file
            parser = null;
            try {
                parser = new EDParseShowfailoverR(input.path());
                parser.setTrace(debugTrace);
                logger.finest("..calling EDParseShowfailoverR.parse");
                rawData = getRawDataFromParser(parser, "sf15k/showfailover_-r.out");
            }
            catch (FileIOException fie) {
                logger.log(Level.FINEST,"FileIOException from EDParseShowfailoverR.parse",fie);
                rawData = null;
            }
            if (null != rawData) {
                for (Iterator i = rawData.iterator(); i.hasNext();) {
                    ParsedBlock tmpBlock = (ParsedBlock)i.next();
                    tmpString = tmpBlock.name();
                    if (debugTrace && "TRACE".equals(tmpString)) {
                        logger.finest(new StringBuffer().append("EDParseShowfailoverR Trace:\n").
                            append(tmpBlock.get("trace")).toString());
                    }
                    // The role block from showfailover_-r.out is merged into the controller fact
                    // in the same way.
                    if ("role".equals(tmpString)) {
                        mergeParsedBlockIntoFact(sf15kFact, tmpBlock);
                    }   
                }
            }

            // Look for SSCPOST stuff from flashupdate folder
            parser = null;
            try {
                parser = new EDParse_Flashupdate_SSCPOST(input.path());
                parser.setTrace(debugTrace);
                logger.finest("..calling EDParse_Flashupdate_SSCPOST.parse");
                // The path here is a wildcard pattern under sf15k/flashupdate/ rather than one
                // fixed file name.
                rawData = getRawDataFromParser(parser, "sf15k/flashupdate/*SSCPOST*");
            }
            catch (FileIOException fie) {
                logger.log(Level.FINEST,"FileIOException from EDParse_Flashupdate_SSCPOST.parse",fie);
                rawData = null;
            }
            // Reset only here. The SCOBP section below appends to the same Vector, and the list is
            // written to the controller fact only after both sections have run.
            theseFlashSCs = new Vector();
            if (null != rawData) {
                KPLString flashIdObject;
                for (Iterator i = rawData.iterator(); i.hasNext();) {
                    ParsedBlock tmpBlock = (ParsedBlock)i.next();
                    tmpString = tmpBlock.name();
                    if (debugTrace && "TRACE".equals(tmpString)) {
                        logger.finest(new StringBuffer().append("EDParse_Flashupdate_SSCPOST Trace:\n").
                            append(tmpBlock.get("trace")).toString());
                    }
                    if ("SSCPOST".equals(tmpString)) {
                        // The scId and type values become the last two parts of the id: type T and
                        // scId 0 give h1|sf15k|flashupdate|T|0.
                        scId = (String)tmpBlock.get("scId");
                        type = (String)tmpBlock.get("type");
                        // Build the flashId
                        flashId = new StringBuffer().append(sf15kId).append(instanceGlue).
                            append("flashupdate").append(instanceGlue).append(type).
                            append(instanceGlue).append(scId).toString();
                        flashIdObject = new KPLString(flashId);
                        // Now add this flashSC to the proper SunFire15kSC fact.
                        theseFlashSCs.add(flashIdObject);
                        tmpFact = null;
                        // This uses the same match-or-create rule as for networks, so a requested
                        // FlashupdateSC id is filled into the caller's fact.
                        if ("FlashupdateSC".equals(factClass) && flashId.equals(factId)) {
                            if (retFact == null) retFact = new Fact(factClass, factId);
                            tmpFact = retFact;
                        }
                        else {
                            tmpFactClass = "FlashupdateSC";
                            tmpFact = new Fact(tmpFactClass,flashId);
                        }
                        mergeParsedBlockIntoFact(tmpFact, tmpBlock);
                        putFactInFactStore(factStore, tmpFact);
                    }
                }
            }
            
            // Look for SCOBP stuff from flashupdate folder
            parser = null;
            try {
                parser = new EDParse_Flashupdate_SCOBP(input.path());
                parser.setTrace(debugTrace);
                logger.finest("..calling EDParse_Flashupdate_SCOBP.parse");
                // A second wildcard over the same folder selects the SCOBP files.
                rawData = getRawDataFromParser(parser, "sf15k/flashupdate/*SCOBP*");
            }
            catch (FileIOException fie) {
                logger.log(Level.FINEST,"FileIOException from EDParse_Flashupdate_SCOBP.parse",fie);
                rawData = null;
            }
            if (null != rawData) {
                KPLString flashIdObject;
                for (Iterator i = rawData.iterator(); i.hasNext();) {
                    ParsedBlock tmpBlock = (ParsedBlock)i.next();
                    tmpString = tmpBlock.name();
                    if (debugTrace && "TRACE".equals(tmpString)) {
                        logger.finest(new StringBuffer().append("EDParse_Flashupdate_SSCPOST Trace:\n").
                            append(tmpBlock.get("trace")).toString());
                    }
                    if ("SCOBP".equals(tmpString)) {
                        // SCOBP blocks build their ids the same way as SSCPOST blocks. If both
                        // give the same type and scId, the ids coincide and both entries appear in
                        // the list.
                        scId = (String)tmpBlock.get("scId");
                        type = (String)tmpBlock.get("type");
                        // Build the flashId
                        flashId = new StringBuffer().append(sf15kId).append(instanceGlue).
                            append("flashupdate").append(instanceGlue).append(type).
                            append(instanceGlue).append(scId).toString();
                        flashIdObject = new KPLString(flashId);
                        // Now add this flashSC to the proper SunFire15kSC fact.
                        theseFlashSCs.add(flashIdObject);
                        tmpFact = null;
                        if ("FlashupdateSC".equals(factClass) && flashId.equals(factId)) {
                            if (retFact == null) retFact = new Fact(factClass, factId);
                            tmpFact = retFact;
                        }
                        else {
                            tmpFactClass = "FlashupdateSC";
                            tmpFact = new Fact(tmpFactClass,flashId);
                        }
                        mergeParsedBlockIntoFact(tmpFact, tmpBlock);
                        putFactInFactStore(factStore, tmpFact);                     
                    }
                }
            }
            
            // Set after both flash SC sections, so the list and its count cover the SSCPOST and
            // SCOBP entries together.
            sf15kFact.set("FlashupdateSCs",theseFlashSCs);
            sf15kFact.set("numFlashupdateSCs",theseFlashSCs.size());
            
            // Look for Flashupdate stuff from flashupdate folder
            parser = null;
            try {
                parser = new EDParse_Flashupdate_SGCPU(input.path());
                parser.setTrace(debugTrace);
                logger.finest("..calling EDParse_Flashupdate_SGCPU.parse");
                // Only files matching *sgcpu*.out in the flashupdate folder are handed to this
                // parser.
                rawData = getRawDataFromParser(parser, "sf15k/flashupdate/*sgcpu*.out");
            }
            catch (FileIOException fie) {
                logger.log(Level.FINEST,"FileIOException from EDParse_Flashupdate_SGCPU.parse",fie);
                rawData = null;
            }
            theseFlashCPUs = new Vector();
            if (null != rawData) {
                KPLString flashIdObject;
                for (Iterator i = rawData.iterator(); i.hasNext();) {
                    ParsedBlock tmpBlock = (ParsedBlock)i.next();
                    tmpString = tmpBlock.name();
                    if (debugTrace && "TRACE".equals(tmpString)) {
                        logger.finest(new StringBuffer().append("EDParse_Flashupdate_SGCPU Trace:\n").
                            append(tmpBlock.get("trace")).toString());
                    }
                    if ("SGCPU".equals(tmpString)) {
                        scId = (String)tmpBlock.get("id");
                        // A CPU block with no id is skipped entirely: it gets no list entry and no
                        // stored fact.
                        if (scId == null) continue;
                        // fileType is appended right after the id with no separator, so id 3 and
                        // fileType X give h1|sf15k|cpu|3X. A missing fileType adds the text null.
                        fileType = (String)tmpBlock.get("fileType");
                        // Build the flashId
                        flashId = new StringBuffer().append(sf15kId).append(instanceGlue).
                            append("cpu").append(instanceGlue).append(scId).append(fileType).toString();
                        flashIdObject = new KPLString(flashId);
                        // Now add this flash CPU to the proper SunFire15kSC fact.
                        theseFlashCPUs.add(flashIdObject);
                        tmpFact = null;
                        // Match-or-create again: only a FlashupdateCPU request whose id equals
                        // this built id gets the caller's fact.
                        if ("FlashupdateCPU".equals(factClass) && flashId.equals(factId)) {
                            if (retFact == null) retFact = new Fact(factClass, factId);
                            tmpFact = retFact;
                        }
                        else {
                            tmpFactClass = "FlashupdateCPU";
                            tmpFact = new Fact(tmpFactClass,flashId);
                        }
                        mergeParsedBlockIntoFact(tmpFact, tmpBlock);
                        putFactInFactStore(factStore, tmpFact);                     
                    }
                }
            }
            // Set even when the list is empty, so numFlashupdateCPUs can be 0.
            sf15kFact.set("FlashupdateCPUs", theseFlashCPUs);
            sf15kFact.set("numFlashupdateCPUs", theseFlashCPUs.size());
            
            // Look for FomdSysDataSync stuff from fomd_sys_datasync.cf file
            parser = null;
            try {
                parser = new EDParseFomdSysDataSync(input.path());
                parser.setTrace(debugTrace);
                logger.finest("..calling EDParseFomdSysDataSync.parse");
                // This file is read from the config folder inside sf15k/, the same folder as
                // MAN.cf.
                rawData = getRawDataFromParser(parser, "sf15k/etc/config/fomd_sys_datasync.cf");
            }
            catch (FileIOException fie) {
                logger.log(Level.FINEST,"FileIOException from EDParseFomdSysDataSync.parse",fie);
                rawData = null;
            }
            if (null != rawData) {
                for (Iterator i = rawData.iterator(); i.hasNext();) {
                    ParsedBlock tmpBlock = (ParsedBlock)i.next();
                    tmpString = tmpBlock.name();
                    if (debugTrace && "TRACE".equals(tmpString)) {
                        logger.finest(new StringBuffer().append("EDParseFomdSysDataSync Trace:\n").
                            append(tmpBlock.get("trace")).toString());
                    }
                    // FomdSysDataSync blocks are merged into the controller fact. No child facts
                    // or count are built for them.
                    if ("FomdSysDataSync".equals(tmpString)) {
                        mergeParsedBlockIntoFact(sf15kFact, tmpBlock);
                    }   
                }
            }

            
            // Look for board stuff from showboards_-v.out 
            parser = null;
            try {
                parser = new EDParseSf15kShowboardsV(input.path());
                parser.setTrace(debugTrace);
                logger.finest("..calling EDParseSf15kShowboardsV.parse");
                rawData = getRawDataFromParser(parser, "sf15k/showboards_-v.out");
            }
            catch (FileIOException fie) {
                logger.log(Level.FINEST,"FileIOException from EDParseSf15kShowboardsV.parse",fie);
                rawData = null;
            }
            // A fresh board list is made here, so the board count reflects only the showboards
            // blocks found in this call.
            theseBoards = new Vector();
            if (null != rawData) {
                KPLString boardIdObject;
                for (Iterator i = rawData.iterator(); i.hasNext();) {
                    ParsedBlock tmpBlock = (ParsedBlock)i.next();
                    tmpString = tmpBlock.name();
                    if (debugTrace && "TRACE".equals(tmpString)) {
                        logger.finest(new StringBuffer().append("EDParseSf15kShowboardsV Trace:\n").
                            append(tmpBlock.get("trace")).toString());
                    }
                    if ("showboards".equals(tmpString)) {
                        location = (String)tmpBlock.get("location");
                        // Build the theseBoardsId
                        String theseBoardsId = new StringBuffer().append(sf15kId).append(instanceGlue).
                            append(location).toString();
                        boardIdObject = new KPLString(theseBoardsId);
                        // Now add this theseBoards to the proper SunFire15kSC fact.
                        theseBoards.add(boardIdObject);
                        tmpFact = null;
                        // A requested SunFire15kBoard with a matching id is filled into the
                        // caller's fact, and that fact is then stored.
                        if ("SunFire15kBoard".equals(factClass) && theseBoardsId.equals(factId)) {
                            if (retFact == null) retFact = new Fact(factClass, factId);
                            tmpFact = retFact;
                        }
                        else {
                            tmpFactClass = "SunFire15kBoard";
                            tmpFact = new Fact(tmpFactClass,theseBoardsId);
                        }
                        mergeParsedBlockIntoFact(tmpFact, tmpBlock);
                        putFactInFactStore(factStore, tmpFact);                     
                    }
                }
            }
            // The board list and its count are set even when no showboards block was found.
            sf15kFact.set("SunFire15kBoards", theseBoards);
            sf15kFact.set("numSunFire15kBoards", theseBoards.size());
            
            // Look for SSCPOST results from prtconf-vp.out 
            parser = null;
            try {
                parser = new EDParsePrtconfvpOut(input.path());
                ((EDParsePrtconfvpOut)parser).setTrace(true);
                parser.setTrace(debugTrace);
                logger.finest("..calling EDParsePrtconfvpOut.parse");
                // This parser reads a file under sysconfig/ at the Explorer root, not under
                // sf15k/.
                rawData = getRawDataFromParser(parser, "sysconfig/prtconf-vp.out");
            }
            catch (FileIOException fie) {
                logger.log(Level.FINEST,"FileIOException from EDParsePrtconfvpOut.parse",fie);
                rawData = null;
            }
            if (null != rawData) {
                for (Iterator i = rawData.iterator(); i.hasNext();) {
                    ParsedBlock tmpBlock = (ParsedBlock)i.next();
                    tmpString = tmpBlock.name();
                    if (debugTrace && "TRACE".equals(tmpString)) {
                        logger.finest(new StringBuffer().append("EDParsePrtconfvpOut Trace:\n").
                            append(tmpBlock.get("trace")).toString());
                    }
                    // The loop stops at the first node block whether or not that block has
                    // ssc-post-results, so later node blocks are never examined.
                    if ("node".equals(tmpString)) {
                        String sscPostResults = (String)tmpBlock.get("ssc-post-results");
                        if (sscPostResults != null) {
                            // The value is wrapped as a KPLString and added through addSlotToFact
                            // rather than through set.
                            addSlotToFact(sf15kFact, "SCPostResult", new KPLString(sscPostResults));
                        }
                        // Only the first node block is used.
                        break;
                    }   
                }
            }
            
            // Add the sf15kFact to the factStore
            putFactInFactStore(factStore, sf15kFact);
            
            // If it matches a requested Fact, return this as well
            if (factClass.equals("SunFire15kSC")) retFact = sf15kFact;
            // By this point the controller fact is stored. When SunFire15kSC is the requested
            // class, that fact becomes the result regardless of factId, replacing any fact chosen
            // earlier.
            logger.finest("..Added SF15kSCFact to factStore");
        }
        
        // Now we have successfully collected all of the sf15k facts we can 
        // find (or the sf15k/ directory does not exist). 
        // If we are called again, can we avoid re-creating these facts?
        // Sure we can, as long as we update the Host and have a flag to indicate
        // that the facts have already been created.        
        // In fact, we should add it anyway just in case other facts rely on it.
    
        if (hostFact == null) {
            // Create the new fact
            logger.finest("..Creating new Host Fact");  
            // A new Host fact is built only when the lookup found none or failed. Otherwise the
            // fetched fact receives the new slots and is stored again.
            hostFact = new Fact("Host", hostId);
        }
        else {
            logger.finest("..Using existing HostFact");
        }
        // The size here is 0 or 1. The list slot is set only when it is 1, so a host without
        // sf15k/ data gets the count and the flag but no list.
        size = thesetSC15kFacts.size();
        hostFact.set("numSunFire15kSC", size);
        if (size > 0) {
            hostFact.set("SunFire15kSC",thesetSC15kFacts);
        }
        // Set the flag so that we don't try to do this again.
        hostFact.set("SunFire15kSC_factsFound",true);       
        // Add to factstore
        putFactInFactStore(factStore, hostFact);
        // If this is what we want, then return it as well
        if (factClass.equals("Host")) retFact = hostFact;
        
        // Before we return, log it.
        if (retFact != null) logger.finest(retFact.toString());
        // The result is the Host fact when Host was requested, or the controller fact when
        // SunFire15kSC was requested. Otherwise it is a matched child fact (the caller's own
        // object when one was passed), or the caller's fact unchanged. It is null when no fact was
        // passed in and nothing matched.
        return retFact;
    }
}
