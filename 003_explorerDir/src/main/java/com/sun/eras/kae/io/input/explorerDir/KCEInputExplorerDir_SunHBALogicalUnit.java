/*
 * Builds SunHBALogicalUnit facts for one host from the blocks EDParseCfgadmaloshowfcpdevout parses
 * from the explorer directory. Each logical unit gets its id and two boolean slots taken from the
 * parsed strings. All logical unit names are collected into one SunHBALogicalUnits list on the
 * host's SunHBAs fact, which is then marked with SunHBALogicalUnit_FactsFound. That marker and the
 * early return follow the same pattern as the connection extension, so a call with a non-null fact
 * skips parsing once the marker exists.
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
import com.sun.eras.parsers.explorerDir.EDParseCfgadmaloshowfcpdevout;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.Vector;

/** 
 * KAE Input Context Extension from Explorer, Slots for SunHBA, facet logical Unit. These slots provide logical units
 * to the 'SunHBALogicalUnits' slot of SunHBAs.
 *
 */
public class KCEInputExplorerDir_SunHBALogicalUnit extends KCEExplorerHandoffBase
	implements ExplorerHandoff {
	/**
	 * The class is looked up on first use and cached in sunHBALogicalUnitClass, which has no
	 * initializer, so the cached value survives.
	 */
	private static Logger logger =
		Logger.getLogger((KCEInputExplorerDir_SunHBALogicalUnit.sunHBALogicalUnitClass == null ? (KCEInputExplorerDir_SunHBALogicalUnit.sunHBALogicalUnitClass = classForName("com.sun.eras.kae.io.input.explorerDir.KCEInputExplorerDir_SunHBALogicalUnit")
																 ) : KCEInputExplorerDir_SunHBALogicalUnit.sunHBALogicalUnitClass).getName());
	
	static Class sunHBALogicalUnitClass;
	
	protected Logger getLogger()
	{
		return logger;
	}
	
	public KCEInputExplorerDir_SunHBALogicalUnit()
	{
		super();
		// The list slot belongs to the host-wide SunHBAs fact, not to each SunHBA.
		m_supportedSlots.put(FactKeyUtil.classSlotKey("SunHBAs","SunHBALogicalUnits"),"list");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("SunHBALogicalUnit","receptacleConnected"),"boolean");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("SunHBALogicalUnit","occupantConfigured"),"boolean");
	}
	
	public synchronized Fact local(InputSourceContextExtension ince,
									InputExplorerDir ied,
									String factClass, String id, 
									String sVName, Fact f)
	throws InputSourceException
	{
	
		logger.finest("Called KCEInputExplorerDir_SunHBALogicalUnit"
							 +".local(,,"+factClass+","+id+","+sVName+",)");

							
		IFactStorage fcstore = getFactStore(ince);
		String name = ied.hostId();
		Fact SunHBAs = getFactFromFactStore(fcstore, "SunHBAs", name);
		// A call with f null always parses again, even after the marker is set.
		if (null!=(SunHBAs!=null?SunHBAs.getSlot("SunHBALogicalUnit_FactsFound"):null) && f!=null) {
			// logical unit facts already collected; return the requested fact.
			return f;
		}
		logger.finest("..SunHBALogicalUnit facts have not been found yet.");
		if (SunHBAs==null) {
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
		
		// With trace off, the TRACE block logging in the loop below never runs.
		final boolean trace = false;
		AbstractList parsedBlocks = null;
		ExplorerDirEntityParser edparser = null;
		try {
			edparser = new EDParseCfgadmaloshowfcpdevout(ied.path());
			edparser.setTrace(trace);
			logger.finest("  ..calling "+EDParseCfgadmaloshowfcpdevout.class.getSimpleName());
			parsedBlocks = getRawDataFromParser(edparser, "HBALogicalUnit");
		} catch (FileIOException ex) {
			// A parse failure is only logged; the host then gets no list but is still marked as
			// done.
			logger.log(Level.FINEST, "FileIOException from .parse", ex);
		} 
		logger.finest("...parsed blocks="+parsedBlocks);
		Vector logicalUnits = new Vector();
			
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

				if ("HBALogicalUnit".equals(ptype)) {
					logger.finest("...logical unit id ="+(String)pb.get("logicalUnitId"));
					String pvd = (String)pb.get("logicalUnitId");
					// For host h and logical unit id u the name is h + instanceGlue + u; a
					// repeated id reuses the stored fact but adds its name to the list a second
					// time.
					String sunHBALogicalUnitName = name+instanceGlue+pvd;
					logicalUnits.add(new KPLString(sunHBALogicalUnitName));
					Fact sunHBALogicalUnit = getFactFromFactStore(fcstore, "SunHBALogicalUnit", sunHBALogicalUnitName);
					
					if (sunHBALogicalUnit == null) {
						if ("SunHBALogicalUnit".equals(factClass) && sunHBALogicalUnitName.equals(id)) {
							if (f==null) {
								f = new Fact("SunHBALogicalUnit", sunHBALogicalUnitName);
							}
							sunHBALogicalUnit = f;
						} else {
							sunHBALogicalUnit = new Fact("SunHBALogicalUnit", sunHBALogicalUnitName);
						}
						putFactInFactStore(fcstore, sunHBALogicalUnit);						
						logger.finest(sunHBALogicalUnit.toString());
					}

					addSlotToFact(sunHBALogicalUnit,"logicalUnitId", new KPLString((String)pb.get("logicalUnitId")));
					// Both flags are built from the parsed text, so their values depend on how
					// KPLBoolean reads those strings.
					addSlotToFact(sunHBALogicalUnit,"receptacleConnected", new KPLBoolean((String)pb.get("receptacleConnected")));
					addSlotToFact(sunHBALogicalUnit,"occupantConfigured", new KPLBoolean((String)pb.get("occupantConfigured")));
				}
			}
		}
		// The list slot is written only when at least one logical unit was parsed, so an empty
		// result leaves it unset.
		if (logicalUnits.size()>0) {
			addSlotToFact(SunHBAs,"SunHBALogicalUnits",new KPLList(logicalUnits));
		}
		
		addSlotToFact(SunHBAs, "SunHBALogicalUnit_FactsFound", new KPLBoolean(true));
		
		logger.finest("result="+f);
		// f is null if the caller passed null and did not ask for one of the facts created here.
		return f;
		
	}
	
	static Class classForName(String ClassName)
	{
		try {
			return Class.forName(ClassName);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

}
