/*
 * Builds HostInternetService facts for one host from inetd.conf data parsed out of an explorer
 * directory, and links them to that host's Host fact. The parse runs once per host: a boolean
 * marker slot on the Host fact makes later calls return the caller's fact at once. Each "service"
 * block becomes a fact keyed by host ID, "|" and the parsed id. That fact is merged with the
 * parsed fields, given a derived authenticationLevel, stored, and its ID is added to the Host
 * fact's internetServices list. When the requested class and instance match a fact built here,
 * that fact is returned in place of the caller's futureFact.
 */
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
import com.sun.eras.parsers.explorerDir.EDParseInetdConf;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class KCEInputExplorerDir_HostInternetService extends KCEExplorerHandoffBase  implements ExplorerHandoff
{
	private static Logger logger = null;
	
	protected Logger getLogger()
	{
		return logger;
	}
	
	static
	{
		logger = Logger.getLogger(KCEInputExplorerDir_HostInternetService.class.getName());
	}
	
	/**
	 * Separator between host ID and service id in instance IDs, so host "h" and id "ftp" give
	 * "h|ftp".
	 */
	private static String instanceGlue = "|";

	public KCEInputExplorerDir_HostInternetService()
	{
		// Registers each class/slot key this handler fills, with its KPL type name, in the base
		// class's supported-slot map.
		super.m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "internetServices"),"list");
		super.m_supportedSlots.put(FactKeyUtil.classSlotKey("HostInternetService", "id"),"string");
		super.m_supportedSlots.put(FactKeyUtil.classSlotKey("HostInternetService", "name"),"string");
		super.m_supportedSlots.put(FactKeyUtil.classSlotKey("HostInternetService", "type"),"string");
		super.m_supportedSlots.put(FactKeyUtil.classSlotKey("HostInternetService", "authenticationLevel"),"string");
	}
		
	public synchronized Fact local(InputSourceContextExtension context, InputExplorerDir explorerDirMode, String factClassID, String instanceID, String slotName, Fact futureFact) throws InputSourceException 
	{
		boolean traceParser = false;
		logger.finest("Called KCEInputExplorerDir_HostInternetService.local(,," + factClassID +"," + instanceID + "," + slotName + ",)");
		Fact futureFactReturned = futureFact;
		
		IFactStorage reso = super.getFactStore(context);

		String hostID = explorerDirMode.hostId();
		//  Have we already found the InternetService facts?
		Fact hostFact = super.getFactFromFactStore(reso, "Host", hostID);
		// Only the presence of the marker slot is tested, not its value; once set, no re-parse
		// happens and the caller's fact comes back unchanged.
		Object factsFound = (null != hostFact) ? hostFact.getSlot("HostInternetService_factsFound") : null;
		if (null != factsFound)
		{
			return futureFact;
		}
		logger.finest("..HostInternetService facts have not been found yet.");

		//  Parse the inetd.conf data.
		List index = null;
		try 
		{
			ExplorerDirEntityParser parser = new EDParseInetdConf(explorerDirMode.path());
			parser.setTrace(traceParser);
			logger.finest("  ..calling EDParseInetdConf");
			// On FileIOException index stays null, so no service facts are made, yet the Host fact
			// below still gets an empty list and the marker, and the parse is not retried.
			index = super.getRawDataFromParser(parser, "HostInternetService");
		}
		catch(FileIOException e)
		{
			logger.log(Level.FINEST,"FileIOException from EDParseInetdConf.parse",e);
		}
		//  Over write pre-existing values with values parsed from data source
		Fact hostInternetServiceFact = null;
		List instanceKPLList  = new Vector();
		
		if (null != index)
			for (Iterator it = index.iterator(); it.hasNext(); )
			{
				ParsedBlock pb = (ParsedBlock) it.next();
				String pbn = pb.name();
				if (traceParser)
				{
					if( "TRACE".equals(pbn) )
					{
						logger.finest("..EDParseInetdConf.parse trace log: \n");
						logger.finest((String)pb.get("trace"));
					}
					else
						logger.finest("..ParsedBlock:" + pb);
				}

				// Blocks with any other name, such as TRACE, add nothing to the facts.
				if( "service".equals(pbn) )
				{
					String id = (String)pb.get("id");
					String serviceInstanceID = hostID + instanceGlue + id;
					instanceKPLList.add(new KPLString(serviceInstanceID));

					// When the caller asked for this exact service instance and passed a fact,
					// that fact is filled in directly instead of the stored copy.
					if ((null != futureFact) && "HostInternetService".equals(factClassID) && serviceInstanceID.equals(instanceID))
					{
						logger.finest("..updating HostInternetService argument for instanceId" + serviceInstanceID);
						hostInternetServiceFact = futureFact;
					}
					else
					{		
						hostInternetServiceFact = super.getFactFromFactStore(reso, "HostInternetService", serviceInstanceID);
						if (null == hostInternetServiceFact)
						{
							logger.finest("..creating new HostInternetService object for instanceId" + serviceInstanceID);
							hostInternetServiceFact = new com.sun.eras.kae.facts.Fact("HostInternetService",serviceInstanceID);
							super.addSlotToFact(hostInternetServiceFact, "id", new KPLString(id));
						}
						else
							logger.finest("..updating HostInternetService object from factstore for instanceId" + serviceInstanceID);
						// A stored or newly made fact becomes the return value when it is the
						// requested instance, so the caller gets the populated object.
						if ("HostInternetService".equals(factClassID) && serviceInstanceID.equals(instanceID))
							futureFactReturned = hostInternetServiceFact;
						}
					mergeParsedBlockIntoFact(hostInternetServiceFact, pb);
					//  Handle a "derived" slot as a special case.
					String options = (String)pb.get("options");
					String exposureLevel;
					// "-S 2" is checked before "-S 1", so options containing both yield STRONG;
					// missing options or neither flag give NONE.
					if (options == null)
						exposureLevel = "NONE";
					else if (options.indexOf("-S 2") >= 0)
						exposureLevel = "STRONG";
					else if (options.indexOf("-S 1") >= 0)
						exposureLevel = "WEAK";
					else
						exposureLevel = "NONE";
					super.addSlotToFact(hostInternetServiceFact, "authenticationLevel", new KPLString(exposureLevel));
					super.putFactInFactStore(reso, hostInternetServiceFact);
					
				}
			}
			
		// If the caller asked for this Host and a fact was passed, that fact receives the list and
		// marker; otherwise a new Host fact is made, stored and, if requested, returned.
		if (null == hostFact)
		{
			if ("Host".equals(factClassID) && hostID.equals(instanceID))
			{
				if (null == futureFactReturned)
				{
					hostFact = new com.sun.eras.kae.facts.Fact("Host",hostID);
					super.putFactInFactStore(reso, hostFact);
					futureFactReturned = hostFact;
				}
				else
				{
					hostFact = futureFactReturned;
				}
			}
			else
			{
				hostFact = new com.sun.eras.kae.facts.Fact("Host",hostID);
				super.putFactInFactStore(reso, hostFact);
			}
		}
		
		// IDs are in parse order, and a service id parsed twice appears twice in the list.
		KPLList kl = new KPLList(instanceKPLList);
		super.addSlotToFact(hostFact, "internetServices", kl);
		// This marker is what the check near the top looks for on the next call.
		super.addSlotToFact(hostFact, "HostInternetService_factsFound", new KPLBoolean(true));
		super.putFactInFactStore(reso, hostFact);

		return futureFactReturned;
	}

}
