package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.FactSlotException;
import com.sun.eras.kae.io.input.InputFileParseException;
import com.sun.eras.kae.io.input.InputSourceContext;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.ConversionException;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * Input source for SSPInfo Host power status data as obtained 
 * from explorer directories.
 * This source supports only data in the 
 * 'ssp'/'hostinfo'/hostinfo-p.out file in a given explorer.
 * Input data is used to build an in-memory fact base a single time
 * per session.
 */
public class KCEInputExplorerDir_ssphostpowers implements ExplorerHandoff {
	private static Logger logger = 
		Logger.getLogger(KCEInputExplorerDir_ssphostpowers.class.getName());

	/**
	 * Joins host id and board id into instance names, for example "host1|System Board 3".
	 */
	private static String instanceGlue = "|";

	/**
	 * Per-host cache. m_done ensures hostinfo-p.out is parsed at most once per host and context.
	 */
	class HostIdData {
		private InputExplorerDir m_explorer;
		private boolean m_done;
		private Vector  m_instances; // of KPLStrings
		private Hashtable m_factdata; // key=factKey(className, instanceName), value=ParsedBlock

		HostIdData(InputExplorerDir dir) {
			m_explorer = dir;
			m_done = false;
			m_instances = new Vector();
			m_factdata = new Hashtable();
		}
	}

	/**
	 * Contents by fact key and slot name.  A non-null return field
	 * indicates that this inputsource supports the given fact type.
	 */
	private static Hashtable m_supportedSlots = new Hashtable();
	static {
		// The value is the KPL type name given to objectFromString for SSPHostPower slots. For
		// Host and SspInfo slots only its presence matters.
		m_supportedSlots.put(FactKeyUtil.classSlotKey(
			"Host", "SSPHostPowers"), "list");
		m_supportedSlots.put(FactKeyUtil.classSlotKey(
			"Host", "numSSPHostPowers"), "integer");
		m_supportedSlots.put(FactKeyUtil.classSlotKey(
			"SspInfo", "SSPHostPowers"), "list");
		m_supportedSlots.put(FactKeyUtil.classSlotKey(
			"SSPHostPower", "id"), "string");
		m_supportedSlots.put(FactKeyUtil.classSlotKey(
			"SSPHostPower", "type"), "string");
		m_supportedSlots.put(FactKeyUtil.classSlotKey(
			"SSPHostPower", "boardId"), "integer");
		m_supportedSlots.put(FactKeyUtil.classSlotKey(
			"SSPHostPower", "powerStatus"), "string");
	}

	/**
	 * Returns null when the slot has no data, and the caller turns that into NO_VALID_DATA. Host
	 * and SspInfo lists come from m_instances whatever instanceName is.
	 */
	private KPLObject getSlot(HostIdData ourHostData,
		String className, String instanceName, String slotName)
				throws ConversionException {
		if ( className.equals("Host") ) {
			if ( slotName.equals("SSPHostPowers") ) {
				return (new KPLList(ourHostData.m_instances));
			}
			else if ( slotName.equals("numSSPHostPowers") ) {
				return (new KPLInteger(ourHostData.m_instances.size()));
			}
		}
		else if ( className.equals("SSPHostPower") ) {
			ParsedBlock pb = (ParsedBlock)
				ourHostData.m_factdata.get(
					FactKeyUtil.factKey(className, instanceName));
			if ( pb == null ) {
				return null;
			}
			// boardId and powerStatus come from parse(). id and type are added in locateFact.
			String val = (String)pb.get(slotName);
			if ( val == null ) {
				return null;
			}
			String propType = (String)m_supportedSlots.get(
					FactKeyUtil.classSlotKey(className, slotName));
			if ( propType == null ) {
				return null;
			}
			return(KPLObject.objectFromString(propType, val));
		}
		else if ( className.equals("SspInfo") ) {
			if ( slotName.equals("SSPHostPowers") ) {
				return (new KPLList(ourHostData.m_instances));
			}
		}
		return null;
	}

	/**
	 * Load info from specified file
	 */
	private Hashtable parse(String fname)
			throws InputFileParseException {

		Hashtable ret = new Hashtable();

		try {
			inputFile bootText = new inputFile(fname);
			// A title line starts with a non-digit and has at least two characters.
			bootText.defineRegexp("titleLine", "^(\\D+).+");
			bootText.defineRegexp("systemBoard", "^System\\s+Board.+");
			bootText.defineRegexp("controlBoard", "^Control\\s+Board.+");
			bootText.defineRegexp("supportBoard", "^Support\\s+Board.+");
			bootText.defineRegexp("fanTray", "^Fan\\s+Tray.+");
			bootText.defineRegexp("ioCabinet", "^I/O\\s+Cabinet.+");
			bootText.defineRegexp("bulkPower", "^Bulk\\s+Power.+");

			// For example "3   On" gives boardId "3" and powerStatus "On".
			bootText.defineRegexp("valueLine", "^(\\d+)\\s+(\\S+)\\s*$");
			bootText.defineRegexp("formatLine", "^--.+");

			MatchResult m;
			BufferedReader br = bootText.reader();
			String theLine = "";

			String currentBlock = "";
			Vector currentTable = null;

			while ( (theLine = br.readLine()) != null) {
				// The dash line also starts with a non-digit, so formatLine must exclude it.
				if ( (m = bootText.matchRegexp("titleLine", theLine)) != null
					 && (bootText.matchRegexp("formatLine", theLine) == null)
				) {
					// have new current table
					currentTable = new Vector();
					// An unrecognised title keeps the previous block name, so its table replaces
					// that block's entry.
					if ( (m = bootText.matchRegexp("systemBoard", theLine)) != null) {
						currentBlock = "System Board";
					} else if ( (m = bootText.matchRegexp("controlBoard", theLine)) != null) {
						currentBlock = "Control Board";
					} else if ( (m = bootText.matchRegexp("supportBoard", theLine)) != null) {
						currentBlock = "Support Board";
					} else if ( (m = bootText.matchRegexp("fanTray", theLine)) != null) {
						currentBlock = "Fan Tray";
					} else if ( (m = bootText.matchRegexp("ioCabinet", theLine)) != null) {
						currentBlock = "I/O Cabinet";
					} else if ( (m = bootText.matchRegexp("bulkPower", theLine)) != null) {
						currentBlock = "Bulk Power";
					}
					ret.put(currentBlock, currentTable);
					// Assumes the dash line directly follows the title.
					br.readLine();  // skip the dashes line
					// The line that ends a block is consumed here and never tested as a title.
					while ( (theLine = br.readLine()) != null &&
						 (m = bootText.matchRegexp("valueLine", theLine)) != null) {
						ParsedBlock pb = new ParsedBlock(currentBlock);
						currentTable.add(pb);
						pb.put("boardId", m.group(1));
						pb.put("powerStatus", m.group(2));
					}
					continue;
				}
			}
		} catch (IOException e) {
			throw new InputFileParseException(
				InputFileParseException.IOEXCEPTIONKEY,
				"IOException processing file {0}.", 
				new Object[] {fname}, null, e);
		} catch (MalformedPatternException e) {
			throw new InputFileParseException(
				InputFileParseException.ANYEXCEPTIONKEY,
				"Exception processing file {0}.", 
				new Object[] {fname}, null, e);
		}

		return(ret);
    }
	
	/**
	 * Locates a fact for the given class, slot and instance
	 *
	 * @param contextExt  Context for this InputSourceExtension
	 * @param dir  The explorer dir to locate the fact in
	 * @param className  The class of fact to locate
	 * @param instanceName  The entitySlotValue of the fact to locate
	 * @param slotName  The slot to locate in the above class and entitySlotValue
	 * @return  A fact of the given class and slot
	 * @throws InputSourceException  This inputsource has signalled a serious 
	 *             error
	 */
	public Fact locateFact(InputSourceContextExtension contextExt, 
			InputExplorerDir dir, String className, String instanceName, 
			String slotName, Fact fact)	throws InputSourceException {

		final String qualifiedSourceName = "KCEInputExplorerDir_ssphostpowers";

		// First check if we have initialized our portion of the context
		String extKey = "KCEInputExplorerDir_ssphostpowers";
		// Context data is stored per explorer dir and maps hostId to HostIdData.
		Hashtable tbl = (Hashtable)
			((InputSourceContext)contextExt).getOwnData(extKey, dir);
		if ( tbl == null ) {
			tbl = new Hashtable();
			((InputSourceContext)contextExt).putOwnData(extKey, dir, tbl);
		}

		InputExplorerDir explorerDir = dir;

		// If the directory to understand does not exist
		String explorerDirPath = explorerDir.path();
		if (explorerDirPath == null) {
			MessageKey messageKey = InputSourceFactException.NO_EXPLORER_DIR;

			throw new InputSourceFactException(messageKey,
				"While building fact in {0}, explorer directory is null.",
				new Object[] {qualifiedSourceName}, null, null);
		}

		/* The data structures we'll be filling up for this hostid */
		HostIdData ourHostData = (HostIdData)tbl.get(explorerDir.hostId());
		if ( ourHostData == null ) {
			ourHostData = new HostIdData(explorerDir);
			tbl.put(explorerDir.hostId(), ourHostData);
		}

		// Look up rules (class, slotname) to see if we support it
		Object slotPropertiesType = 
			m_supportedSlots.get(
				FactKeyUtil.classSlotKey(className, slotName));
		// Unsupported slots throw rather than return null.
		if(slotPropertiesType == null) {
			MessageKey messageKey = InputSourceFactException.CLASSSLOT_NOT_SUPPORTED;

			throw new InputSourceFactException(messageKey,
				"While building fact in {0}, Slot {2} in class {1} is not " +
				"supported.",
				new Object[]{qualifiedSourceName, className, slotName}, null, 
				null);
		}

		Fact newFact;

		String filename = "<uninitialized>";
		Hashtable factdata;

		if ( ourHostData.m_done == false ) {
			// Set before parsing, so a parse failure is not retried. Later calls for this host
			// find no data and get NO_VALID_DATA.
			ourHostData.m_done = true;  // in all cases for this host
			try {
				filename = explorerDirPath + File.separatorChar +
					"ssp" + File.separatorChar + "hostinfo" +
					File.separatorChar + "hostinfo-p.out";
				logger.finest(qualifiedSourceName + ".locateFact(,,"+
							  className+","+instanceName+","+slotName+
							  ",) parsing "+filename);
				factdata = this.parse(filename);  //<-- work happens here

				Enumeration ee = factdata.keys();
				String boardType;
				while ( ee.hasMoreElements() ) {
					boardType = (String)(ee.nextElement());
					Vector boards = (Vector)factdata.get(boardType);
					for(int i=0; i < boards.size(); i++ ) {
						ParsedBlock pb = (ParsedBlock)boards.get(i);
						String boardId = (String)pb.get("boardId");
						// For example "System Board 3", with type "System Board".
						String sspHostPowerId = boardType + " " + boardId;
						pb.put("id", sspHostPowerId);
						pb.put("type", boardType);
						String newInstName = explorerDir.hostId() + instanceGlue + sspHostPowerId;
						// The Host entry is added once as an empty block. getSlot answers Host
						// slots from m_instances, not from this entry.
						if ( (ParsedBlock)
							 ourHostData.m_factdata.get(
								FactKeyUtil.factKey("Host", explorerDir.hostId())) == null
						) {
							ParsedBlock hostBlock = new ParsedBlock("Host");
							ourHostData.m_factdata.put(
								FactKeyUtil.factKey("Host", explorerDir.hostId()),
								hostBlock);
						}
						ourHostData.m_factdata.put(
							FactKeyUtil.factKey("SSPHostPower", newInstName), pb);
						// Order across block types follows Hashtable key enumeration, which is
						// unspecified.
						ourHostData.m_instances.add(new KPLString(newInstName));
					}
				}
			} catch (InputFileParseException ife) {
				throw new InputSourceFactException(
					InputSourceFactException.PARSERERRORKEY,
					"The parser for {0} content had an unrecoverable error.",
					 new Object[] {"ssp/hostinfo/hostinfo-p.out"}, null, ife);
			}
		}  // (ourHostData.m_done == false )

		// uniform base case scenario:
		try {
			// A given fact is filled in place; otherwise a new one is created.
			newFact = fact;   // in case we are said to use an existing one
			if ( newFact == null ) {
				newFact = new Fact(className, instanceName);
			}
			// Store the value in this fact
			KPLObject val = 
				getSlot(ourHostData, className, instanceName, slotName);
			if (val == null) {
				MessageKey messageKey = InputSourceFactException.NO_VALID_DATA;
	
				throw new InputSourceFactException(messageKey,
					"No valid data were found for Class {0}, Instance {1} " +
					"and Slot {2}.",
					new Object[] {className, instanceName, slotName}, null,
					null);
			}
			newFact.set(slotName, val);
	
			return(newFact);
		} catch (ConversionException ce) {
			MessageKey messageKey = InputSourceFactException.CANNOTCREATESLOTKEY;

			throw new InputSourceFactException(messageKey,
				"There was an error creating Class {0}, Instance {1} and Slot " +
				"{2}.",
				new Object[]{className, instanceName, slotName}, null, ce);
		} catch (FactSlotException fse) {
			MessageKey messageKey = InputSourceFactException.CANNOTADDSLOTKEY;

			throw new InputSourceFactException(messageKey,
				"The value for slot {0} could not be added to the fact for " +
				"class {1} and instance {2}.",
				new Object[]{slotName, className, instanceName}, null, fse);
		}
	}

  	/**
  	 * Turns the checked ClassNotFoundException into an Error so callers need no catch.
  	 */
  	static Class classForName(String className)
	{
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
