/*
 * Builds HostVariable, HostDevalias and HostVariableClasses facts, plus a Host devalias index, for
 * one host when a fact is requested, by parsing host variable data from an explorer directory.
 * local decodes the request into a variable class and returns early if a marker fact
 * HostVariable_<class> for the host is already stored. Otherwise it parses and passes the beans to
 * processHostVariableBeans or processEepromBeans, then to updateHostVariableClassesList. These
 * helpers put facts into the shared fact store and add those naming the requested class and
 * instance to a matches list. Markers stored afterwards stop later requests from reparsing, and
 * the first match is returned.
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
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.HostVariableBean;
import com.sun.eras.parsers.beans.ValueBean;
import com.sun.eras.parsers.explorerDir.EDParse_HostVariable;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class KCEInputExplorerDir_HostVariable extends KCEExplorerHandoffBase
{
	// vars
	private static Logger logger = Logger.getLogger(KCEInputExplorerDir_HostVariable.class.getName());

	// methods

	protected Logger getLogger()
	{
		return logger;
	}

	/**
	 * Registers each class/slot pair this handler can fill, with the kind of value it holds: a
	 * single string or a list. HostVariable slots cover both the per-class index facts and the
	 * per-variable facts.
	 */
	public KCEInputExplorerDir_HostVariable()
	{
		// Define Slots
		m_supportedSlots.put(FactKeyUtil.classSlotKey("HostVariable", "variableClass"), "string");			
		m_supportedSlots.put(FactKeyUtil.classSlotKey("HostVariable", "variable"), "string");			
		m_supportedSlots.put(FactKeyUtil.classSlotKey("HostVariable", "HostVariables"), "list");			
		m_supportedSlots.put(FactKeyUtil.classSlotKey("HostVariable", "value"), "string");			
		m_supportedSlots.put(FactKeyUtil.classSlotKey("HostVariable", "values"), "list");			

		m_supportedSlots.put(FactKeyUtil.classSlotKey("HostVariableClasses", "variableClasses"), "list");

		m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "devaliasInstances"), "string");

		m_supportedSlots.put(FactKeyUtil.classSlotKey("HostDevalias", "devalias"), "string");			
		m_supportedSlots.put(FactKeyUtil.classSlotKey("HostDevalias", "value"), "string");			
	}

	/**
	 * Synchronized, so one parse and its fact store updates finish before another call on this
	 * instance checks the markers. Returns the first fact matching the request, or the passed fact
	 * when nothing matches or the instance name is rejected.
	 */
	public  synchronized Fact local(
		InputSourceContextExtension ctxExt,
		InputExplorerDir explorerDir,
		String factClass,
		String factInstanceName,
		String factSlot,
		Fact fact)
		   throws InputSourceException
	{
		logger.finest("KCEInputExplorerDir_HostVariable.local(,,"+factClass+","+factInstanceName+","+factSlot+",) called");

		IFactStorage factStore = getFactStore(ctxExt);
	
		String hostId = explorerDir.hostId();

		String hostVariableClassName = null;
		String variableClass = null;
		String variableName = null;
		Fact result = fact;
		List hvBeans = null;

		// Devalias entries come out of the eeprom data, so requests for HostDevalias facts or for
		// the Host devaliasInstances slot are served by parsing the eeprom class.
		if ("HostDevalias".equals(factClass) || ("Host".equals(factClass) && "devaliasInstances".equals(factSlot))) {
			hostVariableClassName = "HostVariable_eeprom";
			variableClass = "eeprom";
		}
		else if ("HostVariableClasses".equals(factClass)) {
			variableClass = "HostVariableClasses";
		}
		else {
			// (String) factInstanceName is expected to be "[HostID]|[variableClass]" or "[HostID]|[variableClass]|[variableName]".
			int pos = factInstanceName.indexOf('|');
			// An instance name without '|', such as "host1", carries no variable class, so the
			// passed fact is returned unchanged. A host prefix that differs from this directory's
			// hostId is rejected the same way.
			if (-1 == pos) {
				logger.finest("ILL-FORMED instance name "+factInstanceName+": only one instancePart");
				return result;
			}
			if (!hostId.equals(factInstanceName.substring(0,pos))){
				logger.finest("MISMATCHED hostId \""+factInstanceName.substring(0,pos)+"\"");
				return result;
			}

			// The instanceName is parsed into various strings:
			// 1. full instance_name
			// 2. hostVariableClass  set/ndd....../eeprom
			// 3. hostId (matches current host)
			// 4. variableName (optional)

			int pos2 = factInstanceName.indexOf('|', pos+1);
			// Example: "host1|ndd_tcp|tcp_xmit" gives variableClass "ndd_tcp" and variableName
			// "tcp_xmit", while "host1|set" gives variableClass "set". Everything after the second
			// '|' becomes the name, and the name is only logged.
			if (-1 < pos2) {
				variableName = factInstanceName.substring(pos2+1);
				variableClass = factInstanceName.substring(pos+1,pos2);
			}
			else {
				variableClass = factInstanceName.substring(pos+1);
			}

			// The marker name, e.g. "HostVariable_ndd_tcp", records per host that this class has
			// already been parsed.
			hostVariableClassName = "HostVariable_"+variableClass;
		}

		logger.finest("..variableClass="+variableClass+" variableName="+variableName+
				" HostVariableClassName="+hostVariableClassName);

		// When the class's marker is already stored for this host, an earlier call built the
		// facts, so the requested fact is looked up directly instead of parsing again.
		if (!"HostVariableClasses".equals(hostVariableClassName) &&
			null != getFactFromFactStore(factStore, hostVariableClassName, hostId)) {
			logger.finest(".."+hostVariableClassName+" Facts were already found.");

			// Just return the fact for the (already parsed) HostVariable_<Class> file.
			result = getFactFromFactStore(factStore, factClass, factInstanceName);
			return result;
		}

		logger.finest(".."+hostVariableClassName+" Facts were not found.");

		if (null != variableClass) {
			try {
				// Each returned bean carries its own variable type, and processHostVariableBeans
				// groups by that type rather than by the requested class.
				EDParse_HostVariable parser = new EDParse_HostVariable(explorerDir.path());
				hvBeans = parser.getData(variableClass);
			} catch (ParserException pe) {
				// A FileIOException is treated as absent data. hvBeans stays null, so the process
				// methods return at once, but the marker and class list updates below still run
				// and the class is not parsed again. Any other parser error is rethrown as an
				// InputSourceFactException naming the marker class.
				if(pe instanceof FileIOException) {
					logger.log(Level.FINEST, "FileIOException from parser", pe);
					hvBeans = null;
				} else {
					throw new InputSourceFactException(InputSourceFactException.PARSERERRORKEY, 
														"The parser for {0} content had an unrecoverable error.",
														new Object[]{hostVariableClassName},  
														null, pe);
				}
			}
		}

		List matches = new ArrayList();

		// These seven classes are handled as one group. Whichever of them is requested, markers
		// for all seven are stored and all seven names are appended to the host's class list.
		if ("set".equals(variableClass) ||
			"system".equals(variableClass) ||
			"forceload".equals(variableClass) ||
			"exclude".equals(variableClass) ||
			"moddir".equals(variableClass) ||
			"rootfs".equals(variableClass) ||
			"rootdev".equals(variableClass)) {
			processHostVariableBeans(hvBeans, factStore, hostId, factClass, factInstanceName, matches);

			// Need HostVariable_xxx facts to be available to correctly
			// process the HostVariableClass Fact.
			String classes[] = {"set", "system", "forceload", "exclude", "moddir", "rootfs", "rootdev"};
			putFactInFactStore(factStore, new Fact("HostVariable_set", hostId));
			putFactInFactStore(factStore, new Fact("HostVariable_system", hostId));
			putFactInFactStore(factStore, new Fact("HostVariable_forceload", hostId));
			putFactInFactStore(factStore, new Fact("HostVariable_exclude", hostId));
			putFactInFactStore(factStore, new Fact("HostVariable_moddir", hostId));
			putFactInFactStore(factStore, new Fact("HostVariable_rootfs", hostId));
			putFactInFactStore(factStore, new Fact("HostVariable_rootdev", hostId));
			updateHostVariableClassesList(classes, factStore, hostId, factClass, factInstanceName, matches);
		}
		else if ("eeprom".equals(variableClass)) {
			// Eeprom data yields both eeprom variables and devalias entries, and the Host fact can
			// be matched here too.
			processEepromBeans(hvBeans, factStore, hostId, factClass, factInstanceName, matches);
			updateHostVariableClassesList(new String[]{variableClass}, factStore, hostId, factClass, factInstanceName, matches);
			putFactInFactStore(factStore, new Fact(hostVariableClassName, hostId));
		}
		else if (variableClass.startsWith("ndd_")) {
			processHostVariableBeans(hvBeans, factStore, hostId, factClass, factInstanceName, matches);
			updateHostVariableClassesList(new String[]{variableClass}, factStore, hostId, factClass, factInstanceName, matches);
			putFactInFactStore(factStore, new Fact(hostVariableClassName, hostId));
		}
		else if ("kbd".equals(variableClass) ||
				 variableClass.startsWith("default_")) {
			// The kbd Facts live on their own.  The default_kbd Fact is
			// paired with the kbd Facts.
			processHostVariableBeans(hvBeans, factStore, hostId, factClass, factInstanceName, matches);
			// A default_kbd parse also builds the paired kbd facts inside
			// processHostVariableBeans.
			updateHostVariableClassesList(new String[]{variableClass}, factStore, hostId, factClass, factInstanceName, matches);
			putFactInFactStore(factStore, new Fact(hostVariableClassName, hostId));
		}
		else if ("HostVariableClasses".equals(variableClass)) {
			// We have just looked for the HostVariableClass Fact.
			// Generate an empty list for it.
			updateHostVariableClassesList(new String[0], factStore, hostId, factClass, factInstanceName, matches);
		}
		else if (null != variableClass) {
			// Unknown classes get no facts and no marker, so every request for them parses again.
			logger.finest("..unexpected variableClass \""+variableClass+"\" ignored");
		}

		// One nice thing about keeping the default_kbd and the
		// corresponding kbd Facts together, is that when the
		// default_kbd Fact is added to the context, we can add
		// its paired HostVariable_kbd Fact to the context.  That
		// way the HostVariable_kbd Fact is available at the same
		// time as the HostVariableClasses Fact.  That HostVariableClasses
		// Fact gets updated as new Facts are added.
		if ("kbd".equals(variableClass)) {
			// Storing the partner's marker makes a later request for default_kbd, or for kbd
			// below, return at the marker check instead of reparsing.
			putFactInFactStore(factStore, new Fact("HostVariable_default_kbd", hostId));
		}
		else if ("default_kbd".equals(variableClass)) {
			putFactInFactStore(factStore, new Fact("HostVariable_kbd", hostId));
		}

		if (matches.size() > 0) {
			// Helpers append in processing order, so a class index fact comes before its variable
			// facts; only the first match is returned.
			result = (Fact)matches.get(0);
		}

		return result;
	}

	/**
	 * Works in two passes. First it groups beans of type HostVariable by variable type, then by
	 * variable name, keeping every value in parse order and skipping other bean types. Then, for
	 * each type, it stores a class fact hostId|type whose HostVariables slot lists member instance
	 * names, and for each name a fact hostId|type|name.
	 */
	private void processHostVariableBeans(
				List hvBeans,
				IFactStorage factStore,
				String hostId,
				String factClass,
				String factInstanceName, 
				List matches)
		throws InputSourceException
	{
		logger.finest("..KCEInputExplorerDir_HostVariable.processHostVariableBeans() called");

		if (null == hvBeans) {
			logger.finest("No HostVariableBeans list.");
			return;
		}

		Map vcmap = new HashMap();
		Iterator itr = hvBeans.iterator();
		while (itr.hasNext()) {
			ValueBean b = (ValueBean)itr.next();
			if ("HostVariable".equals(b.getBeanType())) {
				HostVariableBean hvb = (HostVariableBean)b;
				String varClassName = hvb.getVariableType();
				Map varmap = null;
				if (vcmap.containsKey(varClassName)) {
					varmap = (Map)vcmap.get(varClassName);
				}
				else {
					varmap = new HashMap();
					vcmap.put(varClassName, varmap);
				}
				String varName = hvb.getVariableName();
				List vallist = null;
				if (varmap.containsKey(varName)) {
					vallist = (List)varmap.get(varName);
				}
				else {
					vallist = new ArrayList();
					varmap.put(varName, vallist);
				}
				vallist.add(hvb.getValue());
			}
		}

		Vector classNames = new Vector();
		Vector classValues = new Vector();

		// Because these are HashMap iterations, the order of classes, and of names within a
		// HostVariables list, is not fixed.
		itr = vcmap.keySet().iterator();
		while (itr.hasNext()) {
			// Generate hostVariableVClass Facts
			String varClassName = (String)itr.next();
			String hostVariableVClassName = hostId+"|"+varClassName;
			Fact hvcFact = new Fact("HostVariable", hostVariableVClassName);
			putFactInFactStore(factStore, hvcFact);
			// The class fact answers both HostVariable and HostVariables requests, while the
			// variable facts below match only HostVariable.
			if (("HostVariable".equals(factClass) || "HostVariables".equals(factClass)) &&
				hostVariableVClassName.equals(factInstanceName)) {
				matches.add(hvcFact);
			}
			KPLString vcvalue = new KPLString(varClassName);
			addSlotToFact(hvcFact, "variableClass", vcvalue);

			if (!classNames.contains(varClassName)) {
				classNames.add(varClassName);
				classValues.add(vcvalue);
			}

			// (temporarily store) hostVariable names (and values) for this hostVariableVClass
			Vector indexvalues = new Vector();
			String kbdHostVariableVClassName = null;
			KPLString kbdVTypeValue = null;
			Fact kbdFact = null;
			Vector kbdIndexValues = null;
			// Example: a default_kbd variable "layout" yields both hostId|default_kbd|layout and
			// hostId|kbd|layout with the same values, and hostId|kbd gets its own HostVariables
			// index.
			if ("default_kbd".equals(varClassName)) {
				// The default_kbd variables are also published as kbd Facts
				kbdHostVariableVClassName = hostId+"|kbd";
				kbdFact = new Fact("HostVariable", kbdHostVariableVClassName);
				putFactInFactStore(factStore, kbdFact);
				if (("HostVariable".equals(factClass) || "HostVariables".equals(factClass)) &&
					kbdHostVariableVClassName.equals(factInstanceName)) {
					matches.add(kbdFact);
				}
				kbdVTypeValue = new KPLString("kbd");
				kbdIndexValues = new Vector();
			}

			Map varmap = (Map)vcmap.get(varClassName);
			Iterator varNameitr = varmap.keySet().iterator();
			while (varNameitr.hasNext()) {
				// Generate hostVariable Fact
				String varName = (String)varNameitr.next();
				String hostVariableName = hostVariableVClassName+"|"+varName;
				Fact hvFact = new Fact("HostVariable", hostVariableName);
				putFactInFactStore(factStore, hvFact);
				if ("HostVariable".equals(factClass) &&
					hostVariableName.equals(factInstanceName)) {
					matches.add(hvFact);
				}
				addSlotToFact(hvFact, "variableClass", vcvalue);
				addSlotToFact(hvFact, "variable", new KPLString(varName));
				indexvalues.add(new KPLString(hostVariableName));
				Vector vallist = new Vector();
				Iterator valitr = ((List)varmap.get(varName)).iterator();
				while (valitr.hasNext()) {
					vallist.add(new KPLString((String)valitr.next()));
				}
				// Each name received at least one value in the first pass, so the list is never
				// empty and the last value parsed wins. Example: values "1024" then "2048" give
				// value "2048" and values ["1024","2048"]; a single value sets no values slot.
				addSlotToFact(hvFact, "value", (KPLObject)vallist.get(vallist.size() - 1));
				if (1 < vallist.size()) {
					addSlotToFact(hvFact, "values", new KPLList(vallist));
				}

				if (null != kbdHostVariableVClassName) {
					// Generate kbd hostVariable Fact
					String kbdHostVariableName = kbdHostVariableVClassName+"|"+varName;
					Fact kbdHvFact = new Fact("HostVariable", kbdHostVariableName);
					putFactInFactStore(factStore, kbdHvFact);
					if ("HostVariable".equals(factClass) &&
						kbdHostVariableName.equals(factInstanceName)) {
						matches.add(kbdHvFact);
					}
					addSlotToFact(kbdHvFact, "variableClass", kbdVTypeValue);
					addSlotToFact(kbdHvFact, "variable", new KPLString(varName));
					kbdIndexValues.add(new KPLString(kbdHostVariableName));
					addSlotToFact(kbdHvFact, "value", (KPLObject)vallist.get(vallist.size() - 1));
					if (1 < vallist.size()) {
						addSlotToFact(kbdHvFact, "values", new KPLList(vallist));
					}
				}
			}

			// Need to use hvcFact as an indexer for hostVariable Facts.
			addSlotToFact(hvcFact, "HostVariables", new KPLList(indexvalues));
			// kbdIndexValues is non-null only for default_kbd, so kbdFact is always set when this
			// runs.
			if (null != kbdIndexValues) {
				addSlotToFact(kbdFact, "HostVariables", new KPLList(kbdIndexValues));
			}
		}

		logger.finest("..KCEInputExplorerDir_HostVariable.processHostVariableBeans() returns");
	}

	/**
	 * Handles eeprom output in one pass. Eeprom variables become hostId|eeprom|name facts indexed
	 * by the hostId|eeprom class fact, skipping any whose value is "data not available". Devalias
	 * entries become HostDevalias facts hostId|alias, indexed in the Host fact's devaliasInstances
	 * slot. Other bean or variable types are ignored.
	 */
	private void processEepromBeans(
				List hvBeans,
				IFactStorage factStore,
				String hostId,
				String factClass,
				String factInstanceName, 
				List matches)
		throws InputSourceException
	{
		logger.finest("..KCEInputExplorerDir_HostVariable.processEepromBeans() called");

		if (null == hvBeans) {
			logger.finest("No HostVariableBeans for `eeprom` output");
			return;
		}

		String hostVariableVClassName = hostId+"|eeprom";
		Fact hvcFact = new Fact("HostVariable", hostVariableVClassName);
		putFactInFactStore(factStore, hvcFact);
		if ("HostVariable".equals(factClass) &&
			hostVariableVClassName.equals(factInstanceName)) {
			matches.add(hvcFact);
		}
		addSlotToFact(hvcFact, "variableClass", new KPLString("eeprom"));

		// The Host fact is reused when already stored and created otherwise. It is matched
		// whenever the requested class is Host, whatever the slot.
		Fact hostFact = getFactFromFactStore(factStore, "Host", hostId);
		if (null == hostFact) {
			hostFact = new Fact("Host", hostId);
			putFactInFactStore(factStore, hostFact);
		}
		if ("Host".equals(factClass)) {
			matches.add(hostFact);
		}

		Vector deValIndex = new Vector();
		Vector instIndex = new Vector();
		Iterator itr = hvBeans.iterator();
		while (itr.hasNext()) {
			ValueBean b = (ValueBean)itr.next();
			if ("HostVariable".equals(b.getBeanType())) {
				HostVariableBean hvb = (HostVariableBean)b;
				String varClassName = hvb.getVariableType();
				if ("eeprom".equals(varClassName)) {
					// Generate hostVariable Fact
					if ("data not available".equals(hvb.getValue())) {
						continue;
					}
					String varName = hvb.getVariableName();
					String hostVariableName = hostVariableVClassName+"|"+varName;
					Fact hvFact = new Fact("HostVariable", hostVariableName);
					putFactInFactStore(factStore, hvFact);
					addSlotToFact(hvFact, "variableClass", new KPLString("eeprom"));
					addSlotToFact(hvFact, "variable", new KPLString(varName));
					addSlotToFact(hvFact, "value", new KPLString(hvb.getValue()));
					instIndex.add(new KPLString(hostVariableName));
					if ("HostVariable".equals(factClass) &&
						hostVariableName.equals(factInstanceName)) {
						matches.add(hvFact);
					}
				}
				else if ("devalias".equals(varClassName)) {
					String varName = hvb.getVariableName();
					String hostDevaliasName = hostId+"|"+varName;
					Fact aliasFact = new Fact("HostDevalias", hostDevaliasName);
					putFactInFactStore(factStore, aliasFact);
					addSlotToFact(aliasFact, "devalias", new KPLString(varName));
					addSlotToFact(aliasFact, "value", new KPLString(hvb.getValue()));
					deValIndex.add(new KPLString(hostDevaliasName));

					if ("HostDevalias".equals(factClass) &&
						hostDevaliasName.equals(factInstanceName)) {
						matches.add(aliasFact);
					}
				}
			}
		}

		// Both index slots are set after the loop has collected every instance name, even when the
		// lists are empty.
		addSlotToFact(hvcFact, "HostVariables", new KPLList(instIndex));
		addSlotToFact(hostFact, "devaliasInstances", new KPLList(deValIndex));

		logger.finest("..KCEInputExplorerDir_HostVariable.processEepromBeans() returns");
	}

	/**
	 * Keeps one HostVariableClasses fact per host, named by hostId alone, and appends classNames
	 * to its variableClasses list. The fact is created on first use; names are appended without
	 * checking for ones already listed.
	 */
	private void updateHostVariableClassesList(
				String[] classNames,
				IFactStorage factStore,
				String hostId,
				String factClass,
				String factInstanceName, 
				List matches)
		throws InputSourceException
	{
		logger.finest("..called updateHostVariableClassesList("+classNames+",,,)");

		Vector varClasses = null;

		KPLList varClasses_value = null;

		Fact hvcsFact = getFactFromFactStore(factStore, "HostVariableClasses", hostId);
		if (null == hvcsFact) {
			// If we get asked for a HostVariableClasses Fact, it won't
			// exist until a variableClass Fact exists.  (Because
			// we generate the variableClasses slot value when we parse
			// the variable class files.)
			logger.finest("..Creating HostVariableClasses Fact");
			hvcsFact = new Fact("HostVariableClasses", hostId);
			putFactInFactStore(factStore, hvcsFact);
		}
		else {
			logger.finest("..Using existing HostVariableClasses Fact");
			varClasses_value = (KPLList)getSlotValueFromFact(hvcsFact, "variableClasses");
			if (null != varClasses_value) {
				varClasses = varClasses_value.value();
			}
		}

		// Only an instance name equal to hostId, e.g. "host1" and not "host1|set", selects this
		// fact.
		if ("HostVariableClasses".equals(factClass) &&
			hostId.equals(factInstanceName)) {
			matches.add(hvcsFact);
		}

		if (null == varClasses) {
			logger.finest("..no previous variableClasses list");
			varClasses = new Vector();
		}
		for (int i=0; i < classNames.length; i++) {
			varClasses.add(new KPLString(classNames[i]));
		}

		// The slot is rewritten with a new list wrapping the accumulated entries.
		varClasses_value = new KPLList(varClasses);
		addSlotToFact(hvcsFact, "variableClasses", varClasses_value);
		logger.finest("...HostVariableClasses variableClasses="+varClasses_value.toString());
	}
}
