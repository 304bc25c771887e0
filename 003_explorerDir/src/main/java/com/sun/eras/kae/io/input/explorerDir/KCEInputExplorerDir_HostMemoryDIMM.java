package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.explorerDir.EDParse_HostMemoryDIMM;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Builds HostMemoryDIMM facts from parser output and lists their instance IDs on the Host fact. A
 * "HostMemoryDIMMFactsFound" fact keyed by host ID marks that parsing has run.
 */
public class KCEInputExplorerDir_HostMemoryDIMM extends KCEExplorerHandoffBase
{
	private static Logger logger = null;
	
	protected Logger getLogger()
	{
		return logger;
	}
	
	static
	{
		logger = Logger.getLogger(KCEInputExplorerDir_HostMemoryDIMM.class.getName());
	}
	
	public KCEInputExplorerDir_HostMemoryDIMM()
	{
		super();
		super.m_supportedSlots.put(FactKeyUtil.classSlotKey("HostMemoryDIMM", "boardNumber"),"string");
		super.m_supportedSlots.put(FactKeyUtil.classSlotKey("HostMemoryDIMM", "bank"),"integer");
		super.m_supportedSlots.put(FactKeyUtil.classSlotKey("HostMemoryDIMM", "sizeMB"),"integer");
		super.m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "memoryDIMMInstances"),"list");
	}
	
	public synchronized Fact local(InputSourceContextExtension context, InputExplorerDir explorerDirMode, String factClassID, String instanceID, String slotName, Fact futureFact) throws InputSourceException 
	{
		logger.finest("KCEInputExplorerDir_HostMemoryDIMM.local(,," + factClassID + "," + instanceID + "," + slotName + ",) called");
		Fact futureFactReturned = futureFact; 
		IFactStorage fs = super.getFactStore(context);
		
		//  Have we already found the HostMemoryDIMM facts?
		String hostID = explorerDirMode.hostId();
		com.sun.eras.kae.facts.Fact fact = super.getFactFromFactStore(fs, "HostMemoryDIMMFactsFound", hostID);
		if (null != fact)
		{
			logger.finest("..HostMemoryDIMM Facts were already found.");
			// After the first run, requests are answered straight from the fact store, and
			// futureFact is ignored.
			return super.getFactFromFactStore(fs, factClassID, instanceID);
		}
		logger.finest("..KCEInputExplorerDir_HostMemoryDIMM Facts were not found yet.");
		//  See if the Host entry is already in the factstore.  If not, add it.
		Fact hostFact = super.getFactFromFactStore(fs, "Host", hostID);
		if (null == hostFact)
		{
			hostFact = new Fact("Host",hostID);
			super.putFactInFactStore(fs, hostFact);
			//  If we are returning a Host Factclass, instanceID then use it here.
			if ("Host".equals(factClassID))
				futureFactReturned = hostFact;
		}
		
		//  Parse the data source to obtain data.
		
		List parsedHostMemoryDIMMFacts = null;
		try 
		{
			EDParse_HostMemoryDIMM parser = new EDParse_HostMemoryDIMM(explorerDirMode.path());
			parsedHostMemoryDIMMFacts = super.getRawDataFromParser(parser, "HostMemoryDIMM");
			logger.finest("..EDParse_HostMemoryDIMM.parse() returned " + parsedHostMemoryDIMMFacts.size() + " elements");
		}
		catch(FileIOException e)
		{
			// On a file error no DIMMs are made, but the marker is still stored, so the parse is
			// not retried.
			logger.log(Level.FINEST,"FileIOException from HostMemoryDIMM parser",e);
		}
		
		//  Update or create kae:HostMemoryDIMM facts for each parsed block.
		List hostMemoryDIMMKPLList  = new Vector();

		if (null != parsedHostMemoryDIMMFacts)
		{
			int memoryDIMMCounter = 0;	//  use this to compose a unique Instance ID
			
			for (Iterator it = parsedHostMemoryDIMMFacts.iterator(); it.hasNext(); )
			{
				ParsedBlock pb = (ParsedBlock) it.next();
				
				String pbn = pb.name();
				logger.finest("..processing ParsedBlock " + pb.toString() );
				if( "Memory DIMM".equals(pbn) )
				{
					String instanceIDframe = hostID + "|DIMM";		//  for KPLList, this is instance ID #n
					// DIMMs are numbered from 1 in parser order. For example, the second DIMM on
					// host "h1" gets "h1|DIMM2". A new fact is created each time.
					String memoryDIMMInstanceID = instanceIDframe + ++memoryDIMMCounter;
					Fact f = new Fact("HostMemoryDIMM", memoryDIMMInstanceID);
					super.putFactInFactStore(fs, f);	//  Store in the factstore as soon as possible
					hostMemoryDIMMKPLList.add(new KPLString(memoryDIMMInstanceID));
					//  If we are returning a HostMemoryDIMM Factclass, memoryDIMMInstanceID then store it here.
					if ("HostMemoryDIMM".equals(factClassID) && memoryDIMMInstanceID.equals(instanceID))
						futureFactReturned = f;

					if (pb.containsKey("boardNumber"))
						super.addSlotToFact(f, "boardNumber", new KPLString((String)pb.get("boardNumber")));
					if (pb.containsKey("bank"))
					{
						String bank = null;
						try 
						{
							bank = (String)pb.get("bank");
							// A non-numeric bank or size is logged and that slot is left unset,
							// but the DIMM is still kept.
							super.addSlotToFact(f, "bank", new KPLInteger(Integer.parseInt(bank)));
						} 

						catch (NumberFormatException e)
						{
							logger.log(Level.WARNING, "Invalid bank " + bank, e);
						}
					}
					if (pb.containsKey("sizeMB"))
					{
						String sizeMB = null;
						try 
						{
							sizeMB = (String)pb.get("sizeMB");
							super.addSlotToFact(f, "sizeMB", new KPLInteger(Integer.parseInt(sizeMB)));
						} 

						catch (NumberFormatException e)
						{
							logger.log(Level.WARNING, "Invalid sizeMB " + sizeMB, e);
						}
					}
				}  // end of "HostMemoryDIMM" tag processing
			} // end of enumeration processing 
		}
		
		// If no DIMMs were parsed, any existing "memoryDIMMInstances" value on the Host is left
		// untouched.
		if ( 0 < hostMemoryDIMMKPLList.size())
		{
			KPLList kl3 = new KPLList(hostMemoryDIMMKPLList);
			super.addSlotToFact(hostFact, "memoryDIMMInstances", kl3);
		}
		
		//  Create a fact to say that HostMemoryDIMM facts were found.
		fact = new Fact("HostMemoryDIMMFactsFound", hostID);
		super.putFactInFactStore(fs, fact);

		return futureFactReturned;
	}
}
