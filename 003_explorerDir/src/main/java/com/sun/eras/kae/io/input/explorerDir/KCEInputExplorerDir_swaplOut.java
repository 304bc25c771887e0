package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.FactSlotException;
import com.sun.eras.kae.io.input.InputSourceContext;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.io.input.KCEHostSwapfile;
import com.sun.eras.kae.kpl.model.ConversionException;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.explorerDir.EDParseSwaplOut;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * The embedded data handler for the  swaplOut embedded data type.
 */


public class KCEInputExplorerDir_swaplOut 
    implements ExplorerHandoff
{
    /**
     * The log4 logger.
     */
    private static Logger logger = Logger.getLogger(KCEInputExplorerDir_swaplOut.class.getName());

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
	 * Flag indicating whether swaplOut file has been read.
	 */
	private boolean m_swaplOut_done = false;
	/**
	 * A set of swapl.out data indexed by the host swapfile name, plus the
	 * host block indexed by the host id. More than one swapfile could exist
	 * in swapl.out so the parsing needs to be done all at once.
	 */
	private Hashtable m_data;
	/**
	 * A list of the swapl instances found for this host.
	 */
	private Vector m_swapfileInstances;
 
 	/**
	 * Constructor.
 	 */
	HostIdData()
	{
	    m_data = new Hashtable();
	    m_swapfileInstances = new Vector();
	}
    }


    /**
     * Registers the class slots this handler supports and their types.
     */

    public KCEInputExplorerDir_swaplOut()
    {
	// Each value is the KPL type name that DataBlockSlot passes to objectFromString. Any
	// class/slot pair not registered here is rejected by locateFact before the file is read.
	m_supportedSlots = new Hashtable();
	/**
	 * Slots that this data type supports.
	 */
	m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","numSwapfiles"), "integer");
	// numSwapfiles and swapfileInstances are computed from the instance list rather than read from
	// a block, but they still need an entry to pass the support check.
	m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","swapfileInstances"), "list");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("HostSwapfile","blocks"), "integer");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("HostSwapfile","free"), "integer");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("HostSwapfile","majorDevice"), "integer");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("HostSwapfile","minorDevice"), "integer");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("HostSwapfile","swapfile"), "string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("HostSwapfile","swaplo"), "integer");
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
	// A block without the slot gives null, which locateFact reports as NO_VALID_DATA.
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
     * @param theClassName the class name, "Host" or "HostSwapfile".
     * @param theInstanceName the instance name; for "HostSwapfile" this is the
     * host swapfile name.
     * @param theSlotName The requested slot.
     * @param aFact Fact to add slot too. Can be null.
     * @return Returns the fact with the slot set.
     */
    public Fact
    locateFact(
	InputSourceContextExtension theContext,
	InputExplorerDir dir,
	String        theClassName, 
	String        theInstanceName, //Name of the Host or host swapfile.
	String        theSlotName ,
	Fact          aFact)
	throws InputSourceException
    {
	// Key for this handler's per-directory cache in the context. The cache maps host id to
	// HostIdData, so swapl.out is parsed at most once per host and directory.
	String ownDataKey = "KCEInputExplorerDir_swaplOut";
        Hashtable swaplOutData = (Hashtable)((InputSourceContext) theContext).
	    getOwnData(ownDataKey,dir);
	if (swaplOutData == null)
	{
	    swaplOutData = new Hashtable();
	    ((InputSourceContext) theContext).
		putOwnData(ownDataKey, dir, swaplOutData);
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
	    HostIdData hostIdData = (HostIdData)swaplOutData.
		get(erd.hostId());
	    if (hostIdData == null) 
	    {
		hostIdData = new HostIdData();
		swaplOutData.put(erd.hostId(),hostIdData);
	    }
	    // Make sure that the classSlot Key is supported.
	    if (m_supportedSlots.get(FactKeyUtil.classSlotKey(theClassName,theSlotName)) == null)
	    {
		// This check comes before parsing, so a request for an unsupported slot never reads the
		// file.
		throw new InputSourceFactException(
		    InputSourceFactException.CLASSSLOT_NOT_SUPPORTED,
		    "While building fact in {0}, Slot {2} in class {1} is not supported.",
		    new Object[] {ownDataKey,theClassName,theSlotName},null,null);
	    }

	    // Parse the file to make sure that we have its data.
	    try 
	    {
		// The body runs at most once, because the flag is set at its end. If parse() throws, the
		// flag stays false and the next call parses again.
		while(!hostIdData.m_swaplOut_done) 
		{
		    ExplorerDirEntityParser parser = new EDParseSwaplOut(erd.path());
		    // Get the parsed data.
		    Vector parsedSwapl = parser.parse();
		    for(Iterator i=parsedSwapl.iterator(); i.hasNext();)
		    {
			ParsedBlock pb = (ParsedBlock)i.next();
			if (pb == null)
			    continue;
			// A block named "Host" is kept under the host id. Every other block is treated as a
			// swapfile entry.
			if (pb.name().equals("Host"))
			{
			    hostIdData.m_data.put(erd.hostId(),pb);
			}
			else {
			    // A swapfile element is stored under its
			    // HostSwapfile instance name.
			    String swapfile = (String)
				pb.get("swapfile");
			    // A block without a swapfile value is dropped and does not count toward
			    // numSwapfiles.
			    if (swapfile != null) {
				String hostswapfile =
				    KCEHostSwapfile.
				    SwapfileToHostSwapfile(erd.hostId(),swapfile);
				// If a swapfile is listed twice, the later block replaces the earlier one here,
				// but the instance list gets both entries, so numSwapfiles counts 2.
				hostIdData.m_data.put(hostswapfile,pb);
				hostIdData.m_swapfileInstances.add(new KPLString(hostswapfile));
			    }
			}
		    }
		    hostIdData.m_swaplOut_done = true;
		}
	    }
	    catch (ParserException e)
	    {
		throw new InputSourceFactException(
		    InputSourceFactException.PARSERERRORKEY,
		    "The parser for {0} content had an unrecoverable error.",
		    new Object[] {"disks/swap-l.out"},null,e);
	    }
// Build the value for the requested slot.
	    Fact workingFact = aFact;
	    KPLObject aValue = null;
	    try {
		if (workingFact == null)
		    workingFact = new Fact(theClassName,theInstanceName);
		if (theClassName.equals("Host")) {
		    if (theSlotName.equals("numSwapfiles")) 
		    {
			// An empty list gives 0, a valid value, so a host with no swapfiles does not raise
			// NO_VALID_DATA.
			aValue = new KPLInteger(hostIdData.m_swapfileInstances.size());
		    }
		    else if (theSlotName.equals("swapfileInstances")) {
			aValue = new KPLList(hostIdData.m_swapfileInstances);		    }
		    else {
			// Only reached for Host slots registered beyond the two above. It reads the block
			// stored under the host id.
			aValue = DataBlockSlot(
			    (ParsedBlock)hostIdData.m_data.get(erd.hostId()), 
			    theSlotName,
			    (String)m_supportedSlots.
			    get(FactKeyUtil.classSlotKey(theClassName,theSlotName)));
		    }
		}
		else if (theClassName.equals("HostSwapfile")) { 
		    // The instance name must equal the name SwapfileToHostSwapfile built for this host id.
		    // Any other name misses the table and ends in NO_VALID_DATA.
		    aValue = DataBlockSlot(
			(ParsedBlock)hostIdData.m_data.get(theInstanceName), 
			theSlotName,
			(String)m_supportedSlots.
			get(FactKeyUtil.classSlotKey(theClassName,theSlotName)));
		}
		// Null here means no block, no slot value, or a class other than Host or HostSwapfile.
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
