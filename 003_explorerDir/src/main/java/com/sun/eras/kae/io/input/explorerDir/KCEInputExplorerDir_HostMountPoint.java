/*
 * Builds HostMountPoint facts and the Host fact's mount-point summary from three parsed listings
 * in an explorer directory, then answers the requested slot from the fact store. On the first call
 * for a host it merges the df, mount and vfstab records into one block per "host|mountPoint" key.
 * Each block becomes a HostMountPoint fact, and the sorted id list and its count are recorded on
 * the Host fact. Later calls find numMountPoints on the Host fact and skip parsing. The build runs
 * under a class-wide lock, and the final lookup falls back to the input fact when the stored fact
 * or slot is missing.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.explorerDir.EDParseDfkOut;
import com.sun.eras.parsers.explorerDir.EDParseMountOut;
import com.sun.eras.parsers.explorerDir.EDParseVfstab;

import java.util.AbstractList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The handler keeps no per-instance state, so the fact store is the only data shared between calls
 * and between hosts.
 */
public class KCEInputExplorerDir_HostMountPoint implements com.sun.eras.kae.io.input.explorerDir.ExplorerHandoff {    
    private static Logger logger = Logger.getLogger(KCEInputExplorerDir_HostMountPoint.class.getName());

    /**
     * Maps each of the 13 class/slot keys to a value kind. This file only tests whether a key is
     * present (see the check on className and slotName), so the "list", "integer", "string" and
     * "boolean" values are not read here.
     */
    private static Hashtable m_supportedSlots = new Hashtable(30);
    static {
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "mountPointInstances"), "list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "numMountPoints"), "integer");

        m_supportedSlots.put(FactKeyUtil.classSlotKey("HostMountPoint", "fileSystem"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("HostMountPoint", "mountPoint"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("HostMountPoint", "fsType"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("HostMountPoint", "fsckDevice"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("HostMountPoint", "fsckPass"), "integer");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("HostMountPoint", "capacityPercent"), "integer");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("HostMountPoint", "kAvailable"), "integer");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("HostMountPoint", "kBytes"), "integer");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("HostMountPoint", "kUsed"), "integer");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("HostMountPoint", "mountAtBoot"), "boolean");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("HostMountPoint", "mountOptions"), "string");        
    }
        
    /**
     * Locate mount point values from the explorer dir.
     */
    public com.sun.eras.kae.facts.Fact locateFact
    (com.sun.eras.kae.io.input.InputSourceContextExtension context,
     com.sun.eras.kae.io.input.explorerDir.InputExplorerDir inputExplorerDirProvider,
     java.lang.String className, java.lang.String factIdInput, java.lang.String
     slotName, com.sun.eras.kae.facts.Fact factInput)
        throws com.sun.eras.kae.io.input.InputSourceException
    {
        logger.finest("Called KCEInputExplorerDir_HostMountPoint("+",,"+className+","+factIdInput+","+slotName+",)");

        // Unsupported pairs are rejected before the store or the directory is touched. For
        // example, Host with slot hostId throws CLASSSLOT_NOT_SUPPORTED even when no explorer
        // directory is set.
        if (null == m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slotName)))
            throw new com.sun.eras.kae.io.input.InputSourceFactException
(com.sun.eras.kae.io.input.InputSourceFactException.CLASSSLOT_NOT_SUPPORTED,
             "No class slot was supported for Class {0}, Instance {1} and Slot {2}.",
             new Object[]{className, factIdInput, slotName},
             null, null);

        IFactStorage factStore = null;
        // A failure to get the store is only logged at finest level, and processing goes on with
        // factStore still null.
        try {
            factStore = context.inputSourceFactStore();
        } catch (Exception e) {
            logger.finest("Could not find factStore");            
        }
        // The directory check comes after the slot check, so an unsupported slot reports
        // CLASSSLOT_NOT_SUPPORTED rather than NO_EXPLORER_DIR.
        if (inputExplorerDirProvider.path() == null)
            throw new com.sun.eras.kae.io.input.InputSourceFactException(
   com.sun.eras.kae.io.input.InputSourceFactException.NO_EXPLORER_DIR,
   "No explorer dir was found for Class {0}, Instance {1} and Slot {2}.",
   new Object[] {className, factIdInput, slotName},
   null, null);

        // The host id names the Host fact and prefixes every mount-point key, so facts from
        // different hosts never share an id.
        String host = inputExplorerDirProvider.hostId();

        // synchronize so that we can introspect whether facts exist
        // to avoid multiple input methods writing to the factStore at the
        // nearly same time
        synchronized(KCEInputExplorerDir_HostMountPoint.class) {
            // The lock is on the class object, so it serializes builds across all instances and
            // all hosts. Only the population step runs under it; the final slot read below runs
            // outside it.
            boolean factExistsInStore = false;

            // check if facts already exist and use them if they do
            try {
                Fact hostFact  = factStore.get("Host", host);
                if ((null != hostFact)
                    && (null != hostFact.getSlot("numMountPoints"))) {
                    // the Host fact having a numMountPoints slot is taken
                    // to mean the mount point facts are already stored
                    logger.finest("..HostMountPoint facts already exist: input fact=\n" + factInput.toString());                    
                    factExistsInStore = true;
                }
            } catch (com.sun.eras.kae.facts.FactException fe) {
                logger.finest("..Exception, HostMountPoint objects do not exist");                    
                // factStore exception means nothing in store
                // or bad info in it, recalculate and overwrite
                factExistsInStore = false;
            }
    
            if (!factExistsInStore) {
                // If a parser fails, its list is replaced with an empty one so the other two
                // sources still contribute. An unreadable file therefore yields fewer mount points
                // rather than an exception.
                AbstractList dfklVector = null;
                try {
                    EDParseDfkOut dfklReader = new EDParseDfkOut(inputExplorerDirProvider.path());
                    dfklReader.setTrace(false);
                    logger.finest("..calling EDParseDfkOut.parse");                    
                    dfklVector = dfklReader.parse();
                } catch (ParserException pfe) {
                    logger.log(Level.FINEST,
			       "Exception parsing disks/df-kl.out", pfe);
                    dfklVector = new Vector();
                }
                
                AbstractList vfstabVector = null;
                try {
                    EDParseVfstab vfstabReader = new EDParseVfstab(inputExplorerDirProvider.path());
                    vfstabReader.setTrace(false);
                    logger.finest("..calling EDParseVfstab.parse");                    
                    vfstabVector = vfstabReader.parse();
                } catch (ParserException pfe) {
                    logger.log(Level.FINEST, "Exception parsing etc/vfstab", pfe);
                    vfstabVector = new Vector();
                }

                AbstractList mountVector = null;
                try {
                    EDParseMountOut mountReader = new EDParseMountOut(inputExplorerDirProvider.path());
                    mountReader.setTrace(false);
                    logger.finest("..calling EDParseMountOut.parse");                    
                    mountVector = mountReader.parse();
                } catch (ParserException pfe) {
                    logger.log(Level.FINEST,
			       "Exception parsing disks/mount.out", pfe);
                    mountVector = new Vector();
                }

                // key is host|mountPoint string

                TreeMap parseMap = new TreeMap();
        
        
                /////////////////////////////////////////////////////////////
                // process df -kl info
                /////////////////////////////////////////////////////////////

                Iterator dfklIterator = dfklVector.iterator();
                // The df records go in first and seed the map. Only blocks named "filesystem" are
                // used, keyed by their "Mounted on" value, so a later df block with the same mount
                // point replaces the earlier one.
                while (dfklIterator.hasNext()) {
                    ParsedBlock lineData = (ParsedBlock)dfklIterator.next();
                    if ("filesystem".equals(lineData.name())) {
                        String factId =  (String)lineData.get("Mounted on");

                        factId = host + "|" + factId;
                        parseMap.put(factId, lineData);
                    }
                }

                Iterator mountIterator = mountVector.iterator();
                while (mountIterator.hasNext()) {
                    ParsedBlock lineData = (ParsedBlock)mountIterator.next();
                    // A mount record whose key already exists copies in only its mount options,
                    // overwriting any value the df block had. Otherwise the mount block itself
                    // becomes the entry for that key.
                    if ("filesystem".equals(lineData.name())) {
                        String factId =  (String)lineData.get("Mounted on");

                        factId = host + "|" + factId;
                        if (parseMap.containsKey(factId)) {
                            ParsedBlock mergePoint = (ParsedBlock)parseMap.get(factId);
                            // I only want to merge the mount options
                            if (lineData.containsKey("mount options")) {
                                mergePoint.put("mount options", lineData.get("mount options"));
                            }
                        } else {
                            // I need to create the block from parts
                            if (lineData.containsKey("Filesystem")) {
                                lineData.put("Filesystem",  (String)lineData.get("Filesystem")); 
                            }
                            if (lineData.containsKey("Mounted on")) {
                                lineData.put("Mounted on", (String)lineData.get("Mounted on")); 
                            }
                            parseMap.put(factId, lineData);
                        }            
                    }
                }

                Iterator vfstabIterator = vfstabVector.iterator();
                while (vfstabIterator.hasNext()) {
                    ParsedBlock lineData = (ParsedBlock)vfstabIterator.next();
                    // Only vfstab blocks named "mountpoint" are merged, and they are processed
                    // last so their fsck, type and boot fields override earlier values.
                    if ("mountpoint".equals(lineData.name())) {
                        String mountPoint =  (String)lineData.get("mount point");
                        // A swap line whose mount point is "-" is keyed by its device, or by
                        // "swap" when the device is empty. For example, device /dev/dsk/d1 gives
                        // the key host|/dev/dsk/d1. A non-swap line with "-" keeps "-", so all
                        // such lines share the key host|-, and later ones merge into the first.
                        if ("-".equals(mountPoint)) {
                             String fstype =  (String)lineData.get("FS type");
                             if (fstype.equals("swap")) {
                                 String device = (String)lineData.get("device to mount");
                                 if (null != device && device.length() > 0) {
                                     mountPoint = device;
                                 } else {
                                     mountPoint = "swap";
                                 }
                                 lineData.put("mount point", mountPoint);
                             }
                        }
                        String factId = host + "|" + mountPoint;                        
                        // On a merge, each vfstab field that is present overwrites the merged
                        // block's value, but mount options are combined rather than replaced.
                        if (parseMap.containsKey(factId)) {
                            ParsedBlock mergePoint = (ParsedBlock)parseMap.get(factId);
                            if (lineData.containsKey("device to fsck")) {
                                mergePoint.put("device to fsck", lineData.get("device to fsck"));
                            }
                            if (lineData.containsKey("FS type")) {
                                mergePoint.put("FS type", lineData.get("FS type"));
                            }
                            if (lineData.containsKey("fsck pass")) {
                                mergePoint.put("fsck pass", lineData.get("fsck pass"));
                            }
                            if (lineData.containsKey("mount at boot")) {
                                mergePoint.put("mount at boot", lineData.get("mount at boot"));
                            }
                            // merge with the mount options already there
                            String mountOptions1 = (String)mergePoint.get("mount options") ;
                            // An absent or "-" existing option string counts as empty, so no
                            // leading separator is written.
                            if ((null == mountOptions1) || "-".equals(mountOptions1))
                                mountOptions1 = ""; 
                            StringBuffer sbuf = new StringBuffer(mountOptions1);
                            String mountOptions2 =  (String)lineData.get("mount options");
                            if ((null != mountOptions2)
                                && (mountOptions2.length() > 0)
                                && !"-".equals(mountOptions2)) {
                                // The separator starts empty only when there are no existing
                                // options; after the first append it is always "/".
                                String separator = "";
                                if (mountOptions1.length()!=0)
                                    separator = "/";
                                StringTokenizer mountOptionsTkr = 
                                    new StringTokenizer(mountOptions2, ",");
                                while (mountOptionsTkr.hasMoreTokens()) {
                                    // Tokens are trimmed and "-" tokens are dropped, and "rw" and
                                    // "suid" are renamed before the duplicate test.
                                    String optionName = mountOptionsTkr.nextToken().trim();
                                    if ("-".equals(optionName)) {
                                        continue;
                                    }
                                    if ("rw".equals(optionName)) {
                                        optionName = "read/write";
                                    } else if ("suid".equals(optionName)) {
                                        optionName = "setuid";
                                    }
                                    // don't repeat options already present
                                    if (("/" + mountOptions1 + "/").indexOf("/" + optionName + "/") < 0) {
                                        sbuf.append(separator);
                                        sbuf.append(optionName);
                                        separator = "/";
                                    }
                                }                          
                            }
                            // The options are written back even when nothing was appended, so a
                            // "-" left from the mount data becomes "".
                            mergePoint.put("mount options", sbuf.toString());
                        } else {
                            // I need to create the block from parts
                            if (lineData.containsKey("device to mount")) {
                                // An entry seen only in vfstab gets copies of its device and mount
                                // point under the df field names, so the fact builder reads every
                                // block the same way.
                                lineData.put("Filesystem",  (String)lineData.get("device to mount")); 
                            }
                            if (lineData.containsKey("mount point")) {
                                lineData.put("Mounted on", (String)lineData.get("mount point")); 
                            }
                            
                            // replace the "-" placeholder with empty options
                            if (lineData.containsKey("mount options")) {
                                // A "-" placeholder becomes an empty option string, so the fact
                                // holds "" rather than "-".
                                String opts = (String)lineData.get("mount options");
                                if ("-".equals(opts))
                                    lineData.put("mount options", "");
                            }
                            parseMap.put(factId, lineData);
                        }                    
                    }            
                }

        
                /////////////////////////////////////////////////////////////
                // put slot values to fact
                /////////////////////////////////////////////////////////////
                
                logger.finest("\n..creating Facts from merged HostMountPoint ParsedBlocks");                    
                // TreeMap iterates its keys in ascending string order, so mountPointInstances
                // lists ids sorted by "host|mountPoint". Each id is also the fact id of its
                // HostMountPoint fact.
                Vector mountPointIdList = new Vector();
                Iterator parseIterator  = parseMap.keySet().iterator();
                while (parseIterator.hasNext()) {
                    String mountPtId = (String)parseIterator.next();
                    mountPointIdList.add(new KPLString(mountPtId));
                    ParsedBlock lineData = (ParsedBlock)parseMap.get(mountPtId);
                    try {
                        Fact fact = dfklOutToFact(mountPtId, lineData);
                        // If a put fails, the call aborts with CANNOTPUTFACTKEY. Facts stored
                        // earlier in this loop stay, but the Host fact has not been updated yet,
                        // so the next call rebuilds everything.
                        factStore.put(fact);
                    } catch (com.sun.eras.kae.facts.FactException factEx) {
                        throw new com.sun.eras.kae.io.input.InputSourceFactException(
                   com.sun.eras.kae.io.input.InputSourceFactException.CANNOTPUTFACTKEY,
                   "The Fact for class {0} and instance id {1} could not be put " +
                   "into the fact store.",
                   new Object[] {className, factIdInput},
			   null, factEx);
                    }
                }

                try {
                    // An existing Host fact is reused so its other slots survive, and a new one is
                    // created only when the store has none.
                    Fact hostFact  = factStore.get("Host", host);
                    if (null == hostFact)
                        hostFact = new Fact("Host", host);

                    hostFact.set("mountPointInstances", new KPLList(mountPointIdList));
                    // The count equals the number of merged keys. For example, two df mounts plus
                    // one vfstab-only swap entry give 3.
                    KPLInteger factValue = new KPLInteger(mountPointIdList.size());
                    hostFact.set("numMountPoints", factValue);                                 
                    // This put is what marks the build as done. Until a Host fact with
                    // numMountPoints is stored, every call reparses the directory.
                    factStore.put( hostFact );
                } catch (com.sun.eras.kae.facts.FactSlotException factSlotEx) {
                    throw new com.sun.eras.kae.io.input.InputSourceFactException(
                   com.sun.eras.kae.io.input.InputSourceFactException.CANNOTADDSLOTKEY,
                   "The value for slot {0} could not be added to the fact " +
                   "for class {1} and instance {2}.",
                   new Object[] {slotName, className, factIdInput},
                   null, factSlotEx);
                } catch (com.sun.eras.kae.facts.FactException factEx) {
                    throw new com.sun.eras.kae.io.input.InputSourceFactException(
                   com.sun.eras.kae.io.input.InputSourceFactException.CANNOTPUTFACTKEY,
                   "The Fact for class {0} and instance id {1} could not be put " +
                   "into the fact store.",
                   new Object[] {className, factIdInput},
			   null, factEx);
                }

           
            }
        }
        // The input fact is returned unchanged when the stored fact is missing, when it lacks the
        // requested slot, or when the lookup throws. A HostMountPoint fsckPass request for a mount
        // with no vfstab entry is one such case.
        com.sun.eras.kae.facts.Fact factOutput = factInput;
        try {
            factOutput = factStore.get(className, factIdInput);
            if (null != factOutput) {
                com.sun.eras.kae.facts.Slot slotOutput = 
                    factOutput.getSlot(slotName);
                if (null == slotOutput)
                    factOutput = factInput;
            } else {
                factOutput = factInput;
            }
        } catch (com.sun.eras.kae.facts.FactException fe) {
            factOutput = factInput;
        }
        return factOutput;
    }
    
    
    /**
     * Builds a new HostMountPoint fact with the given id and sets one slot for each key present in
     * the block. Missing keys leave their slots unset, and numeric text that does not parse is
     * skipped rather than failing the fact.
     */
    private com.sun.eras.kae.facts.Fact dfklOutToFact
    (String factId, ParsedBlock data)
        throws com.sun.eras.kae.io.input.InputSourceException
    {
        com.sun.eras.kae.facts.Fact fact = new com.sun.eras.kae.facts.Fact
            ("HostMountPoint", factId);

        try {
            if (data.containsKey("Filesystem")) {
                KPLString stringB = new KPLString((String)data.get("Filesystem"));
                fact.set("fileSystem", stringB);
            }

            if (data.containsKey("Mounted on")) {
                KPLString stringB = new KPLString((String)data.get("Mounted on"));
                fact.set("mountPoint", stringB);
            }
            
            if (data.containsKey("FS type")) {
                KPLString stringB = new KPLString((String)data.get("FS type"));
                fact.set("fsType", stringB);
            }
            
            if (data.containsKey("device to fsck")) {
                KPLString stringB = new KPLString((String)data.get("device to fsck"));
                fact.set("fsckDevice", stringB);
            }
            
            if (data.containsKey("fsck pass")) {
                try {
                    // A non-numeric fsck pass such as "-" makes parseInt throw, and the slot is
                    // left unset without any log entry.
                    KPLInteger stringB = new KPLInteger(Integer.parseInt((String)data.get("fsck pass")));
                    fact.set("fsckPass", stringB);
                } catch (NumberFormatException nfe) {
                }
            }

            // The df capacity is parsed as int and the kilobyte sizes as long. Any value that does
            // not parse leaves its slot unset and is logged only at finest.
            if (data.containsKey("capacity")) {
                try {
                    KPLInteger stringB = new KPLInteger(Integer.parseInt((String)data.get("capacity")));
                    fact.set("capacityPercent", stringB);
                } catch (NumberFormatException nfe) {
                    logger.finest("Invalid integer capacity "
				  + (String)data.get("capacity"));
                }
            }

            if (data.containsKey("avail")) {
                try {
                    // Parsing with parseLong accepts sizes above Integer.MAX_VALUE, such as
                    // 3000000000, which parseInt would reject.
                    KPLInteger stringB = new KPLInteger(Long.parseLong((String)data.get("avail")));
                    fact.set("kAvailable", stringB);
                } catch (NumberFormatException nfe) {
                    logger.finest("Invalid integer avail "
				  + (String)data.get("avail"));
                }
            }

            if (data.containsKey("kbytes")) {
                try {
                    KPLInteger stringB = new KPLInteger(Long.parseLong((String)data.get("kbytes")));
                    fact.set("kBytes", stringB);
                } catch (NumberFormatException nfe) {
                    logger.finest("Invalid integer kbytes "
				  + (String)data.get("kbytes"));
                }
            }

            if (data.containsKey("used")) {
                try {
                    KPLInteger stringB = new KPLInteger(Long.parseLong((String)data.get("used")));
                    fact.set("kUsed", stringB);
                } catch (NumberFormatException nfe) {
                    logger.finest("Invalid integer used "
				  + (String)data.get("used"));
                }
            }

            if (data.containsKey("mount at boot")) {
		String s = (String)data.get("mount at boot");
		// Only the exact lowercase strings "yes" and "true" give true. "no", "Yes" and null all
		// give false, and the slot is always set once the key exists.
		KPLBoolean stringB = new KPLBoolean(null != s
		    && ("yes".equals(s) || "true".equals(s)));
		fact.set("mountAtBoot", stringB);
            }
            
            if (data.containsKey("mount options")) {
                KPLString stringB = new KPLString((String)data.get("mount options"));
                fact.set("mountOptions", stringB);
            }
        } catch (com.sun.eras.kae.facts.FactSlotException factSlotEx) {
            // A failure to set a slot is rethrown as CANNOTADDSLOTKEY carrying the block's fact
            // id.
            throw new com.sun.eras.kae.io.input.InputSourceFactException(
   com.sun.eras.kae.io.input.InputSourceFactException.CANNOTADDSLOTKEY,
   "The value for slot {0} could not be added to the fact " +
   "for class {1} and instance {2}.",
   new Object[] {"FACTSLOTNAME", "FACTCLASSNAME", factId},
   null, factSlotEx);
        }
        // The fact is returned without being stored; the caller puts it into the fact store.
        return fact;
    }
}
