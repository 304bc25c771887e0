package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.FactSlotException;
import com.sun.eras.kae.io.input.InputSourceContext;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.ConversionException;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.explorerDir.EDParseSwapsOut;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * The embedded data handler for the  swapsOut embedded data type.
 */


public class KCEInputExplorerDir_swapsOut 
    implements ExplorerHandoff
{
    /**
     * The log4 logger.
     */
    private static Logger logger = Logger.getLogger(KCEInputExplorerDir_swapsOut.class.getName());

    /**
     * The supported class/slot keys, mapped to the KPL type of the
     * slot value.
     */
    private Hashtable m_supportedSlots;
    
    /**
     * A class to hold the parsed data for a given HostId. The
     * HostIdData is cached by host Id.
     */
    class HostIdData 
    {
	/**
	 * Flag indicating whether swapsOut file has been read.
	 */
	private boolean m_swapsOut_done = false;
	/**
	 * The swaps.out data block indexed by the host id.
	 */
	private Hashtable m_data;
 	/**
	 * Constructor.
 	 */
	HostIdData()
	{
	    m_data = new Hashtable();
	}
    }


    /**
     * Registers the class slots this handler supports and their types.
     */

    public KCEInputExplorerDir_swapsOut()
    {
	// Each value is the KPL type name that DataBlockSlot passes to objectFromString. All supported
	// slots belong to class Host.
	m_supportedSlots = new Hashtable();
	/**
	 * Slots that this content type supports.
	 */
	m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","swapAllocated"), "integer");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","swapAvailable"), "integer");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","swapReserved"), "integer");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","swapUsed"), "integer");
   }

    /**
     * Fetches the slot value by looking it up in a ParsedBlock read out
     * of the file.
     *
     * @param theSlot Slot to access in the datablock.
     * @param theSlotType Specified KPL type.
     * @param theBlock the datablock.
     * @return The converted value, or null if there is no block or no value.
     */
    private KPLObject 
    DataBlockSlot(
	ParsedBlock theBlock, 
        String theSlot, 
	String theSlotType) 
	throws ConversionException
    {
	// If the block is null return a null.
	if (theBlock == null)
	    return null;
	// Get the string representing the slot.
	String val = (String) theBlock.get(theSlot);
	if (val == null)
	    return null;
	// Convert it.
	return KPLObject.objectFromString(theSlotType, val);
    }


    /**
     * Looks up a fact using class name, instance name, and slot information. If a fact is
     * supplied the slot information is added to it. If no fact is supplied one is
     * created with the correct class name and instance information.
     *
     * @param theContext The input source context holding the per-directory data.
     * @param dir The explorer dir for which we are to find facts.
     * @param theClassName the class name. This one must be "Host"
     * @param theInstanceName the instance name.
     * @param theSlotName The requested slot.
     * @param aFact Fact to add slot too. Can be null.
     * @return Returns the fact with the slot set.
     */
    public Fact
    locateFact(
	InputSourceContextExtension theContext,
	InputExplorerDir dir,
	String        theClassName, 
	String        theInstanceName, //Name of the Host.
	String        theSlotName ,
	Fact          aFact)
	throws InputSourceException
    {
	// Key for this handler's per-directory cache in the context. It maps host id to HostIdData, so
	// swap-s output is parsed at most once per host and directory.
	String ownDataKey = "KCEInputExplorerDir_swapsOut";
        Hashtable swapsOutData = (Hashtable)((InputSourceContext) theContext).
	    getOwnData(ownDataKey,dir);
	if (swapsOutData == null)
	{
	    swapsOutData = new Hashtable();
	    ((InputSourceContext) theContext).
		putOwnData(ownDataKey, dir, swapsOutData);
	}

	/**
         * Make sure that they gave us an explorer dir to go at.
	 */
	InputExplorerDir erd = dir;
	if (erd.path() == null)
	{
	    throw new InputSourceFactException(
		InputSourceFactException.NO_EXPLORER_DIR,
		"While building fact in {0}, explorer directory is null.",
		new Object[] {ownDataKey},null,null);
	}
	else {
	    // Get the data for this host.
	    HostIdData hostIdData = (HostIdData)swapsOutData.
		get(erd.hostId());
	    if (hostIdData == null) 
	    {
		hostIdData = new HostIdData();
		swapsOutData.put(erd.hostId(),hostIdData);
	    }
	    // Make sure that the classSlot Key is supported.
	    if (m_supportedSlots.get(FactKeyUtil.classSlotKey(theClassName,theSlotName)) == null)
	    {
		// This check comes before parsing, so an unsupported slot never causes the file to be
		// read.
		throw new InputSourceFactException(
		    InputSourceFactException.CLASSSLOT_NOT_SUPPORTED,
		    "While building fact in {0}, Slot {2} in class {1} is not supported.",
		    new Object[] {ownDataKey,theClassName,theSlotName},null,null);
	    }

	    // Parse the file to make sure that we have its data.
	    try 
	    {
		// If parse() throws, the flag stays false and the next call parses again.
		if (!hostIdData.m_swapsOut_done) 
		{
		    ExplorerDirEntityParser parser = new EDParseSwapsOut(erd.path());
		    // Get the parsed data.
		    Vector parsedSwaps = parser.parse();
		    
		    for(Iterator i=parsedSwaps.iterator(); i.hasNext();)
		    {
			ParsedBlock pb = (ParsedBlock)i.next();
			if (pb == null)
			    continue;
			// Every block goes under the same host id key. If the parser returns several, only the
			// last non-null block is kept.
			hostIdData.m_data.put(erd.hostId(),pb);
		    }
		    
		    hostIdData.m_swapsOut_done = true;
		}
	    }
	    catch (ParserException e)
	    {
		throw new InputSourceFactException(
		    InputSourceFactException.PARSERERRORKEY,
		    "The parser for {0} content had an unrecoverable error.",
		    new Object[] {"disks/swap-s.out"},null,e);
	    }
// Build the value for the requested slot.
	    Fact workingFact = aFact;
	    KPLObject aValue = null;
	    try {
		if (workingFact == null)
		    workingFact = new Fact(theClassName,theInstanceName);
		// Only Host is handled, because every supported key is a Host slot. Other classes have
		// already been rejected above.
		if (theClassName.equals("Host")) {
		    aValue = DataBlockSlot(
			(ParsedBlock)hostIdData.m_data.get(erd.hostId()), 
			theSlotName,
			(String)m_supportedSlots.
			get(FactKeyUtil.classSlotKey(theClassName,theSlotName)));
		}
		// Null means the file gave no block or the block lacks this slot.
		if (aValue == null) {
		    throw new InputSourceFactException(
			InputSourceFactException.NO_VALID_DATA,
			"No valid data were found for Class {0}, Instance {1} and Slot {2}.",
			new Object[] {theClassName,theInstanceName, theSlotName},null,null);
		}
		// A supplied fact is changed only here, so any exception above leaves it untouched.
		workingFact.set(theSlotName,aValue);
	    }
	    catch (ConversionException e) {
		throw new InputSourceFactException(
		    InputSourceFactException.CANNOTCREATESLOTKEY,
		    "There was an error creating Class {0}, Instance {1} and Slot {2}.",
		    new Object[] {theClassName,theInstanceName, theSlotName},null,e);
	    }
	    catch (FactSlotException e) {
		throw new InputSourceFactException(
		    InputSourceFactException.CANNOTADDSLOTKEY,
		    "The value for slot {0} could not be added to the fact for class {1} and instance {2}.",
		    new Object[] {theSlotName,theClassName, theInstanceName},null,e);
	    }
	    return workingFact;
	}
    }
}
