/*
 * Builds Host and HwraidPhysical facts from a hardware RAID physical drive listing in the explorer
 * directory. On the first request for a host, locateFact parses the listing once through
 * parsePhysical. Each parsed drive block is stored under a fact key for its instance name, and the
 * name is appended to a per-host list. Later calls for the same host and context reuse that cache,
 * which lives in the context's own data keyed by this handler's ID and the explorer. getSlot then
 * answers either from the list (the drive list and its count on Host) or from a cached block
 * (drive fields), converting text to the slot type recorded in m_supportedSlots.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.FactSlotException;
import com.sun.eras.kae.io.input.InputFileParseException;
import com.sun.eras.kae.io.input.InputSourceContext;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.ConversionException;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

public class KCEInputExplorerDir_hwraid_physicals implements ExplorerHandoff {

    /**
     * Separator between host id and drive id in instance names, so host "h1" and drive "2" give
     * "h1|2".
     */
    private static String instanceGlue = "|";

    private static Logger logger = Logger.getLogger(KCEInputExplorerDir_hwraid_physicals.class.getName());

    /**
     * Maps each class/slot key to its KPL type name; it serves both as the whitelist of answerable
     * slots and as the conversion type used by getSlot.
     */
    private static Hashtable m_supportedSlots = new Hashtable();

    static {
	m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","HwraidPhysicals"), "list");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","numHwraidPhysicals"), "integer");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("HwraidPhysical", "id"), "string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("HwraidPhysical", "address"), "string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("HwraidPhysical", "type"), "string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("HwraidPhysical", "manufacturer"), "string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("HwraidPhysical", "model"), "string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("HwraidPhysical", "capacity"), "string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("HwraidPhysical", "status"), "string");
    }

    /**
     * Per-host parse cache: m_done records whether parsing has run, m_list holds instance names in
     * file order, and m_data maps fact keys to parsed blocks.
     */
    class HostIdData {
	private InputExplorerDir m_explorer;
	private boolean m_done;
	private Vector m_list;
	private Hashtable m_data;

	HostIdData(InputExplorerDir explorer) {
	    m_explorer =  explorer;
	    m_done = false;
	    m_data = new Hashtable();
	    m_list = new Vector();
	}
    }

    /**
     * Returns null for any class, slot or instance it cannot answer; locateFact turns that null
     * into a NO_VALID_DATA error.
     */
    private KPLObject getSlot(HostIdData data,
			    String inClass,
			    String inInstance,
			    String inSlot)
	throws ConversionException
    {
	if (inClass.equals("Host")) {
	    if (inSlot.equals("HwraidPhysicals"))
		return new KPLList(data.m_list);
	    else if (inSlot.equals("numHwraidPhysicals"))
		return new KPLInteger(data.m_list.size());
	    else
		return null;

	} else if (inClass.equals("HwraidPhysical")) {
	    // The lookup only hits when inInstance is exactly a name built during parsing, such as
	    // "h1|2".
	    ParsedBlock block = (ParsedBlock)data.m_data.get(FactKeyUtil.factKey(inClass, inInstance));
	    String value;
	    String classSlotKey;
	    String type;

	    if (block == null)
		return null;

	    value = (String)block.get(inSlot);
	    if (value == null)
		return null;
	    classSlotKey = FactKeyUtil.classSlotKey(inClass, inSlot);
	    type = (String)m_supportedSlots.get(classSlotKey);
	    if (type == null)
		return null;

	    // Converts the stored text using the registered type, which is always "string" for
	    // HwraidPhysical slots; a failed conversion surfaces as ConversionException.
	    return KPLObject.objectFromString(type, value);

	} else
	    return null;

    }

    public Fact locateFact( InputSourceContextExtension cxt,
			    InputExplorerDir explorer,
			    String inClass, String inInstance,
			    String inSlot, Fact inFact)
	throws InputSourceException
    {
	InputSourceContext srcContext = (InputSourceContext)cxt;
	String ID = "KCEInputExplorerDir_hwraid_physicals";
	// The cache object is created empty on first use and registered in the context, so later calls
	// with the same context and explorer see the parsed data.
	Hashtable ownData = (Hashtable)srcContext.getOwnData(ID, explorer);
	String explorerDir = null;
	HostIdData hostIdData;
	Fact newFact = null;
	KPLObject value;

	if (ownData == null) {

	    ownData = new Hashtable();
	    srcContext.putOwnData(ID, explorer, ownData);
	}

	explorerDir = explorer.path();

	if (explorerDir == null)
	    throw new InputSourceFactException(InputSourceFactException.NO_EXPLORER_DIR,
					       "While building fact in {0}, explorer directory is null.",
					       new Object[] {ID},
					       null, null);

	// Caching by host id means two explorers reporting the same host id within one cache share a
	// single parse result.
	hostIdData = (HostIdData) ownData.get(explorer.hostId());
	if (hostIdData == null) {
	    hostIdData = new HostIdData(explorer);
	    ownData.put(explorer.hostId(), hostIdData);
	}

	// Unsupported class/slot pairs are rejected before any parsing, so an unsupported request
	// never triggers reading the file.
	if (m_supportedSlots.get(FactKeyUtil.classSlotKey(inClass, inSlot)) == null)
	    throw new InputSourceFactException(InputSourceFactException.CLASSSLOT_NOT_SUPPORTED,
					       "While building fact in {0}, Slot {2} in class {1} is not supported.",
					       new Object[] {ID,inClass,inSlot},
					       null, null);

	if (!hostIdData.m_done) {
	    String partialLocation, fullLocation;
	    Fact tempFact;
	    Vector v;
	    ParsedBlock block;
	    String id;
	    String containerName;

	    // Set before parsing and cleared again if the parse throws, so later calls retry the parse.
	    hostIdData.m_done = true;

	    // Relative path of the physical drive listing, built with the platform separator and
	    // resolved under the explorer directory.
	    partialLocation = "disks" + File.separatorChar + "hwraid" + File.separatorChar+"dptutil-L_physical.out";
	    fullLocation = explorerDir + File.separatorChar + partialLocation;

	    try {
	    /*
	     * Parse the physical drive listing
	     */
	    v = parsePhysical(fullLocation);

	    containerName = null;
	    tempFact = null;
	    block = null;
	    id = null;

	    for (int i = 0 ; i < v.size() ; i++) {

		block = (ParsedBlock)v.elementAt(i);

		// Each block's id is its address column, so the instance name is host id, glue and
		// address.
		id = (String)block.data().get("id");

		containerName = explorer.hostId() + instanceGlue + id;

		// The block is stored under the fact key of the composed instance name, which is the same
		// key getSlot computes from class and instance.
		hostIdData.m_data.put(FactKeyUtil.factKey("HwraidPhysical", containerName), block);
		hostIdData.m_list.add(new KPLString(containerName));

	    }

	    } catch (InputFileParseException e) {
		hostIdData.m_done = false;
		throw new InputSourceFactException(InputSourceFactException.PARSERERRORKEY,
						   "The parser for {0} content had an unrecoverable error.",
						   new Object[] {"HwraidPhysical"},
						   null, e);

	    }
	}


	/*
	 * Now get the value
	 */
	try {

	    if (inFact != null)
		newFact = inFact;
	    else
		newFact = new Fact(inClass, inInstance);

	    // If the file held no drives, Host slots still answer with an empty list and a count of 0,
	    // while every HwraidPhysical request gets NO_VALID_DATA.
	    value = getSlot(hostIdData, inClass, inInstance, inSlot);
	    if (value == null) {
		throw new InputSourceFactException(InputSourceFactException.NO_VALID_DATA,
						   "No valid data were found for Class {0}, Instance {1} and Slot {2}.",
						   new Object[] {inClass,inInstance,inSlot},
						   null, null);
	    }

	    newFact.set(inSlot, value);


	} catch (ConversionException e) {
	    throw new InputSourceFactException(InputSourceFactException.CANNOTCREATESLOTKEY,
					     "There was an error creating Class {0}, Instance {1} and Slot {2}.",
					     new Object[] {inClass,inInstance,inSlot},
					     null, e);
	} catch (FactSlotException e) {
	    throw new InputSourceFactException(InputSourceFactException.CANNOTADDSLOTKEY,
					     "The value for slot {0} could not be added to the fact for class {1} and instance {2}.",
					     new Object[] {inSlot,inClass,inInstance},
					     null, e);
	}

	return newFact;
    }


    /**
     * Returns one ParsedBlock per drive line. It returns an empty vector when no title line is
     * found, and the reader is closed in every case.
     */
    private static Vector parsePhysical(String fileName) throws InputFileParseException {
	Vector v = new Vector();
	ParsedBlock block = null;
	String line, fragment;
	BufferedReader inBuf = null;
	MatchResult result;

	try {

	    inputFile pf = new inputFile(fileName);

	    pf.defineRegexp("title", "^\\s*Address\\s+Type\\s+Manufacturer\\/Model\\s+Capacity\\s+Status\\s*$");
	    // The middle group (.+) is greedy and the last four groups take one token each. For
	    // example, "1 Disk Drive ACME M1 9GB Optimal" yields address "1", type "Disk Drive", then
	    // ACME, M1, 9GB and Optimal.
	    pf.defineRegexp("value", "^\\s*(\\S+)\\s+(.+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s*$");

	    inBuf = pf.reader();
	    fragment = "";

	    while ( (line = inBuf.readLine()) != null) {

		// Once the column header matches, the inner loop reads to end of file. Every later line
		// matching the value pattern becomes a block, and non-matching lines are skipped.
		if ( (result = pf.matchRegexp("title",line)) != null) {

		    while ( (line = inBuf.readLine()) != null) {

			if ( (result = pf.matchRegexp("value",line)) == null)
			    continue;

			block = new ParsedBlock("HwraidPhysical");
			v.add(block);

			// id and address both take the first column; id is the value used to build the
			// instance name.
			block.put("id", result.group(1));
			block.put("address", result.group(1));
			// Trimmed because the greedy type group can end with trailing spaces left before the
			// manufacturer column.
			block.put("type", result.group(2).trim());
			block.put("manufacturer", result.group(3));
			block.put("model", result.group(4));
			block.put("capacity", result.group(5));
			block.put("status", result.group(6));

		    }

		} // end found title
	    } // end while (line = inBuf.readLine())

	} catch (IOException e) {
	    throw new InputFileParseException(InputFileParseException.IOEXCEPTIONKEY,
					      "IOException processing file {0}.",
					      new Object[] {fileName},
					      null, e);
	} catch (MalformedPatternException e) {
	    throw new InputFileParseException(InputFileParseException.ANYEXCEPTIONKEY,
					      "Exception processing file {0}.",
					      new Object[] {fileName},
					      null, e);
	} finally {
	    if (inBuf != null) {
		try {
		    inBuf.close();
		} catch (IOException e) {
		}
	    }
	}


	return v;
    }

}
