package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.explorerDir.EDParse_HostPowerSupply;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * KCEInputExplorerDir_HostPowerSupply implements the fact-handoff
 * ExplorerHandoff interface for the local(..) method of the power supply component
 * of a fact on an ExplorerDir input.
 *
 */
public class KCEInputExplorerDir_HostPowerSupply 
extends KCEExplorerHandoffBase {

    private static Logger logger
    	= Logger.getLogger(KCEInputExplorerDir_HostPowerSupply.class.getName()); 

    protected Logger getLogger() {
        return logger;
    }

    /**
     * Each slot registered here is one this handoff can fill; powerSupplyInstances holds a list of
     * HostPowerSupply keys, the others hold plain strings.
     */
    public KCEInputExplorerDir_HostPowerSupply() {
        super();
	// Host Power Supply
        m_supportedSlots.put(FactKeyUtil.classSlotKey("HostPowerSupply", "id"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("HostPowerSupply", "status"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("HostPowerSupply", "type"), "string");
	// support this implicit fact host.PowerSupplyInstances
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "powerSupplyInstances"), "list");
    }
    
    /**
     * KCEInputExplorerDir_HostPowerSupply local method.
     *
     * @param extension InputSourceContextExtension associated with the caller.
     * @param dir InputExplorerDir object associated with the caller.
     * @param className the class name of the calling fact.
     * @param key the key of the calling fact.
     * @param slotName the name of the slot of the fact that is being requested.
     * @param fact the calling fact.
     * @return The Fact that meets the criteria given the parameters.
     */
    public synchronized Fact local(InputSourceContextExtension extension,
                      InputExplorerDir dir,
                      String className,
                      String key,
                      String slotName,
                      Fact fact) 
        throws InputSourceException {

	logger.finest(
	    "KCEInputExplorerDir_HostPowerSupply.local(,,"+className+","+key+","+slotName+",) called");
        IFactStorage factStore = getFactStore(extension);

	String hostId = dir.hostId();

	Fact rFact = fact;
	Fact hFact = getFactFromFactStore(factStore, "Host", hostId);
	
	// The Host fact is implicitly created if not already present
	if ( null == hFact ) {
	    // The Host fact is stored before the marker check so later requests find it; if the caller
	    // asked for the Host fact, the new one becomes the result.
	    hFact = new Fact("Host", hostId);
	    putFactInFactStore(factStore, hFact);
	    if ( "Host".equals(className) ) { 
		rFact = hFact;
	    }
	}

	// if we've seen the HostPowerSupply facts for this key we don't need to re-explore
	// what's in the powerSupplyInstanceList
	if ( null != getFactFromFactStore(factStore, "HostPowerSupplyFactsFound", hostId) ) {
	    logger.finest("..HostPowerSupply Facts were already found.");
	    // The marker is per host, so the parse runs at most once for each host; this lookup
	    // returns whatever the store holds for className and key, which may be nothing.
	    return getFactFromFactStore(factStore, className, key);
	} 

	logger.finest("..KCEInputExplorerDir_HostPowerSupply Facts were not found yet.");

	// populate the whole explorer tree of facts driven from HostPowerSupply
	EDParse_HostPowerSupply ePowerSupply = null;
	Vector parsedBlocks = null;

	try {
	    ePowerSupply = new EDParse_HostPowerSupply(dir.path());
	    parsedBlocks = getRawDataFromParser(ePowerSupply, "HostPowerSupply");
	    logger.finest("..EDParse_HostPowerSupply.parse() returned "+parsedBlocks.size()+" elements");
	} catch (FileIOException e) {
	    logger.log(Level.FINEST, "FileIOException from HostPowerSupply parser", e);
	    // A parser failure is treated as having no power supplies, and the marker is still written
	    // below, so the parse is not retried.
	    parsedBlocks = null;
	}

	Vector powerSupplyList = new Vector();
	if ( null != parsedBlocks ) {
	    int psi = 0; // power supply instance counter
	    Fact psFact = null;
	    for ( Enumeration e = parsedBlocks.elements(); e.hasMoreElements(); ){
		ParsedBlock parsedBlock = (ParsedBlock)e.nextElement();
		String    dataname = parsedBlock.name();
		logger.finest("..processing ParsedBlock "+parsedBlock.toString()); 
		
		if ( "Power Supply".equals(dataname) ) {
		    // Keys number from 1, counting only "Power Supply" blocks in parser order: for host
		    // "h1" the second such block becomes "h1|PowerSupply2".
		    String powerSupplyId = hostId+"|"+"PowerSupply"+(++psi);
		    Fact powerSupplyFact = new Fact("HostPowerSupply", powerSupplyId); 		
		    putFactInFactStore(factStore, powerSupplyFact);
		    powerSupplyList.add(new KPLString(powerSupplyId));
		    // This is where we match facts
		    if ( "HostPowerSupply".equals(className) && powerSupplyId.equals(key) ) { 
			rFact = powerSupplyFact;
		    }
		    // populate the slots from the parser
		    if ( parsedBlock.containsKey("id") ) {
			// A slot the block lacks stays unset on the fact instead of getting an empty string.
			addSlotToFact(powerSupplyFact, "id", new KPLString((String)parsedBlock.get("id")));
		    } 
		    if ( parsedBlock.containsKey("status") ) {
			addSlotToFact(powerSupplyFact, "status", new KPLString((String)parsedBlock.get("status")));
		    } 
		    if ( parsedBlock.containsKey("type") ) {
			addSlotToFact(powerSupplyFact, "type", new KPLString((String)parsedBlock.get("type")));
		    } 
		}
	    }		
	}
	// With no power supplies the Host fact gets no powerSupplyInstances slot at all, not an empty
	// list.
	if ( 0 < powerSupplyList.size() ) {
	    addSlotToFact(hFact, "powerSupplyInstances", new KPLList(powerSupplyList));
	} 
	// now we've found all the facts of this type, we don't need to do it again for this host.
	putFactInFactStore(factStore, (new Fact("HostPowerSupplyFactsFound", hostId)));
        // If no created fact matched className and key, the fact passed in is returned.
        return rFact;
    }
}
