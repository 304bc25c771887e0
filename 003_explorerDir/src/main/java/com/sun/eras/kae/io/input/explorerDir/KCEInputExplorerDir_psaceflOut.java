/*
 * Answers a host's process count and process list, and per-process HostProcess slots, using blocks
 * produced by EDParsePsaceflOut from the source's directory. State lives in the InputSourceContext
 * under this handler's key and the source, as a Hashtable of host id to HostIdData. The first
 * supported request for a host parses once, and stores each block that has a PID under the id from
 * KCEHostProcess.PidToHostProcess, also appending that id to the instance list. A null path, an
 * unsupported slot, a parse failure or a missing value raises InputSourceFactException instead of
 * returning null.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.FactSlotException;
import com.sun.eras.kae.io.input.InputSourceContext;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.io.input.KCEHostProcess;
import com.sun.eras.kae.kpl.model.ConversionException;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.explorerDir.EDParsePsaceflOut;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class KCEInputExplorerDir_psaceflOut

    implements ExplorerHandoff {

        static private Logger logger
            = Logger.getLogger(
                KCEInputExplorerDir_psaceflOut.class.getName()
                );

        /**
         * Class/slot key to the type name passed to KPLObject.objectFromString. Requests for keys
         * not listed here are rejected with CLASSSLOT_NOT_SUPPORTED.
         */
        private Hashtable m_supportedSlots = new Hashtable();
        /**
         * Slot name to the block field (column header) holding its value. "flags" reads "F" and
         * "state" reads "S".
         */
        private static HashMap/*<String,String>*/ slotNameToFieldName = null;

        static {

            slotNameToFieldName = new HashMap();
            slotNameToFieldName.put("addr", "ADDR");
            slotNameToFieldName.put("cls", "CLS");
            slotNameToFieldName.put("cmd", "CMD");
            slotNameToFieldName.put("flags", "F");
            slotNameToFieldName.put("pid", "PID");
            slotNameToFieldName.put("ppid", "PPID");
            slotNameToFieldName.put("pri", "PRI");
            slotNameToFieldName.put("state", "S");
            slotNameToFieldName.put("stime", "STIME");
            slotNameToFieldName.put("sz", "SZ");
            slotNameToFieldName.put("time", "TIME");
            slotNameToFieldName.put("tty", "TTY");
            slotNameToFieldName.put("uid", "UID");

        }

        /**
         * The two Host slots are computed from the instance list. Every HostProcess slot is one
         * column of a process block, with pid, ppid, pri and sz converted as integers.
         */
        public KCEInputExplorerDir_psaceflOut() {

            m_supportedSlots.put(
                    FactKeyUtil.classSlotKey( "Host", "numProcesses"),
                    "integer");
            m_supportedSlots.put(
                    FactKeyUtil.classSlotKey( "Host", "processInstances"),
                    "list");
            m_supportedSlots.put(
                    FactKeyUtil.classSlotKey( "HostProcess", "addr"),
                    "string");
            m_supportedSlots.put(
                    FactKeyUtil.classSlotKey( "HostProcess", "cls"),
                    "string");
            m_supportedSlots.put(
                    FactKeyUtil.classSlotKey( "HostProcess", "cmd"),
                    "string");
            m_supportedSlots.put(
                    FactKeyUtil.classSlotKey( "HostProcess", "flags"),
                    "string");
            m_supportedSlots.put(
                    FactKeyUtil.classSlotKey( "HostProcess", "pid"),
                    "integer");
            m_supportedSlots.put(
                    FactKeyUtil.classSlotKey( "HostProcess", "ppid"),
                    "integer");
            m_supportedSlots.put(
                    FactKeyUtil.classSlotKey( "HostProcess", "pri"),
                    "integer");
            m_supportedSlots.put(
                    FactKeyUtil.classSlotKey( "HostProcess", "state"),
                    "string");
            m_supportedSlots.put(
                    FactKeyUtil.classSlotKey( "HostProcess", "stime"),
                    "string");
            m_supportedSlots.put(
                    FactKeyUtil.classSlotKey( "HostProcess", "sz"),
                    "integer");
            m_supportedSlots.put(
                    FactKeyUtil.classSlotKey( "HostProcess", "time"),
                    "string");
            m_supportedSlots.put(
                    FactKeyUtil.classSlotKey( "HostProcess", "tty"),
                    "string");
            m_supportedSlots.put(
                    FactKeyUtil.classSlotKey( "HostProcess", "uid"),
                    "string");

        }

	/**
	 * Converts the block field for aSlotName to typeValue. A missing block or field gives null,
	 * which locateFact turns into a NO_VALID_DATA exception.
	 */
	private KPLObject DataBlockSlot(ParsedBlock entity, String aSlotName, String typeValue)
	    throws ConversionException {

		if (entity == null) {
		    return null;
		}

		String val = (String) entity.get(
				(String) slotNameToFieldName.get(aSlotName));
		if (val == null) {
		    return null;
		}
		return KPLObject.objectFromString(typeValue, val);
	}


        /**
         * Returns currentFact, or a new Fact when it is null, with fSlot set. It never returns
         * null: every failure is reported as InputSourceFactException.
         */
        public Fact locateFact(InputSourceContextExtension sourceState,
	        InputExplorerDir aSource,
                String fClass, String fId, String fSlot, Fact currentFact)
            throws InputSourceException {

                //
                // Retrieve or create this object's state object
                //

                Hashtable myState = null;
                // The key together with aSource selects this handler's state, so each source keeps
                // its own parsed processes.
                String key = "KCEInputExplorerDir_psaceflOut";
                myState = (Hashtable) ((InputSourceContext) sourceState).getOwnData( key,
                                                                         aSource
                                                                        );
                // The first call for this context and source registers a new table so later calls
                // reuse the parsed data.
                if ( myState  == null ) {
                    myState = new Hashtable();
                    ((InputSourceContext) sourceState).putOwnData
                        ( key,
                          aSource,
                          myState
                        );
                }


                // A null directory is an error here, reported with NO_EXPLORER_DIR.
                if ( aSource.path() == null ) {
                    throw new InputSourceFactException(
                        InputSourceFactException.NO_EXPLORER_DIR,
                        "While building fact in {0}, explorer directory is null."
                        , new Object[] { "KCEInputExplorerDir_psaceflOut" }
                        ,
                        null,
                        null
                        );
                }

                //
                //  Retrieve or create host data
                //

                HostIdData idData
                    = (HostIdData)
                    myState.get( aSource.hostId() );
                // One HostIdData per host id caches that host's processes and the done flag.
                if ( idData == null ) {
                    idData = new HostIdData();
                    myState.put( aSource.hostId(), idData );
                }

                Object s = m_supportedSlots.get( FactKeyUtil.classSlotKey( fClass, fSlot ) );
                // Unsupported class/slot pairs are rejected before parsing, so they never cause
                // the file to be read.
                if (s == null) {
                    throw new InputSourceFactException(
                        InputSourceFactException.CLASSSLOT_NOT_SUPPORTED,
                        "While building fact in {0}, Slot {2} in class {1} is not "
                        + "supported."
                        , new Object[] { "KCEInputExplorerDir_psaceflOut",
                            fClass, fSlot }
                        ,
                        null,
                        null
                        );
                }

                try {
                if (! idData.m_psaceflOut_done) {
                    // Parsing happens once per host. The done flag is set only after a successful
                    // parse, so a ParserException leaves it unset and the next request parses
                    // again.
                    EDParsePsaceflOut parser
                        = new EDParsePsaceflOut(aSource.path());
                    Vector v = parser.parse();
                    for (Enumeration blocks = v.elements(); blocks.hasMoreElements();) {
                        ParsedBlock pb = (ParsedBlock) blocks.nextElement();
                        if (pb == null) {
                            continue;
                        }
                        //
                        //  create data keyed by the host process id
                        //
                        String adata
                            = (String) pb.get((String) slotNameToFieldName.get("pid"));
                        // Blocks without a PID field are skipped, so no instance id can reach
                        // them.
                        if (adata == null ) {
                            continue;
                        }
                        // This instance id is the fId that later HostProcess requests must carry
                        // to find the block.
                        String myPid
                            = KCEHostProcess.PidToHostProcess(
                                aSource.hostId(), adata
                                );
                        // A repeated PID replaces the earlier block, but the id is appended again,
                        // so numProcesses counts both entries.
                        idData.m_data.put( myPid, pb );
                        idData.m_processInstances
                            .add(new KPLString( myPid));
                    }
                }
                idData.m_psaceflOut_done = true;

                } catch (ParserException pe) {
                    throw new InputSourceFactException(
                        InputSourceFactException.PARSERERRORKEY,
                        "The parser for {0} content had an unrecoverable error."
                        , new Object[] {fClass}
                        ,
                        null,
                        pe
                        );
                }

                //
                //  what object of our world is this
                //

                KPLObject rs = null;
		Fact aFact = currentFact;

                try {


			if (currentFact == null) {
				aFact = new Fact(fClass, fId);
			}


			if (fClass.equals("Host")) {

			    // The count is the instance-list size: three blocks with PIDs give 3. Zero gives
			    // null and so a NO_VALID_DATA exception.
			    if (fSlot.equals("numProcesses")) {
			        if (idData.m_processInstances.size() <= 0) {
					rs = null;
				} else {
					rs = new KPLInteger(idData.m_processInstances.size());
				}
			    } else if (fSlot.equals("processInstances")) {
			        if (idData.m_processInstances.size() <= 0) {
					rs = null;
				} else {
					rs = new KPLList(idData.m_processInstances);
				}
			    } else {
					rs = DataBlockSlot( (ParsedBlock)
						idData.m_data.get( 
						aSource
						.hostId()), 
				 		fSlot, 
				 		(String)s
						);
			    }

			} else if (fClass.equals("HostProcess")) {

				// fId is used directly as the key into m_data, so it must match a PidToHostProcess
				// id built during parsing.
				rs = DataBlockSlot( (ParsedBlock)
						idData.m_data.get( fId ), 
				 		fSlot, 
						(String)s
						);

			}

                	// A missing value is an error here rather than a null return.
                	if (rs == null) {

                	    throw new InputSourceFactException(
                	        InputSourceFactException.NO_VALID_DATA,
                	        "No valid data were found for Class {0}, Instance {1} and Slot {2}."
                	        , new Object[] { fClass, fId , fSlot }
                	        ,
                	        null,
                	        null
                	        );
                	}

			aFact.set(fSlot, rs);


                } catch ( ConversionException e ) {
                    // Raised when a field fails conversion to its registered type, such as a
                    // non-numeric PID for the "integer" type.
                    throw new InputSourceFactException(
                        InputSourceFactException.CANNOTCREATESLOTKEY,
                        "There was an error creating Class {0}, Instance {1} and Slot {2}."
                        , new Object[] { fClass, fId , fSlot }
                        ,
                        null,
                        e
                        );
                } catch ( FactSlotException e ) {
                    // Raised when the converted value cannot be stored in the fact.
                    throw new InputSourceFactException(
                        InputSourceFactException.CANNOTADDSLOTKEY,
                        "The value for slot {0} could not be added to the fact for "
                        + "class {1} and instance {2}."
                        , new Object[] { fSlot , fClass, fId }
                        ,
                        null,
                        e
                        );
                }
                return aFact;
        }

        /**
         * Per-host cache of process blocks keyed by process instance id, the ids in the order
         * read, and the parse-done flag.
         */
        class HostIdData {
            private boolean m_psaceflOut_done = false;
            private Hashtable m_data = new Hashtable();
            private Vector/*<KPLString>*/ m_processInstances = new Vector();
        }

    }
