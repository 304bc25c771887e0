package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.explorerDir.EDParseSanShowSystem;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class just lists slots which are collected by the explorerDir
 * parser classes--rather than trying to do any low-level work
 * itself. The classes here turn the parsed McDataSwitch blocks into
 * facts for analysis.
*/
public class KCEInputExplorerDir_McDataSwitch extends KCEExplorerHandoffBase implements ExplorerHandoff
{
    /**
     * logging capability
     */
    private static Logger logger =
	Logger.getLogger(KCEInputExplorerDir_McDataSwitch.class.getName());

    // glue used to combine the hostId and the ipAddress into an instance id
    private static String instanceGlue = "|";

    protected Logger getLogger()
    {
	return logger;
    }

    /**
     * Registers the slots supported by this input source.
     * 
     */
    public KCEInputExplorerDir_McDataSwitch()
    {

	// Each key maps a class/slot pair to the type name of its value: one list slot on Host and two
	// string slots per switch.
	m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "mcDataSwitches"), "list");

	m_supportedSlots.put(FactKeyUtil.classSlotKey("McDataSwitch", "ipAddress"), "String");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("McDataSwitch", "firmwareVersion"), "String");

    }

    /**
     * This method is used to find the data for the local
     * identification number for the machine. If the input parameter
     * objects match what you are looking for, then fill in the rest
     * of the return object; otherwise ignore those params. If you
     * want a machine name, pull your data appropriately; otherwise
     * just return the local data unchanged.
     * 
     * @param cntxt
     *            gives context information for the OS (like explorer
     *            directory, etc.)
     * @param explorer
     *            the explorer directory being unpacked.
     * @param className
     *            specifies which class is being requested.
     * @param instanceId
     *            specifies which instance is being requested.
     * @param slotName
     *            specifies which slot is being requested.
     * @param localdata
     *            is the data that is unpacked at this point. This
     *            should either be returned unchanged or compeletly
     *            filled in.
     * @exception InputSourceException
     *            any recoverable error is encapsulated by throwing an
     *            InputSourceException.
     * @return the local data to be associated with this machine
     * @see InputSourceException
     */
    public synchronized Fact local(InputSourceContextExtension cntxt, InputExplorerDir explorer, String className, String instanceId, String slotName, Fact localdata)
	    throws InputSourceException
    {
	IFactStorage factStore = getFactStore(cntxt);

	String hostId = explorer.hostId();
	Fact host = getFactFromFactStore(factStore, "Host", hostId);

	// A host that already carries a McDataSwitch_factsFound slot counts as swept. With no Host
	// fact in the store, the sweep always runs.
	boolean foundData = (host != null ? host.getSlot("McDataSwitch_factsFound") != null : false);

	if (foundData)
	{
	    // We've already rechecked, so no more work to do. We very well might be asked to
	    // populate a local data object that has already been altered.
	    return localdata;
	}

	boolean trace = false;

	logger.finer("DEBUG: McDataSwitch facts have not been found yet.");

	// Doesn't exist yet, so make it.

	Vector blocks = null;
	FileIOException ex = null;
	try
	{
	    // Parse the explorer output to collect this information.

	    ExplorerDirEntityParser parser = new EDParseSanShowSystem(explorer.path());

	    parser.setTrace(trace);

	    logger.finer("DEBUG: Calling EDParseSanShowSystem.");

	    blocks = getRawDataFromParser(parser, "McDataSwitch");

	    logger.finer("DEBUG: blocks: " + blocks.toString());
	} catch (FileIOException e)
	{

	    logger.log(Level.FINER, "FileIOException from EDParseSanShowSystem.parse", e);

	    ex = e;
	}
	// blocks stays null when the parser threw FileIOException. localdata then comes back untouched
	// and the host is not marked, so the next call parses again.
	if (blocks == null)
	{
	    logger.finer("DEBUG: No McDataSwitch facts were found.");

	    return localdata;
	}

	Fact fact = localdata;
	String factKey;
	Fact v_fact = null;

	// figure out how many switches there are, and register them.

	Vector mcDataSwitchv = new Vector();

	Hashtable factHash = new Hashtable();

	Enumeration enumr = blocks.elements();
	// The update clause clears v_fact, factKey and pb, so nothing from one block carries into the
	// next.
	for (ParsedBlock pb = null; enumr.hasMoreElements(); v_fact = null, factKey = null, pb = null)
	{

	    pb = (ParsedBlock) enumr.nextElement();

	    logger.finer("DEBUG: parsed block: " + pb.toString());

	    String blkName = pb.name();
	    // Blocks of any other name are skipped and add nothing to the host list.
	    if (blkName.compareTo("McDataSwitch") != 0)
	    {
		continue;
	    }

	    // Instance ids join hostId and ipAddress with "|": hostId "h1" and ipAddress "a" give
	    // "h1|a". A block without ipAddress gives "h1|null".
	    String v_ipAddress = (String) pb.get("ipAddress");

	    // add this ipAddress to the list of this host's mcDataSwitches

	    String m_instanceId = hostId + instanceGlue + v_ipAddress;

	    mcDataSwitchv.add(new KPLString(m_instanceId));

	    v_fact = null;

	    // The requested switch with caller data is updated in place. This path sets ipAddress
	    // and firmwareVersion, and localdata itself is written to the store below.
	    if ((localdata != null) && (className.compareTo("McDataSwitch") == 0)
		    && (instanceId.compareTo(m_instanceId) == 0))
	    {

		logger.finer("DEBUG: Updating McDataSwitch argument for instanceId " + m_instanceId);

		v_fact = localdata;

		addToSlot(v_fact, pb, "ipAddress");
	    } else
	    {

		v_fact = getFactFromFactStore(factStore, "McDataSwitch", m_instanceId);

		// A switch not yet in the store gets a fresh fact carrying ipAddress. An existing one
		// keeps its slots and only has firmwareVersion refreshed.
		if (v_fact == null)
		{
		    // make a fact. allow for the possibility that this particular specification
		    // isn't really the fact we want.
		    //
		    v_fact = new Fact("McDataSwitch", m_instanceId);

		    logger.finer("DEBUG: Created new McDataSwitch object for instanceId "
			    + m_instanceId);

		    // v_fact exists, but not inside the fact database. it should be added DOWN
		    // BELOW
		    // (and only when it is complete)

		    addToSlot(v_fact, pb, "ipAddress");
		} else
		{
		    logger.finer("DEBUG: Updating McDataSwitch object from factstore for instanceId "
			    + m_instanceId);
		}

		if ((className.compareTo("McDataSwitch") == 0)
			&& (instanceId.compareTo(m_instanceId) == 0))
		{

		    fact = v_fact; // Note that v_fact might be getting inited over and over
		    // again... but that's ok. it's the last time, the one we need, that counts.
		}
	    }

	    // A missing or unreadable firmwareVersion leaves the slot as it was.
	    addToSlot(v_fact, pb, "firmwareVersion");

	    // Every switch fact, new or existing, is written back on each sweep.
	    putFactInFactStore(factStore, v_fact);

	}

	// These slots MUST be set on the host fact, so make sure that the fact exists.

	if (host == null)
	{

	    // When this Host itself is requested, caller data becomes the host fact. With none, a new
	    // host is stored and also returned.
	    if ((className.compareTo("Host") == 0) && (instanceId.compareTo(hostId) == 0))
	    {

		if (fact == null)
		{

		    host = new Fact("Host", hostId);

		    putFactInFactStore(factStore, host);

		    fact = host;
		} else
		{
		    host = fact;
		}

	    } else
	    {

		// make a temp object which will probably get disposed
		host = new Fact("Host", hostId);

		putFactInFactStore(factStore, host);
	    }
	}

	// The list holds this sweep's ids in block order and replaces any earlier list. No matching
	// blocks gives an empty list, and two blocks with the same ipAddress give duplicate ids.
	addSlotToFact(host, "mcDataSwitches", new KPLList(mcDataSwitchv));

	// Mark that a sweep has been done.

	addSlotToFact(host, "McDataSwitch_factsFound", new KPLBoolean(true));

	// Stored again so the two slots just added reach the store.
	putFactInFactStore(factStore, host);

	// Without localdata, the matching switch fact or the newly made host fact is returned.
	// Otherwise localdata comes back.
	return fact;
    }

    /**
     * Convenience method for adding a string slot to a fact
     */
    private void addToSlot(Fact v_fact, ParsedBlock pb, String slotName)
    {
	this.addToSlot(v_fact, pb, slotName, "String");
    }

    /**
     * Convenience method for adding a slot to a fact
     */
    private void addToSlot(Fact v_fact, ParsedBlock pb, String slotName, String varType)
    {
	// Any failure, such as a non-numeric "integer" value or a non-String entry, is logged at FINER
	// and leaves the slot unset. Nothing is thrown to the caller.
	try
	{

	    String slotValue = (String) pb.get(slotName);

	    // A slot absent from the block is skipped without logging.
	    if (slotValue != null)
	    {
		if (varType.compareTo("String") == 0)
		{
		    addSlotToFact(v_fact, slotName, new KPLString(slotValue));
		} else if (varType.compareTo("boolean") == 0)
		{
		    addSlotToFact(v_fact, slotName, new KPLBoolean(slotValue));
		} else if (varType.compareTo("integer") == 0)
		{
		    addSlotToFact(v_fact, slotName, new KPLInteger(Integer.parseInt(slotValue)));
		} else
		{

		    // An unknown varType adds nothing to the fact.
		    logger.finer("DEBUG: Unexpected varType " + varType + " for slot " + slotName
			    + " '" + slotValue + "' to fact.");

		    return;
		}

		logger.finer("DEBUG: Added " + slotName + " '" + slotValue + "' to fact.");

	    }

	} catch (Exception e)
	{
	    logger.log(Level.FINER, "Unable to add to slot " + slotName + " : ", e);
	}
    }
}
