/*
 * Answers HostEEPROM slot requests from the variables in sysconfig/eeprom.out. locateFact keeps a
 * HostIdData per host id in the input context, keyed by this class's id and the directory. The
 * first successful call parses the file and merges every "variables" block into one flat map of
 * name to value. Each call then looks up the requested slot name in that map, and DataBlockSlot
 * converts the value to a boolean or a string according to the name.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactSlotException;
import com.sun.eras.kae.io.input.InputSourceContext;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.ConversionException;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.explorerDir.EDParseEepromOut;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;

import java.util.Hashtable;
import java.util.Iterator;

public class KCEInputExplorerDir_eepromOut
	implements ExplorerHandoff 
{
	
	/**
	 * m_data is a flat map of eeprom variable name to raw value for one host; m_eepromOut_done
	 * records that the file has been fully parsed.
	 */
	class HostIdData {
		private boolean		 	m_eepromOut_done	= false;		
		private Hashtable			m_data 		= new Hashtable();
	}


	private static Logger logger = Logger.getLogger(KCEInputExplorerDir_eepromOut.class.getName());


	/**
	 * Returns null when the variable is absent, so locateFact reports NO_VALID_DATA. Otherwise a
	 * slot name ending in "?" converts to a boolean and any other name converts to a string.
	 */
	private KPLObject DataBlockSlot(String value, String Slot) throws ConversionException {
		if (value == null)
			return (null);

		//Check to see if boolean or String
		//If boolean, slot name will have a "?" at end of it; otherwise String.
	
		int last = Slot.indexOf ("?");
		// indexOf finds the first "?", so only a name whose single "?" is its last character
		// counts as boolean; for example "auto-boot?" has its "?" at index 9 of length 10 and
		// converts to a boolean.
		if (last == (Slot.length() - 1))
		{
			//is a boolean
			return (KPLObject.objectFromString("boolean", value));
	    	}
		//is a String
		return (KPLObject.objectFromString("string", value));
				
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
		//
		// parse all instances from sysconfig/eeprom.out content and store
		//
		String	factId = "KCEInputExplorerDir_eepromOut";
		// The cache lives in the context under this class's id and the directory, so repeated slot
		// requests reuse one parse.
		Hashtable factdata = (Hashtable) ((InputSourceContext)inputCon).getOwnData(factId, dir);

		if (factdata == null) {
			factdata = new Hashtable();
			((InputSourceContext)inputCon).putOwnData(factId, dir, factdata);
		}

		InputExplorerDir explorerDir = dir;
		String path = explorerDir.path();
		if (path==null)
		{
			throw new InputSourceFactException(
						InputSourceFactException.NO_EXPLORER_DIR,
						"While building fact in {0}, explorer directory is null.",
						new Object[]{factId}, null, null);
		}		
		HostIdData hostdata = (HostIdData) factdata.get(explorerDir.hostId());
		if (hostdata == null) {
			hostdata = new HostIdData();
			factdata.put(explorerDir.hostId(), hostdata);
		}
		
		// Only the class name is checked, not the slot, so any slot name is accepted and an
		// unknown one fails later as NO_VALID_DATA.
		if (!className.equals("HostEEPROM"))
		{
				throw new InputSourceFactException(
						InputSourceFactException.CLASSSLOT_NOT_SUPPORTED,
						"While building fact in {0}, Slot {2} in class {1} is not supported.",
						new Object[]{factId, className, slotName}, null, null);
		}

		try { 
			// The done flag is set only after the whole loop, so a ParserException leaves it false
			// and the next call parses again; values merged before the failure stay in m_data.
			if (!hostdata.m_eepromOut_done) {
				String	notAvailableKey = "data not available";
				String 	deviceAliasesKey = "devaliases";

				ExplorerDirEntityParser parser = new EDParseEepromOut (path);

				Iterator blocks = parser.parse().iterator();
				
				while (blocks.hasNext()) {
					ParsedBlock block = (ParsedBlock) blocks.next();
					// Null blocks are skipped rather than dereferenced.
					if (block == null)
						continue;
				
					String blockName = block.name();

					// Variables from every "variables" block go into one map, so a name that
					// appears again overwrites the earlier value.
					if (blockName.equals("variables")) {
						// parsed data is contained in a hashtable
						// of variable (key) / variable value.
						
						Hashtable data = block.data();
						for (Iterator kit=data.keySet().iterator(); kit.hasNext(); ) {
							String	key		= (String) kit.next();
							String	value	= (String) data.get(key);
							hostdata.m_data.put (key, value);
						}	
	
					}
					else if (blockName.equals(notAvailableKey) || blockName.equals(deviceAliasesKey)) {
						// these blocks are ignored
					}
				}
				// Set only once all blocks have been read, so later calls for this host skip
				// parsing.
				hostdata.m_eepromOut_done = true;
			}

		} catch (ParserException e) {
			throw new InputSourceFactException(
						InputSourceFactException.PARSERERRORKEY,
						"The parser for {0} content had an unrecoverable error.",
						new Object[]{"sysconfig/eeprom.out"}, null, e);
	
		}	

		// A supplied fact is filled in place; otherwise a new fact is made for the requested class
		// and instance.
		Fact o_fact = opNewFact;
		if (o_fact == null) {
               			o_fact = new Fact(className, instanceId);
		}				 
				
		try {
			// The slot name is used directly as the variable name in m_data.
			KPLObject value = DataBlockSlot( (String) hostdata.m_data.get(slotName), slotName);		
			if (value == null) {
				throw new InputSourceFactException(
					InputSourceFactException.NO_VALID_DATA,
					"No valid data were found for Class {0}, Instance {1} and Slot {2}.",
					new Object[]{className, instanceId, slotName}, null, null
					);
			} 
			o_fact.set (slotName, value);
		} catch (ConversionException e) {
			// Raised when objectFromString cannot convert the value, for example a "?" variable
			// whose value is not a boolean.
			throw new InputSourceFactException(
					InputSourceFactException.CANNOTCREATESLOTKEY,
    				"There was an error creating Class {0}, Instance {1} and Slot {2}.",
					new Object[]{className, instanceId, slotName}, null, e
					);
		
		} catch (FactSlotException e) {
			// Raised when the converted value cannot be set on the fact.
			throw new InputSourceFactException(
					InputSourceFactException.CANNOTADDSLOTKEY,
					"The value for slot {0} could not be added to the fact for class {1} and instance {2}.",
					new Object[]{slotName, className, instanceId}, null, e
					);
		}
	
		return (o_fact);                
        }
}
