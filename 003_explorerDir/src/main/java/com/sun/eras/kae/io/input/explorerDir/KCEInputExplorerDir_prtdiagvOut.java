/*
 * Answers fact-slot requests for a host and its fan, power-supply and temperature instances, using
 * blocks produced by EDParsePrtdiagvOut from the source's directory. State is kept in the
 * InputSourceContext under this handler's key and the source, as a Hashtable of host id to
 * HostIdData. The first supported request for a host parses everything once. It files the Host
 * block under the host id, and files Fan, Power Supply and Temperature blocks in per-class maps
 * keyed by "hostId|blockId" instance ids. Later calls are served from that cache: instance-list
 * slots become KPLLists, and other slots are read through slotNameToFieldName and converted with
 * the type from m_supportedSlots. An unsupported slot, a null path or absent data gives null
 * rather than an exception.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactException;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.io.input.InputSourceContext;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.ConversionException;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.explorerDir.EDParsePrtdiagvOut;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.oro.text.perl.Perl5Util;

public class KCEInputExplorerDir_prtdiagvOut implements ExplorerHandoff {

    static Logger logger = Logger.getLogger( KCEInputExplorerDir_prtdiagvOut.class.getName() );

    /**
     * Separator between host id and block id in instance ids: host "h1" and fan id "0" give
     * "h1|0", which is the fId later used to find that fan's block.
     */
    private String instanceGlue = "|";

    /**
     * Class/slot key to the type name handed to KPLObject.objectFromString. A request whose key is
     * missing here is answered with null before any file is parsed.
     */
    private Hashtable m_supportedSlots = new Hashtable();
    /**
     * Slot name to the field name under which the parser's blocks store the value. Both
     * clockFrequency and cpuFrequency read the same "System clock frequency" field.
     */
    private static HashMap slotNameToFieldName = null;
    /**
     * Pairs of slot name and Perl5 pattern, tested against the host's System Configuration text.
     * Loops step through this array two at a time, so it must keep an even length.
     */
    static private String[] platformSlots =
    {
      "isE10K",    "/Enterprise-10000/",
      "isExx00",   "/Enterprise E?[3-6][05]00/",
      "isCp1500",  "/Ultra CP 1500/"
    };

    static
    {
        slotNameToFieldName = new HashMap( );
        slotNameToFieldName.put(
                "systemConfiguration",
                "System Configuration" );
        slotNameToFieldName.put(
                "cpuFrequency",
                "System clock frequency" );
        slotNameToFieldName.put(
                "totalMemory",
                "Memory size" );
        slotNameToFieldName.put(
                "keyswitchPosition",
                "Keyswitch position" );
        slotNameToFieldName.put(
                "systemPowerStatus",
                "System Power Status" );
	slotNameToFieldName.put(
		"systemLEDs",
		"System LED Status");
        slotNameToFieldName.put(
                "id",
                "id" );
        slotNameToFieldName.put(
                "status",
                "status" );
        slotNameToFieldName.put(
                "temperature",
                "temperature" );
        slotNameToFieldName.put(
                "maxTemperature",
                "maxtemperature" );
        slotNameToFieldName.put(
                "trend",
                "trend" );
        slotNameToFieldName.put(
                "type",
                "type" );
        slotNameToFieldName.put(
                "freqMhz",
                "freqMhz" );
        slotNameToFieldName.put(
                "slot",
                "slot" );
        slotNameToFieldName.put(
                "name",
                "name" );
        slotNameToFieldName.put(
                "model",
                "model" );
        slotNameToFieldName.put(
                "bitWidth",
                "bitWidth" );
        slotNameToFieldName.put(
                "clockFrequency",
                "System clock frequency" );
	// Each platform slot maps to itself because locateFact stores the "true"/"false" outcome in
	// the host block under the slot name.
	for ( int i = 0; i < platformSlots.length; i+= 2 ) {
	    slotNameToFieldName.put( platformSlots[i], platformSlots[i] );
	}
   }

    /**
     * Host slots typed "list" are answered from the collected instance vectors, not converted from
     * a block field. The boolean platform slots are answered from values computed during parsing.
     */
    public KCEInputExplorerDir_prtdiagvOut( ) {

        m_supportedSlots.put(
                FactKeyUtil.classSlotKey( "Host", "keyswitchPosition" ),
                "string" );
        m_supportedSlots.put(
                FactKeyUtil.classSlotKey( "Host", "systemConfiguration" ),
                "string" );
        m_supportedSlots.put(
                FactKeyUtil.classSlotKey( "Host", "systemPowerStatus" ),
                "string" );
	m_supportedSlots.put(
	    FactKeyUtil.classSlotKey( "Host", "systemLEDs"),
	    "string");
        m_supportedSlots.put(
                FactKeyUtil.classSlotKey( "Host", "totalMemory" ),
                "integer" );
        m_supportedSlots.put(
                FactKeyUtil.classSlotKey( "Host", "fanInstances" ),
                "list" );
        m_supportedSlots.put(
                FactKeyUtil.classSlotKey( "Host", "powerSupplyInstances" ),
                "list" );
        m_supportedSlots.put(
                FactKeyUtil.classSlotKey( "Host", "temperatureInstances" ),
                "list" );
        m_supportedSlots.put(
                FactKeyUtil.classSlotKey( "Host", "bitWidth" ),
                "integer" );
        m_supportedSlots.put(
                FactKeyUtil.classSlotKey( "Host", "clockFrequency" ),
                "integer" );

        m_supportedSlots.put(
		 FactKeyUtil.classSlotKey( "Host", "isE10K" ),
                 "boolean" );
        m_supportedSlots.put(
		 FactKeyUtil.classSlotKey( "Host", "isExx00" ),
                 "boolean" );
        m_supportedSlots.put( 
		 FactKeyUtil.classSlotKey( "Host", "isCp1500" ),
                 "boolean" );
        m_supportedSlots.put(
                FactKeyUtil.classSlotKey( "HostFan", "id" ),
                "string" );
        m_supportedSlots.put(
                FactKeyUtil.classSlotKey( "HostFan", "status" ),
                "string" );
        m_supportedSlots.put(
                FactKeyUtil.classSlotKey( "HostPowerSupply", "id" ),
                "string" );
        m_supportedSlots.put(
                FactKeyUtil.classSlotKey( "HostPowerSupply", "status" ),
                "string" );
        m_supportedSlots.put(
                FactKeyUtil.classSlotKey( "HostPowerSupply", "type" ),
                "string" );
        m_supportedSlots.put(
                FactKeyUtil.classSlotKey( "HostTemperature", "id" ),
                "string" );
        m_supportedSlots.put(
                FactKeyUtil.classSlotKey( "HostTemperature", "temperature" ),
                "integer" );
        m_supportedSlots.put(
                FactKeyUtil.classSlotKey( "HostTemperature", "maxTemperature" ),
                "integer" );
        m_supportedSlots.put(
                FactKeyUtil.classSlotKey( "HostTemperature", "trend" ),
                "string" );

    }

    /**
     * Converts the block field for aSlotName to typeValue. When there is no block or no field,
     * slots starting with "is" or "has" give KPLBoolean false and all others give null. For
     * example, isE10K on a host whose configuration text was absent reads false instead of leaving
     * the slot unset.
     */
    private KPLObject DataBlockSlot(ParsedBlock entity, String aSlotName, String typeValue)
        throws ConversionException {
		if (entity == null) {
			// special case of booleans.
			if ( aSlotName.startsWith("is") || aSlotName.startsWith( "has")) {
				return new KPLBoolean(false);
			} else {
				return null;
			}
		}

		String val = (String) entity.get(
				(String) slotNameToFieldName.get(aSlotName));
		if (val == null) {
			// special case of booleans.
			if ( aSlotName.startsWith("is") || aSlotName.startsWith( "has")) {
				return new KPLBoolean(false);
			} else {
				return null;
			}
		}
		// Platform slots hold the strings "true"/"false" here and are converted with the "boolean"
		// type.
		return KPLObject.objectFromString(typeValue, val);
    }

    /**
     * Returns currentFact, or a new Fact when it is null, with fSlot set. Returns null when the
     * source has no path, the class/slot is unsupported, or no value is found. Parser errors other
     * than FileIOException, fact failures and conversion failures are wrapped in
     * InputSourceFactException.
     */
    public Fact locateFact(InputSourceContextExtension sourceState,
			   InputExplorerDir iSource,
                           String fClass, String fId, String fSlot,
                           Fact currentFact)
        throws InputSourceException {


        logger.fine("KCEInputExplorerDir_prtdiagvOut.locateFact(,," + fClass + "," + fId + "," + fSlot + ",) called\n");


        //
        // Retrieve or create this object's state object
        //

        Hashtable myState = null;
        // The key together with iSource selects this handler's state, so each source in a context
        // keeps its own parsed data.
        String key = "KCEInputExplorerDir_prtdiagvOut";

        myState = (Hashtable)((InputSourceContext)sourceState).getOwnData( key,
                                     iSource
                );

        // The first call for this context and source registers a new table so later calls reuse
        // what is parsed now.
        if (myState == null) {
            myState
                = new Hashtable();
            ((InputSourceContext)sourceState).putOwnData( key,
                                 iSource,
                                 myState
                );
        }


        //
        // Case: <host, *, *>, need directory path
        //

        InputExplorerDir mySource = iSource;

	    // Without a directory there is nothing to parse; the request is declined with null.
	    if (mySource.path() == null) {
		    return null;
	    }

        //
        // Retrieve or create host data
        //

        HostIdData idData
            = (HostIdData)
            myState.get(mySource.hostId());
        // One HostIdData per host id, holding both the parsed blocks and the done flag.
        if (idData == null) {
            idData = new HostIdData();
            myState.put(mySource.hostId(), idData);
        }

        //
        // supported slot
        //
        Object s = m_supportedSlots.get( FactKeyUtil.classSlotKey( fClass, fSlot ) );

        // The support check comes before parsing, so requests this handler cannot answer never
        // cause the file to be read.
        if ( s == null ) {
            return null;
        }


        //
        // Data block sensibly way to compute all at once for this host
        //

        if (!idData.m_prtdiagvOut_done) {

            // Parsing runs only while the host's done flag is false. A wrapped parser error leaves
            // the flag unset, so the next request tries again.
            EDParsePrtdiagvOut src
                = new EDParsePrtdiagvOut(mySource.path());

            Vector v = null;
            try {
                v = src.parse();
            } catch (ParserException pe) {
                // Only FileIOException is tolerated; any other parser failure ends the request
                // with a PARSERERRORKEY exception.
                if ( !(pe instanceof FileIOException )) {
                    throw new InputSourceFactException(
                        InputSourceFactException.PARSERERRORKEY,
                        "The parser for {0} content had an unrecoverable error."
                        , new Object[] {"Host system configuration"}
                        ,
                        null,
                        pe
                        );
                }
                /*
                 * FileIOException ; missing/broken file, supply an empty
                 * host block instead.
                 */
                v = new Vector();
                // A missing or unreadable file is replaced by one Host block with an empty System
                // Configuration. Host slots then still resolve, with platform booleans computed
                // against that text and other fields absent.
                ParsedBlock pb = new ParsedBlock( "Host" );
                pb.put( "System Configuration", "" );
                logger.fine("..EDParsePrtdiagvOut.parse() threw "
                    + "FileIOException, creating "
                    + "ParsedBlock " + pb );
                v.add( pb );
            }

            ParsedBlock pb;
            int fanCtr = 0;
            int psCtr = 0;

            for (Enumeration e = v.elements(); e.hasMoreElements();) {

                pb = (ParsedBlock) e.nextElement();

                if (pb == null) {
                    continue;
                }

                String nam = pb.name();

                // The Host block is stored under the host id, in the same m_data table where the
                // instance maps are stored under class names.
                if (nam.equals("Host")) {

                    idData.m_data.put(mySource.hostId(), pb);
		    // Add some booleans
		    String sysconf = (String) pb.get( "System Configuration");
		    Perl5Util perlEngine = new Perl5Util();
		    // When the configuration field is absent no platform flags are written, and
		    // DataBlockSlot then reports false for them.
		    if ( sysconf != null ) {
			// i advances twice per pass, first to the slot name and then to its pattern.
			// Configuration text containing "Enterprise 4500" matches the isExx00 pattern and
			// stores "true".
			for ( int i = 0; i < platformSlots.length; ) {
			    pb.put( platformSlots[i++], 
				perlEngine.match( platformSlots[i++], sysconf )
				? "true" : "false" );
			}
		    }
		
                } else if (nam.equals("System LED Status")) {
		    // The LED status is copied into the host block under its own name, which is the field
		    // for systemLEDs. If no Host block has been seen yet, the status is dropped.
		    ParsedBlock hostdata = 
			(ParsedBlock)idData.m_data.get(mySource.hostId());
		    if ( hostdata != null ) {
			hostdata.put( nam, (String)pb.get( nam ) );
		    }
		} else if (nam.equals("Fan")) {

                    // The fan's block id becomes "hostId|id", so fan "0" on host "h1" is requested
                    // as fId "h1|0".
                    String fanid = (String) pb.get("id");

                    fanid = mySource.hostId()
                        + instanceGlue
                        + fanid;

                    idData.m_fanInstances.add(new KPLString(fanid));
                    HashMap hfData = null;
                    // Each per-class map is created when the first block of that class appears.
                    if (idData.m_data.containsKey("HostFan")) {
                        hfData = (HashMap)idData.m_data.get("HostFan");
                    } else {
                        hfData = new HashMap();
                        idData.m_data.put("HostFan", hfData);
                    }

                    // A repeated instance id replaces the earlier block in the map, but the id is
                    // added to the instance list again.
                    hfData.put(fanid, pb);

                } else if (nam.equals("Power Supply")) {

                    String psid = (String) pb.get("id");

                    psid = mySource.hostId()
                        + instanceGlue
                        + psid;

                    idData.m_powerSupplyInstances.add(new KPLString(psid));
                    HashMap hpsData = null;
                    if (idData.m_data.containsKey("HostPowerSupply")) {
                        hpsData
                            = (HashMap)
                            idData.m_data.get("HostPowerSupply");
                    } else {
                        hpsData = new HashMap();
                        idData.m_data.put("HostPowerSupply", hpsData);
                    }

                    hpsData.put(psid, pb);

                } else if (nam.equals("Temperature")) {

                    // The trailing colon is removed and written back, so the id slot reads without
                    // it. "CPU0:" becomes "CPU0", with instance id "h1|CPU0".
                    String temid = (String) pb.get("id");
                    /* Strip off the ':' */
                    if (temid.endsWith(":")) {
                        temid = temid.substring(0, temid.length() - 1);
                        pb.put ( "id" , temid );
                    }
                    temid = mySource.hostId()
                        + instanceGlue
                        + temid;

                    idData.m_temperatureInstances.add(new KPLString(temid));
                    HashMap htData = null;
                    if (idData.m_data.containsKey("HostTemperature")) {
                        htData
                            = (HashMap)
                            idData.m_data.get("HostTemperature");
                    } else {
                        htData = new HashMap();
                        idData.m_data.put("HostTemperature", htData);
                    }

                    htData.put(temid, pb);

                }


            }
        }
        // Marking the host done after the loop means a file that yields no blocks is not parsed
        // again.
        idData.m_prtdiagvOut_done = true;

        //
        // what object of our world is this
        //

        Fact aFact = currentFact;

        KPLObject rs = null;
        try {


            // A new Fact is built for the requested class and id when the caller passes none.
            if (currentFact == null) {
                aFact = new Fact(fClass, fId);
            }

            //
            // General Information
            //

            if (fClass.equals("Host")) {

                if (fSlot.equals("fanInstances")) {
                    // An empty instance list yields null, so the slot is left unset and the
                    // request returns null.
                    if (idData.m_fanInstances.size() <= 0) {
                        rs = null;
                    } else {
                        rs = new KPLList(idData.m_fanInstances);
                    }
                } else if (fSlot.equals("powerSupplyInstances")) {
                    if (idData.m_powerSupplyInstances.size() <= 0) {
                        rs = null;
                    } else {
                        rs = new KPLList(idData.m_powerSupplyInstances);
                    }
                } else if (fSlot.equals("temperatureInstances")) {
                    if (idData.m_temperatureInstances.size() <= 0) {
                        rs = null;
                    } else {
                        rs = new KPLList(idData.m_temperatureInstances);
                    }
                } else {
                    // Every other Host slot, including the platform booleans, is read from the
                    // host block using its registered type.
                    rs = DataBlockSlot(
                        (ParsedBlock)
                        idData.m_data.get(mySource.hostId()),
                        fSlot,
                        (String) m_supportedSlots.get( FactKeyUtil.classSlotKey( fClass, fSlot ) )
                        );
                }

            }
            else if (fClass.equals("HostFan")
                || fClass.equals("HostPowerSupply")
                || fClass.equals("HostTemperature")) {

                // For instance classes fId must be the full "hostId|id" string built during
                // parsing.
                String type = (String) m_supportedSlots.get( FactKeyUtil.classSlotKey( fClass, fSlot ) );

                HashMap class_data = (HashMap)idData.m_data.get(fClass);
                if (class_data == null) {
                    rs = null;
                } else {
                    ParsedBlock block = (ParsedBlock)class_data.get( fId );
                    if (block == null) {
                        rs = null;
                    } else {
                        rs = DataBlockSlot(block, fSlot, type);
                    }
                }
            }

            // A null value means no slot is set and the caller gets null instead of a fact.
            if (rs == null) {

                //If we had gotten data, we would have created the slot
                return null;
            }

            aFact.set(
                fSlot,
                rs
                );

        } catch ( FactException e ) {
            throw new InputSourceFactException(
                InputSourceFactException.CANNOTPUTFACTKEY,
                "The Fact for class {0} and instance id {1} could not be "
                + "put into the fact store.",
                new Object[] { fClass, fId },
                null,
                e
                );

        } catch ( ConversionException e ) {
            throw new InputSourceFactException(
                InputSourceFactException.CANNOTCREATESLOTKEY,
                "There was an error creating Class {0}, Instance {1} and Slot {2}."
                , new Object[] { fClass, fId , fSlot }
                ,
                null,
                e
                );
        }
        return aFact;
    }

    /**
     * Per-host cache: the done flag, the Host and per-class blocks, and the instance ids in the
     * order blocks were read.
     */
    class HostIdData {
        private boolean m_prtdiagvOut_done = false;

        // host id to host block, and class name to instance blocks
        private Hashtable m_data = new Hashtable();

        private Vector/*<KPLString>*/ m_fanInstances = new Vector();
        private Vector/*<KPLString>*/ m_powerSupplyInstances = new Vector();
        private Vector/*<KPLString>*/ m_temperatureInstances = new Vector();
        private Vector/*<KPLString>*/ m_iocardInstances = new Vector();
    }
}
