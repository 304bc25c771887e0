package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.explorerDir.EDParseThirdPartyHBA;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.AbstractList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Parses the third-party HBA config file once per host and loads a ThirdPartyHBAConfigs fact, one
 * ThirdPartyHBAConfiguration per configName and one ThirdPartyHBAConfigurationEntry per block into
 * the fact store.
 */
public class KCEInputExplorerDir_ThirdPartyHBAConfigurationEntry
	extends KCEExplorerHandoffBase 
	implements ExplorerHandoff
{
	
	
	private static Logger logger = Logger.getLogger(KCEInputExplorerDir_ThirdPartyHBAConfigurationEntry.class.getName());
	protected Logger getLogger() {
		return logger;
	}


	public KCEInputExplorerDir_ThirdPartyHBAConfigurationEntry()
	{
		m_supportedSlots.put(FactKeyUtil.classSlotKey("ThirdPartyHBAConfigs",	  "thirdPartyHBAConfigurations"), "list");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("ThirdPartyHBAConfiguration", "configurationEntries"), "list");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("ThirdPartyHBAConfiguration", "configurationName"), "String");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("ThirdPartyHBAConfigurationEntry", "attributeName"), "string");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("ThirdPartyHBAConfigurationEntry", "attributeValue"), "string");
	}


	/**
	 * Returns the stored fact matching className and instanceId if this call created or found it,
	 * otherwise opNewFact as passed in.
	 */
	synchronized public Fact local(
					InputSourceContextExtension inputCon, InputExplorerDir dir, 
					String className, String instanceId, String slotName, 
					Fact opNewFact) 
		throws InputSourceException 
	{
	logger.finest("Called KCEInputExplorerDir_ThirdPartyHBAConfigurationEntry.local(,,"+className+","+instanceId+","+slotName+",)");
		
		IFactStorage factStore = getFactStore(inputCon);
		
		// look up the top-level fact in the factStore
		String hostId = dir.hostId();
		Fact hostFact = getFactFromFactStore(factStore, "ThirdPartyHBAConfigs", hostId);
		if (hostFact != null) {
			// The marker is written only as the last step, so its presence means every fact from
			// the file is already in the store and parsing is skipped.
			if (null != hostFact.getSlot("thirdPartyConfigs_FactsFound")) {
				return opNewFact; // already ran and all the facts have been loaded in cache
		}}
		logger.finest("..third party HBA configuration facts have not been found yet.");
		if (hostFact == null) {
			// When the host fact itself is requested, the caller's fact becomes the stored one, so
			// the returned object and the store agree.
			if ("ThirdPartyHBAConfigs".equals(className) && hostId.equals(instanceId)) {
				if (opNewFact == null) {
					opNewFact = new Fact("ThirdPartyHBAConfigs", hostId);
				}
				hostFact = opNewFact;
			}
			else {
				hostFact = new Fact("ThirdPartyHBAConfigs", hostId);
			}
			putFactInFactStore(factStore, hostFact);
		}
		
		// parse the third party HBA configuration blocks

		boolean trace = false;

		AbstractList parsedBlocks 		= null;
		try {
		    ExplorerDirEntityParser parser = new EDParseThirdPartyHBA (dir.path ());
			parser.setTrace(trace);
			logger.finest("  ..calling EDParseThirdPartyHBA");
		    parsedBlocks = getRawDataFromParser (parser, "third party HBA config");

		} catch (FileIOException e) {
			logger.log(Level.FINEST, "FileIOException from EDParseThirdPartyHBA.parse",e);
		}
		logger.finest("...parsed blocks="+parsedBlocks);
		Hashtable	configInstanceIdToEntriesVector = new Hashtable();
		Vector		thirdPartyHBAConfigurations		= new Vector();
			
		if (parsedBlocks != null) {
			for (Iterator it=parsedBlocks.iterator(); it.hasNext(); ) {
				ParsedBlock block = (ParsedBlock) it.next();
				String blockName = block.name();
				
				// -------------------------------------- debugging of Parsed Block contents
				if (trace) {
					if ("TRACE".equals(blockName)) {
						logger.finest("...EDParseThirdPartyHBA parse trace log: \n");
						logger.finest( (String) block.get("trace"));
					}
					else {
						logger.finest("..ParsedBlock:"+block);
					}
				}

				if ("HBAConfig".equals(blockName))
				{
					String configName = (String) block.get("configName");
					// Ids nest: hostId, glue, configName for a configuration, then glue and
					// attributeName for an entry. For example, host h1 and config c give
					// h1<glue>c.
					String thisConfigInstanceId	= hostId + instanceGlue + configName;
					// put instance in the hostFact's "third party configurations" slot vector
					if (! thirdPartyHBAConfigurations.contains(new KPLString(thisConfigInstanceId))) {
						thirdPartyHBAConfigurations.add(new KPLString(thisConfigInstanceId));
					}

					// look up the HBA configuration in the factStore
					Fact configFact = getFactFromFactStore(factStore, "ThirdPartyHBAConfiguration", thisConfigInstanceId);
					if (configFact == null) {
						configFact = new Fact("ThirdPartyHBAConfiguration", thisConfigInstanceId);
						putFactInFactStore(factStore, configFact);
					}
					// set instance to the requested config fact, if any
					if ("ThirdPartyHBAConfiguration".equals(className) && thisConfigInstanceId.equals(instanceId)) {
						opNewFact = configFact;
					}
					// set the configuration's name
					addSlotToFact(configFact, "configurationName", new KPLString((String) block.get("configName")));

					Vector allConfigurationEntries = (Vector) configInstanceIdToEntriesVector.get(thisConfigInstanceId);
					if (allConfigurationEntries == null) {
						allConfigurationEntries = new Vector();
						configInstanceIdToEntriesVector.put(thisConfigInstanceId, allConfigurationEntries);
					}
					// add the instance to the vector for the given HBA configuration
					String attributeName = (String) block.get("attributeName");
					String entryInstanceId = thisConfigInstanceId + instanceGlue + attributeName;
					// Entries are not deduplicated; two blocks with the same attributeName add the
					// id twice and reuse the same entry fact.
					allConfigurationEntries.add(new KPLString(entryInstanceId));

					// no need to put entry instance in the host fact list of all entries 
	
					// look up the HBA configuration entry in the factStore
					Fact entryFact = getFactFromFactStore(factStore, "ThirdPartyHBAConfigurationEntry", entryInstanceId);
					if (entryFact == null) {
						entryFact = new Fact("ThirdPartyHBAConfigurationEntry", entryInstanceId);
						putFactInFactStore(factStore, entryFact);
					}
					if ("ThirdPartyHBAConfigurationEntry".equals(className) && entryInstanceId.equals(instanceId)) {
						// set instance to the requested entry fact, if any
						opNewFact = entryFact;
					}
					// set the entry's attributeName and attributeValue
					addSlotToFact(entryFact, "attributeName", new KPLString((String) block.get("attributeName")));
					addSlotToFact(entryFact, "attributeValue", new KPLString((String) block.get("attributeValue")));

					
				}
			}
		}
		
		// Set the slots for the HBA configuration entries in each configuration:
		//   get the fact for each HBA configuration and store its entries in a slot
		
		if (configInstanceIdToEntriesVector != null && configInstanceIdToEntriesVector.size() > 0) {
			// Entry lists are attached only after all blocks are read, because one configuration's
			// entries can be spread over many blocks.
			for (Iterator itr=configInstanceIdToEntriesVector.keySet().iterator(); itr.hasNext(); ){
				String thisConfigInstanceId = (String)itr.next();
				
				Fact  configFact = getFactFromFactStore(factStore, "ThirdPartyHBAConfiguration", thisConfigInstanceId);
				addSlotToFact (configFact, "configurationEntries", new KPLList((Vector) configInstanceIdToEntriesVector.get(thisConfigInstanceId)));			
			}
		}

		addSlotToFact(hostFact, "thirdPartyHBAConfigurations", new KPLList(thirdPartyHBAConfigurations));
		// Set even when nothing was parsed; it must stay after all other slots.
		addSlotToFact(hostFact, "thirdPartyConfigs_FactsFound", new KPLBoolean(true));

		return opNewFact;  // might be null even if facts were parsed and loaded
        }
}
