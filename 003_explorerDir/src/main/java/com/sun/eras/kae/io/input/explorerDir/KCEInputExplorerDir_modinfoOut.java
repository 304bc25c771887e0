package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.FactSlotException;
import com.sun.eras.kae.io.input.InputSourceContext;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.io.input.KCEHostModule;
import com.sun.eras.kae.kpl.model.ConversionException;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.explorerDir.EDParseModinfoOut;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/** 
 The kCEInputExplorerDir_modinfoOut class is the KCE that
 handles requests to get HostModule facts. 
 */

public class KCEInputExplorerDir_modinfoOut implements ExplorerHandoff {
    // Class data.
    private static Logger logger = 
        Logger.getLogger(KCEInputExplorerDir_modinfoOut.class.getName());
    /**
     * Maps slot names to the field labels used in parsed "Module" blocks; for example, slot
     * "module" reads the field "Module Name".
     */
    private static HashMap slotNameToFieldName = null;

    // Private instance data.
    private Hashtable m_supportedSlots = new Hashtable();


    static {
	// Lookups for field data.
	slotNameToFieldName = new HashMap();
	slotNameToFieldName.put("id",       "Id");
	slotNameToFieldName.put("info",     "Info");
	slotNameToFieldName.put("loadAddr", "Loadaddr");
	slotNameToFieldName.put("module",   "Module Name");
	slotNameToFieldName.put("rev",      "Rev");
	slotNameToFieldName.put("size",     "Size");
        slotNameToFieldName.put("description", "description");
        slotNameToFieldName.put("isLoaded", "isLoaded");
    }

    /**
     * The constructor initializes the properties.
     */
    public KCEInputExplorerDir_modinfoOut() {
	// Supported classes and slots.
	m_supportedSlots.put(FactKeyUtil.classSlotKey("Host",       "moduleInstances"), "list");
	// Keys are class/slot pairs, and values are the type names passed to
	// KPLObject.objectFromString. A pair that is not listed here is rejected before any parsing.
	m_supportedSlots.put(FactKeyUtil.classSlotKey("Host",       "numModules"),      "integer");
	// Kind of weird. Why would the slot type be integer?
	m_supportedSlots.put(FactKeyUtil.classSlotKey("HostModule", "id"),              "integer");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("HostModule", "info"),            "string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("HostModule", "isLoaded"),        "boolean");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("HostModule", "loadAddr"),        "string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("HostModule", "module"),          "string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("HostModule", "rev"),             "integer");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("HostModule", "size"),            "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("HostModule", "description"),     "string");
    }

    /**
     * Reads one HostModule slot from the module's parsed block and converts it to expectedType.
     * Returns null when the block or the field is absent, except for isLoaded.
     */
    private KPLObject DataBlockSlot(ParsedBlock block, String slot, String expectedType)
	throws ConversionException {
	KPLObject o = null;
	String value = null;

	// isLoaded is derived, not read. It is true when the block has a "Module Name" value, and
	// false when it has none or when no block exists for the instance.
	if (slot.equals("isLoaded")) {
	    if (block == null)
		value = null;
	    else
		value = (String)block.get((String)slotNameToFieldName.get("module"));

	    if (value == null)
		o = new KPLBoolean(false);
            else
                o = new KPLBoolean(true);
            return (o);

	} else if (block == null) {
	    // An unknown instance yields null, which the caller turns into NO_VALID_DATA.
	    return (null);
	} else {
	    value = (String)block.get((String)slotNameToFieldName.get(slot));
	}

	if (value == null) {
	    o = null;
	} else {
	    // Text that does not fit the type, such as a non-numeric "Rev" for "integer", throws
	    // ConversionException.
	    o = KPLObject.objectFromString(expectedType, value);
	}
	return (o);
    }

    /**
     This method is called by the InputSourceExplorerDir query engine to build
     facts for HostModules per host using the EDParseModinfoOut parser.
     @param context The object representing context for this fact request.
     @param explorerDir The object containing information for the explorer dir
     instance that this KCE is supporting.
     @param className The name of the requested class. 
     @param instanceName The name of the requested instance.
     @param slotname The name of the slot that should be initialized.
     @param factRef The base fact to use (or null if one should be created).  If supplied, the
     slot in the fact should be replaced.
     @returns Fact object for the requested fact. If factRef was not null, returns the same instance
     with the slot replaced.
     @exception InputSourceException is the super exception for all thrown exceptions
    */
    public Fact locateFact(InputSourceContextExtension context, 
			   InputExplorerDir explorerDir, 
                           String className,  
                           String instanceName, 
                           String slotname, 
                           Fact factRef) throws InputSourceException {

	// Start with an unreturnable fact while we're looking for exceptions
	Fact fact = null;
	Vector blocks = null;
	KPLObject slotValue = null;
	
	// Get the current data for host Id from the context
	HostIdData data = null;    
	
	// This key, together with explorerDir, selects one Hashtable that maps host id to HostIdData
	// within this request context.
	String extensionKeyName = "KCEInputExplorerDir_modinfoOut";
	
	// Get the explorer dir data for this Query Engine request
	Hashtable explorerDirData = 
	    (Hashtable) (((InputSourceContext)context).getOwnData(extensionKeyName, 
								       explorerDir));
	
	// The first request for this directory creates and registers the cache. Later requests in the
	// same context reuse it, so the file is parsed once per host.
	if (explorerDirData == null) {
	    explorerDirData = new Hashtable();
	    ((InputSourceContext)context).putOwnData(extensionKeyName, 
						       explorerDir, explorerDirData);
	}	


	// Get the explorer dir data for this Host
	InputExplorerDir exploreDir = explorerDir;

	// Make sure that we have a directory.
	if (exploreDir.path() == null) {
	    throw new InputSourceFactException(InputSourceFactException.NO_EXPLORER_DIR,
					       "While building fact in {0}, " +
					       "explorer directory is null.", 
					       new Object[] {"HostModule"}, 
					       null, null);
	}
	
	// Get the data for this host.
	data = (HostIdData) explorerDirData.get(exploreDir.hostId());
	
	// If the Host data for this host is not already loaded, load it up.
	if (data == null) {
	    data = new HostIdData();
	    explorerDirData.put(exploreDir.hostId(), data);
	}

	// Make sure that the class and slot is supported
	if (m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slotname)) == null) {
	    // This check comes before parsing, so an unsupported class/slot pair never triggers a
	    // parse.
	    throw new InputSourceFactException(InputSourceFactException.CLASSSLOT_NOT_SUPPORTED,
					       "While building fact in {0}, " +
					       "Slot {2} " +
					       "in class {1} is not supported.",
					       new Object[] { "KCEInputExplorerDir_modinfoOut" , className, slotname},
					       null, null);
	}

	// Fill in the data for the host, if necessary
	try {
	    
	    // Get the host data for this host
	    while (data.m_modinfoOut_done == false) {
		
		ExplorerDirEntityParser parser = 
		    new EDParseModinfoOut(exploreDir.path());		    
		blocks = parser.parse();
		ParsedBlock block;
		String moduleName;
		    
		// Process all blocks and store data for later
		for (Iterator i = blocks.iterator(); i.hasNext(); ) {
		    block = (ParsedBlock) i.next();

		    // Skip null blocks
		    if (block == null)
			continue;

		    // Skip invalid blocks.
		    if (!block.name().equals("Module"))
			continue;
		    
		    // Get the module name (instance name) to get the
		    // host data for the block
		    moduleName = (String) block.get("Module Name");
		    // The stored key must match the instanceName that callers pass, so both sides depend
		    // on ModuleToHostModule with this host id. If two blocks map to the same name, m_data
		    // keeps the later block but m_moduleInstances lists the name twice.
		    moduleName = KCEHostModule.ModuleToHostModule(exploreDir.hostId()
								  , moduleName);
		    
		    // Set the block data for this module
		    data.m_data.put(moduleName, block);
		    data.m_moduleInstances.add(new KPLString(moduleName));
		    
		}
		// Set only after every block is stored, so the loop body runs once. A ParserException
		// leaves it false, and the next request parses again.
		data.m_modinfoOut_done = true;
	    }
	} catch (ParserException e) { 
	    throw new InputSourceFactException(InputSourceFactException.PARSERERRORKEY,
					       "The parser for {0} content had an unrecoverable error.",
					       new Object[] { className },
					       null, e);
	} 

	// Found some data, so see if need to create a new fact or
	// modify the incoming fact.
	try {
	    if (factRef == null) {
		fact = new Fact(className, instanceName);		
	    }
	    else {
		fact = factRef;
	    }
	    
	    //
	    // The Host create section starts here.
	    // 
	    if (className.equals("Host")) {
		if (slotname.equals("moduleInstances")) {
		    slotValue = new KPLList(data.m_moduleInstances);
		} 
                else if (slotname.equals("numModules")) {
		    // Always equals the length of moduleInstances, duplicates included.
		    slotValue = new KPLInteger(data.m_moduleInstances.size());
		}
	    }
	    // Create the fact and slot for the HostModule class.
	    else if (className.equals("HostModule")) {
		if ((fact == null) || (slotValue == null)) {		    
		    String slotType = 
			(String) m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slotname));
		    // An instance name not seen in the parse gives a null block. DataBlockSlot then
		    // returns false for isLoaded and null for every other slot.
		    ParsedBlock block = (ParsedBlock) data.m_data.get(instanceName);
		    slotValue = DataBlockSlot(block , slotname, slotType);
		}
	    }


	    // If we have a real value, set it and return what we've got
	    if (slotValue != null) {
		// With a supplied factRef this replaces the slot on the caller's own fact, and that same
		// object is returned.
		fact.set(slotname, slotValue);
	    } else {
		// Reached when the field is absent from the block or the instance is unknown, for example
		// a module block with no "Rev" field.
		throw new InputSourceFactException(InputSourceFactException.NO_VALID_DATA,
						   "No valid data were found for Class {0}, " +
						   "Instance {1} and Slot {2}.",
						   new Object[] { className, instanceName, slotname},
						   null, null);
	    }
	} catch (ConversionException e) {
	    throw new InputSourceFactException(InputSourceFactException.CANNOTCREATESLOTKEY,
					       "There was an error creating Class {0}, " +
					       "Instance {1} and Slot {2}.",
					       new Object[] { className, instanceName, slotname},
					       null, e);
	} catch (FactSlotException e) {
	    throw new InputSourceFactException(InputSourceFactException.CANNOTADDSLOTKEY,
	            "The value for slot {0} could not be added to the fact for class {1} and instance {2}.",
		    new Object[] { slotname,  className, instanceName},
	            null, e);
	}

	return(fact);
	
    } // locateFact


    // Class to hold all of the data for the given host id
    class HostIdData {
	
	private boolean m_modinfoOut_done;
	private Hashtable m_data;
	private Vector m_moduleInstances; 
	
	HostIdData() {
	    m_modinfoOut_done = false;
	    m_data = new Hashtable();
	    m_moduleInstances = new Vector();	    
	}
	
    }

}
