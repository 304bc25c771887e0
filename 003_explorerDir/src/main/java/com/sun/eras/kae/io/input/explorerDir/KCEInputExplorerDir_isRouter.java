/*
 * Answers the Host isRouter slot from an explorer directory, using the input source's fact store
 * as a per-host cache. Each call to local first looks for a Host fact carrying an
 * isRouter_factsFound marker slot. If the marker is there, it copies the requested slot from the
 * stored fact. Otherwise it parses netinfo/ndd/ip.out, sets isRouter from the ipForwarding block,
 * saves the marked Host fact, and returns it.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactException;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.Slot;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.explorerDir.EDParseNetinfoNddIpOut;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.AbstractList;
import java.util.Iterator;

public class KCEInputExplorerDir_isRouter extends KCEExplorerHandoffBase implements ExplorerHandoff
{
    private Logger logger = Logger.getLogger(getClass().getName());
    private static String instanceGlue = "|";

    protected Logger getLogger() {
	return logger;
    }

    public KCEInputExplorerDir_isRouter()
    {
	super();

        // set the slots that this class supports
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "isRouter"), "boolean");
    }

    /**
     * Synchronized, so the marker check and the later store run without another local call on this
     * object in between.
     */
    protected synchronized Fact local(InputSourceContextExtension isce, InputExplorerDir explorer,
	    String cls, String instance, String slot, Fact inFact)
	throws InputSourceException
    {
	IFactStorage factstore = isce.inputSourceFactStore();
	if (null == factstore) {
	    throw new InputSourceFactException(
		InputSourceFactException.NOFACTSTOREKEY,
		"The fact store is not accessible.", null, null, null);
	}

	// Try to get facts from fact store.
	String keyInstance = explorer.hostId();
	boolean foundFact = false;
	Fact trackerFact = null;
	try {
	    trackerFact = factstore.get("Host", keyInstance);
	    Slot tSlot = (trackerFact != null) ?
		    trackerFact.getSlot("isRouter_factsFound") : null;
	    // Only the marker's presence matters; its value is never read.
	    foundFact = tSlot != null;
	} catch (FactException fe) {
	    // A store error counts as "not found", so the file is parsed again.
	    logger.finest("..Exception getting isRouter_factsFound from factstore.");
	}
	if (foundFact) {
	    logger.finest("..isRouter facts were already found.");
	    Fact localFact = (null == inFact)
		? new Fact(cls, instance) : inFact;

	    try {
		Fact f = factstore.get(cls, instance);
		Slot fslot = (null != f) ? f.getSlot(slot) : null;
		// If the stored fact lacks the slot, the fact goes back without it and no error is raised.
		if (null != fslot) {
		    localFact.set(fslot.name(), fslot.value());
		}
	    } catch (FactException fe) {
		logger.finest("..requested fact not found.");
	    }
	    return localFact;
	}

	AbstractList data = null;
	boolean trace = false;
	Fact outFact = inFact;
	try {
	    // instantiate the right ExplorerDirEntityParser for this slot
	    ExplorerDirEntityParser parserNddIpOut =
		new EDParseNetinfoNddIpOut(explorer.path());
	    parserNddIpOut.setTrace(trace);

	    // call the parser
	    logger.finest("..calling EDParseNetinfoNddIpOut.parse");
	    data = getRawDataFromParser(parserNddIpOut, "netinfo/ndd/ip.out");
	} catch (FileIOException fioe) {
	    // On a missing or unreadable file, data stays null and isRouter stays false. That false is
	    // still stored with the marker, so the parse is not retried.
	    logger.log(Level.FINEST, "FileIOException from EDParseNetinfoNddIpOut.parse", fioe);
	}

	// Loop through the parsed data, processing the blocks of
	// named data for this fact.
	boolean isRouter = false;
	if (null != data) {
	Iterator itData = data.iterator();
	while (itData.hasNext()) {
	    ParsedBlock pb = (ParsedBlock)itData.next();
	    String name = pb.name();
	    if (trace && "TRACE".equals(name)) {
		logger.finest( "EDParseNetinfoNddIpOut Trace:\n" + pb.get("trace") );
	    }
	    if ("ipForwarding".equals(name)) {
		// Only the exact string "1" gives true. For example, "0" or a missing value gives false. A
		// later ipForwarding block overwrites an earlier one.
		isRouter = "1".equals((String)pb.get("ip_forwarding"));
	    }
	}
	}



	// Reusing the stored Host fact keeps its other slots.
	Fact tFact = trackerFact;
	if (null == tFact) {
	    tFact = new Fact("Host", keyInstance);
	}
	tFact.set("isRouter", isRouter);
	tFact.set("isRouter_factsFound", true);
	// Save the fact in the fact store.
	putFactInFactStore(factstore, tFact);
	// Return a fact of the correct class if that's what was asked for.
	if (cls.equals("Host")) {
	    // For a class other than Host, inFact is returned unchanged, which may be null.
	    if (null == inFact) {
		outFact = tFact;
	    } else {
		outFact.set("isRouter", isRouter);
	    }
	}
	return outFact;
    }
}
