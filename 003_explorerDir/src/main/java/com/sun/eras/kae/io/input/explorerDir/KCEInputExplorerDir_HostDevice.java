/*
 * Builds and serves disk, device and host facts taken from an explorer directory for requests on
 * the HostDevice, HostDisk and Host classes, and ignores any slot that the supported-slot table
 * does not list. A call first checks whether the stored Host fact already has a numDisks slot; if
 * it does, the requested slot is copied from the stored fact and nothing is parsed again.
 * Otherwise three parsers run in turn: diskinfo data makes a HostDisk and a HostDevice fact for
 * each disk, FCBPL data merges into or adds HostDevice facts, and luxadm probe output only decides
 * the Fibre Channel flag. The Host fact then gets its lists, disk count and array-type flags, is
 * put into the store, and the HostDiskSSA handoff is called once to fill the inSSA slots. The
 * method is synchronized, so calls on one instance share the store updates one at a time.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactException;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.FactSlotException;
import com.sun.eras.kae.facts.Slot;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.ConversionException;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.explorerDir.EDParseDiskinfo;
import com.sun.eras.parsers.explorerDir.EDParseLuxadmProbeOut;
import com.sun.eras.parsers.explorerDir.EDParse_FCBPL_HostDevice;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 *  This handoff component is used to create Fact instances for 
 *  the HostDevice class, if they do not already exist. It also 
 *  creates Fact instances for the Host and HostDisk classes
 *  related to the HostDevice.
 * 
 *-------------------------------------------------------------------------
 *   Class  Slot              Data Type
 *
 *   Host : id                   <inherited>
 *        : deviceInstances      [ key of HostDevice ]  
 *        : diskInstances        [ key of HostDisk ]
 *        : hasA1000             boolean
 *        : hasA3500             boolean
 *        : hasA3500FC           boolean
 *        : hasA3500FCd          boolean
 *        : hasA3500FCr          boolean
 *        : hasD1000             boolean
 *        : hasFibreChannelDevice boolean
 *        : numDisks             integer
 *   HostDevice  : id            string
 *               : product       string
 *               : revision      string
 *               : serialNumber  string
 *               : vendor        string
 *
 *   HostDisk :  id              <inherited>
 *            :  diskId          string
 *            :  inSSA           boolean
 *            :  product         string
 *            :  revision        string
 *            :  serialNumber    string
 *            :  unformattedCapacity integer
 *            :  vendor          string
 *            :  vendorProduct   string
 *
 *-------------------------------------------------------------------------
 */
public class KCEInputExplorerDir_HostDevice implements ExplorerHandoff
{    

// ====================================================================
// Class data
// ====================================================================
    private static final Logger logger = Logger.getLogger(
                            KCEInputExplorerDir_HostDevice
                                .class.getName());                            
    /**
     * Maps a class/slot key to the KPL type name of that slot. It is both the filter for which
     * requests this handoff answers and the type passed to KPLObject.objectFromString when parser
     * values are converted, so a parsed item whose slot is missing here is dropped. Host id is not
     * listed, so a request for it returns null.
     */
    private static final Hashtable m_supportedSlots = new Hashtable();
	static {
		m_supportedSlots.put(FactKeyUtil.classSlotKey("HostDevice","id"),"string");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("HostDevice","product"),"string");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("HostDevice","revision"),"string");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("HostDevice","serialNumber"),"string");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("HostDevice","vendor"),"string");
		// Host list slots hold KPLString ids of the form hostId|deviceId, built in the parse loops
		// below.
		m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","deviceInstances"),"list");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("HostDisk","diskId"),"string");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("HostDisk","product"),"string");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("HostDisk","revision"),"string");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("HostDisk","serialNumber"),"string");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("HostDisk","vendor"),"string");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("HostDisk","unformattedCapacity"),"integer");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("HostDisk","vendorProduct"),"string");
	    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","numDisks"),"integer");
	    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","diskInstances"),"list");
	    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","hasA1000"),"boolean");
	    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","hasA3500"),"boolean");
	    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","hasA3500FC"),"boolean");
	    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","hasA3500FCd"),"boolean");
	    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","hasA3500FCr"),"boolean");
	    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","hasD1000"),"boolean");
	    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","hasFibreChannelDevice"),"boolean");
	    // Accepted here so inSSA requests reach this method, but this method never sets inSSA
	    // itself; it only calls the HostDiskSSA handoff at the end.
	    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostDisk","inSSA"),"boolean");
	}                            

// ====================================================================
// Member operation(s)
// ====================================================================

    /**
     *  Implementation of handoff method
     */
    public synchronized Fact locateFact(
        InputSourceContextExtension context,
        InputExplorerDir explorerDirContext,
        String className,
        String instanceId,
        String slotName,
        Fact priorFact
    ) throws InputSourceException
    {
	    logger.finest("KCEInputExplorerDir_HostDevice.locateFact("+
	                  ",,"+className+","+instanceId+","+slotName+",) called");
	                  
	    // A null return means this handoff has nothing for the request; the HostDisk handoff, for
	    // example, then tries the ssa handoff.
	    Fact ret = null;
	    
	    // check if the slotname is supported
	    if (m_supportedSlots.get(FactKeyUtil.classSlotKey(className,slotName)) == null)
	    {// not supported
	        logger.finest("..slot name \""+slotName+"\" not supported.");
	        // Unsupported slots return before the fact store is touched or any parser runs.
	        return ret;
	    }
	    
        // check if arguments invalid/not available
       	// Without the explorer directory context there is no host id or path to parse, so nothing
       	// is answered.
       	if (explorerDirContext == null) {
            // We need the host device or disk content context
            return ret;
        }
        // The host id is both the Host instance id and the prefix of every device and disk id
        // built below.
        String hostId = explorerDirContext.hostId();
        
        // Holds the id of the block being processed; both parse loops reuse it and compare it with
        // instanceId to pick the fact to return.
        String id = null;
        
        IFactStorage factStore;
        try {
            // Any failure to reach the store ends the call with NOFACTSTOREKEY, since every later
            // step reads or writes the store.
            factStore = context.inputSourceFactStore();
        } catch (Exception fste) {
            throw new InputSourceFactException(
                    InputSourceFactException.NOFACTSTOREKEY,
                    "The fact store is not accessible.",
                    null, null, fste);
        }
        
        /*
         * check for existence of the Host already in the fact store and if so that it has
         * a slot value for "numDisks" value, if it does, then this subcomponent has already been executed
         */
        boolean foundPreExisting;
        // numDisks on the Host fact marks a completed earlier run, because this method sets it at
        // the end. If the lookup throws, the flag stays false and everything is parsed again.
        boolean haveHostFacts = false;
        Fact existingHostFact = null;
        try {
            existingHostFact = factStore.get("Host",hostId);
            Slot numDisksSlot = (existingHostFact != null) ? existingHostFact.getSlot("numDisks"): null;
            haveHostFacts = (numDisksSlot != null);
        }
        catch (FactException fe){
            logger.finest("..Exception getting numDisks slot.");
        }
        // Requests are answered on priorFact when one is given, else on a new empty fact of the
        // requested class and instance.
        ret = (priorFact != null) ? priorFact : new Fact(className,instanceId);
        foundPreExisting = haveHostFacts;
        if (foundPreExisting) {
            logger.finest("..HostDevice facts already found.");
            try {
                // Cached path: only the one requested slot is copied from the stored fact. If that
                // fact or slot is absent, or the lookup throws, ret is returned without it rather
                // than null.
                Fact preExistingDeviceFact = factStore.get(className,instanceId);
                Slot preExistingSlot = (preExistingDeviceFact != null) ? preExistingDeviceFact.getSlot(slotName) : null;
                if (preExistingSlot != null) {
                    ret.set(preExistingSlot.name(), preExistingSlot.value());                            
                }
             }
             catch (FactException e2) {
                logger.finest("..requested fact not found.");                 
            }
            return ret;
        }
        
        // begin creation of the host wrapper
        Vector         hostDisks    = new Vector();
        // diskRelatedHostDevices becomes Host.deviceInstances and also takes FCBPL-only devices,
        // while hostDisks (diskInstances and numDisks) takes diskinfo disks only. deviceIds keeps
        // the same ids as plain strings for the duplicate check in the FCBPL loop.
        Vector         diskRelatedHostDevices = new Vector();
        Vector         deviceIds    = new Vector();
        // Array-type flags start false and are only ever set to true, so one matching disk is
        // enough for the host.
        boolean        a1000        = false;
        boolean        a3500        = false;
        boolean        a3500FC      = false;
        boolean        a3500FCd     = false;
        boolean        a3500FCr     = false;
        boolean        d1000        = false;
        boolean        fcDevice     = false;
        
        Vector        diskEDVector  = null;
        boolean       trace         = false; // for debugging parsers only

	    // Parse the diskinfo data
	    try {
	        // The parser reads from the explorer directory path of this context.
	        EDParseDiskinfo diskinfoParser = new EDParseDiskinfo(explorerDirContext.path());
		    diskinfoParser.setTrace(trace);
		    logger.finest("..calling EDParseDiskinfo.parse");
	        diskEDVector = diskinfoParser.parse();
		    if (trace) {
		        logger.finest("..Return from EDParseDiskinfo.parse:");
		        for (
		            Iterator it1 = diskEDVector.iterator();
		            it1.hasNext();
		        ){
		            logger.finest("  "+((ParsedBlock)it1.next()).toString());
		        }
		    }
        } catch (ParserException e) {
            // A missing diskinfo file is tolerated: diskEDVector stays null and the host ends up
            // with no disks. Any other parser error aborts the whole call.
            if (e instanceof FileIOException) {
                logger.finest(".. FileNotFoundException for diskinfo");
            }
            else {
                throw new InputSourceFactException(
                        InputSourceFactException.PARSERERRORKEY,
                        "The parser for {0} content had an unrecoverable error.",
                        new Object[] {className},
                        null, e);
            }
        }

        // With no diskinfo result, hostDisks stays empty, so numDisks is later set to 0.
        if (null == diskEDVector)
        {
            // we have a problem with the required input
        }
        else {
            for (Iterator it = diskEDVector.iterator(); it.hasNext(); ) {
                ParsedBlock pb = (ParsedBlock) it.next();
                // Null blocks are skipped and only blocks named Diskinfo build facts.
                if (pb == null) continue;
                String blockName = pb.name();
                if (trace && blockName.equals("TRACE")) {
                    logger.finest("EDParseDiskinfo Trace:\n"+pb.get("trace"));
                }
                else if (blockName.equals("Diskinfo")) {

		            // With host h1 and deviceId c0t0d0, id becomes "h1|c0t0d0", the instance id of
		            // both new facts.
		            String deviceId = (String)pb.get("deviceId");

		            // Record the id in both the disk and the device instance lists
		            id = new StringBuffer().append(hostId).append('|').append(deviceId)
		                                                         .toString();
		            // The same id goes into the disk list, the device list and the plain-string
		            // set used to avoid duplicates later.
		            hostDisks.add(new KPLString(id));
		            diskRelatedHostDevices.add(new KPLString(id));
		            deviceIds.add(id);
		            
		            // Set the HostDisk and HostDevice records
		            Fact deviceFact = new Fact("HostDevice",id);
		            Fact diskFact = new Fact("HostDisk",id);
		            // Each parsed item is copied to whichever of the two classes lists it,
		            // converted to the type from the table. For example, unformattedCapacity
		            // "1024" becomes a KPL integer on HostDisk only, because HostDevice has no
		            // such slot. Items listed for neither class are dropped.
		            Map patterns = pb.data();
		            try {
		                for (Iterator it2 = patterns.keySet().iterator(); it2.hasNext(); ) {
		                    String item = (String)it2.next();
		                    String itemValue = (String) pb.get(item);
		                    String slotName2 = item;
		                    // The parser's deviceId key is the diskId slot on HostDisk.
		                    if (item.equals("deviceId")) {
		                        slotName2 = "diskId";
		                    }
		                    
                            String slotType = (String)m_supportedSlots.get(FactKeyUtil.classSlotKey("HostDisk",slotName2));
                            if (slotType != null) {
		                        diskFact.set(slotName2,KPLObject.objectFromString(slotType,itemValue));
		                    }
		                    // vendorProduct is only kept on the HostDisk fact
		                    if (slotName2.equals("vendorProduct")) {
		                        continue;
		                    }
		                    // On HostDevice the same value is stored as id.
		                    if (slotName2.equals("diskId")) {
		                        slotName2 = "id";
		                    }
		                    String deviceSlotType = (String)m_supportedSlots.get(FactKeyUtil.classSlotKey("HostDevice",slotName2));
                            if (deviceSlotType != null) {
		                        deviceFact.set(slotName2,KPLObject.objectFromString(deviceSlotType,itemValue));
		                    }
		                }
		                // Save the facts
		                factStore.put(diskFact);
		                factStore.put(deviceFact);
		            }
		            catch (FactException fe) {
		                // Errors on one disk block are only logged and the loop goes on. The id
		                // already stays in the Host lists, and the in-memory fact can still be
		                // chosen as ret below.
		                logger.log(Level.FINEST,
		                           "Exception creating Diskinfo fact for "+deviceId,
		                           fe);
		            }
		            catch (ConversionException ce) {
		                logger.log(Level.FINEST,
		                           "Exception creating Diskinfo fact for "+deviceId,
		                           ce);
		            }	                    
		            // A fact built for the requested instance replaces ret, so priorFact is
		            // dropped in favour of the freshly parsed fact.
		            if (className.equals("HostDisk") &&
		                instanceId.equals(id))
		            {
		                ret = diskFact;
		            }
		            else if (className.equals("HostDevice") &&
		                     instanceId.equals(id))
		            {
		                ret = deviceFact;
		            }
		            
		            /*
		                Determine if the disk device is part of an A1000, an A3500 or a D1000
		            */
		            String vendor = (String)pb.get("vendor");
		            String product = (String)pb.get("product");
		            // Only disks whose vendor contains "symbios" in any case are classified, and
		            // product names are matched case-sensitively. A3500FC is tested before A3500
		            // because "A3500FC" contains "A3500": product "A3500FCr" sets a3500FC and
		            // a3500FCr but leaves a3500 false, while plain "A3500" sets only a3500.
		            if (vendor != null && product != null) {
		                if (vendor.toLowerCase().indexOf("symbios") >= 0) {
		                    if (product.indexOf("A1000") >= 0) {
		                        a1000 = true;
		                    } else if (product.indexOf("A3500FC") >= 0) {
		                        a3500FC = true;
		                        if (product.indexOf("A3500FCd") >= 0) {
		                            a3500FCd = true;
		                        } else if (product.indexOf("A3500FCr") >= 0) {
		                            a3500FCr = true;
		                        }
		                    } else if (product.indexOf("A3500") >= 0) {
		                        a3500 = true;
		                    } else if (product.indexOf("D1000") >= 0) {
		                        d1000 = true;
		                    }
		                }
		            }
		        }
		    }
       }
       
       // Second source: FCBPL host device data. A missing file is tolerated silently here, and
       // other parser errors abort the call as for diskinfo.
       EDParse_FCBPL_HostDevice fcblParser = null;
       Vector fcblDiskEDVector = null;
	   try {
	        fcblParser = new EDParse_FCBPL_HostDevice(explorerDirContext.path());
		    fcblParser.setTrace(trace);
		    logger.finest("..calling EDParse_FCBPL_HostDevice.parse");
    	    fcblDiskEDVector = fcblParser.parse();
		    if (trace) {
		        logger.finest("..Return from EDParse_FCBPL_HostDevice.parse:");
		        for (
		            Iterator it1 = fcblDiskEDVector.iterator();
		            it1.hasNext();
		        ){
		            logger.finest("  "+((ParsedBlock)it1.next()).toString());
		        }
		    }
	    }
        catch (ParserException pe) {
            if (!(pe instanceof FileIOException)) {
                throw new InputSourceFactException(
                        InputSourceFactException.PARSERERRORKEY,
                        "The parser for {0} content had an unrecoverable error.",
                        new Object[] {className},
                        null, pe);
            }
        }

	    if (null == fcblDiskEDVector)
	    {
	        // we have a problem with the required input
	        // this KCE is not authoritative for this instance, so it
	        // will not be treated as an error.
	    }
	    else
	    {
	        for (Iterator it = fcblDiskEDVector.iterator(); it.hasNext(); )
	        {
                ParsedBlock pb = (ParsedBlock) it.next();
                if (pb == null) continue;
                String blockName = pb.name();
                if (trace && blockName.equals("TRACE")) {
                    logger
                        .finest("EDParse_FCBPL_HostDevice Trace:\n" +
                                pb.get("trace"));
                }
                else if (blockName.equals("Diskinfo")) {
		            String deviceId = (String)pb.get("deviceId");
		            
		            // Set the HostDevice record
		            Fact deviceFact;
		            // Same id format as the diskinfo loop, so an FCBPL block for an already-seen
		            // disk lands on the same HostDevice instance.
		            id = (hostId+"|"+deviceId);
		            try {
		                // Reuses the HostDevice fact stored by the diskinfo loop, so FCBPL values
		                // overwrite matching slots and keep the others. If there is no such fact,
		                // or the lookup fails, a new fact is started.
		                deviceFact = factStore.get("HostDevice",id);
		                if (deviceFact == null) {
		                    deviceFact = new Fact("HostDevice",id);
		                }
		            } catch (FactException fe) {
		                deviceFact = new Fact("HostDevice",id);
		            }
		            
		            // Add to the list of host devices for the Host fact
		            if (!deviceIds.contains(id)) {
		                deviceIds.add(id);
		                diskRelatedHostDevices.add(new KPLString(id));
		            }
		            
		            // Only HostDevice slots are set here: deviceId becomes id and vendorProduct is
		            // skipped.
		            Map patterns = pb.data();
		            try {
		                for (Iterator it2 = patterns.keySet().iterator(); it2.hasNext(); ) {
		                    String item = (String)it2.next();
		                    String slotValue = (String) pb.get(item);
		                    String slotName2 = item;
		                    if (item.equals("deviceId")) {
		                        slotName2 = "id";
		                    }
		                    else if (item.equals("vendorProduct")) {
		                        continue;
		                    }
		                    String slotType = (String)m_supportedSlots.get(FactKeyUtil.classSlotKey("HostDevice",slotName2));
                            if (slotType != null) {
		                        deviceFact.set(slotName2,KPLObject.objectFromString(slotType,slotValue));
		                    }
		                }
		                // Save the facts
		                factStore.put(deviceFact);
		            } catch (ConversionException ce) {
		                // Unlike the diskinfo loop, a failure here aborts the whole call. The
		                // messages name the requested class, instance and slot, not the device
		                // fact being built.
		                throw new InputSourceFactException(
                                InputSourceFactException.CANNOTCREATESLOTKEY,
                                "There was an error creating Class {0}, Instance {1} and Slot {2}.",
                                new Object[] {className,instanceId,slotName},
                                null, ce);
		
		            } catch (FactSlotException fse) {
		                throw new InputSourceFactException(
                                InputSourceFactException.CANNOTADDSLOTKEY,
                                "The value for slot {0} could not be added " +
                                "to the fact for class {1} and " +
                                "instance {2}.",
                                new Object[] {slotName,className,instanceId},
                                null, fse);
		          
		            } catch (FactException fe) {
		                throw new InputSourceFactException(
                                InputSourceFactException.CANNOTPUTFACTKEY,
                                "The Fact for class {0} and instance id {1} could not " +
                                "be put into the fact store.",
                                new Object[] {className,instanceId},
                                null, fe);
		            }		            
		            // For the same id, the merged FCBPL fact replaces any fact chosen from
		            // diskinfo.
		            if (className.equals("HostDevice") &&
		                instanceId.equals(id))
		            {
		                ret = deviceFact;
		            }
                }
            }
        }

 	    // Parse the host device inventory list
 	    Vector luxadmVector = null;
	    // Only whether the luxadm probe result is empty matters; its contents are not read.
	    try {
	        EDParseLuxadmProbeOut fcolParser = null;
	        fcolParser = new EDParseLuxadmProbeOut(explorerDirContext.path());
    	    luxadmVector = fcolParser.parse();
	    }
        catch (ParserException pe) {
            // A missing probe file is logged as severe but is not fatal, and fcDevice stays false.
            if (pe instanceof FileIOException) {
                logger.severe("File I/O Problem: "+
                              pe.getMessage());
            }
            else {
                throw new InputSourceFactException(
                        InputSourceFactException.PARSERERRORKEY,
                        "The parser for {0} content had an unrecoverable error.",
                        new Object[] {className},
                        null, pe);
            }
        }

	    // A parse result that lists a device sets hasFibreChannelDevice.
	    if (null == luxadmVector)
	    {
	        // we have a problem with the required input
	        // this KCE is not authoritative for this instance, so it
	        // will not be treated as an error.
	    }
	    else if (!luxadmVector.isEmpty())
	    {
	        /*
	            A luxadm probe output that lists a device means the host has
	            a Fibre Channel device:
	        */
	        fcDevice = true;
	    }

        // The Host fact found earlier is reused, so slots set by other handoffs survive; the ten
        // slots below are overwritten on each full build.
        Fact host = existingHostFact;
        try {
            // Create the Host record
            if (host == null) {
                host = new Fact("Host",hostId);
            }
            host.set("diskInstances", new KPLList(hostDisks));
            // For three Diskinfo blocks this is 3. Once stored, this slot sends later calls down
            // the cached path.
            host.set("numDisks", new KPLInteger(hostDisks.size()));
            host.set("deviceInstances", new KPLList(diskRelatedHostDevices));
            host.set("hasA1000", new KPLBoolean(a1000));
            host.set("hasA3500", new KPLBoolean(a3500));
            host.set("hasA3500FC", new KPLBoolean(a3500FC));
            host.set("hasA3500FCd", new KPLBoolean(a3500FCd));
            host.set("hasA3500FCr", new KPLBoolean(a3500FCr));
            host.set("hasD1000", new KPLBoolean(d1000));
            host.set("hasFibreChannelDevice", new KPLBoolean(fcDevice));
            factStore.put(host);
        } catch (FactException fe) {
            // A failed set or put aborts the call, and the Host flags and lists are not stored.
            throw new InputSourceFactException(
                    InputSourceFactException.CANNOTPUTFACTKEY,
                    "The Fact for class {0} and instance id {1} could not " +
                    "be put into the fact store.",
                    new Object[] {"Host",hostId},
                    null, fe);
       }
	    // Host requests get the whole Host fact whatever instanceId was asked for.
	    if (className.equals("Host"))
	    {
	        ret = host;
	    }

	    // hand off once, after the HostDevices are created, to the
	    // HostDiskSSA handoff component to set the "inSSA" slots
	    try {
	        logger.finest("..calling handoff to HostDiskSSA to set \"inSSA\" slots");
	        // Called once per full build, with instance "ignored" and no prior fact. Failures are
	        // only logged, so the result of this call does not depend on the SSA step.
	        explorerDirContext.callHandOff(context, "HostDiskSSA", "HostDisk", "ignored", "inSSA", null);
	    }
	    catch (InputSourceException ise) {
	        logger.log(Level.FINEST,"..Exception creating HostDisk inSSA slots:",ise);
	    }

	    // If nothing matched the requested instance, this is priorFact or an empty new fact, not
	    // null. For example, a HostDevice request for an id found in neither parse gets a fact
	    // with no slots.
	    return ret;
	    
    }
    
}
