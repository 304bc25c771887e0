package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactException;
import com.sun.eras.kae.facts.FactKeyUtil;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Pattern;

/**
 * This class unpacks the message information and calculates information about how many messages
 * there are.
 */
public class KCEInputExplorerDir_MessageFile implements ExplorerHandoff {

	/**
	 * logging capability
	 */
	private static Logger logger = Logger.getLogger(KCEInputExplorerDir_MessageFile.class.getName());

	/**
	 * Verbose tracing is on only when this logger has handlers attached.
	 */
	private static Logger tracelogger = Logger.getLogger("cdt2client");

	// glue object for use with the combined hostId and pathname lookup.

	private static String instanceGlue = "|";

	/**
	 * Class/slot pairs served here, mapped to a type name. Host slots are built directly, so only
	 * the MessageFile "string" types reach the conversion in getSlot.
	 */
	static private Hashtable m_supportedSlots = new Hashtable();

	static {

		// Note that MessageFiles and numMessageFiles exist in Host.
		// For each MessageFile slot, the instanceID is used to resolve the path to the *own data*
		// associated with a particular file.

		m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "MessageFiles"), "list");

		m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "numMessageFiles"), "integer");

		m_supportedSlots.put(FactKeyUtil.classSlotKey("MessageFile", "messageFileId"), "string");

		m_supportedSlots.put(FactKeyUtil.classSlotKey("MessageFile", "fullpath"), "string");

		m_supportedSlots.put(FactKeyUtil.classSlotKey("MessageFile", "relativepath"), "string");

		m_supportedSlots.put(FactKeyUtil.classSlotKey("MessageFile", "messageFileStat"), "string");

		m_supportedSlots.put(FactKeyUtil.classSlotKey("MessageFile", "firstMessage"), "string");

		m_supportedSlots.put(FactKeyUtil.classSlotKey("MessageFile", "lastMessage"), "string");

		m_supportedSlots.put(FactKeyUtil.classSlotKey("MessageFile", "messageIDList"), "string");

	}

	/**
	 * Builds one slot value from the collected data. Host slots come from the instance list, so
	 * MessageFiles and numMessageFiles always agree. MessageFile slots come from the block stored
	 * for that instance. An unknown class, slot or instance, or a missing value, gives null.
	 */
	private KPLObject getSlot(HostIdData slotholder, String className, String instanceId, String slotName) throws ConversionException {

		if (className.equals("Host")) {

			// instanceId ignored - should equal hostid anyway

			if (slotName.equals("MessageFiles")) {

				return new KPLList(slotholder.m_instances);
			} else if (slotName.equals("numMessageFiles")) {

				return new KPLInteger(slotholder.m_instances.size());

			} else {
				return null;
			}

		} else if (className.equals("MessageFile")) {

			// instanceId is whatever was set up when the directory was walked..

			ParsedBlock pb = (ParsedBlock) slotholder.m_factdata.get(FactKeyUtil.factKey(className, instanceId));

			if (pb == null) {
				return null;
			}

			String value = (String) pb.get(slotName);

			if (value == null) {
				return null;
			}

			String varType = (String) m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slotName));

			if (varType == null) {
				return null;
			}

			// convert the string into the appropriate KPL object

			return KPLObject.objectFromString(varType, value);

		} else {
			return null;
		}
	}

	/**
	 * This method is used to find the data for the local identification number for the machine. If
	 * the input parameter objects match what you are looking for, then fill in the rest of the
	 * return object; otherwise ignore those params. If you want a machine name, pull your data
	 * appropriately; otherwise just return the local data unchanged.
	 * 
	 * @param cntxt
	 *            gives context information for the OS (like explorer directory, etc.)
	 * @param explorer
	 *            the explorer directory being unpacked.
	 * @param className
	 *            specifies which class is being requested.
	 * @param instanceId
	 *            specifies which instance is being requested.
	 * @param slotName
	 *            specifies which slot is being requested.
	 * @param localdata
	 *            is the data that is unpacked at this point. This should either be returned
	 *            unchanged or compeletly filled in.
	 * @exception InputSourceException
	 *                any recoverable error is encapsulated by throwing an InputSourceException.
	 * @see InputSourceException
	 */
	public Fact locateFact(InputSourceContextExtension cntxt, InputExplorerDir explorer, String className, String instanceId, String slotName, Fact localdata)
			throws InputSourceException {

		// this is needed for verbose logging (many explorerDir's won't have it, and that's
		// normal)

		boolean trace = tracelogger.getHandlers().length > 0 ? true : false;

		if (trace) {
			tracelogger.fine("Called KCEInputExplorerDir_MessageFile" + "(,," + className + "," + instanceId + "," + slotName + ")");
		}

		// This nested hashtable holds information across multiple invocations of
		// the fact builder.
		String TABLEKey = "KCEInputExplorerDir_allmessages";
		// The table lives in context data keyed by the explorer and holds one HostIdData per
		// hostId. The directory is walked at most once per host, however many slots are asked for.
		Hashtable hostTable = (Hashtable) ((InputSourceContext) cntxt).getOwnData(TABLEKey, explorer);
		if (hostTable == null) {
			hostTable = new Hashtable();
			((InputSourceContext) cntxt).putOwnData(TABLEKey, explorer, hostTable);
		}

		// from this common hash table, get the specific hash sub-table
		// for the current host being unpacked.
		// each subtable has an "m_done" entry, which has been false up until now.
		//

		String exp;

		// Checked before any host entry is made, so a null path never creates one.
		if ((exp = explorer.path()) == null) {
			throw new InputSourceFactException(InputSourceFactException.NO_EXPLORER_DIR, "While building fact in {0}, " + "explorer directory is null.",
					new Object[] { "KCEInputExplorerDir_MessageFile" }, null, null);
		}

		HostIdData slotholder;

		if ((slotholder = (HostIdData) hostTable.get(explorer.hostId())) == null) {
			hostTable.put(explorer.hostId(), (slotholder = new HostIdData(explorer)));
		}

		// this is the only class/setting for *any* instance of messages. If someone tried to
		// ask for something outside of this, it would fail because the key wouldn't be found.

		if (m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slotName)) == null) {
			// This check comes before the walk, so an unsupported request throws without reading
			// any file.
			throw new InputSourceFactException(InputSourceFactException.CLASSSLOT_NOT_SUPPORTED, "While building fact in {0}, " + "Slot {2} in class {1} "
					+ "is not supported.", new Object[] { "KCEInputExplorerDir_MessageFile", className, slotName }, null, null);
		}

		// the first request for this host walks the messages directory; later requests
		// are answered from the collected data.

		if (!slotholder.m_done) {

			// m_done is set before walking, so a missing directory or a failed walk is not
			// retried. Later requests see whatever was collected, e.g. an empty MessageFiles list
			// and numMessageFiles 0.
			slotholder.m_done = true;

			try {

				// get everything.

				String messagesdirname = "messages";
				String dirname = exp + File.separatorChar + messagesdirname;

				File thedir = new File(dirname);
				// A missing directory leaves the collection empty, so this call and later calls
				// for the host answer from the empty collection.
				File files[];
				if (!thedir.exists()) {
					// if the directory doesn't exist, there is nothing to build.

					files = new File[0];
				} else {
					files = thedir.listFiles();
				}

				String fname;
				for (int i = 0; i < files.length; i++) {

					// get the list of files

					File efile = files[i];
					fname = efile.getName();

					// each explorer file must have a different name. we put "messages/" in
					// front of the file so
					// they are all different...

					// there may be other files in the directory, so filter on the messages.
					// the full path is kept in order for us to touch the file again.

					String fullpath = efile.getAbsolutePath();
					// messageFileId and relativepath are both "messages" plus separator plus file
					// name, e.g. "messages/messages.0" with a "/" separator.
					String shortname = messagesdirname + File.separatorChar + fname;

					// record the shortname in the message class as well.

					String messageFileId = shortname;

					// Only names starting with "messages" are read. ".Z" files are skipped because
					// only gzip is recognised in processMessageFile, so they would otherwise be
					// read as plain text.
					if (fname.startsWith("messages")) {

						// this test must come first...
						if (fullpath.endsWith(".Z")) {
							if (trace) {
								tracelogger.fine("..skipping compress-compressed file " + fname);
							}
						} else {

							// update "messageFileStat"

							ParsedBlock result = processMessageFile(fullpath);

							// adjust this result so its "messageFileId" key data matches the shorter
							// path

							result.put("messageFileId", messageFileId);
							// add in the shortname

							result.put("relativepath", shortname);

							// store the key information in local storage

							String kv = (String) result.data().get("messageFileId");

							// e.g. hostId "h1" gives instance id "h1|messages/messages.0", the key
							// getSlot looks up later.
							String m_instanceId = explorer.hostId() + instanceGlue + kv;

							ParsedBlock bb = (ParsedBlock) slotholder.m_factdata.get(FactKeyUtil
									.factKey("Host", explorer.hostId()));
							if (bb == null) {

								bb = new ParsedBlock("Host");

								slotholder.m_factdata.put(FactKeyUtil.factKey("Host", explorer.hostId()),
										bb);

							}

							// at this point, the key data has been saved in the parsed block.
							slotholder.m_factdata.put(FactKeyUtil.factKey("MessageFile", m_instanceId),
									result);

							// add this key to the list of messages we've created in this process.

							slotholder.m_instances.add(new KPLString(m_instanceId));
						}
					}
				}
			} catch (Exception ee) {
				// Any failure during the walk is rethrown with a fixed file pattern rather than
				// the failing file's name. Entries added before the failure stay.
				throw new InputFileParseException(InputFileParseException.ANYEXCEPTIONKEY,
						"Exception processing file {0}.", new Object[] { "messages/messages*" }, null, ee);
			}
		}

		Fact fact = localdata;
		Fact v_fact = null;

		try {

			// Without caller data a new fact is made; it is returned but not put in any store.
			if (fact == null) {
				fact = new Fact(className, instanceId);
			}

			KPLObject value = getSlot(slotholder, className, instanceId, slotName);

			if (value == null) {
				// A slot with no collected value is an error, e.g. firstMessage for a file whose
				// read failed part way.
				throw new InputSourceFactException(InputSourceFactException.NO_VALID_DATA, "No "
						+ "valid data were found for Class {0}, Instance {1} and Slot {2}.",
						new Object[] { className, instanceId, slotName }, null, null);

			}

			// Caller-supplied localdata is modified in place.
			fact.set(slotName, value);

			// we'll trust that the caller handles the fact store job And that we don't need to put
			// the guy back into the fact store...

			return fact;

		} catch (ConversionException e) {
			throw new InputSourceFactException(InputSourceFactException.CANNOTCREATESLOTKEY, "There was an error " + "creating Class "
					+ "{0}, Instance {1} and Slot {2}.", new Object[] { className, instanceId, slotName }, null, e);
		
		} catch (FactException e) {
			throw new InputSourceFactException(InputSourceFactException.CANNOTPUTFACTKEY, "The Fact "
					+ "for class {0} and instance id {1} could not be "
					+ "put into the fact store.", new Object[] { className, instanceId }, null, e);
		}
	}

	/*
	 * helper class that is used to hold a set of information that is being unpacked at one pass.
	 * This information is specific to the particular hostId. This explorer dir is interesting
	 * in that a single directory has multiple sets of parameters.
	 */

	class HostIdData {

		private InputExplorerDir m_explorer;

		private boolean m_done; // this keeps us from running multiple times, which
								// saves us having to deal
								// with cases where different instance IDs are being requested, or
								// the data has been sucked up before...
		// this is the list of instanceId's which have been collected. We need this in order to
		// respond properly to a request for the Host fact.

		private Vector m_instances;

		/**
		 * Keyed by FactKeyUtil.factKey; "MessageFile" entries hold each file's parsed block.
		 */
		private Hashtable m_factdata;

		HostIdData(InputExplorerDir p_explorer) {

			m_explorer = p_explorer;
			m_done = false;
			m_instances = new Vector();
			m_factdata = new Hashtable();

		}
	}

	/**
	 * Unpack the message file, and collect its first and last lines and message IDs.
	 * 
	 * @param file
	 *            path of the message file to read.
	 */
	private ParsedBlock processMessageFile(String file) throws Exception {

		boolean trace = tracelogger.getHandlers().length > 0 ? true : false;

		ParsedBlock pb = null;
		InputStream msgIn = null;

		// Any Throwable below ends the read and returns the block as built so far. firstMessage,
		// lastMessage and messageIDList are only added after the whole file has been read.
		try {

			File fn = new File(file);

			String fn_fullpath = fn.getAbsolutePath();
			long fn_size = fn.length();
			long fn_modtime = fn.lastModified();

			// Create a new formatter for dates created locally in GMT.
			TimeZone tz = new SimpleTimeZone(0, "GMT");
			// Five y's pad the year to five digits, hh is the 12-hour clock and aaa marks AM/PM.
			// Times are shown in GMT.
			DateFormat formatter = new SimpleDateFormat("yyyyy.MM.dd.hh:mm:ss aaa");
			formatter.setTimeZone(tz);

			// put into the message file...

			pb = new ParsedBlock("MessageFile");
			pb.put("fullpath", fn_fullpath);
			// Reads "date: <formatted>, size: <bytes>"; these two entries exist even if reading
			// the content fails.
			pb.put("messageFileStat", "date: " + formatter.format(new Date(fn_modtime)) + ", size: "
					+ fn_size);

			// read the first two bytes to tell a gzip-compressed file from plain text.

			InputStream is1 = new FileInputStream(fn_fullpath);
			int sig1 = is1.read();
			int sig2 = is1.read();
			// Low byte first: bytes 0x1f then 0x8b give 0x1f + (0x8b << 8) = 0x8b1f, equal to
			// GZIP_MAGIC. An empty or one-byte file yields -1 for each missing byte and is read as
			// plain text.
			sig1 += (sig2 << 8);

			is1.close();

			BufferedReader stdInput;

			if (sig1 == GZIPInputStream.GZIP_MAGIC) {

				if (trace) {
					tracelogger.fine("..processMessageFile opening gzip compressed file " + fn_fullpath);
				}

				msgIn = new FileInputStream(fn_fullpath);
				GZIPInputStream in = new GZIPInputStream(msgIn);
				// Both paths decode the text as US-ASCII.
				Reader fileReader = new InputStreamReader(in, "US-ASCII");

				stdInput = new BufferedReader(fileReader);
			} else {

				if (trace) {
					tracelogger.fine("..processMessageFile opening plain text file " + fn_fullpath);
				}

				FileInputStream fileIn = new FileInputStream(fn_fullpath);
				msgIn = fileIn;
				Reader fileReader = new InputStreamReader(fileIn, "US-ASCII");

				stdInput = new BufferedReader(fileReader);
			}

			String s = null;
			String fline = "";
			String lline = "";
			// An empty file leaves firstMessage and lastMessage as empty strings.
			int firstline = 1;

			// Matches whitespace, "[ID", whitespace, digits (group 1), anything, "]" and at least
			// one trailing whitespace, anywhere in the line. A tag ending the line with nothing
			// after "]" is not matched.
			Perl5Pattern messageIdPattern = (Perl5Pattern) (new Perl5Compiler().compile("\\s+\\[ID\\s+(\\d+).*\\]\\s+"));
			Perl5Matcher m = null;

			String mids = "";

			while ((s = stdInput.readLine()) != null) {

				// remember the first line
				if (firstline == 1) {
					fline = s;
					firstline = 0;
				}

				if (m == null) {
					m = new Perl5Matcher();
				}
				if (m.contains(s, messageIdPattern)) {

					MatchResult match = m.getMatch();

					String mid = match.group(1).trim();

					// IDs are appended in file order with ", " after each, e.g. "123, 456, ".
					// Duplicates are kept, and a file with no tags leaves the list empty.
					mids = mids + mid + ", ";

				}

				// After the loop this holds the last line read.
				lline = s;
			}
			stdInput.close();

			// since the other "result" information is filled in, go ahead and report the
			// rest.

			pb.put("firstMessage", fline);

			pb.put("lastMessage", lline);

			pb.put("messageIDList", mids);

		} catch (Throwable t) {

			// Any sort of problem reading the file leaves whatever has been
			// collected so far in the block.

			return pb;
		} finally {
			if (msgIn != null) {
				try {
					msgIn.close();
				} catch (IOException e) {
					// nothing more to release
				}
			}
		}

		return pb;
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe
					.getMessage());
		}
	}
}
