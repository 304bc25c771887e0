/*
 * Builds the TapeConfigs fact for the host and one TapeConfig fact for each tape configuration
 * parsed from the explorer directory, and keeps all of them in the fact store. A request for the
 * host's instance first looks for a stored TapeConfigs fact and returns it if one is found.
 * Otherwise the directory is parsed once and every fact is created and stored in that same pass.
 * The TapeConfigs fact lists the TapeConfig instance ids, which makeId2 builds from the host id
 * and the array index, so the list entries and the individual facts share the same keys.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.beans.TapeConfig;
import com.sun.eras.parsers.explorerDir.EDParse_TapeConfigs;

import java.util.ArrayList;

/**
 * TapeConfigs creates TapeConfigs and TapeConfig facts.
 *
 */
public final class KCEInputExplorerDir_TapeConfigs 
		extends KCEExplorerHandoffBase {

	private static Logger logger = Logger.getLogger(KCEInputExplorerDir_TapeConfigs.class.getName());
	/**
	 * Separator placed between the host id and the index in instance ids, e.g. "h1|0".
	 */
	private static final String GLUE = "|";

	protected Logger getLogger() {
		return logger;
	}
		
	public KCEInputExplorerDir_TapeConfigs() {
		super();

		/* Supported Slot data as:  CLASSNAME, SLOTNAME, SLOTTYPE */
		String[][] tableOfSupported = new String[][]{
			{"TapeConfigs", "hostId", "string"},
			{"TapeConfigs", "tapeConfigs", "list"}
		};
		// Each row is class, slot and type; it is stored in the inherited m_supportedSlots map
		// under the key from FactKeyUtil.classSlotKey, with the type string as the value.
		for (int i = 0; i < tableOfSupported.length; i++) {
			String className = tableOfSupported[i][0];
			String slotName = tableOfSupported[i][1];
			String slotType = tableOfSupported[i][2];
			super.m_supportedSlots.put(FactKeyUtil.classSlotKey(className, slotName), slotType);
		}	
	}

	/**
	 * Returns the TapeConfigs fact whichever class or slot was asked for, or null when the
	 * instance is not this host. It is synchronized so that two calls on this object cannot both
	 * miss the store lookup and then build the same facts twice.
	 */
	public synchronized Fact local(InputSourceContextExtension isce, InputExplorerDir ked,
                                    String factClassName, String instanceId, String slotName, Fact c)
		throws InputSourceException {

		logger.finest("FACT-BUILDER for TapeConfigs: " + 
                        factClassName + "^" + instanceId + "." + slotName + ",)");

        IFactStorage factStore = super.getFactStore(isce);

        // Check that the given instance matches the host id
		String us = ked.hostId();
		// Only the host's own id is a valid TapeConfigs instance; any other id, or a null host id,
		// gives null rather than an exception.
		if ( !instanceId.equals(us) ) {
			logger.warning(new StringBuffer().append("cannot find TapeConfigs fact (").append(instanceId).append(" is not hostid=").append(us).append(")").toString());
			return null;
		}

		/* Retrieve from FactStore as available for TapeConfigs */
		Fact storedFact = super.getFactFromFactStore(factStore, "TapeConfigs", us);
		// A hit means an earlier call has already parsed and stored everything, so the directory
		// is not parsed again.
		if (storedFact != null) {
			return storedFact;
		} 

		/* Create a TapeConfigs parser */
		EDParse_TapeConfigs r = new EDParse_TapeConfigs(ked.path());

		/* Attempt to parse the configuration */
		TapeConfig[] tapeConfigs = null;
		// Any parse failure is logged and rethrown as an InputSourceFactException that carries the
		// class, instance and slot, with the original exception as its cause; no facts have been
		// stored at that point.
		try {
			tapeConfigs = r.parse();
		} catch (Exception ex) {
				logger.warning(new StringBuffer().append("parse error, class=").append(factClassName).append(" instance-id=").append(instanceId).append(" slotName=").append(slotName).toString());
				throw new InputSourceFactException(InputSourceFactException.CANNOTCREATESLOTKEY, "error setting slot, Class={0}, Instance={1}, Slot={2}.", new Object[] {factClassName, instanceId, slotName}, null, ex);
		}

		Fact f;
		ArrayList ids;

		/* TapeConfigs */
		logger.finest("FACTS: TapeConfigs fact");
		// The fact is stored before its slots are filled; the slots are then added to the returned
		// object.
		f = createStoredFact(factStore,"TapeConfigs", us);
		Fact result = f;
		maybeAddStringSlot(f, "hostId", us);
		ids = new ArrayList();
		// Ids follow array order: with three configurations on host "h1" the list is "h1|0",
		// "h1|1", "h1|2". An empty array still produces the slot, as an empty list.
		for (int i = 0; i < tapeConfigs.length; i++) {
			String id = makeId2(us, Integer.toString(i));
			if (id == null) {
				logger.warning(new StringBuffer().append("null id; skipping TapeConfigs instance-id").append(i).toString());
				continue;
			}
			ids.add(new KPLString(id));
		}
		addListSlot(f, "tapeConfigs", ids);

		/* TapeConfig */
		logger.finest("FACTS: TapeConfig facts");
		// Rebuilds the same ids as the loop above, so each TapeConfig instance matches an entry in
		// the tapeConfigs list. A getter that returns null just leaves that slot out.
		for (int i = 0; i < tapeConfigs.length; i++) {
			TapeConfig h = tapeConfigs[i];
			String id = makeId2(us, Integer.toString(i));
			if (id == null) {
				logger.warning(new StringBuffer().append("skipping null TapeConfig instance-id ").append(i).toString());
				continue;
			}
			f = createStoredFact(factStore,"TapeConfig", id);
			maybeAddStringSlot(f, "name", h.getName());
			maybeAddIntegerSlot(f, "type", h.getType());
			maybeAddIntegerSlot(f, "blockSize", h.getBlockSize());
			maybeAddIntegerSlot(f, "options", h.getOptions());
		}

		logger.finest(new StringBuffer().append("FACT: returning ").append(result.className()).append("^").append(result.instance()).toString());
		return result;
	}

    /* HELPER methods */

	private void addListSlot(Fact f, String slotName, ArrayList instanceIds) 
			throws InputSourceException {

		if (f == null || slotName == null) {
			logger.warning("null fact/slot not allowed in addListSlot()");
			throw new IllegalArgumentException("null fact/slot not allowed in addListSlot()");
		}

		logger.finest(new StringBuffer().append("SLOT addListSlot(): ").append(f.className()).append("^").append(f.instance()).append(".").append(slotName).toString());

		if (instanceIds == null) {
			logger.warning("null list arg not allowed in addListSlot()");
			throw new IllegalArgumentException("null list arg not allowed in addListSlot()");
		}

		// The per-element log casts each entry to KPLString, so when FINER is enabled every
		// element must be a KPLString.
		if (logger.isLoggable(Level.FINER)) {
			int cnt = instanceIds.size();
			logger.finer(new StringBuffer().append("adding ").append(cnt).append((cnt == 1) ? " instanceId" : " instanceIds").toString());
			for (int i = 0; i < cnt; i++) {
				KPLString el = (KPLString)instanceIds.get(i);
				logger.finer(new StringBuffer().append("id ").append(i).append(": ").append(el.value()).toString());
			}
		}

		/* make a copy */
		ArrayList a = new ArrayList(instanceIds);

		/* add list slot */
		KPLList r = new KPLList(a);
		super.addSlotToFact(f, slotName, r);
		logger.finest(new StringBuffer().append("KPLList being added has length ").append(r.size()).toString());
	}


	/**
	 * Adds the value as a KPLInteger, or logs a warning and adds nothing when the value is null; a
	 * null fact or slot name throws IllegalArgumentException.
	 */
	private void maybeAddIntegerSlot(Fact f, String slotName, Integer value) 
			throws InputSourceException {

		if (f == null || slotName == null) {
			logger.warning("null fact/slot not allowed in maybeAddIntegerSlot()");
			throw new IllegalArgumentException("null fact/slot not allowed in maybeAddIntegerSlot()");
		}

		logger.finest(new StringBuffer().append("SLOT maybeAddIntegerSlot(): ").append(f.className()).append("^").append(f.instance()).append(".").append(slotName).toString());

		if (value != null) { 
			super.addSlotToFact(f, slotName, new KPLInteger(value.intValue()));
			logger.finer(new StringBuffer().append("added integer value: ").append(value.intValue()).toString());
		} else {
			logger.warning(new StringBuffer().append("Slot '").append(slotName).append("' not added (null Integer)").toString());
		}
	}

	/**
	 * Same contract as maybeAddIntegerSlot, but the value is wrapped in a KPLString.
	 */
	private void maybeAddStringSlot(Fact f, String slotName, String value) 
			throws InputSourceException {

		if (f == null || slotName == null) {
			logger.warning("null fact/slot not allowed in maybeAddStringSlot()");
			throw new IllegalArgumentException("null fact/slot not allowed in maybeAddStringSlot()");
		}

		logger.finest(new StringBuffer().append("SLOT maybeAddStringSlot(): ").append(f.className()).append("^").append(f.instance()).append(".").append(slotName).toString());

		if (value != null) { 
			super.addSlotToFact(f, slotName, new KPLString(value));
			logger.finer(new StringBuffer().append("added string value: ").append(value).toString());
		} else {
			logger.warning(new StringBuffer().append("Slot '").append(slotName).append("' not added (null string)").toString());
		}
	}

    /**
     * Creates an empty fact and puts it in the store; any null argument throws
     * IllegalArgumentException before anything is stored.
     */
    private Fact createStoredFact(IFactStorage factStore, String className, String instanceId)
	throws InputSourceFactException {
        	if (className==null ||instanceId==null || factStore==null) {
            		logger.warning("null args not allowed in createStoredFact()");
            		throw new IllegalArgumentException("null args not allowed in createStoredFact()");
        	};
            	logger.finer(new StringBuffer().append("FACT createStoredFact(): className=").append(className).append(", instanceId=").append(instanceId).toString());
		Fact f = new Fact(className,instanceId);
		super.putFactInFactStore(factStore, f);
		return f;
    }

    /**
     * Joins the two parts with GLUE, e.g. ("h1", "2") gives "h1|2"; a null part gives null with a
     * warning, and callers skip that index.
     */
    private static String makeId2(String i, String j) {
        	if (i==null ||j==null) {
            		logger.warning("null args not allowed in makeId2()");
            		return null;
        	};
		StringBuffer b = new StringBuffer();
		b.delete(0, b.length());
		b.append(i);
		b.append(GLUE);
		b.append(j);
		return b.toString();
    }
}
