/*
 * Answers fact requests for Veritas license data read from license/vxlicense-p.out: the Host slots
 * Vxlicenses and numVxlicenses, and the string slots of each VxlicensepOut instance. locateFact
 * keeps a cache in the input context per explorer directory, and within it a HostIdData per host
 * id. The first call for a host parses the file once and fills that cache. Every call, including
 * the first, then asks getSlot for the one requested slot and sets it on the supplied fact or on a
 * new one.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactException;
import com.sun.eras.kae.facts.FactKeyUtil;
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
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.explorerDir.EDParseVxlicensepOut;

import java.util.Hashtable;
import java.util.Vector;

public class KCEInputExplorerDir_VxlicensepOut
	implements ExplorerHandoff 
{
	/**
	 * The logger is per instance and is named after the runtime class, so a subclass logs under
	 * its own name.
	 */
	private Logger logger = Logger.getLogger(((Object)this).getClass().getName());


	//
	// accepts slots named Vxlicenses and numVxlicenses in Host 
	//
	private static String	m_instanceGlue = "|";
	/**
	 * Maps a class-and-slot key to the type name that KPLObject.objectFromString converts to, and
	 * also serves as the list of requests locateFact accepts. Every VxlicensepOut entry is
	 * "string", so numLicenses and expirDays come back as KPLString and not as numbers.
	 */
	private static	Hashtable	m_supportedSlots = new Hashtable();
	static {
		m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", 	       "Vxlicenses"), "list");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", 	       "numVxlicenses"), "integer");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("VxlicensepOut", "featureName"), "string");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("VxlicensepOut", "numLicenses"), "string");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("VxlicensepOut", "expirDate"), "string");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("VxlicensepOut", "expirDays"), "string");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("VxlicensepOut", "relLevel"), "string");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("VxlicensepOut", "macClass"), "string");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("VxlicensepOut", "licenseId"), "string");
	}

	/**
	 * Per-host parse cache: m_done makes the file parse at most once, m_instances holds the
	 * instance names in file order, and m_factdata holds each parsed block under its
	 * FactKeyUtil.factKey.
	 */
	class HostIdData {
		private InputExplorerDir	m_explorer;
		private boolean		 	m_done;
		private Vector				m_instances;	// KPLString's of instance names
		private Hashtable			m_factdata; 	// instancename->ParsedBlock

		HostIdData(InputExplorerDir explorer) {
			m_explorer		= explorer;
			m_done			= false;
			m_instances		= new Vector();
			m_factdata		= new Hashtable();
		}
	}

	//
	// Builds the slot value from the parsed data, or null if there is none.
	//
	private KPLObject getSlot(
	    	HostIdData hostdata, String className, String instanceId,
		String slotName) 
	throws ConversionException
	{
		//
		// Handle reverse slots within parsed data
		//
                if (className.equals("Host")) {
                        // The list is built from m_instances, so it names every parsed license,
                        // including a repeated one, in file order.
                        if (slotName.equals("Vxlicenses")) {
                                return (new KPLList(hostdata.m_instances));
                        }
			else if (slotName.equals("numVxlicenses")) {
				// This is the size of m_instances, so it counts parsed blocks, not distinct
				// license ids.
				return (new KPLInteger(hostdata.m_instances.size()));
			}
                }
		else {
			if (className.equals("VxlicensepOut")) {
				// The key is built the same way as when the block was stored during parsing, so
				// only an instanceId of the form hostId|licenseId finds a block.
				ParsedBlock pb = (ParsedBlock) hostdata.m_factdata.get(FactKeyUtil.factKey(className,instanceId));
				if (pb==null) 
					return (null);
				String s = (String) pb.get(slotName);
				if (s == null)
					return (null);
				// The type comes from m_supportedSlots, and a ConversionException from
				// objectFromString propagates to locateFact, which turns it into
				// CANNOTCREATESLOTKEY.
				String ctype = (String) m_supportedSlots.get(FactKeyUtil.classSlotKey(className,slotName));
				if (ctype == null)
					return (null);
				KPLObject value = KPLObject.objectFromString(ctype, s);
				return (value);
			}
		}

	        // Reached for a Host slot other than the two above or for any other class; locateFact
	        // reports this null as NO_VALID_DATA.
	        return (null);
	}


	//
	//  ----------------   ExplorerHandoff interface
	//
	public Fact locateFact(
					InputSourceContextExtension inputCon, InputExplorerDir dir, 
					String className, String instanceId, String slotName, 
					Fact opNewFact) 
		throws InputSourceException 
        {
		logger.finest("OBSOLETE KCEInputExplorerDir_VxlicensepOut.locateFact(,,"+className+","+instanceId+","+slotName+",) called");
		//
		// parse hostId|licenseId instances from license/vxlicense-p.out content and store
		//
		String	factId = "KCEInputExplorerDir_VxlicensepOut";
		// The cache is stored in the context under this class's id and the directory, so it
		// survives across calls for the same directory.
		Hashtable factdata = (Hashtable) ((InputSourceContext)inputCon).getOwnData(factId, dir);

		if (factdata == null) {
			factdata = new Hashtable();
			((InputSourceContext)inputCon).putOwnData(factId, dir, factdata);
		}

		InputExplorerDir explorerDir = dir;
		String path = explorerDir.path();
		
		// Checked before any host entry is created or the file is parsed.
		if (path==null) {	
			throw new InputSourceFactException(
					InputSourceFactException.NO_EXPLORER_DIR,
					"No explorer dir was found for Class {0}, Instance {1} and Slot {2}.",
					new Object[]{className, instanceId, slotName}, null, null
					);
		}
		HostIdData hostdata = (HostIdData) factdata.get(explorerDir.hostId());
		if (hostdata == null) {
			hostdata = new HostIdData(explorerDir);
			factdata.put(explorerDir.hostId(), hostdata);
		}
		
		// The class-and-slot check comes after the host entry is created but before parsing, so an
		// unsupported request throws without reading the file.
		if ( null== m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slotName))) {
			throw new InputSourceFactException(
					InputSourceFactException.CLASSSLOT_NOT_SUPPORTED,
					"No class slot was supported for Class {0}, Instance {1} and Slot {2}.",
					new Object[]{className, instanceId, slotName}, null, null
					);
		}

		if (!hostdata.m_done) {
			// The flag is set before parsing, so if the parser throws, later calls for this host
			// skip parsing and find no instances.
			hostdata.m_done = true;
			try {
				// get vector of ParsedBlocks gathered from license/vxlicense-p.out

				Vector parsedBlocks = (new EDParseVxlicensepOut (path)).parse();
				
				for (int i=0; i < parsedBlocks.size(); i++) {
                    			ParsedBlock pb = (ParsedBlock) parsedBlocks.elementAt(i);
					Hashtable pbdata = pb.data();
                    			String	licenseId = (String)pbdata.get("licenseId");
					// For example, host id h1 and licenseId L7 give the instance name h1|L7.
					String instname = explorerDir.hostId() + m_instanceGlue + licenseId;
					
					// On the first block a Host block is stored under the host's fact key; getSlot
					// answers Host slots from m_instances, not from this block.
					ParsedBlock hostblock = (ParsedBlock) hostdata.m_factdata.get(FactKeyUtil.factKey("Host",explorerDir.hostId()));
					if (hostblock == null) {
						hostblock = new ParsedBlock("Host");
						hostdata.m_factdata.put(FactKeyUtil.factKey("Host",explorerDir.hostId()), hostblock);
					}

					// A repeated licenseId replaces the stored block, but the next line still adds
					// a second entry to m_instances.
					hostdata.m_factdata.put(FactKeyUtil.factKey("VxlicensepOut",instname), pb);
					hostdata.m_instances.add( new KPLString(instname) );
				}
			}
			catch (ParserException e){
				// Parser failures are rethrown with the relative file name so the caller can tell
				// which input failed.
				throw new InputFileParseException ( this, "license/vxlicense-p.out", e);
			}
		}

		Fact newFact = opNewFact;

		try {
			// When the caller supplies no fact, a fresh one is made for this class and instance;
			// it is not put into any fact store here.
			if (opNewFact == null) {
				newFact = new Fact(className, instanceId);
			}
                        KPLObject slot = getSlot(hostdata, className, instanceId, slotName);
			// A null slot covers a missing block, a missing field, or an unhandled Host slot.
			if (slot == null) {
				throw new InputSourceFactException(
					InputSourceFactException.NO_VALID_DATA,
					"No valid data were found for Class {0}, Instance {1} and Slot {2}.",
					new Object[]{className, instanceId, slotName}, null, null
					);
			}
			newFact.set(slotName, slot);

		} catch (ConversionException e) {
			throw new InputSourceFactException(
				InputSourceFactException.CANNOTCREATESLOTKEY,
    				"There was an error creating Class {0}, Instance {1} and Slot {2}.",
				new Object[]{className, instanceId, slotName}, null, e
				);
		} catch (FactException e) {
        		// A FactException from newFact.set is reported as CANNOTPUTFACTKEY.
        		throw new InputSourceFactException(
					InputSourceFactException.CANNOTPUTFACTKEY,
					"The Fact for class {0} and instance id {1} could not be put into the fact store.",
					new Object[] {className, instanceId}, null, e
					);
		}

		return (newFact);
       }


}
