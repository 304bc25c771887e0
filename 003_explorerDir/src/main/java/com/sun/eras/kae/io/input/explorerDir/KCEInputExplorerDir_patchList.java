package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.FactSlotException;
import com.sun.eras.kae.io.input.InputSourceContext;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.io.input.KCEHostPatch;
import com.sun.eras.kae.kpl.model.ConversionException;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.explorerDir.EDParsePatchlist;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;

import java.util.AbstractList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/** 
 The kCEInputExplorerDir_patchList class is the KCE that
 handles requests to get HostPatch facts. 
 */

public class KCEInputExplorerDir_patchList implements ExplorerHandoff {
    // Class data.
    private static Logger logger = 
	Logger.getLogger(KCEInputExplorerDir_patchList.class.getName());
    
    /**
     * Separator in HostPatch instance names. The patch number is the text after its first
     * occurrence.
     */
    private static String instanceGlue = "|";

    /**
     This method is called by the InputSourceExplorerDir query engine to build
     facts for HostPatches per host using the EDParsePatchlist parser.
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
	AbstractList blocks = null;
	KPLObject slotValue = null;
	
	// Get the current data for host Id from the context
	HostIdData data = null;    
	
	// Together with explorerDir, this key selects a Hashtable of host id to HostIdData kept in the
	// request context.
	String extensionKeyName = "KCEInputExplorerDir_patchList";
	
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
					       new Object[] {"KCEInputExplorerDir_patchList"}, 
					       null, null);
	}
	
	    // Get the data for the host.
	data = (HostIdData) explorerDirData.get(exploreDir.hostId());
	
	// If the Host data for this host is not already loaded, load it up.
	if (data == null) {
	    data = new HostIdData();
	    // One HostIdData per host id. The parse below fills it at most once.
	    explorerDirData.put(exploreDir.hostId(), data);
	}

	// Make sure that the class and slot is supported
	if (m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slotname)) == null) {
	    // Checked before parsing. The table is static and shared by every instance of this class.
	    throw new InputSourceFactException(InputSourceFactException.CLASSSLOT_NOT_SUPPORTED,
					       "While building fact in {0}, " +
					       "Slot {2} " +
					       "in class {1} is not supported.",
					       new Object[] { "KCEInputExplorerDir_patchList" , className, slotname},
					       null, null);
	}

	// Fill in the data for the host, if necessary
	try {
	    
	    // Get the host data for this host
	    if (data.m_patchList_done == false) {
		ExplorerDirEntityParser parser = 
		    new EDParsePatchlist(exploreDir.path());		    
		// Blocks whose name is not "patchlist" are skipped below.
		blocks = parser.parse();
		ParsedBlock block;
                String patchnumber, revision, storedRevision;


		// Latest revision per patch number, sorted by patch number.
		TreeMap patchData = new TreeMap();

                // The data we have may contain multiple entries for the same
                // patch number, with different revsion numbers.  We only want
                // the latest of them.

                patchnumber = null;
                revision    = null;
                storedRevision = null;

                // Walk the blocks of data.
		for (Iterator i = blocks.iterator(); i.hasNext(); ) {
                    Hashtable blockData;
		    
		    block = (ParsedBlock) i.next();

		    // Skip invalid blocks
		    if (!block.name().equals("patchlist"))
			continue;

                    // There should be a hashtable found in the data field of
                    // each block.
                    blockData = block.data();
                    
                    // Iteratively process each data field.
                    for (Iterator j = blockData.keySet().iterator(); j.hasNext(); ) {
			revision = null;
                        patchnumber = (String)j.next();
                        if (patchnumber == null) continue;

                        revision = (String)blockData.get(patchnumber);
                        if (revision == null) continue;
                        
                        // See if we've encountered this patch before
                        storedRevision = (String)patchData.get(patchnumber);
                        
                        // If not seen before, add the data.
                        if (storedRevision == null) {
                            // The first revision seen for a patch number is kept until a higher
                            // one replaces it.
                            patchData.put(patchnumber, revision);   

                        // OK, we've seen this patch before, replace it if the
                        // current revision is later than the stored one.
                        } else if (revision.compareTo(storedRevision) > 0) {
                            patchData.put(patchnumber, revision);
                        }
		    } // for j
		} // for i
		
                // Now make sure that all data is valid and store it for later
		for (Iterator i = patchData.keySet().iterator(); i.hasNext(); ) {		    
		    String pnumber, prev;
		    pnumber = (String) i.next();
                    prev    = (String) patchData.get(pnumber);
                    
		    if (pnumber == null) continue;
		    if (prev == null) continue;
		    
		    // Get the host patch name to get the
		    // host data for the block
                    pnumber = KCEHostPatch.PatchToHostPatch(
		    			exploreDir.hostId(),
					pnumber);
		    
		    // Set the block data for this patch
		    data.m_data.put(pnumber, prev);
		    // The TreeMap gives ascending patch number order. Each patch number appears once and
		    // holds only its highest revision.
		    data.m_patchInstances.add(new KPLString(pnumber));
		    
		}
		// Set only after all patches are stored. A ParserException leaves it false, so a later
		// request parses again.
		data.m_patchList_done = true;
	    }
	} catch (ParserException e) { 
	    throw new InputSourceFactException(InputSourceFactException.PARSERERRORKEY,
					       "The parser for {0} content had an unrecoverable error.",
					       new Object[] { "HostPatch" },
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
		// Both Host slots come from the same instance list, and numPatches is its length.
		if (slotname.equals("numPatches")) {
		    slotValue = new KPLInteger(data.m_patchInstances.size());
		} 
                else if (slotname.equals("patchInstances")) {
		    slotValue = new KPLList(data.m_patchInstances);
		}
	    }
	    // Create the fact and slot for the HostPatch class.
	    else if (className.equals("HostPatch")) {
		if ((fact == null) || (slotValue == null)) {		    
		    String slotType = 
			(String) m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slotname));

                    String patchNumber;
                    String patchRevision;

		    // The patch number comes from the instance name itself, not from parsed data, so it is
		    // available even for patches absent from the list. For "a|b" this gives "b". With no
		    // "|", indexOf returns -1 and the whole name is used.
		    patchNumber = instanceName.substring(instanceName.indexOf(instanceGlue) + 1);
		    // Null when the instance was not found in the patch list.
		    patchRevision  = (String) data.m_data.get(instanceName);
                    if (slotname.equals("patchNumber")) {
		        slotValue = DataBlockSlot(patchNumber, slotname, slotType);
                    } else {
                        // isInstalled and patchRevision both read the stored revision.
                        slotValue = DataBlockSlot(patchRevision, slotname, slotType);
                    }
		}
	    }


	    // If we have a real value, set it and return what we've got
	    if (slotValue != null) {
		// With a supplied factRef this replaces the slot on the caller's own fact.
		fact.set(slotname, slotValue);
		
	    }
	    else {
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
    
    // 
    // Get a fact Slot  from the data.
    // 
    private KPLObject DataBlockSlot(String value, String slot, String expectedType)
	throws ConversionException {
	KPLObject o = null;

	// Converts a stored revision into a HostPatch slot. isInstalled is true exactly when a
	// revision is stored for the instance.
	if (slot.equals("isInstalled")) {

	    if (value == null)
		o = new KPLBoolean(false);
	    else
                o = new KPLBoolean(true);

	} else if (slot.equals("patchRevision") && (value == null)) {

	    // A patch absent from the list reports revision 0 instead of raising NO_VALID_DATA.
	    o = new KPLInteger(0L);

	} else if (value == null) {
	    o = null;
	
	} else {
	    // patchRevision converts as "integer", so a revision containing non-digit text throws
	    // ConversionException.
	    o = KPLObject.objectFromString(expectedType, value);

	}

	return (o);

    }


    // Class to hold all of the data for the given host id
    class HostIdData {
	
	private boolean m_patchList_done;
	private Hashtable m_data;
	private Vector m_patchInstances; 
	
	HostIdData() {
	    m_patchList_done = false;
	    m_data = new Hashtable();
	    m_patchInstances = new Vector();	    
	}
	
    }

    
    /**
     * Static and shared by all instances. The static block below fills it when the class is
     * initialised, before any locateFact call.
     */
    private static Hashtable m_supportedSlots = new Hashtable();
    static {
	// Host slots.
	m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "numPatches"), "integer");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "patchInstances"), "list");

	// HostPatch slots.
	m_supportedSlots.put(FactKeyUtil.classSlotKey("HostPatch", "isInstalled"), "boolean");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("HostPatch", "patchNumber"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("HostPatch", "patchRevision"), "integer");
    }

}
