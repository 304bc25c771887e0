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
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.explorerDir.EDParseIfconfigaOut;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Using an explorer output directory as input for KAE facts is called explorerDir
 * support.
 *
 * <p>The &quot;ifconfig -a&quot; output file is parsed to deliver facts
 * <em>Host:IfConfigs</em>, <em>Host:numIfConfigs</em>, and information from the
 * individual interface items.
 * <ul>
 * <li>The facts Host:IfConfigs and Host:numIfConfigs are constructed to return a KPLList and 
 * a KPLInteger respectively.
 * <li>The IfConfig class facts are constructed to return KPLStrings.
 * </ul>
 * The instance name for each IfConfig data is formed by concatenating
 * two tokens, the hostId and the interface-name, separated by a &quot;|&quot;
 * (vertical-bar).
 *
 */

public class KCEInputExplorerDir_ifconfigaOuts implements ExplorerHandoff
{
  /**
   * Holds the Class object for this handler once loaded. classForName fills it when the logger is
   * first initialised.
   */
  static Class ifconfigaOutsClass;

    /**
     * The logger name comes from the cached Class. If the lookup fails, NoClassDefFoundError is
     * thrown during static initialisation.
     */
    private static Logger logger = Logger.getLogger(((ifconfigaOutsClass==null) ? (ifconfigaOutsClass=classForName("com.sun.eras.kae.io.input.explorerDir.KCEInputExplorerDir_ifconfigaOuts")) : ifconfigaOutsClass)
                .getName());
    /**
     * Joins hostId and interface name into an instance name. For example, host "h1" with nicName
     * "hme0" gives "h1|hme0".
     */
    private static String instanceGlue = "|";

    /**
     * Make a static table of all the slot names and their KPL types.
     */
    private static Hashtable m_supportedSlots = new Hashtable();

    /**
     * Every handler shares this one table. locateFact rejects any class/slot pair missing from it.
     * getSlot passes the stored type string to KPLObject.objectFromString.
     */
    static
    {
        String cls   = "Host";
        String slot1 = "IfConfigs";
        m_supportedSlots.put(FactKeyUtil.classSlotKey(cls, slot1), "list");
        String slot2 = "numIfConfigs";
        m_supportedSlots.put(FactKeyUtil.classSlotKey(cls, slot2), "integer");


	cls   = "IfConfig";
	String slot  = "nicName";
	m_supportedSlots.put(FactKeyUtil.classSlotKey(cls, slot), "string");
        slot  = "flags";
	m_supportedSlots.put(FactKeyUtil.classSlotKey(cls, slot), "string");
        slot  = "mtu";
	m_supportedSlots.put(FactKeyUtil.classSlotKey(cls, slot), "string");
        slot  = "inet";
	m_supportedSlots.put(FactKeyUtil.classSlotKey(cls, slot), "string");
        slot  = "netmask";
	m_supportedSlots.put(FactKeyUtil.classSlotKey(cls, slot), "string");
        slot  = "broadcast";
	m_supportedSlots.put(FactKeyUtil.classSlotKey(cls, slot), "string");
        slot  = "ether";
	m_supportedSlots.put(FactKeyUtil.classSlotKey(cls, slot), "string");
        slot  = "index";
	m_supportedSlots.put(FactKeyUtil.classSlotKey(cls, slot), "string");
        slot  = "groupname";
	m_supportedSlots.put(FactKeyUtil.classSlotKey(cls, slot), "string");
    }

    /**
     * Use this class to hold data for one host and multiple instances.
     */
    class HostIdData
    {
	private InputExplorerDir m_explorer;
	/**
	 * Set once the file has been processed for this host, so the file is read at most once per
	 * HostIdData.
	 */
	private boolean m_done;
	private Vector  m_instances; // Vector of current instances.
	private Hashtable m_factdata; // Table of parsed blocks, keyed by fact key.

    	HostIdData(InputExplorerDir explorer)
	{
	    m_explorer   = explorer;
	    m_done       = false;
	    m_instances  = new Vector();
	    m_factdata = new Hashtable();
	}
    }

    /**
     * Returns null for an unknown class or slot, a missing block, or a missing value. locateFact
     * turns null into NO_VALID_DATA.
     */
    private KPLObject getSlot(HostIdData hd, String cls, String instance, String slot)
	throws ConversionException
    {
	if (cls.equals("Host"))
	{
	    if (slot.equals("IfConfigs"))
	    {
		// Instances appear in parse order. numIfConfigs is the size of this same Vector, so it is
		// 0 when the file yields no blocks.
		return new KPLList(hd.m_instances);
	    }
	    else if (slot.equals("numIfConfigs"))
	    {
		return new KPLInteger(hd.m_instances.size());
	    }
	}
	else if (cls.equals("IfConfig"))
	{
	    // Strategy: retrieve the parsed block for the instance,
	    // retrieve the stored value string in it by slot name,
	    // convert stored value string to KPL using the supported slot type.
	    ParsedBlock parsed =
		(ParsedBlock)hd.m_factdata.get(FactKeyUtil.factKey(cls, instance));
	    // The instance must use the exact hostId|nicName form built during parsing, or no block is
	    // found.
	    if (parsed == null)
	    {
		return null;
	    }
	    String str = (String)parsed.get(slot);
	    if (str == null)
	    {
		return null;
	    }
	    String tp = (String)m_supportedSlots.get(FactKeyUtil.classSlotKey(cls, slot));
	    if (tp == null)
	    {
		return null;
	    }
	    // A value that does not convert throws ConversionException. locateFact reports it as
	    // CANNOTCREATESLOTKEY.
	    KPLObject lplobj = KPLObject.objectFromString(tp, str);
	    return lplobj;
	}
	return null;
    }

    public Fact locateFact(InputSourceContextExtension isce, InputExplorerDir explorer,
	    String cls, String instance, String slot, Fact inFact)
	throws InputSourceException
    {
        // Each context/explorer pair keeps its own table of HostIdData, keyed by hostId.
        String ownDataKey = "KCEInputExplorerDir_ifconfigaOuts";
        InputSourceContext isc = (InputSourceContext)isce;
        Hashtable ht = (Hashtable)isc.getOwnData(ownDataKey, explorer);
        if (ht == null)
        {
            ht = new Hashtable();
            isc.putOwnData(ownDataKey, explorer, ht);
        }
        InputExplorerDir thisDir = explorer;
        String explorerPath = thisDir.path();
        if (explorerPath == null)
        {
            throw
                new InputSourceFactException(
                        InputSourceFactException.NO_EXPLORER_DIR,
                        "While building fact in {0}, explorer directory is null.",
                        new Object[] {ownDataKey},
                        null,
                        null);
        }
        // One HostIdData per hostId, so parsed data is shared by all requests for that host in
        // this context.
        HostIdData user_data = (HostIdData)ht.get(thisDir.hostId());
        if (user_data == null)
        {
	    user_data = new HostIdData(thisDir);
            ht.put(thisDir.hostId(), user_data);
        }

	String cs = FactKeyUtil.classSlotKey(cls, slot);
	// Checked before parsing, so an unsupported class/slot never causes the file to be read.
	if (m_supportedSlots.get(cs) == null)
	{
            throw
                new InputSourceFactException(
                        InputSourceFactException.CLASSSLOT_NOT_SUPPORTED,
                        "While building fact in {0}, Slot {2} in class {1} is not supported.",
                        new Object[] {ownDataKey, cls, slot},
                        null,
                        null);
        }

	// Process data if you don't have any yet.
	if (!user_data.m_done)
	{
	    // The flag is set before parsing. After a ParserException, later calls do not parse again;
	    // they find no block and report NO_VALID_DATA.
	    user_data.m_done = true;
	    try
	    {
		// Parse the ifconfig-a.out file of the explorer directory.
		EDParseIfconfigaOut parser = new EDParseIfconfigaOut(explorerPath);
		Vector datav = parser.parse("/sysconfig/ifconfig-a.out");
		for (int i = 0; i < datav.size(); i++)
		{
		    ParsedBlock pb = (ParsedBlock)datav.elementAt(i);
		    Hashtable ifnames = pb.data();
		    String nicName = (String)ifnames.get("nicName");
		    // A block without nicName gives an instance name ending in "|null", from Java string
		    // concatenation.
		    String instanceName = thisDir.hostId() + instanceGlue +
			nicName;
		    // Save parsed values for later.
                    String factKey = FactKeyUtil.factKey("IfConfig", instanceName);
		    // A repeated nicName replaces the earlier block in this table, while the instance list
		    // still gets one entry per block.
		    user_data.m_factdata.put(factKey, pb);
		    // Update list of instances.
		    user_data.m_instances.add(new KPLString(instanceName));
		}

	    }
	    catch (ParserException pe)
	    {
		throw
		    new InputSourceFactException(
			    InputSourceFactException.PARSERERRORKEY,
			    "The parser for {0} content had an unrecoverable error.",
			    new Object[] {"IfConfig"},
			    null,
			    pe);
	    }
	}
	Fact factobj = inFact;
        KPLObject lplobj = null;
	try
	{

	    // construct Facts.
	    if (factobj == null)
	    {
		// A new Fact is built only when the caller passed none. Otherwise the slot is added to the
		// caller's fact.
		factobj = new Fact(cls, instance);
	    }
	    lplobj = getSlot(user_data, cls, instance, slot);
	    if (lplobj == null)
	    {
		throw
		    new InputSourceFactException(
			    InputSourceFactException.NO_VALID_DATA,
			    "No valid data were found for Class {0}, Instance {1} and Slot {2}.",
			    new Object[] {cls, instance, slot},
			    null,
			    null);
	    }
	    factobj.set(slot,lplobj);
	}
	catch (ConversionException ce)
	{
	    throw
	    new InputSourceFactException(
		InputSourceFactException.CANNOTCREATESLOTKEY,
		"There was an error creating Class {0}, Instance {1} and Slot {2}.",
		new Object[] {cls, instance, slot},
		null,
		ce);
	}
	catch (FactSlotException fse) {
	    throw
	    new InputSourceFactException(
		InputSourceFactException.CANNOTADDSLOTKEY,
		"The value for slot {0} could not be added to the fact for class {1} and instance {2}.",
		new Object[] {slot, cls, instance},
		null,
		fse);
	}

	return factobj;

    }
    /**
     * Turns the checked ClassNotFoundException into an Error, so static initialisers can call
     * this.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
