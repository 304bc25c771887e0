/*
 * Builds HostIoCard facts for one host from explorer directory data and lists their IDs in the
 * Host fact's ioCardInstances slot. The parse runs once per host: a separate HostIoCardFactsFound
 * fact keyed by host ID marks completion, and later calls only look the requested fact up in the
 * store. Each "IO Card" block becomes a new fact numbered in parse order. Each "IO Board" block
 * then copies its FCODE and iPOST versions onto cards already created whose boardNumber matches,
 * so a board block only affects cards parsed before it.
 */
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
import com.sun.eras.parsers.explorerDir.EDParse_HostIoCard;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class KCEInputExplorerDir_HostIoCard extends KCEExplorerHandoffBase
{
	private static Logger logger = null;
	
	protected Logger getLogger()
	{
		return logger;
	}
	
	static
	{
		logger = Logger.getLogger(KCEInputExplorerDir_HostIoCard.class.getName());
	}
	
	/**
	 * Registers the HostIoCard slots and the Host list slot, each with its KPL type name, in the
	 * base class's supported-slot map.
	 */
	public KCEInputExplorerDir_HostIoCard()
	{
		super();
		super.m_supportedSlots.put(FactKeyUtil.classSlotKey("HostIoCard", "boardNumber"),"string");
		super.m_supportedSlots.put(FactKeyUtil.classSlotKey("HostIoCard", "type"),"string");
		super.m_supportedSlots.put(FactKeyUtil.classSlotKey("HostIoCard", "freqMhz"),"integer");
		super.m_supportedSlots.put(FactKeyUtil.classSlotKey("HostIoCard", "slot"),"integer");
		super.m_supportedSlots.put(FactKeyUtil.classSlotKey("HostIoCard", "name"),"string");
		super.m_supportedSlots.put(FactKeyUtil.classSlotKey("HostIoCard", "model"),"string");
		super.m_supportedSlots.put(FactKeyUtil.classSlotKey("HostIoCard", "fcodeVersion"),"string");
		super.m_supportedSlots.put(FactKeyUtil.classSlotKey("HostIoCard", "ipostVersion"),"string");
		super.m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "ioCardInstances"),"list");
	}
	
	public synchronized Fact local(InputSourceContextExtension context, InputExplorerDir explorerDirMode, String factClassID, String instanceID, String slotName, Fact futureFact) throws InputSourceException 
	{
		logger.finest("KCEInputExplorerDir_HostIoCard.local(,," + factClassID + "," + instanceID + "," + slotName + ",) called");
		Fact futureFactReturned = futureFact; 
		IFactStorage fs = super.getFactStore(context);
		
		//  Have we already found the HostIoCard facts?
		String hostID = explorerDirMode.hostId();
		com.sun.eras.kae.facts.Fact fact = super.getFactFromFactStore(fs, "HostIoCardFactsFound", hostID);
		// On a repeat call the stored fact for the requested class and instance is returned,
		// possibly null; the caller's futureFact is ignored.
		if (null != fact)
		{
			logger.finest("..HostIoCard Facts were already found.");
			return super.getFactFromFactStore(fs, factClassID, instanceID);
		}
		logger.finest("..KCEInputExplorerDir_HostIoCard Facts were not found yet.");
		//  See if the Host entry is already in the factstore.  If not, add it.
		Fact hostFact = super.getFactFromFactStore(fs, "Host", hostID);
		// The Host fact is created before parsing, so it exists even when parsing fails; a request
		// for class Host gets this new fact whatever instanceID was asked for.
		if (null == hostFact)
		{
			hostFact = new Fact("Host",hostID);
			super.putFactInFactStore(fs, hostFact);
			//  If we are returning a Host Factclass, instanceID then use it here.
			if ("Host".equals(factClassID))
				futureFactReturned = hostFact;
		}
		
		//  Parse the data source to obtain data.
		
		List parsedHostIoCardFacts = null;
		try 
		{
			EDParse_HostIoCard parser = new EDParse_HostIoCard(explorerDirMode.path());
			parsedHostIoCardFacts = super.getRawDataFromParser(parser, "HostIoCard");
			logger.finest("..EDParse_HostIoCard.parse() returned " + parsedHostIoCardFacts.size() + " elements");
		}
		catch(FileIOException e)
		{
			// After a FileIOException no card facts are made, but the found marker is still stored
			// at the end, so the parse is not retried.
			logger.log(Level.FINEST,"FileIOException from HostIoCard parser",e);
		}
		
		//  Update or create kae:HostIoCard facts for each parsed block.
		List hostIoCardKPLList  = new Vector();

		if (null != parsedHostIoCardFacts)
		{
			// Pre-incremented, so for host "h" the first card is "h|IoCard1" and the second
			// "h|IoCard2"; IDs depend only on position among IO Card blocks.
			int cardCounter = 0;	//  use this to compose a unique Instance ID
			// Maps each card's instance ID to its fact, so IO Board blocks can find cards by their
			// boardNumber slot.
			Map boardNumbers = new HashMap();
			
			for (Iterator it = parsedHostIoCardFacts.iterator(); it.hasNext(); )
			{
				ParsedBlock pb = (ParsedBlock) it.next();
				
				String pbn = pb.name();
				logger.finest("..processing ParsedBlock " + pb.toString() );
				if( "IO Card".equals(pbn) )
				{
					String instanceIDframe = hostID + "|IoCard";		//  for KPLList, this is instance ID #n
					String cardInstanceID = instanceIDframe + ++cardCounter;
					Fact f = new Fact("HostIoCard", cardInstanceID);
					super.putFactInFactStore(fs, f);	//  Store in the factstore as soon as possible
					hostIoCardKPLList.add(new KPLString(cardInstanceID));
					//  Do some bookkeeping for later checking
					boardNumbers.put(cardInstanceID, f);
					//  If we are returning a HostIoCard Factclass, cardInstanceID then store it here.
					if ("HostIoCard".equals(factClassID) && cardInstanceID.equals(instanceID))
						futureFactReturned = f;

					if (pb.containsKey("boardNumber"))
					{
						String boardNumber = (String)pb.get("boardNumber");
						// A non-empty busId is folded in, so board "3" with bus "A" gives "3 Bus
						// A"; an IO Board block must then carry that combined string to match this
						// card.
						if (pb.containsKey("busId"))
						{
							String busId = (String)pb.get("busId");
							if ( (null != busId) && (busId.length() > 0) )
								boardNumber = boardNumber + " Bus " + busId;
						}
						super.addSlotToFact(f, "boardNumber", new	KPLString(boardNumber));
					}
					if (pb.containsKey("type"))
						super.addSlotToFact(f, "type", new KPLString((String)pb.get("type")));
					if (pb.containsKey("name"))
						super.addSlotToFact(f, "name", new KPLString((String)pb.get("name")));
					if (pb.containsKey("model"))
						super.addSlotToFact(f, "model", new KPLString((String)pb.get("model")));
					if (pb.containsKey("fcodeVersion"))
						super.addSlotToFact(f, "fcodeVersion", new KPLString((String)pb.get("fcodeVersion")));
					if (pb.containsKey("ipostVersion"))
						super.addSlotToFact(f, "ipostVersion", new KPLString((String)pb.get("ipostVersion")));
					// freqMhz and slot must parse as decimal integers; bad or null text only logs
					// a warning and leaves that slot unset, and the rest of the card is kept.
					if (pb.containsKey("freqMhz"))
					{
						String freqMhz = null;
						try 
						{
							freqMhz = (String)pb.get("freqMhz");
							super.addSlotToFact(f, "freqMhz", new KPLInteger(Integer.parseInt(freqMhz)));
						} 

						catch (NumberFormatException e)
						{
							logger.log(Level.WARNING, "Invalid freqMhz " + freqMhz, e);
						}
					}
					if (pb.containsKey("slot"))
					{
						String slot = null;
						try 
						{
							slot = (String)pb.get("slot");
							super.addSlotToFact(f, "slot", new KPLInteger(Integer.parseInt(slot)));
						} 

						catch (NumberFormatException e)
						{
							logger.log(Level.WARNING, "Invalid slot " + slot, e);
						}
					}
				}  // end of "IoCard" tag processing
				else if ("IO Board".equals(pbn) )
				{
					//  FCODE and iPOST versions are read from attributes on <IO Board> tags
					String ioBoardNumber = (String)pb.get("boardNumber");
					String FCode = null;
					String iPost = null;
					// Versions from an IO Board block replace any fcodeVersion or ipostVersion the
					// card took from its own block.
					if (pb.containsKey("FCODE"))
						FCode = (String)pb.get("FCODE");
					if (pb.containsKey("iPOST"))
						iPost =	(String)pb.get("iPOST");
					//  Update the facts which were defined previously in this method from IO Card entries
					Iterator iter = boardNumbers.keySet().iterator();
					// Every card seen so far is checked; a card without a boardNumber slot yields
					// null and never matches.
					while (iter.hasNext())
					{
						Object key = iter.next();

						Fact cardFact = (Fact)boardNumbers.get(key);
						Object boardNumberValue = super.getSlotValueFromFact(cardFact,"boardNumber");
						String boardNumber = (null == boardNumberValue) ? null : ((KPLString)boardNumberValue).value();
						if (ioBoardNumber.equals(boardNumber))
						{
							if (null != FCode)
								super.addSlotToFact(cardFact, "fcodeVersion", new KPLString(FCode));
							if (null != iPost)
								super.addSlotToFact(cardFact, "ipostVersion", new KPLString(iPost));
						}
					}
				}
			} // end of enumeration processing 
		}
		
		// ioCardInstances is set only when at least one card was parsed; otherwise the Host fact
		// keeps any value it already had.
		if ( 0 < hostIoCardKPLList.size())
		{
			KPLList kl3 = new KPLList(hostIoCardKPLList);
			super.addSlotToFact(hostFact, "ioCardInstances", kl3);
		}
		
		//  Create a fact to say that HostIoCard facts were found.
		fact = new Fact("HostIoCardFactsFound", hostID);
		super.putFactInFactStore(fs, fact);

		// This is the caller's fact unless it was replaced by a newly made Host fact or by the
		// card matching the requested instance.
		return futureFactReturned;
	}
}
