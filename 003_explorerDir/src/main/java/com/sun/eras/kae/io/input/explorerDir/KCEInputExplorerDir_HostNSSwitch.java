package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.ListValueBean;
import com.sun.eras.parsers.beans.MapValueBean;
import com.sun.eras.parsers.beans.StringValueBean;
import com.sun.eras.parsers.beans.ValueBean;
import com.sun.eras.parsers.explorerDir.EDParseNsswitchconf;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Parses the nsswitch data once per host. It stores one HostNSSwitch fact per OS database and one
 * HostNSSwitches fact, keyed by the host id, that lists their ids.
 */
public class KCEInputExplorerDir_HostNSSwitch
                        extends KCEExplorerHandoffBase {
    private static final String	factClassName= "HostNSSwitch";

    static private Logger	logger=
        Logger.getLogger(KCEInputExplorerDir_HostNSSwitch.class.getName());

    protected Logger getLogger() { return(logger); }

    /////////////////////////////////////////////////////////////////////////
    //
    //  CONSTRUCT THE INSTANCE
    //
    //  Just load the supported slot types.
    //
    /////////////////////////////////////////////////////////////////////////

    /**
     * Construct the instance and register the supported slot types.
     */
    public KCEInputExplorerDir_HostNSSwitch()	{

	super();

	// HostNSSwitch facts:

	m_supportedSlots.put(FactKeyUtil.classSlotKey("HostNSSwitch",
						      "type"),  "string");

	m_supportedSlots.put(FactKeyUtil.classSlotKey("HostNSSwitch",
						      "values"),  "list");

	// "value" is filled with the same list object as "values"; both slots are kept for lookups
	// under either name.
	m_supportedSlots.put(FactKeyUtil.classSlotKey("HostNSSwitch",
						      "value"),  "list");

	// HostNSSwitches facts:

	m_supportedSlots.put(FactKeyUtil.classSlotKey("HostNSSwitches",
						      "switches"),  "list");
    }

    /////////////////////////////////////////////////////////////////////////
    //
    //				PUBLIC ACCESS
    //
    /////////////////////////////////////////////////////////////////////////


    /**
     * 'local' is the generic fact retrieval and propogation method
     * for explorerDir Sources.
     *
     * @param factType the ERAS class type (ie StorageDevice, Filesystem, etc)
     * @param factId instance key for the fact
     * @param name the method or slot being retrieved
     * @param fact the resulting fact retrieved if possible else null
     * @throws InputSourceException - if the parser had an unrecoverable error
     */
    synchronized public Fact local(InputSourceContextExtension context,
				   InputExplorerDir		dir,
				   String			factType,
				   String			factId,
				   String			name,
				   Fact			fact)
	throws InputSourceException	{

	logger.finest("KCEInputExplorerDir_HostNSSwitch.local(,,"+ factType+
		      ","+ factId+","+ name+ ",) called");

	IFactStorage	factStorage= getFactStore(context);
	String		hostKey= dir.hostId();
	Vector		slotValues;
	Fact		hostFact= getFactFromFactStore(factStorage,
						       "Host",
						       hostKey);

	// Make sure we've got a Host instance in fact storage.

	if (null == hostFact)	{
	    // The Host fact is created if it is missing, but it replaces the returned fact only when a
	    // Host was asked for.
	    hostFact= new Fact("Host", hostKey);
	    putFactInFactStore(factStorage, hostFact);
	    if ("Host".equals(factType))	{
		fact= hostFact;
	    }
	}

	// Check if other NS Switch instances for this host were found:

	if (null !=
	    getFactFromFactStore(factStorage,
				 "HostNSSwitchFactsFound",
				 hostKey))	{

	    logger.finest("..HostNSSwitch Facts were already found.");

	    // Once the marker exists, answers come only from the store and the parser is never run
	    // again; this is null if no such fact was made.
	    return(getFactFromFactStore(factStorage, factType, factId));
	}

	logger.finest("..HostNSSwitch Facts were not found yet.");

	List		parsedBlocks= null;

	try	{
	    logger.finest("..calling NSSwitch parser:");
	    EDParseNsswitchconf parser= new EDParseNsswitchconf(dir.path());

	    parsedBlocks= parser.getData();
	}
	catch (ParserException ex)	{
	    // A FileIOException counts as no data. No switch facts are made, but the marker is still
	    // set below so the file is not retried. Any other ParserException aborts before the
	    // marker, so a later call parses again.
	    if (ex instanceof FileIOException)	{
		logger.log(Level.FINEST, "FileIOException from parser", ex);
		parsedBlocks= null;
	    }
	    else	{
		throw new InputSourceFactException(
			InputSourceFactException.PARSERERRORKEY,
			"The parser for {0} content had an unrecoverable error.",
			new Object[] { "HostNSSwitch" },
			null,
			ex);
	    }
	}

	// With no parsed data, not even an empty HostNSSwitches fact is created.
	if (null != parsedBlocks)	{
	    Vector	factIdKeys= new Vector();

	    for (Iterator i= parsedBlocks.iterator(); i.hasNext(); )	{
		ValueBean	valueBean= (ValueBean) i.next();

		logger.finest("..raw NS Switch data from parser:\n"+
			      valueBean.toString("\n"));

		// Blocks of any other bean type are skipped.
		if ("NSSwitches".equals(valueBean.getBeanType()))	{
		    // NSSwitches are in a Map subclass ValueBean
		    Map	nsSwitchesMapBean= ((MapValueBean) valueBean).getValue();

		    // The keys in the map are the names of the OS database:
		    for (Iterator j= nsSwitchesMapBean.keySet().iterator();
		                                                j.hasNext(); )	{
			String	switchName= (String) j.next();

			// Within the map, a List of StringValueBeans;
			List	switchesListBean=
			    ((ListValueBean) nsSwitchesMapBean.get(switchName)).getValue();

			// Where we put the strings naming the switches
			slotValues= new Vector();

			for (Iterator k= switchesListBean.iterator();
			                               k.hasNext(); )	{
			    String	element=
				((StringValueBean) k.next()).getValue();

			    slotValues.add(new KPLString(element));
			}

			// Put a fact for the values we just parsed:
			String	nsSwitchFactId=
			        hostKey+ "|"+ switchName;
			// The id is host and database joined by "|". For example, host "h1" and database
			// "hosts" give "h1|hosts".
			Fact	nsSwitchFact=
			        new Fact("HostNSSwitch",
					 nsSwitchFactId);
			putFactInFactStore(factStorage, nsSwitchFact);
			// The caller's fact object is replaced, not filled, when this is the requested
			// instance.
			if ("HostNSSwitch".equals(factType) &&
			    nsSwitchFactId.equals(factId))	{
			    // We parsed a host ns switch we were looking for
			    fact= nsSwitchFact;
		        }

			factIdKeys.add(new KPLString(nsSwitchFactId));

			// One list object is shared by the "values" and "value" slots.
			KPLList	slotValueList= new KPLList(slotValues);

			addSlotToFact(nsSwitchFact, "type",
				      new KPLString(switchName));
			addSlotToFact(nsSwitchFact, "values", slotValueList);
			addSlotToFact(nsSwitchFact, "value",  slotValueList);
		    }
		}
	    }

	    // Create the Host NS Switches entry:
	    Fact	switches= new Fact("HostNSSwitches",
					   hostKey);
	    putFactInFactStore(factStorage, switches);
	    // The switches list holds the ids of the HostNSSwitch facts above, in map iteration order.
	    if ("HostNSSwitches".equals(factType) &&
		hostKey.equals(factId))	{
		// We parsed the host ns switches we were looking for
		fact= switches;
	    }
	    addSlotToFact(switches, "switches", new KPLList(factIdKeys));
	}

	// Put a marker so that we don't try to parse it again:
	putFactInFactStore(factStorage,
			   new Fact("HostNSSwitchFactsFound",
				    hostKey));

	// This is the caller's fact unless a matching fact was created during this call.
	return(fact);
    }
}
