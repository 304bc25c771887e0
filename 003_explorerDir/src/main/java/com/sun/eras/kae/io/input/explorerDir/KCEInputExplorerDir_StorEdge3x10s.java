/*
 * Builds facts about StorEdge 3x10 arrays from an explorer directory. A request to local() for the
 * host's StorEdge3x10s fact returns the stored fact if one exists. Otherwise it runs
 * EDParse_StorEdge3x10s and creates a StorEdge3x10s fact holding the host id and a list of array
 * ids. It then creates one StorEdge3x10 fact per array and child facts for that array's disks,
 * drives, LUN maps and logical volumes. Ids join the host id, serial number and child keys with
 * "|" through the makeId helpers, and each fact goes into the fact store before its slots are
 * filled.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.beans.storedge3x10.StorEdge3x10;
import com.sun.eras.parsers.beans.storedge3x10.StorEdge3x10Disk;
import com.sun.eras.parsers.beans.storedge3x10.StorEdge3x10Drive;
import com.sun.eras.parsers.beans.storedge3x10.StorEdge3x10LUNMap;
import com.sun.eras.parsers.beans.storedge3x10.StorEdge3x10LogicalVolume;
import com.sun.eras.parsers.explorerDir.EDParse_StorEdge3x10s;

import java.util.ArrayList;

/**
 * This class associates an attribute of a StorEdge3x10s object with
 * an object creation request through the local() method.
 */
public final class KCEInputExplorerDir_StorEdge3x10s extends KCEExplorerHandoffBase {

    /**
     * loggerClass is still null during static initialisation, so classForName runs here and stores
     * the Class; the logger is named by the class's full name.
     */
    private static Logger logger = 
	Logger.getLogger((KCEInputExplorerDir_StorEdge3x10s.loggerClass == null ?
	   (loggerClass = classForName("com.sun.eras.kae.io.input.explorerDir.KCEInputExplorerDir_StorEdge3x10s")) :
	    KCEInputExplorerDir_StorEdge3x10s.loggerClass).getName());
    /**
     * Overrides the accessor to hand back this class's static logger.
     */
    protected Logger getLogger() { return logger; }
    
    /**
     * Separator for every composite instance id; for example makeId3("h1", "S42", "LD0") gives
     * "h1|S42|LD0".
     */
    private final static String GLUE = "|";

    /**
     * Constructs an instance of this object
     */
    public KCEInputExplorerDir_StorEdge3x10s() {
	// Define the types of slots for which this handler is used.
	String[][] slots = {
	    { "StorEdge3x10s", "hostId", "string" },
	    { "StorEdge3x10s", "storEdge3x10s", "list"   },
	};
	// Each row is class, slot and type, and the pair is keyed through FactKeyUtil.classSlotKey in
	// m_supportedSlots. Both rows belong to class StorEdge3x10s: "hostId" is a string and
	// "storEdge3x10s" is a list.
	for (int i=0; i < slots.length; i++) {
	    String className = slots[i][0];
	    String slotName  = slots[i][1];
	    String slotType  = slots[i][2];
				
	    super.m_supportedSlots.put(  
	        com.sun.eras.kae.facts.FactKeyUtil.classSlotKey(className, slotName),
	        slotType
	    );
	}	
    } // end of KCEInputExplorerDir_StorEdge3x10s() constructor...
    
    /**
     * Create {@link Fact} objects for StorEdge devices.
     * <p>
     * The two major areas in this method are: <ul>
     *   <li> Create the list of instance-ids for facts about the storEdge3x10s
     *   <li> Translate the parsed bean information into new facts
     * </ul>
     */
    public synchronized Fact local(
				   InputSourceContextExtension inputSourceContext,
				   InputExplorerDir dir,
				   String className,
				   String instanceId,
				   String slotName,
				   Fact instance
				   )
	throws com.sun.eras.kae.io.input.InputSourceException {
	
	logger.finest("FACT-BUILDER for StorEdge3x10s: "
			     + className + "^" + instanceId + "." + slotName + ",)");

	// validate args
	//
	IFactStorage fs = getFactStore(inputSourceContext);
	String hostId = dir.hostId();
	// Only host-level requests are served: when the instance id is not this directory's host id,
	// the method logs a warning and returns null rather than throwing.
	if (!instanceId.equals(hostId)) {
	    logger.warning("cannot find StorEdge3x10s fact ("
				  + instanceId + " is not hostid=" + hostId + ")");
	    return null;
	}
	// A StorEdge3x10s fact already in the store is returned as is. While that fact stays stored,
	// the parser and the fact building below do not run again for this host.
	Fact StorEdge3x10s = getFactFromFactStore(fs, "StorEdge3x10s", hostId);
	if (StorEdge3x10s != null) return StorEdge3x10s;
	
	StorEdge3x10[] sedata;
	EDParse_StorEdge3x10s p;

	// invoke parser
	//
	p = new EDParse_StorEdge3x10s(dir.path());
	// Any exception from parsing is logged and rethrown as an InputSourceFactException with code
	// CANNOTCREATESLOTKEY, with the original as cause. No fact has been created at that point, so
	// a failed parse leaves the store unchanged.
	try {
	    sedata = p.parse();
	} catch (Exception e) {
	    logger.warning("parse error, "
				  + "class=" + className + " "
				  + "instance-id=" + instanceId + " "
				  + "slotName=" + slotName);
	    throw
		new InputSourceFactException(
		     InputSourceFactException.CANNOTCREATESLOTKEY,
		     "error setting slot, Class={0}, Instance={1}, Slot={2}.",
		     new Object[] { className, instanceId, slotName},
		     null,
		     e);
	}
	
	Fact StorEdge3x10sFact;

	// GENERATE: fact StorEdge3x10s^x.
	//
	logger.finest("FACTS: StorEdge3x10s fact");
	// The top-level fact is stored first and then filled. StorEdge3x10sFact keeps the reference
	// that is returned at the end, because the loop below reuses names for the per-array facts.
	StorEdge3x10s = createStoredFact(fs, "StorEdge3x10s", hostId);
	StorEdge3x10sFact = StorEdge3x10s;
	maybeAddStringSlot (StorEdge3x10s,				"hostId",		hostId);
	ArrayList al = new ArrayList();
	// First pass: collects one id per array for the list slot, for example host "h1" and serial
	// "S42" give "h1|S42". An array whose serial number is null gets no id from makeId2 and is
	// left out with a warning.
	for (int i = 0; i < sedata.length; i++) {
	    String id = makeId2(hostId,
				sedata[i].getSerialNumber());
	    if (id == null) {
		logger.warning("null id; skipping StorEdge3x10 instance-id"+i);
		continue;
	    }
	    al.add(new KPLString(id));
	}
	addListSlot(StorEdge3x10s, "storEdge3x10s", al);
	    
	logger.finest("FACTS: StorEdge3x10 facts");
	// Second pass: recomputes the same id for each array and skips exactly the arrays the first
	// pass skipped, so every id in the list has a matching StorEdge3x10 fact.
	for (int i = 0; i < sedata.length; i++) {
	    StorEdge3x10 se = sedata[i];
	    String serialNumber          = se.getSerialNumber();
	    StorEdge3x10Disk[] disks         = se.getDisks();
	    StorEdge3x10Drive[] drives       = se.getDrives();
	    StorEdge3x10LUNMap[] lunMaps     = se.getLUNMaps();
	    StorEdge3x10LogicalVolume[] vols = se.getLogicalVolumes();
	    // id tuple
	    String id = makeId2(hostId, serialNumber);
	    if (id == null) {
		logger.warning("skipping null StorEdge3x10 instance-id "+i);
		continue;
	    }

	    // GENERATE fact StorEdge3x10^<hostid>|<serialNumber>
	    //
	    Fact StorEdge3x10 = createStoredFact(fs, "StorEdge3x10", id);
	    maybeAddStringSlot (StorEdge3x10, 				"serialNumber",				serialNumber);
	    maybeAddStringSlot (StorEdge3x10, 				"productName",				se.getProductName());
	    maybeAddIntegerSlot(StorEdge3x10, 				"autoDetectSwapInterval",	se.getAutoDetectSwapInterval());
	    maybeAddStringSlot (StorEdge3x10, 				"cachePolicyMode",			se.getCachePolicyMode());
	    maybeAddStringSlot (StorEdge3x10, 				"ipAddress",				se.getIpAddress());
	    maybeAddIntegerSlot(StorEdge3x10, 				"pollingInterval",			se.getPollingInterval());
	    maybeAddBooleanSlot(StorEdge3x10, 				"smartIsEnabled",			se.getSmartIsEnabled());

	    ArrayList disksList = new ArrayList();
	    // Disk ids add the channel and target id as text, for example "h1|S42|0|5". The same
	    // Integer values are stored later as integer slots on the disk fact.
	    for (int j = 0; j < disks.length; j++) {
	        // id tuple
		String diskId = makeId4(hostId, serialNumber, disks[j].getChannel().toString(), disks[j].getId().toString());
		if (diskId == null) {
		    logger.warning("skipping null StorEdge3x10Disk instance-id" + j);
		    continue;
		}
		disksList.add(new KPLString(diskId));
	    }
	    addListSlot(StorEdge3x10, "disks", disksList);

	    ArrayList drivesList = new ArrayList();
	    // Drive ids are three parts, host, serial and logical drive, for example "h1|S42|LD0".
	    for (int j = 0; j < drives.length; j++) {
	        // id tuple
		String driveId = makeId3(hostId, serialNumber, drives[j].getLogicalDrive());
		if (driveId == null) {
		    logger.warning("skipping null StorEdge3x10Drive instance-id" + j);
		    continue;
		}
		drivesList.add(new KPLString(driveId));
	    }
	    addListSlot(StorEdge3x10, "drives", drivesList);

	    ArrayList lunMapsList = new ArrayList();
	    // LUN map ids combine target and LUN strings, for example "h1|S42|0|2".
	    for (int j = 0; j < lunMaps.length; j++) {
		// id tuple
		String lunMapId = makeId4(hostId, serialNumber, lunMaps[j].getTarget(), lunMaps[j].getLUN());
		if (lunMapId == null) {
		    logger.warning("skipping null StorEdge3x10LUNMap instance-id" + j);
		    continue;
		}
		lunMapsList.add(new KPLString(lunMapId));
	    }
	    addListSlot(StorEdge3x10, "LUNMaps", lunMapsList);

	    ArrayList logicalVolumesList = new ArrayList();
	    for (int j = 0; j < vols.length; j++) {
	        // id tuple
	        String logicalVolumeId = makeId3(hostId, serialNumber, vols[j].getLogicalVolume());
	        if (logicalVolumeId == null) {
		    logger.warning("skipping null StorEdge3x10LogicalVolume instance-id" + j);
		    continue;
		}
		logicalVolumesList.add(new KPLString(logicalVolumeId));
	    }
	    addListSlot(StorEdge3x10, "logicalVolumes", logicalVolumesList);

	    logger.finest("FACTS: StorEdge3x10Disk facts");
	    // Each disk fact takes its instance id from disksList at the same index j. Index j matches
	    // disk j only while the loop that built disksList skipped no disk. The disk's serial
	    // number, channel and id are also copied into slots.
	    for (int j = 0; j < disks.length; j++) {
		StorEdge3x10Disk dk = disks[j];
		// GENERATE fact StorEdge3x10Disk^<hostid>|<serialNumber>|<channel>|<id>
		Fact StorEdge3x10Disk = createStoredFact(fs, "StorEdge3x10Disk",
		    ((KPLString)disksList.get(j)).toString());

		// carry through: <hostid>|<serialNumber>
	        maybeAddStringSlot (StorEdge3x10Disk, 				"serialNumber",				serialNumber);
	        // carry through: channel
	        maybeAddIntegerSlot (StorEdge3x10Disk,				"channel",				dk.getChannel());
	        // carry through: id
	        maybeAddIntegerSlot (StorEdge3x10Disk,				"id",				dk.getId());
		// copy unique data: logicalDrive
		maybeAddStringSlot (StorEdge3x10Disk, 				"logicalDrive",	dk.getLogicalDrive());
		// copy unique data: status
		maybeAddStringSlot (StorEdge3x10Disk, 				"status",	dk.getStatus());
	    }

	    // Same pattern as the disks: the id comes from drivesList.get(j), so drive j and list
	    // entry j must line up.
	    for (int j = 0; j < drives.length; j++) {
		StorEdge3x10Drive dr = drives[j];
		// GENERATE fact StorEdge3x10Drive^<hostid>|<serialNumber>|<logicalDrive>
		Fact StorEdge3x10Drive = createStoredFact(fs, "StorEdge3x10Drive",
		    ((KPLString)drivesList.get(j)).toString());

		// carry through: <hostid>|<serialNumber>
	        maybeAddStringSlot (StorEdge3x10Drive, 				"serialNumber",				serialNumber);
		// copy unique data: logicalDrive
		maybeAddStringSlot (StorEdge3x10Drive, 				"logicalDrive",	dr.getLogicalDrive());
		// copy unique data: status
		maybeAddStringSlot (StorEdge3x10Drive, 				"status",	dr.getStatus());
	    }

	    // LUN map facts take their ids from lunMapsList by index. Target and LUN are stored as
	    // strings, the same values that went into the id.
	    for (int j = 0; j < lunMaps.length; j++) {
		StorEdge3x10LUNMap lm = lunMaps[j];
		// GENERATE fact StorEdge3x10LUNMap^<hostid>|<serialNumber>|<target>|<LUN>
		Fact StorEdge3x10LUNMap = createStoredFact(fs, "StorEdge3x10LUNMap",
		    ((KPLString)lunMapsList.get(j)).toString());

		// carry through: <hostid>|<serialNumber>
	        maybeAddStringSlot (StorEdge3x10LUNMap, 				"serialNumber",				serialNumber);
		// copy unique data: target
		maybeAddStringSlot (StorEdge3x10LUNMap, 				"target",	lm.getTarget());
		// copy unique data: LUN
		maybeAddStringSlot (StorEdge3x10LUNMap, 				"LUN",	lm.getLUN());
	    }

	    // Logical volume facts take their ids from logicalVolumesList by index. Each one stores
	    // the serial number and the volume name.
	    for (int j = 0; j < vols.length; j++) {
		StorEdge3x10LogicalVolume logicalVolume = vols[j];
		// GENERATE fact StorEdge3x10LogicalVolume^<hostid>|<serialNumber>|<logicalVolume>
		Fact StorEdge3x10LogicalVolume = createStoredFact(fs, "StorEdge3x10LogicalVolume",
		    ((KPLString)logicalVolumesList.get(j)).toString());

		// carry through: <hostid>|<serialNumber>
	        maybeAddStringSlot (StorEdge3x10LogicalVolume, 				"serialNumber",				serialNumber);
		// copy unique data: logicalVolume
		maybeAddStringSlot (StorEdge3x10LogicalVolume, 				"logicalVolume",	logicalVolume.getLogicalVolume());
	    }
	}

	// set the Fact to return
	Fact retFact = StorEdge3x10sFact;
	// The result is the StorEdge3x10s fact created above, not the instance argument passed in.
	logger.finest("FACT: returning " +
			     retFact.className() + "^" + retFact.instance());
	return retFact;
    }


    /**
     * This method adds a list slot of instance-ids to a specified Fact.
     */
    private void addListSlot(Fact fact, String slot, ArrayList instanceIds)
	throws InputSourceException {

	// Null fact or slot is a programming error. It raises the unchecked IllegalArgumentException
	// rather than InputSourceException, and a null list does the same below.
	if ((fact == null) || (slot == null)) {
	    logger.warning("null fact/slot not allowed in addListSlot()");
	    throw new IllegalArgumentException(
				"null fact/slot not allowed in addListSlot()");
	}
	logger.finest("SLOT addListSlot(): " +
			     fact.className()  + "^" + fact.instance() + "." + slot);

	if (instanceIds == null) {
	    logger.warning("null list arg not allowed in addListSlot()");
	    throw new IllegalArgumentException(
			"null list arg not allowed in addListSlot()");
	}
	// The per-id dump runs only when FINER is enabled, and it expects every element to be a
	// KPLString.
	if (logger.isLoggable(Level.FINER)) {
	    int iDbg = instanceIds.size();
	    logger.finer("adding " + iDbg + (iDbg==1?" instanceId":" instanceIds")); 
	    for (int i=0; i<iDbg; i++) {
		logger.finer("id " + i + ": " +
		    ((KPLString)instanceIds.get(i)).value());
	    }
	}
	// The caller's list is copied into a fresh ArrayList before it is wrapped. Later changes to
	// the caller's ArrayList therefore do not reach the KPLList added to the fact.
	ArrayList al = new ArrayList(instanceIds);
	KPLList kv = new KPLList(al);
	addSlotToFact(fact, slot, kv);
	logger.finest("KPLList being added has length "+kv.size());
    }
    
    /**
     * Adds an integer slot, for example pollingInterval. A null value is logged and skipped, so a
     * field the parser did not fill leaves the slot unset instead of failing the fact.
     */
    private void maybeAddIntegerSlot(Fact fact, String slot, Integer integerValue)
	throws InputSourceException {
	KPLInteger kv;

	if ((fact == null) || (slot == null)) {
	    logger.warning("null fact/slot not allowed in maybeAddIntegerSlot()");
	    throw new IllegalArgumentException(
			"null fact/slot not allowed in maybeAddIntegerSlot()");
	}
	logger.finest("SLOT maybeAddIntegerSlot(): " +
			     fact.className()  + "^" + fact.instance() + "." + slot);

	if (integerValue == null) {
		logger.warning("Slot '" + slot + "' not added (null Integer)");
		return;
	}
	kv = new KPLInteger(integerValue.intValue());
	addSlotToFact(fact, slot, kv);
	logger.finer("added integer value: " + integerValue.intValue());
    }
    
    /**
     * Boolean counterpart of maybeAddIntegerSlot, used for smartIsEnabled: a null value is logged
     * and the slot is not added.
     */
    private void maybeAddBooleanSlot(Fact fact, String slot, Boolean booleanValue)
	throws InputSourceException {
	KPLBoolean kv;

	if ((fact == null) || (slot == null)) {
	    logger.warning("null fact/slot not allowed in maybeAddBooleanSlot()");
	    throw new IllegalArgumentException(
			"null fact/slot not allowed in maybeAddBooleanSlot()");
	}
	logger.finest("SLOT maybeAddBooleanSlot(): " +
			     fact.className()  + "^" + fact.instance() + "." + slot);

	if (booleanValue == null) {
		logger.warning("Slot '" + slot + "' not added (null Boolean)");
		return;
	}
	kv = new KPLBoolean(booleanValue.booleanValue());
	addSlotToFact(fact, slot, kv);
	logger.finer("added boolean value: " + booleanValue.booleanValue());
    }
    
    /**
     * String counterpart: a null string is logged and no slot is added. The fact and slot name
     * must still be non-null.
     */
    private void maybeAddStringSlot(Fact fact, String slot, String stringValue)
	throws InputSourceException {
	KPLString kv;

	if ((fact == null) || (slot == null)) {
	    logger.warning("null fact/slot not allowed in maybeAddStringSlot()");
	    throw new IllegalArgumentException(
			"null fact/slot not allowed in maybeAddStringSlot()");
	}
	logger.finest("SLOT maybeAddStringSlot(): " +
			     fact.className()  + "^" + fact.instance() + "." + slot);

	if (stringValue == null) {
		logger.warning("Slot '" + slot + "' not added (null string)");
		return;
	}
	kv = new KPLString(stringValue);
	addSlotToFact(fact, slot, kv);
	logger.finer("added string value: " + stringValue);
    }
    
    /**
     * This method creates a fact and saves it in the fact store.
     */
    private Fact createStoredFact(IFactStorage fs, String className, String instanceId)
	throws InputSourceFactException {

	// All three arguments are required. With a null store or a null id, the fact could not be
	// stored or found again by getFactFromFactStore.
	if ((className == null) || (instanceId == null) || (fs == null)) {
	    logger.warning("null args not allowed in createStoredFact()");
	    throw new IllegalArgumentException(
			"null args not allowed in createStoredFact()");
	}
	logger.finer("FACT createStoredFact(): className=" + className +
			    ", instanceId=" + instanceId);

	Fact f = new Fact(className, instanceId);
	putFactInFactStore(fs, f);
	return f;
    }
    
    /**
     * These methods join their arguments with GLUE into an Id, or return
     * null if any argument is null.
     * <p>
     * makeId2 produces a 2-tuple Id ("<arg1>|<arg2>")
     * makeId3 produces a 3-tuple Id ("<arg1>|<arg2>|<arg3>")
     * makeId4 produces a 4-tuple Id ("<arg1>|<arg2>|<arg3>|<arg4>")
     */
    private static String makeId2(String arg1, String arg2) {
		// Returns null instead of a partial id when either part is missing. Callers test for null
		// and skip that item.
		StringBuffer sb = null;
		if ((arg1 == null) || (arg2 == null)) {
			logger.warning("null args not allowed in makeId2()");
			return null;
		}
		sb = new StringBuffer();
		sb.delete(0, sb.length());
		sb.append(arg1).append(GLUE).append(arg2);
		return sb.toString();
    }
    
    /**
     * Three-part id, used for drives and logical volumes. A null in any of the three parts yields
     * null.
     */
    private static String makeId3(String arg1, String arg2, String arg3) {
		StringBuffer sb = null;
		if ((arg1 == null) || (arg2 == null) ||
		    (arg3 == null)) {
			logger.warning("null args not allowed in makeId3()");
			return null;
		}
		sb = new StringBuffer();
		sb.delete(0, sb.length());
		sb.append(arg1).append(GLUE)
		    .append(arg2).append(GLUE)
		    .append(arg3);
		return sb.toString();
    }

    /**
     * Four-part id, used for disks and LUN maps, for example "h1|S42|0|5". A null in any of the
     * four parts yields null.
     */
    private static String makeId4(String arg1, String arg2, String arg3, String arg4) {
		StringBuffer sb = null;
		if ((arg1 == null) || (arg2 == null) ||
		    (arg3 == null) || (arg4 == null)) {
			logger.warning("null args not allowed in makeId4()");
			return null;
		}
		sb = new StringBuffer();
		sb.delete(0, sb.length());
		sb.append(arg1).append(GLUE)
		    .append(arg2).append(GLUE)
		    .append(arg3).append(GLUE)
		    .append(arg4);
		return sb.toString();
	}
    

    // class-level utilities
    //
    static Class loggerClass;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError. That lets the lookup sit
     * inside the static logger initialiser, where a checked exception cannot be thrown.
     */
    static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
    }

} // end of class KCEInputExplorerDir_StorEdge3x10s...
