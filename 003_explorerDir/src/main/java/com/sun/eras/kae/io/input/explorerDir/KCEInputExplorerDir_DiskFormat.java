/*
 * Answers Host and DiskFormat slot requests from the disks/format.out file of an explorer
 * directory. On the first request for a host, locateFact parses the file once and caches every
 * format block in a HostIdData object. That object is kept in a per-explorer table inside the
 * input source context. Each request is checked against the static m_supportedSlots table. getSlot
 * then builds the value: Host slots come from the list of instance ids, and DiskFormat slots come
 * from the cached block, converted to the registered KPL type. The value is set on the caller's
 * fact or on a new one.
 */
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
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.explorerDir.EDParseDisksFormatOut;

import java.util.Hashtable;
import java.util.Vector;

public class KCEInputExplorerDir_DiskFormat implements ExplorerHandoff {

    private static Logger logger = Logger.getLogger(
        KCEInputExplorerDir_DiskFormat.class.getName());

    /**
     * Joins the host id and the formatId into a DiskFormat instance name, for example "h1" and "0"
     * give "h1|0".
     */
    static private String instanceGlue = "|";
    /**
     * Maps each class/slot key to a KPL type name. It is used both to reject unsupported requests
     * and to choose the type that getSlot converts into.
     */
    static private Hashtable m_supportedSlots;

    static {
        m_supportedSlots = new Hashtable();

        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "DiskFormats"), "list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "numDiskFormats"), "integer");

        m_supportedSlots.put(FactKeyUtil.classSlotKey("DiskFormat", "formatId"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("DiskFormat", "ctd"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("DiskFormat", "typeSize"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("DiskFormat", "cyl"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("DiskFormat", "alt"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("DiskFormat", "hd"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("DiskFormat", "sec"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("DiskFormat", "devicePathData"), "string");

    }

    /**
     * Per-host cache that lives across calls for one explorer. It holds the one-shot parse flag,
     * the DiskFormat instance ids in file order, and the parsed blocks keyed by fact key.
     */
    class HostIdData {
        private InputExplorerDir m_explorer;
        private boolean          m_done;  // Did we get the data?
        private Vector           m_instances;
        private Hashtable        m_factdata;

        HostIdData(InputExplorerDir explorer) {
            m_explorer = explorer;
            m_done = false;
            m_instances = new Vector();
            m_factdata = new Hashtable();
        }
    }

    /**
     * - Given a ParsedBlock, and a slot, get the KPL Item value.
     */
    private KPLObject getSlot(HostIdData hidd, String className, String instance, String slotName) throws ConversionException {

        logger.fine("getSlot :: className = " + className + ", instance = " + instance +
                    ", slotName = " + slotName);

        // Host slots are answered from m_instances alone: DiskFormats returns the list of instance
        // ids and numDiskFormats returns its size, which is 0 when nothing was parsed.
        if (className.equals("Host")) {
            if (slotName.equals("DiskFormats")) {
                return new KPLList(hidd.m_instances);
            } else if (slotName.equals("numDiskFormats")) {
                return new KPLInteger(hidd.m_instances.size());
            } else {
                return null; // slotName not supported
            }
        }
        else if (className.equals("DiskFormat")) {

            // Get the Data (ParsedBlock).
            ParsedBlock pb =
                (ParsedBlock) hidd.m_factdata.get(FactKeyUtil.factKey(className, instance));

            if (pb == null)
                return null; // the instance handle was invalid

            // Get the Key/Value.
            String value = (String) pb.get(slotName);

            if (value == null)
                return null;    // slotName was invalid

            // Get the Type.  Then, create a KPLObject of the correct type
            // and use the value above as the value of that object.

            String typeStr = (String) m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slotName));

            if (typeStr == null)
                return null;    // Not a supported slot.

            // Make the object of the necessary type
            logger.fine(className + " - getSlot :: , slotValue = " + value + ", slotType = " + typeStr);

            // A value that cannot be converted to the registered type raises ConversionException.
            // locateFact reports this as CANNOTCREATESLOTKEY.
            return KPLObject.objectFromString(typeStr, value);
        }
        else {
            return null; // className not supported
        }
    }

    /**
     * Sets the requested slot on fact_partial, or on a new Fact, and returns that fact. It throws
     * InputSourceFactException when there is no explorer path, the slot is unsupported, no data
     * exists, or the value or fact cannot be built.
     */
    public Fact locateFact(
        InputSourceContextExtension context,
        InputExplorerDir explorer,
        String className,
        String instance,
        String slot,
        Fact fact_partial) throws InputSourceException {

        String tagname = "KCEInputExplorerDir_diskformat";
        // The HostIdData cache lives in the context's own data, keyed by this tag and the
        // explorer. Parsed results therefore last as long as the context.
        Hashtable otherdata = (Hashtable) ((InputSourceContext)context).getOwnData(tagname, explorer);

        if (otherdata == null) {
            otherdata = new Hashtable();
            ((InputSourceContext)context).putOwnData(tagname, explorer, otherdata);
        }

        String exploredir = explorer.path();
        if (exploredir == null)
            throw new InputSourceFactException(
                InputSourceFactException.NO_EXPLORER_DIR,
                "No explorer dir was found for Class {0}, Instance {1} and Slot {2}.",
                new Object[] { className, instance, slot }, null, null);


        // A separate cache entry is kept for each host id.
        HostIdData hiddata = (HostIdData) otherdata.get(explorer.hostId());
        if (hiddata == null) {
            hiddata = new HostIdData(explorer);
            otherdata.put(explorer.hostId(), hiddata);
        }

        // Unsupported class/slot pairs are rejected before any parsing. Because of this check,
        // getSlot's own type lookup only guards direct callers.
        if (m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slot)) == null)
            throw new InputSourceFactException(
                InputSourceFactException.CLASSSLOT_NOT_SUPPORTED,
                "No class slot was supported for Class {0}, Instance {1} and Slot {2}.",
                new Object[] { className, instance, slot}, null, null);

        if (hiddata.m_done == false) {

            // The flag is set before parsing. A ParserException is thrown as
            // InputFileParseException only on this first call; later calls find no cached data and
            // fail with NO_VALID_DATA.
            hiddata.m_done = true;
            try {
                EDParseDisksFormatOut parser = new EDParseDisksFormatOut(exploredir);

                Vector data = parser.parse("/disks/format.out");

                String value = null;

                logger.fine("diskformat.locateFact :: slotName = " + slot);
                for (int i = 0; i < data.size(); i++) {

                    ParsedBlock pb = (ParsedBlock) data.elementAt(i);
                    value = (String) pb.data().get("formatId");

                    // A block without formatId still gets an id, such as "h1|null". A repeated
                    // formatId replaces the earlier block in m_factdata but adds a second entry to
                    // m_instances.
                    String id = explorer.hostId() + instanceGlue + value;

                    ParsedBlock pbs = (ParsedBlock) hiddata.m_factdata.get(
                            FactKeyUtil.factKey("Host", explorer.hostId()));

                    // An empty Host block is stored once per host. Host slots are not read from
                    // it; getSlot answers them from m_instances.
                    if (pbs == null) {
                        pbs = new ParsedBlock("Host");

                        hiddata.m_factdata.put(
                            FactKeyUtil.factKey("Host", explorer.hostId()), pbs);
                    }

                    hiddata.m_factdata.put(
                        FactKeyUtil.factKey("DiskFormat", id), pb);

                    hiddata.m_instances.add(new KPLString(id));
                }
            } catch (ParserException workitem) {
                // Wrap the Parser Exception inside InputFileParseException.
                throw new InputFileParseException(this, "disks/format.out", workitem);
            }
        }

        // The slot is added to the caller's partial fact when one is given, so several slots can
        // be collected on the same Fact.
        Fact rc = fact_partial;
        KPLObject slotval = null; // result of invoking getSlot

        try {
            // Build the fields for the Fact.

            if (rc == null)
                rc = new Fact(className, instance);

            // Put the new element into the Fact [rc].

            slotval = getSlot(hiddata, className, instance, slot);

            // Null here covers an unknown DiskFormat instance, a slot absent from the block, and a
            // Host slot other than the two handled.
            if (slotval == null)
                throw new InputSourceFactException(
                    InputSourceFactException.NO_VALID_DATA,
                    "No valid data were found for Class {0}, Instance {1} and Slot {2}.",
                    new Object[] { className, instance, slot }, null, null);

            rc.set(slot, slotval);

        } catch (ConversionException workitem) {
            // Conversion and fact errors are wrapped with their own codes, and the original
            // exception is passed as the cause.
            throw new InputSourceFactException(
                InputSourceFactException.CANNOTCREATESLOTKEY,
                "There was an error creating Class {0}, Instance {1} and Slot {2}.",
                new Object[] { className, instance, slot }, null, workitem);
        } catch (FactException workitem) {

            throw new InputSourceFactException(
                InputSourceFactException.CANNOTPUTFACTKEY,
                "The Fact for class {0} and instance id {1} could not be put into the fact store.",
                new Object[] { className, instance }, null, workitem);
        }
        // Returns the caller's fact or the new one, now holding the slot value.
        return rc;


    }
}
