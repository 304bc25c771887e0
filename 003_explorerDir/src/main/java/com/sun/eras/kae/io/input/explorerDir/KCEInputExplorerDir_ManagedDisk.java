/*
 * Builds ManagedDisks and ManagedDisk facts for a host from the parsed vxdisk list of an explorer
 * directory. local() first checks the host's ManagedDisks fact in the shared fact store for a
 * completion marker and returns at once if it is set. Otherwise it parses the listing, creates one
 * ManagedDisk fact per distinct device with its deviceId and numPaths slots, and then sets the
 * host's managedDisks list and the marker. Calls are synchronized on the instance, so only one
 * parse runs at a time.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.kpl.model.ConversionException;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.explorerDir.EDParseVxdisklist;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class provides KCE functionality on top of the EDParseVxdisklist,
 * creating the ManagedDisks fact of a host and a ManagedDisk fact
 * for each device found.
 */

public class KCEInputExplorerDir_ManagedDisk extends KCEExplorerHandoffBase implements ExplorerHandoff {
    private static Logger logger = Logger.getLogger(KCEInputExplorerDir_ManagedDisk.class.getName());

    protected Logger getLogger() {
        return logger;
    }

    protected static final String ManagedDisks_CLASS = "ManagedDisks";    
    protected static final String ManagedDisk_CLASS  = "ManagedDisk";    
    protected static final String managedDisks_SLOT  = "managedDisks";    
    protected static final String managedDisk_deviceId_SLOT = "deviceId"; 
    protected static final String managedDisk_numPaths_SLOT = "numPaths"; 
    /**
     * Marker slot written only at the end of local(); its presence, whatever its value, tells
     * later calls the host was already handled.
     */
    protected static final String ManagedDisk_FactsFound_SLOT = "ManagedDisk_FactsFound";
    
    public KCEInputExplorerDir_ManagedDisk() {
        super();
        // Registers the slots this handoff serves, each with the type name used for its value.
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey(ManagedDisks_CLASS, managedDisks_SLOT),           "list");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey(ManagedDisk_CLASS,  managedDisk_deviceId_SLOT),   "String");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey(ManagedDisk_CLASS, managedDisk_numPaths_SLOT),    "Integer");
    }

    /**
     * Returns the fact for the requested class and instance once it is built, or the caller's fact
     * unchanged if the host was handled before or no device matched the request.
     */
    public synchronized Fact local(final InputSourceContextExtension isce, final InputExplorerDir dir, final String class_name, final String instance_id, final String slot_name, Fact fact) throws InputSourceException {
        logger.finest("Called KCEInputExplorerDir_ManagedDisk.local(,,"+class_name+","+instance_id+","+slot_name+",)");
        final IFactStorage fact_store = getFactStore(isce);
        
        Fact disks_fact = null;
        final String hostid = dir.hostId();
        
        disks_fact = getFactFromFactStore(fact_store, ManagedDisks_CLASS, hostid);
        // Counts as found only if the ManagedDisks fact exists and already holds the marker slot.
        boolean facts_found = (null != ((disks_fact != null) ? disks_fact.getSlot(ManagedDisk_FactsFound_SLOT) : null));
        if(facts_found) {
            return fact;
        }
        
        logger.finest("..ManagedDisk facts have not been found yet.");
        if(disks_fact == null) {
            // When the request is for this host's ManagedDisks fact, the caller's fact, or a new
            // one, becomes the stored fact, so the slots added below land in the returned object.
            if(ManagedDisks_CLASS.equals(class_name) && hostid.equals(instance_id)) {
                if(fact == null) {
                    fact = new Fact(ManagedDisks_CLASS, hostid);
                }
                disks_fact = fact;
            } else {
                disks_fact = new Fact(ManagedDisks_CLASS, hostid);
            }
            putFactInFactStore(fact_store, disks_fact);
        }
        
        // Fixed at false, so the trace logging in the loop below is skipped.
        final boolean doTrace = false;
        ExplorerDirEntityParser vd = null;
        AbstractList data = null;
        FileIOException fioe = null;
        try {
            vd = new EDParseVxdisklist(dir.path());
            vd.setTrace(doTrace);
            logger.finest("  ..calling EDParseVxdisklist");
            // A FileIOException leaves data null; the loop is then skipped, but the marker is
            // still set further down, so the parse is not retried for this host.
            data = getRawDataFromParser(vd, "ManagedDisk");
        } catch (FileIOException ex) {
            logger.log(Level.FINEST, "FileIOException from EDParseVxdisklist.parse", ex);
            fioe = ex;
        }

        final Vector disk_insts = new Vector();
        if(data != null) {
            for (Iterator it = data.iterator(); it.hasNext();) {
                ParsedBlock pb = (ParsedBlock) it.next();
                final String block_name = pb.name();
                if(doTrace) {
                    if("TRACE".equals(block_name)) {
                        logger.finest("...EDParseVxdisklist parse trace log: \n");
                        logger.finest((String)pb.get("trace"));
                    } else {
                        logger.finest("..ParsedBlock:" + pb);
                    }
                }
                // Only device blocks create facts; blocks with any other name are ignored apart
                // from the optional trace logging.
                if("device".equals(block_name)) {
                    final String deviceId = (String) pb.get("deviceId");
                    // The instance id is the host id joined to the device id by instanceGlue, so
                    // the same device id on two hosts gives two separate facts.
                    final String instId = hostid + instanceGlue + deviceId;
                    // Several device blocks may name the same device, so the id is added to the
                    // list only once.
                    if(!disk_insts.contains(new KPLString(instId))) {
                        disk_insts.add(new KPLString(instId));
                    }
                    Fact disk_fact = getFactFromFactStore(fact_store, ManagedDisk_CLASS, instId);
                    // A fact already in the store is reused; deviceId is set only when the fact is
                    // first created.
                    if(disk_fact == null) {
                        disk_fact = new Fact(ManagedDisk_CLASS, instId);
                        putFactInFactStore(fact_store, disk_fact);
                        addSlotToFact(disk_fact, managedDisk_deviceId_SLOT, new KPLString(deviceId));
                    }
                    // Records the matching disk fact so it becomes the return value.
                    if(ManagedDisk_CLASS.equals(class_name) && instId.equals(instance_id)) {
                        fact = disk_fact;
                    }
                    final String nameValue = "numpaths";
                    String name  = (String) pb.get("attributeName");
                    // Only a numpaths attribute sets numPaths; a value that cannot be converted to
                    // an integer is logged and the slot is left unset.
                    if(nameValue.equals(name)) {
                        final String value = (String) pb.get("attributeValue");
                        try {
                            addSlotToFact(disk_fact, managedDisk_numPaths_SLOT, new KPLInteger(value));
                        } catch (ConversionException ex) {
                            logger.finest("..conversion exception:" + ex);
                        }
                    }
                }
            }
        }

        // With no device blocks, managedDisks is never set, though the marker still is.
        if(disk_insts.size() > 0) {
            addSlotToFact(disks_fact, managedDisks_SLOT, new KPLList(disk_insts));    
        }
        addSlotToFact(disks_fact, ManagedDisk_FactsFound_SLOT, new KPLBoolean(true));        
        
        if(fact != null){
            logger.finest("result:" + fact);
        }
        return fact;
    }
    
}
