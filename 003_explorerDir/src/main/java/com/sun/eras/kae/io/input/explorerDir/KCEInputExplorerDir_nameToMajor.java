package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.FactSlotException;
import com.sun.eras.kae.io.input.InputSourceContext;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.io.input.KCEHostNameMajor;
import com.sun.eras.kae.kpl.model.ConversionException;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.explorerDir.EDParseNametomajor;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Builds HostNameMajor facts from driver name and major number pairs parsed out of the explorer
 * directory.
 */
public class KCEInputExplorerDir_nameToMajor implements ExplorerHandoff {
    
    // Class data.
	private static Logger logger = 
        Logger.getLogger(KCEInputExplorerDir_nameToMajor.class.getName());
	
	/**
	 * Class/slot pairs this class answers. Values are the type names passed to objectFromString.
	 */
	private Hashtable m_supportedSlots = new Hashtable();
	
    /**
     * The constructor initializes the properties.
     */
    public KCEInputExplorerDir_nameToMajor() {
	m_supportedSlots.put(FactKeyUtil.classSlotKey("HostNameMajor",       "major"), "integer");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("HostNameMajor",       "name"),  "string");
	
    }

    
    /**
     This method is called by the InputSourceExplorerDir query engine to build
     facts for HostNameMajor per host using the EDParseNametomajor parser.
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
	
	// Together with explorerDir, this key selects a Hashtable of host id to HostIdData kept in the
	// request context. The parse below therefore runs once per host.
	String extensionKeyName = "KCEInputExplorerDir_nameToMajor";
	
	// Get the explorer dir data for this Query Engine request
	Hashtable explorerDirData = 
	    (Hashtable) (((InputSourceContext)context).getOwnData(extensionKeyName, 
								       explorerDir));
	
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
					       new Object[] {className}, 
					       null, null);
	}
	
	// Get the data for this host.
	data = (HostIdData) explorerDirData.get(exploreDir.hostId());
	
	// If the Host data for this host is not already loaded, load it up.
	if (data == null) {
	    data = new HostIdData();
	    // One HostIdData per host id. The parse below fills it at most once.
	    explorerDirData.put(exploreDir.hostId(), data);
	}

	// Make sure that the class and slot is supported
	if (m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slotname)) == null) {
	    // Checked after the host cache is set up but before parsing, so an unsupported slot never
	    // triggers a parse.
	    throw new InputSourceFactException(InputSourceFactException.CLASSSLOT_NOT_SUPPORTED,
					       "While building fact in {0}, " +
					       "Slot {2} " +
					       "in class {1} is not supported.",
					       new Object[] { "KCEInputExplorerDir_nameToMajor" , className, slotname},
					       null, null);
	}

	// Fill in the data for the host, if necessary
	try {
	    
	    // Get the host data for this host
	    if (data.m_nameToMajor_done == false) {
		ExplorerDirEntityParser parser = 
		    new EDParseNametomajor(exploreDir.path());		    
		blocks = parser.parse();
		ParsedBlock block;
		String hostMajorName;
		    
		// Process all blocks and store data for later
		for (Iterator i = blocks.iterator(); i.hasNext(); ) {
		    block = (ParsedBlock) i.next();

		    // Skip null blocks
		    if (block == null)
			continue;
		    
		    // Every non-null block is used whatever its name. Each key is a driver name, and its
		    // value is the major number as text.
		    Hashtable blockData = block.data();
		    String name;
		    String major;
		    for (Iterator j = blockData.keySet().iterator(); j.hasNext(); ) {		    
			name = (String) j.next();
			major = (String)blockData.get(name);

			// Get the instance name for this driver
			hostMajorName = KCEHostNameMajor.DriverToHostNameMajor(exploreDir.hostId()
			              , name);
			// Set the data for this driver
			HashMap obj = new HashMap();
			// These keys must equal the slot names, because the lookup below reads this map with
			// slotname directly.
			obj.put("name", name);
			obj.put("major", major);
			
			// A driver name that appears in more than one block keeps the value from the last
			// block processed.
			data.m_data.put(hostMajorName, obj);
		    } // for j
		} // for i			
		// Set only after all blocks are stored. A ParserException leaves it false, so a later
		// request parses again.
		data.m_nameToMajor_done = true;
	    }
	} catch (ParserException e) { 
	    throw new InputSourceFactException(InputSourceFactException.PARSERERRORKEY,
					       "The parser for {0} content had an unrecoverable error.",
					       new Object[] { "HostNameMajor" },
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
	    // The HostNameMajor create section starts here.
	    // 
	    // Create the fact and slot for the HostNameMajor class.
	    // In this case major is an integer and name is a string.
	   
		// Get all we have for this request and add the slots.
		String slotType = (String) m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slotname));
		// instanceName must be in the form DriverToHostNameMajor produces for this host, or no
		// data is found and NO_VALID_DATA is thrown.
		HashMap block = (HashMap) data.m_data.get(instanceName);
		
		// If there is no data, the slot is invalid.
		if (block == null) {
		    throw new InputSourceFactException(InputSourceFactException.NO_VALID_DATA,
						       "No valid data were found for Class {0}, " +
						       "Instance {1} and Slot {2}.",
						       new Object[] { className, instanceName, slotname},
						       null, null);
		}
		String value = (String) block.get(slotname);
		if (value == null) {
		    throw new InputSourceFactException(InputSourceFactException.NO_VALID_DATA,
						       "No valid data were found for Class {0}, " +
						       "Instance {1} and Slot {2}.",
						       new Object[] { className, instanceName, slotname},
						       null, null);
		}
		// "major" converts as "integer". Non-numeric text throws ConversionException, which is
		// reported as CANNOTCREATESLOTKEY.
		slotValue = KPLObject.objectFromString(slotType, value);
            
	    // If we have a real value, set it and return what we've got
	    if (slotValue != null) {
		// With a supplied factRef this replaces the slot on the caller's own fact.
		fact.set(slotname, slotValue);
	    } else {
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
	
	private boolean m_nameToMajor_done;
	private Hashtable m_data;
	 
	
	HostIdData() {
	    m_nameToMajor_done = false;
	    m_data = new Hashtable();	      
	}
	
    }

}
