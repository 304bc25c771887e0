/*
 * Builds SunHBA, SunHBAConnection and SunHBAs facts for one host from the blocks that
 * EDParseLuxadmedumpmapdevices parses out of the explorer directory. The constructor registers the
 * slots this extension answers for. On each call, local makes sure a SunHBAs fact exists for the
 * host, parses the data, and creates or fills a SunHBA fact per opening device and a
 * SunHBAConnection fact per position. It then sets each HBA's connections list and marks SunHBAs
 * with SunHBAConnection_FactsFound. Callers that pass a non-null fact after that marker is set get
 * it back without another parse.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.kpl.model.ConversionException;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.explorerDir.EDParseLuxadmedumpmapdevices;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.AbstractList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/** 
 * KAE Input Context Extension from Explorer, Slots for SunHBA, facet connections. These slots provide connections
 * to the 'connections' slot of SunHBA.
 *
 */
public class KCEInputExplorerDir_SunHBAConnection extends KCEExplorerHandoffBase
	implements ExplorerHandoff {
	/**
	 * The class is looked up by name on first use and cached in sunHBAConnectionClass; that field
	 * has no initializer, so the value stored here is not reset when the later declaration is
	 * reached.
	 */
	private static Logger logger =
		Logger.getLogger((KCEInputExplorerDir_SunHBAConnection.sunHBAConnectionClass == null ? (KCEInputExplorerDir_SunHBAConnection.sunHBAConnectionClass = classForName("com.sun.eras.kae.io.input.explorerDir.KCEInputExplorerDir_SunHBAConnection")
																 ) : KCEInputExplorerDir_SunHBAConnection.sunHBAConnectionClass).getName());
	
	static Class sunHBAConnectionClass;
	
	protected Logger getLogger()
	{
		return logger;
	}
	
	public KCEInputExplorerDir_SunHBAConnection()
	{
		super();
		// Each entry maps a class/slot key to the KPL type name of the value the slot gets, so
		// connections is a list and position an integer.
		m_supportedSlots.put(FactKeyUtil.classSlotKey("SunHBA","connections"),"list");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("SunHBAConnection","position"),"integer");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("SunHBAConnection","portWWN"),"string");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("SunHBAConnection","nodeWWN"),"string");
	}
	
	public synchronized Fact local(InputSourceContextExtension ince,
									InputExplorerDir ied,
									String factClass, String id, 
									String sVName, Fact f)
	throws InputSourceException
	{
	
		logger.finest("Called KCEInputExplorerDir_SunHBAConnection"
							 +".local(,,"+factClass+","+id+","+sVName+",)");

							
		IFactStorage fcstore = getFactStore(ince);
		String name = ied.hostId();
		Fact SunHBAs = getFactFromFactStore(fcstore, "SunHBAs", name);
		// The early return needs both the marker slot and a non-null f; a call with f null parses
		// again even after the facts were collected.
		if (null!=(SunHBAs!=null?SunHBAs.getSlot("SunHBAConnection_FactsFound"):null) && f!=null) {
			// connection facts already collected; return the requested fact.
			return f;
		}
		logger.finest("..SunHBA connection facts have not been found yet.");
		if (SunHBAs==null) {
			// When the caller asked for exactly this SunHBAs fact, the caller's own fact (or a new
			// one assigned to f) is stored, so the value returned is the stored instance.
			if ("SunHBAs".equals(factClass) && name.equals(id)) {
				if (f==null) {
					f = new Fact("SunHBAs", name);
				}
				SunHBAs = f;
			} else {
				SunHBAs = new Fact("SunHBAs", name);
			}
			putFactInFactStore(fcstore, SunHBAs);
		}
		
		final boolean trace = true;
		AbstractList parsedBlocks = null;
		ExplorerDirEntityParser edparser = null;
		try {
			edparser = new EDParseLuxadmedumpmapdevices(ied.path());
			edparser.setTrace(trace);
			logger.finest("  ..calling "+EDParseLuxadmedumpmapdevices.class.getSimpleName());
			parsedBlocks = getRawDataFromParser(edparser, "HBAConnection");
		} catch (FileIOException ex) {
			logger.log(Level.FINEST, "FileIOException from "+EDParseLuxadmedumpmapdevices.class.getSimpleName()+".parse", ex);
		} 
		logger.finest("...parsed blocks="+parsedBlocks);
		Hashtable connections = new Hashtable();
			
		if (parsedBlocks!=null) {
			for(Iterator i=parsedBlocks.iterator(); i.hasNext();) {
				ParsedBlock pb = (ParsedBlock) i.next();
				String ptype = pb.name();
				if (trace) {
					if ("TRACE".equals(ptype)) {
						logger.finest("...EDParseLuxadmfcodedownloadpout parse trace log: \n");
						logger.finest((String)pb.get("trace"));
					} else
						logger.finest("..ParsedBlock:"+pb);
				}

				if ("HBAConnection".equals(ptype)) {
					logger.finest("...opening device path ="+(String)pb.get("openingDevice"));
					String pvd = (String)pb.get("openingDevice");
					// The HBA name joins host id and opening device, so every connection on the
					// same device lands under one SunHBA fact.
					String sunHBAName = name+instanceGlue+pvd;
					Fact sunHBA = getFactFromFactStore(fcstore, "SunHBA", sunHBAName);
					
					if (sunHBA == null) {
						if ("SunHBA".equals(factClass) && sunHBAName.equals(id)) {
							if (f==null) {
								f = new Fact("SunHBA", sunHBAName);
							}
							sunHBA = f;
						} else {
							sunHBA = new Fact("SunHBA", sunHBAName);
						}
						putFactInFactStore(fcstore, sunHBA);
					}
					// Connection names are gathered per HBA here and written as one list per HBA
					// after all blocks are read.
					Vector sunHBAConnections = (Vector)connections.get(sunHBAName);
					if (sunHBAConnections==null) {
						sunHBAConnections = new Vector();
						connections.put(sunHBAName, sunHBAConnections);
					}
					String c = (String)pb.get("position");
					// For host h, device d and position 2 the name is h + instanceGlue + d +
					// instanceGlue + 2; a repeated position appends the same name to the list
					// again.
					String connName = sunHBAName+instanceGlue+c;
					sunHBAConnections.add(new KPLString(connName));
					Fact sunHBAConn = getFactFromFactStore(fcstore,"SunHBAConnection",connName);
					if (sunHBAConn == null) {
						if ("SunHBAConnection".equals(factClass) && connName.equals(id)) {
							if (f == null) {
								f = new Fact("SunHBAConnection", connName);
							}
							sunHBAConn = f;
						} else {
							sunHBAConn = new Fact("SunHBAConnection",connName);
						}
						putFactInFactStore(fcstore, sunHBAConn);
					}
					addSlotToFact(sunHBAConn,"portWWN", new KPLString((String)pb.get("portWWN")));
					addSlotToFact(sunHBAConn,"nodeWWN", new KPLString((String)pb.get("nodeWWN")));
					try {
						// A position that is not an integer is only logged, so the connection fact
						// lacks a position slot but stays in its HBA's list.
						addSlotToFact(sunHBAConn,"position", new KPLInteger((String)pb.get("position")));
					} catch(ConversionException ex) {
						logger.log(Level.FINEST,"ConversionException when populating slot 'position'", ex);
					}

				}
			}
		}
		if (connections!=null && connections.size()>0) {
			for(Iterator i=connections.keySet().iterator(); i.hasNext();) {
				String sunHBAName=(String)i.next();
				Fact sunHBA = getFactFromFactStore(fcstore, "SunHBA", sunHBAName);
				// The SunHBA fact is fetched again by name, since only the name was kept in the
				// map.
				addSlotToFact(sunHBA, "connections", new KPLList((Vector)connections.get(sunHBAName)));
			}
		}
		
		// Set even when no blocks were parsed, so later calls with a non-null f skip parsing.
		addSlotToFact(SunHBAs, "SunHBAConnection_FactsFound", new KPLBoolean(true));
		
		// f is null if the caller passed null and the requested fact was not one of those created
		// here.
		return f;
		
	}
	
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so the
	 * method can be used in a static field initializer.
	 */
	static Class classForName(String ClassName)
	{
		try {
			return Class.forName(ClassName);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

}
