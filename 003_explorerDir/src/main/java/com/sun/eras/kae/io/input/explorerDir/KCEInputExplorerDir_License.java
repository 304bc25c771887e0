package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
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
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.explorerDir.EDParseNbuCmdGetLicenseKey;
import com.sun.eras.parsers.explorerDir.EDParseVxlicensepOut;

import java.util.Hashtable;
import java.util.Vector;

/** KAE knowledge collection engine extension for loading license facts from an explorer directory.
 *
 * The method locateFact() parses the vxlicense and nbu license files once per host id
 * and returns the requested slot of a Host, License, Vxlicense or Nbulicense fact.
 */

public class KCEInputExplorerDir_License implements ExplorerHandoff {
    private Logger logger = Logger.getLogger(this.getClass().getName());
    /**
     * Joins the host id, group name and index into instance ids. For example, host id "h1" gives
     * group "h1|vx" and first license "h1|vx|0".
     */
    private static String instanceGlue = "|";
    /**
     * Maps each class/slot key to a KPL type name. locateFact rejects any pair not listed here,
     * and getSlot uses the type to convert the parsed string.
     */
    private static Hashtable m_supportedSlots = new Hashtable();
    /**
     * This says what slots are supported, and what types they have.
     */
    static {
		// "list" and "integer" slots are built from the instance vectors of HostIdData. "string"
		// and "boolean" slots are read from a parsed block.
		m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","Licenses"),"list");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","numLicenses"),"integer");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("License","Vxlicenses"),"list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("License","numVxlicenses"),"integer");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("License","Nbulicenses"),"list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("License","numNbulicenses"),"integer");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Nbulicense","licenseKey"),"string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Nbulicense","dateAdded"),"string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Nbulicense","host"),"string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Nbulicense","product"),"string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Nbulicense","clientCount"),"string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Nbulicense","expires"),"string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Nbulicense","feature"),"string");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("Vxlicense","featureName"),"string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Vxlicense","numLicenses"),"string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Vxlicense","licenseType"),"string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Vxlicense","expirDate"),"string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Vxlicense","expirDays"),"string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Vxlicense","expired"),"boolean");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Vxlicense","relLevel"),"string");
    }

    /** Get the KPLObject value of a slot.
     * @param hidata Parse data of the host id.
     * @param className Class name for call.
     * @param instanceId Instance id for call.
     * @param slotName Slot name for call.
     * @return KPLObject or null if this method does not know how to handle the call request.
     */
    private KPLObject getSlot(HostIdData hidata, String className, String instanceId, String slotName) throws ConversionException{
        // Host slots describe the license groups of the host. License slots describe the licenses
        // of one group. Nbulicense and Vxlicense slots come from the parsed block of one license.
        if (className.equals("Host")){
            if (slotName.equals("Licenses")) {
				return new KPLList(hidata.m_instances);
            } else if (slotName.equals("numLicenses")){
				return new KPLInteger(hidata.m_instances.size());
            } else {
				return null;
            }
		} else if (className.equals("License")) {
            // A License instance id ends in "vx" or "nbu". Asking for a vx slot on an nbu group,
            // or the reverse, falls through to null, which locateFact reports as no valid data.
            if (slotName.equals("Vxlicenses") && instanceId.endsWith("vx")) {
				return new KPLList(hidata.vx_instances);
            } else if (slotName.equals("numVxlicenses") && instanceId.endsWith("vx")) {
				return new KPLInteger(hidata.vx_instances.size());
            } else if (slotName.equals("Nbulicenses") && instanceId.endsWith("nbu")) {
				return new KPLList(hidata.nbu_instances);
            } else if (slotName.equals("numNbulicenses") && instanceId.endsWith("nbu")) {
				return new KPLInteger(hidata.nbu_instances.size());
            } else {
				return null;
            }
		} else if ((className.equals("Nbulicense")) || (className.equals("Vxlicense"))) {
            String value;
            // The key is built the same way as when the block was stored during parsing, so an
            // unknown instance id yields null.
            ParsedBlock pb = (ParsedBlock)hidata.m_factdata.get(FactKeyUtil.factKey(className,instanceId));
            if (pb == null){
				return null;
            }
            if ((value = (String)pb.get(slotName)) == null) {
				// A Vxlicense block without an expired entry counts as not expired. Any other
				// missing entry yields null.
				if ("Vxlicense".equals(className) && "expired".equals(slotName)){
					value = "false";
				} else {
					return null;
                }
            }
            String str_kpltype;
            // The type table decides the conversion. A class/slot pair that is not listed yields
            // null instead of a guessed type.
            if ((str_kpltype = (String)m_supportedSlots.get(FactKeyUtil.classSlotKey(className,slotName))) == null) {
				return null;
            }
            return KPLObject.objectFromString(str_kpltype,value);
        } else {
            return null;
        }
    }


    /** Get the fact for an instance.
     * @param isce Context extension holding the parse data of this class.
     * @param dir A handle to the directory being parsed.
     * @param class_name Class name of the fact.
     * @param instance_id Current instance id.
     * @param slot_name Slot to set in the fact.
     * @param fact Fact to set the slot in, or null to create one.
     * @return Fact with the slot set.
     */
    public Fact locateFact(InputSourceContextExtension isce, InputExplorerDir dir, String class_name, String instance_id, String slot_name, Fact fact) throws InputSourceException {
        logger.finest("KCEInputExplorerDir_License.locateFact(,,"+class_name+","+instance_id+","+slot_name+",) called");
        /* Holds the parse data per host id: maps host id to HostIdData */
        String store_key = "KCEInputExplorerDir_License";
        // Parse data is kept in the context per explorer dir, and per host id inside that table.
        // Each host's files are therefore parsed once per context.
        Hashtable hosttable = (Hashtable)((InputSourceContext)isce).getOwnData(store_key,dir);
        if (hosttable == null){
            hosttable = new Hashtable();
            ((InputSourceContext)isce).putOwnData(store_key,dir,hosttable);
        }
                String path;
                if((path = dir.path()) == null) {
                    throw new InputSourceFactException(InputSourceFactException.NO_EXPLORER_DIR, "No explorer dir was found for Class {0}, Instance {1} and Slot {2}.", new Object[] {class_name, instance_id, slot_name}, null, null);
                }

		// The table is keyed by host id, so all calls for one host share one HostIdData.
		HostIdData hidata = (HostIdData)hosttable.get(dir.hostId());
		if (hidata == null){
                    /* create data for new host id */
                    hidata = new HostIdData(dir);
                    hosttable.put(dir.hostId(),hidata);
		}
        // This check comes before parsing, so an unsupported class/slot never triggers a read of
        // the license files.
        if (m_supportedSlots.get(FactKeyUtil.classSlotKey(class_name,slot_name)) == null) {
            throw new InputSourceFactException(InputSourceFactException.CLASSSLOT_NOT_SUPPORTED, "No class slot was supportedd for Class {0}, Instance {1} and Slot {2}.", new Object[]{class_name, instance_id, slot_name}, null, null);
        }
        // m_done is set before parsing. A failed parse is not retried on later calls for the same
        // host id; the host keeps whatever was loaded.
        if (!hidata.m_done){
            /* have not parsed this hostid before */
            hidata.m_done = true;
            Vector vector;

            EDParseVxlicensepOut vxlicense;
            int idx;
            try {
                logger.log(Level.FINE,"Calling EDParseVxlicensepOut");
                vxlicense = new EDParseVxlicensepOut(path);
                /* parse returns a ParsedBlock object per /license/vxlicense-p.out */
                vector = vxlicense.parse();
                // The group id is registered whenever parse returns a vector, even an empty one. A
                // group can therefore exist with zero licenses.
                String instance_group = dir.hostId()+instanceGlue+"vx";
                if(vector != null) {
                    hidata.m_instances.add(new KPLString(instance_group));
                }
                for(idx = 0; vector != null && idx < vector.size(); idx++){
                    ParsedBlock pb = (ParsedBlock)vector.elementAt(idx);
                    logger.finest("..".concat(pb.toString()));
                    pb.data();
                    // Vxlicense ids use the block position. The third block of host "h1" becomes
                    // "h1|vx|2".
                    String instanceId = instance_group+instanceGlue+idx;
                    logger.fine("License.locateFact::instancdId = "+instanceId);
                    hidata.m_factdata.put(FactKeyUtil.factKey("Vxlicense",instanceId), pb);
                    hidata.vx_instances.add(new KPLString(instanceId));
                }
            } catch (ParserException pe) {
				/* is this really an exception ? */
                logger.log(Level.FINE,this.getClass().getName()+".locateFact() is trying to parse /license/vxlicense-p.out.", pe);
            }
            // A vxlicense parse failure is only logged above, so the nbu file is still read.
            try {
                ParsedBlock pb;
                Hashtable pb_data;
                EDParseNbuCmdGetLicenseKey nbulicenses = new EDParseNbuCmdGetLicenseKey(path);
                /* parse returns a ParsedBlock object per license key in nbu/cmd/get_license_key-L.keys.txt */
                vector = nbulicenses.parse();
                String instance_group = dir.hostId()+instanceGlue+"nbu";
                if(vector != null) {
                    hidata.m_instances.add(new KPLString(instance_group));
                }
                for(idx = 0; vector != null && idx < vector.size(); idx++){
                    pb = (ParsedBlock)vector.elementAt(idx);
                    pb_data = pb.data();
                    // Nbulicense ids use the licenseKey entry, giving "h1|nbu|" followed by the
                    // key. Blocks with the same key share one fact key, and the later block
                    // replaces the earlier one in m_factdata.
                    String instanceId = instance_group+instanceGlue+(String)pb_data.get("licenseKey");
                    logger.fine("License.locateFact::instancdId = "+instanceId);
                    hidata.m_factdata.put(FactKeyUtil.factKey("Nbulicense",instanceId), pb);
                    hidata.nbu_instances.add(new KPLString(instanceId));
                }
            } catch (ParserException pe) {
                // The nbu failure is raised only when no fact data was stored at all, which
                // includes a vx parse that returned zero blocks. Otherwise the failure is only
                // logged.
                if(hidata.m_factdata.isEmpty()) {
                    throw new InputFileParseException(this, "license/vxlicense-p.out and nbu/cmd/get_license_key-L.keys.txt", pe);
                } else {
                    logger.log(Level.FINE,this.getClass().getName()+".locateFact() is trying to parse nbu/cmd/get_license_key-L.keys.txt.", pe);
                }
            }

		}
        /* we have registered the host, let's compute the slot value */
        Fact resultFact =fact;
        KPLObject slotValue = null;
        try {
            // When the caller passes no fact, a new one is created for the requested class and
            // instance.
            if(fact == null){
				resultFact = new Fact(class_name,instance_id);
            }
            slotValue = getSlot(hidata,class_name,instance_id,slot_name);
            /* Check to see if we were able to get a data value */
            if ((slotValue == null) ) {
                // A null from getSlot covers an unknown class, a slot asked on the wrong group
                // kind, and a missing instance or entry.
                throw new InputSourceFactException(InputSourceFactException.NO_VALID_DATA, "No valid data were found for Class {0}, Instance {1} and Slot {2}.", new Object[]{class_name, instance_id,slot_name}, null, null);
            } else {
				resultFact.set(slot_name,slotValue);
                return resultFact;
            }
        }catch(ConversionException ce) {
            // Raised when a parsed string cannot be converted to the KPL type registered for the
            // slot.
            throw new InputSourceFactException(InputSourceFactException.CANNOTCREATESLOTKEY, "There was an error creating Class {0}, Instance {1} and Slot {2}.", new Object[]{class_name, instance_id,slot_name}, null, ce);
        }catch(FactException fe) {
            // Raised when the slot value cannot be set in the fact.
            throw new InputSourceFactException(InputSourceFactException.CANNOTPUTFACTKEY, "The Fact for class {0} and instance id {1} could not be put into the fact store.", new Object[]{class_name, instance_id}, null, fe);
        }

    }

    /** This class holds the license data parsed for one host id of KCEInputExplorerDir_License
     * 
	 */
    class HostIdData {
        private InputExplorerDir m_explorer; //r The handle to the explorer dir. Is set in the constructor.
        private boolean m_done; //r This will be set to true after the license files have been parsed. Is set in the constructor.
        private Vector m_instances; //r License group instances
        private Hashtable m_factdata; //r table of fact key and parse block
        /**
         * Ids of Vxlicense facts, in block order.
         */
        private Vector vx_instances;
        /**
         * Ids of Nbulicense facts, in file order.
         */
        private Vector nbu_instances;
        /** Constructor.
         * @param explorer The handle to the explorer directory.
         */
        HostIdData(InputExplorerDir explorer){
            m_explorer = explorer;
            m_done = false;
            m_instances = new Vector();
            vx_instances = new Vector();
            nbu_instances = new Vector();
            /* computed fact data */
            m_factdata = new Hashtable();
        }
    }

}
