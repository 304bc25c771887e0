package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.FactSlotException;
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
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.explorerDir.EDParseMetastatOut;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Using an explorer output directory as input for KAE facts is called explorerDir
 * support.
 *
 * <p>The &quot;metastat&quot; output file is parsed to deliver facts
 * <em>HostSDSMetadevice</em> and <em>HostSDSRaid</em>.
 */
public class KCEInputExplorerDir_metastatOut implements ExplorerHandoff
{
  /**
   * Holds the Class object for this handler once loaded. classForName fills it when the logger is
   * first initialised.
   */
  static Class metastatOutClass;

    static private Logger logger = Logger.getLogger(((metastatOutClass==null) ? (metastatOutClass=classForName("com.sun.eras.kae.io.input.explorerDir.KCEInputExplorerDir_metastatOut")) : metastatOutClass)
                .getName());

    /** Tracks all the classes and slots that this class supports by storing them
     * in a hash table, where class.slot is the key and the slot type
     * is the data (eg, "string", "integer", "double", "list").
     */
    private Hashtable m_supportedSlots = new Hashtable();

   /**
     * Tracks all the slots that this class supports and their data returned by the parser
     * by storing them in a hash table, where the key is the slot name
     * and the field is the entry names the data returned by the parser
     */
    static private HashMap slotNameToFieldName = null;
    /**
     * Maps KPL slot names to the field names in parsed blocks. For example, "originalSize" reads
     * "Original device size". The fields "type", "stripes" and "devices" are written into the
     * blocks by locateFact itself.
     */
    static
    { slotNameToFieldName = new HashMap();
      slotNameToFieldName.put("metaDevice", "name");
      slotNameToFieldName.put("size", "Size");
      slotNameToFieldName.put("hotSparePool", "Hot spare pool");
      slotNameToFieldName.put("interlace", "Interlace");
      slotNameToFieldName.put("originalSize", "Original device size");
      slotNameToFieldName.put("state", "State");
      slotNameToFieldName.put("submirrorOf", "submirror of");
      slotNameToFieldName.put("type", "type");
      slotNameToFieldName.put("stripes", "stripes");
      slotNameToFieldName.put("devices", "devices");
    }

    /**
     * Each HostSDSMetadevice or HostSDSRaid slot listed here also needs an entry in
     * slotNameToFieldName. DataBlockSlot reads values only through that map.
     */
    public KCEInputExplorerDir_metastatOut()
    {
	String cls   = "Host";
	String slot1 = "numSDSMetadevices";
	m_supportedSlots.put(FactKeyUtil.classSlotKey(cls, slot1), "integer");
	String slot2 = "numSDSRaids";
	m_supportedSlots.put(FactKeyUtil.classSlotKey(cls, slot2), "integer");
	// KPLLists
	String slot3 = "sdsRaids";
	m_supportedSlots.put(FactKeyUtil.classSlotKey(cls, slot3), "list");
	String slot4 = "sdsMetadevices";
	m_supportedSlots.put(FactKeyUtil.classSlotKey(cls, slot4), "list");

	cls   = "HostSDSMetadevice";
        m_supportedSlots.put(FactKeyUtil.classSlotKey(cls, "metaDevice"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey(cls, "size"), "integer");
        m_supportedSlots.put(FactKeyUtil.classSlotKey(cls, "type"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey(cls, "submirrorOf"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey(cls, "stripes"), "list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey(cls, "devices"), "list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey(cls, "state"), "string");

	cls   = "HostSDSRaid";
	m_supportedSlots.put(FactKeyUtil.classSlotKey(cls, "devices"), "list");
	m_supportedSlots.put(FactKeyUtil.classSlotKey(cls, "hotSparePool"), "string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey(cls, "interlace"), "integer");
	m_supportedSlots.put(FactKeyUtil.classSlotKey(cls, "metaDevice"), "string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey(cls, "originalSize"), "integer");
	m_supportedSlots.put(FactKeyUtil.classSlotKey(cls, "size"), "integer");
	m_supportedSlots.put(FactKeyUtil.classSlotKey(cls, "state"), "string");


    }

    /**
     * Use this class to hold data for one host and multiple instances.
     */
    class HostIdData
    {
	/**
	 * Stays false until every block has been processed. A parse failure therefore leaves it false.
	 */
	private boolean m_metastatOut_done = false;
	private Hashtable m_dataMd = new Hashtable();
	private Hashtable m_dataRaid = new Hashtable();
	private Vector  m_sdsMetadevices = new Vector();   // Vector of current metadevice instances
	private Vector  m_sdsRaids = new Vector();   // Vector of current RAID instances
    }



   /**
    * translate a ParsedBlock into KPLObject
    * @param datablock The ParsedBlock
    * @param str The slot name
    * @param lslot The slot type
    * return a KPLObject or null or throw exception
    */
    private KPLObject DataBlockSlot( ParsedBlock datablock, String str, String lslot )
	            throws com.sun.eras.kae.kpl.model.ConversionException
    {
	if (datablock == null) {
	    return null;
	}

	// The lookup uses the parser field name, not the slot name. For example, slot "hotSparePool"
	// reads field "Hot spare pool".
	String value = (String)datablock.get( (String)slotNameToFieldName.get(str) );
	if (value == null) {
	    return null;
	}
	KPLObject lplobj = KPLObject.objectFromString(lslot, value);
	return lplobj;
    }


   /**
    * locateFact builds static facts
    * @param isce The isce for load configuration
    * @param explorer The explorer dir for the host query
    * @param cls The IM class name
    * @param instance The instance name
    * @param slot The slot name
    * @param inFact A fact to be returned with updated slot
    * return a Fact object
    */
    public Fact locateFact(InputSourceContextExtension isce, InputExplorerDir explorer,
	    String cls, String instance, String slot, Fact inFact)
				    throws InputSourceException
    {

	if (false) {
	    logger.fine(
                "KCEInputExplorerDir_metastatOut.locateFact(,,"+cls+","+instance+","+slot+",) called" );
	}
	String ownDataKey = "KCEInputExplorerDir_metastatOut";
	InputSourceContext isc = (InputSourceContext)isce;
	Hashtable ht = (Hashtable)isc.getOwnData(ownDataKey, explorer);
	if (ht == null)
	{
	    ht = new Hashtable();
	    isc.putOwnData(ownDataKey, explorer, ht);
	}
	InputExplorerDir thisDir = explorer;
	String explorerPath = thisDir.path();
	if (explorerPath == null)
	{
	    throw
		new InputSourceFactException(
			InputSourceFactException.NO_EXPLORER_DIR,
			"While building fact in {0}, explorer directory is null.",
			new Object[] {"HostSDS"},
			null,
			null);
	}
	// The hostId prefixes every instance name. For example, "h1" and block name "d10" give
	// "h1|d10".
	String hostsdsinstance = thisDir.hostId();
	HostIdData user_data = (HostIdData)ht.get(hostsdsinstance);
	if (user_data == null)
	{
	    user_data = new HostIdData();
	    ht.put(hostsdsinstance, user_data);
	}

	String cs = FactKeyUtil.classSlotKey(cls, slot);
	if (m_supportedSlots.get(cs) == null)
	{
	    throw
		new InputSourceFactException(
			InputSourceFactException.CLASSSLOT_NOT_SUPPORTED,
			"While building fact in {0}, Slot {2} in class {1} is not supported.",
			new Object[] {ownDataKey, cls, slot},
			null,
			null);
	}

	// Parse everything and set up Instance Vectors
	while (!user_data.m_metastatOut_done) {
	    // The loop body runs once on success. After a ParserException, the flag is still false, so
	    // a later call parses the file again.
	    try {
		EDParseMetastatOut parserMetastatOut =
		    new EDParseMetastatOut(explorer.path());
		Vector datablocks = parserMetastatOut.parse();

		for (int i = 0; i < datablocks.size(); i++) {
		    // convert block data from HashMap to KPL list of keys strings
		    ParsedBlock datablock = (ParsedBlock)datablocks.elementAt(i);
		    // Null blocks are skipped here, and blocks without a "name" are skipped two lines
		    // below.
		    if ( datablock==null )  continue;
		    String n = datablock.name();
		    // Lowercases the block name, so "Concat/Stripe" becomes "concat/stripe". This happens
		    // before the name check, so unnamed blocks are changed too.
		    datablock.put( "type", n.toLowerCase() ); //Add "type" slot
		    String instanceName = (String)datablock.get( "name" );
		    if ( instanceName==null )  continue;

		    // RAID blocks go to the RAID table and the four names below go to the metadevice
		    // table. Blocks with any other name are dropped.
		    if (n.equals("RAID")) {
                        String kplname = hostsdsinstance + "|" + instanceName;
			user_data.m_sdsRaids.add( new KPLString( kplname ) );
			user_data.m_dataRaid.put( kplname, datablock );
			HashMap devicesMap = (HashMap)datablock.get( "Devices" );
			if (devicesMap != null) {
			    // Replaces the parser's device map with a KPL list string of its keys.
			    datablock.put( "devices", HashMapToKPLListOfKeysString( devicesMap ) );
			}
		    } else {
			if ( "Mirror".equals(n)
			    || "Submirror".equals(n)
			    || "Concat/Stripe".equals(n)
			    || "Hot spare pool".equals(n) ) {

                            String kplname = hostsdsinstance + "|" + instanceName;
			    user_data.m_sdsMetadevices.add( new KPLString( kplname ) );
			    user_data.m_dataMd.put( kplname, datablock );

			    // Get "stripes" slot data and convert it into KPL list of keys string
			    HashMap stripesMap = (HashMap)datablock.get( "Stripes" );
			    if (stripesMap != null) {
				datablock.put( "stripes", HashMapToKPLListOfKeysString( stripesMap ) );
			    }
			    // Build "devices" slot data by converting into KPL list of keys string
			    // the HashMap combining the stripe devices from each stripe.
			    if (stripesMap != null) {
				// Devices from all stripes are merged by name. A device named in two stripes
				// appears once, keeping the value from the stripe iterated last.
				HashMap devicesMap = new HashMap();
				Iterator stripesMapIt = stripesMap.keySet().iterator();
				while (stripesMapIt.hasNext()) {
				    String stripeName = (String)stripesMapIt.next();
				    HashMap stripeDevicesMap = (HashMap)stripesMap.get( stripeName );
				    if (stripeDevicesMap != null) {
					Iterator stripeDevicesMapIt = stripeDevicesMap.keySet().iterator();
					while (stripeDevicesMapIt.hasNext()) {
					    String deviceName = (String)stripeDevicesMapIt.next();
					    devicesMap.put( deviceName, stripeDevicesMap.get(deviceName) );
					}
				    }
				}
				datablock.put( "devices", HashMapToKPLListOfKeysString( devicesMap ) );
			    }
			}
		    }
		}
		// Set only after every block has been stored, so a partial parse is never marked done.
		user_data.m_metastatOut_done = true;

	    } catch (ParserException pe) {
		throw
		    new InputSourceFactException(
			InputSourceFactException.PARSERERRORKEY,
			"The parser for {0} content had an unrecoverable error.",
			new Object[] {"HostSDS"},
			null,
			pe);
	    }
	}

	Fact factobj = inFact;
        KPLObject lplobj = null;
	try {
	    if (factobj == null) {
		factobj = new Fact(cls, instance);
	    }

	    // Every supported Host slot gets a value here, so numSDS* and the lists are never null.
	    // They are 0 or empty when nothing was parsed.
	    if (cls.equals("Host")) {
		if (slot.equals("numSDSMetadevices")) {
		    lplobj = new KPLInteger(user_data.m_sdsMetadevices.size());
		} else if (slot.equals("numSDSRaids")) {
		    lplobj = new KPLInteger(user_data.m_sdsRaids.size());
		} else if (slot.equals("sdsMetadevices")) {
		    lplobj = new KPLList(user_data.m_sdsMetadevices);
		} else if (slot.equals("sdsRaids")) {
		    lplobj = new KPLList(user_data.m_sdsRaids);
		}
	    } else if (cls.equals("HostSDSMetadevice")) {
		// The instance must be the full hostId|name form. If no block matches, DataBlockSlot
		// returns null and NO_VALID_DATA is thrown.
		ParsedBlock datablock = (ParsedBlock)user_data.m_dataMd.get(instance);
		String lplslot = (String)m_supportedSlots.get( FactKeyUtil.classSlotKey(cls, slot) );
		lplobj = DataBlockSlot( datablock, slot, lplslot );
	    } else if (cls.equals("HostSDSRaid")) {
		ParsedBlock datablock = (ParsedBlock)user_data.m_dataRaid.get(instance);
		String lplslot = (String)m_supportedSlots.get( FactKeyUtil.classSlotKey(cls, slot) );
		lplobj = DataBlockSlot( datablock, slot, lplslot );
	    }

	    if (lplobj == null) {
		throw
		    new InputSourceFactException(
			InputSourceFactException.NO_VALID_DATA,
			"No valid data were found for Class {0}, Instance {1} and Slot {2}.",
			new Object[] {cls, instance, slot},
			null,
			null);
	    }
	    factobj.set( slot, lplobj );
	} catch (FactSlotException fse) {
	    throw
	    new InputSourceFactException(
		InputSourceFactException.CANNOTADDSLOTKEY,
		"The value for slot {0} could not be added to the fact for class {1} and instance {2}.",
		new Object[] {slot, cls, instance},
		null,
		fse);
	} catch (ConversionException ce) {
	    throw
	    new InputSourceFactException(
		InputSourceFactException.CANNOTCREATESLOTKEY,
		"There was an error creating Class {0}, Instance {1} and Slot {2}.",
		new Object[] {cls, instance, slot},
		null,
		ce);
	}

	return factobj;

    }

    /**
     * Produces a KPL list literal from the map keys. Keys a and b give [ "a" "b" ], and an empty
     * map gives "[ ]". Key order follows HashMap iteration and is not fixed.
     */
    private String HashMapToKPLListOfKeysString ( HashMap hm ) {
	String retstr = "";
	Iterator hmit = hm.keySet().iterator();
	while (hmit.hasNext()) {
	    retstr = retstr + " \""  + (String)hmit.next() + "\"";
	}
	return "[" + retstr + " ]";
    }


    /**
     * Turns the checked ClassNotFoundException into an Error, so static initialisers can call
     * this.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
