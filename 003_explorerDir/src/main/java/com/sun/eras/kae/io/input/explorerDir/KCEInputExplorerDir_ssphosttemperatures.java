/*
 * Reads the SSP host temperature report ssp/hostinfo/hostinfo-t.out from an explorer directory and
 * answers fact requests for one host-wide temperature class and four board classes (system,
 * control, centerplane, support). locateFact is the entry point. It keeps one HostIdData per host
 * id inside the input source context and parses the file on the first request for that host. It
 * files each parsed row under a fact key built from class and instance. getSlot then turns the
 * stored text into typed KPL values. m_supportedSlots both gates which class/slot pairs are
 * accepted and names the type each value is converted to.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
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
import java.util.Hashtable;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * Every field of this class is static, so all per-host parse results live in the context's
 * own-data table rather than in the handler object.
 */
public class KCEInputExplorerDir_ssphosttemperatures
        implements ExplorerHandoff {

    private static Logger logger = Logger.getLogger(KCEInputExplorerDir_ssphosttemperatures.class.getName());

    /**
     * Joins the host id and a board's id to form a board instance name; for example, host id h1
     * and board id 3 give the instance h1|3.
     */
    private static String instanceGlue = "|";

    // Maps each supported class/slot key to the type name of its value.

    private static Hashtable m_supportedSlots = new Hashtable();

    static {
        // Host-wide slots: the four ambient readings from the row under the Ambient header, kept
        // as strings.
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostTemperature", "sen0"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostTemperature", "sen1"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostTemperature", "sen2"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostTemperature", "average"), "string");

        // Each board type has a list slot holding the instance names of its boards, and a count
        // slot giving that list's size. getSlot builds both from the HostIdData vectors rather
        // than from a parsed block.
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostTemperature", "SSPHostSystemTemps"), "list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostTemperature", "numSSPHostSystemTemps"), "integer");

        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostTemperature", "SSPHostControlTemps"), "list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostTemperature", "numSSPHostControlTemps"), "integer");

        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostTemperature", "SSPHostCenterplaneTemps"), "list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostTemperature", "numSSPHostCenterplaneTemps"), "integer");

        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostTemperature", "SSPHostSupportTemps"), "list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostTemperature", "numSSPHostSupportTemps"), "integer");

        // Board id slots are typed integer, so the digit string captured by the parser is
        // converted with KPLObject.objectFromString. All other board readings stay strings.
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostSystemTemp", "id"), "integer");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostSystemTemp", "cic0"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostSystemTemp", "cic1"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostSystemTemp", "mc"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostSystemTemp", "xdb2"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostSystemTemp", "xdb3"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostSystemTemp", "proc0"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostSystemTemp", "proc1"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostSystemTemp", "proc2"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostSystemTemp", "proc3"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostSystemTemp", "3.3vdc"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostSystemTemp", "vdccore"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostSystemTemp", "5vdc"), "string");

        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostControlTemp", "id"), "integer");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostControlTemp", "5vdc"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostControlTemp", "5vdcper"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostControlTemp", "5vdcfan"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostControlTemp", "sen0"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostControlTemp", "sen1"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostControlTemp", "sen2"), "string");

        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostCenterplaneTemp", "id"), "integer");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostCenterplaneTemp", "tmp0"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostCenterplaneTemp", "tmp1"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostCenterplaneTemp", "tmp2"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostCenterplaneTemp", "tmp3"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostCenterplaneTemp", "tmp4"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostCenterplaneTemp", "tmp5"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostCenterplaneTemp", "tmp6"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostCenterplaneTemp", "tmp7"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostCenterplaneTemp", "tmp8"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostCenterplaneTemp", "tmp9"), "string");

        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostSupportTemp", "id"), "integer");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostSupportTemp", "3.3vdc1"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SSPHostSupportTemp", "3.3vdc2"), "string");
    }


    /**
     * Parsed data of hostinfo-t.out kept per host-id in the {@link InputSourceContextExtension}.
     */
    class HostIdData {

        private InputExplorerDir mExplorer; //not needed here
        /**
         * Set once the report has been read for this host, whether or not the parse succeeded, so
         * the file is read at most once per host and context.
         */
        private boolean mDone;

        /**
         * Each of these four tables gets a single entry after a successful parse, keyed by System,
         * Control, Centerplane or Support. The entry is a Vector of KPLString board instance names
         * in file order. They stay empty if the parse threw.
         */
        private Hashtable systemIns;
        private Hashtable controlIns;
        private Hashtable centerplaneIns;
        private Hashtable supportIns;

        /**
         * Keys come from FactKeyUtil.factKey(class, instance). The host-wide block uses the bare
         * host id as its instance; board blocks use host id, glue, board id.
         */
        private Hashtable mData; // Hashtable of ParsedBlocks for types this explorer supports.

        /**
         * All tables start empty; locateFact fills them the first time it sees this host.
         */
        HostIdData(InputExplorerDir explorer) {
            mExplorer = explorer;
            mDone = false;
            systemIns = new Hashtable();
            controlIns = new Hashtable();
            centerplaneIns = new Hashtable();
            supportIns = new Hashtable();
            mData = new Hashtable();
        }
    }


    /**
     * Returns the typed value of one slot, or null when there is no data for it; locateFact turns
     * that null into a NO_VALID_DATA error. List and count slots of the host-wide class come from
     * the instance-name vectors. Every other slot is looked up as text in the parsed block for
     * this class and instance, then converted to the type that m_supportedSlots names. A class
     * this method does not recognise also yields null.
     */
    private KPLObject getSlot(HostIdData idData, String className, String instance, String slot)
            throws ConversionException {
        //
        // Return null if the slot was not specified in the KPL, otherwise,
        // return the instantiated type as required to complete this fact.
        //

        KPLObject result = null;

        if (className.equalsIgnoreCase("SSPHostTemperature")) {
            // The four board vectors are stored together only after a successful parse, so an
            // empty systemIns means the parse failed. Returning null here keeps the casts and
            // size() calls below from running on a missing entry. Count slot names also contain
            // Temps, so they are covered too.
            if (idData.systemIns.isEmpty() && slot.indexOf("Temps") >= 0) return null;
            if (slot.equals("SSPHostSystemTemps")) {
                // The list holds instance names, not readings. Each name can be passed back as the
                // instance of the matching board class to fetch that board's values.
                result = new KPLList((Vector) idData.systemIns.get("System"));
                return result;
            } else if (slot.equals("numSSPHostSystemTemps")) {
                // The count is the vector's size; for example, two System rows with ids 0 and 1
                // give the list [h1|0, h1|1] and a count of 2. A section with no rows gives an
                // empty list and 0.
                result = new KPLInteger(((Vector) idData.systemIns.get("System")).size());
                return result;
            } else if (slot.equals("SSPHostControlTemps")) {
                result = new KPLList((Vector) idData.controlIns.get("Control"));
                return result;
            } else if (slot.equals("numSSPHostControlTemps")) {
                result = new KPLInteger(((Vector) idData.controlIns.get("Control")).size());
                return result;
            } else if (slot.equals("SSPHostCenterplaneTemps")) {
                result = new KPLList((Vector) idData.centerplaneIns.get("Centerplane"));
                return result;
            } else if (slot.equals("numSSPHostCenterplaneTemps")) {
                result = new KPLInteger(((Vector) idData.centerplaneIns.get("Centerplane")).size());
                return result;
            } else if (slot.equals("SSPHostSupportTemps")) {
                result = new KPLList((Vector) idData.supportIns.get("Support"));
                return result;
            } else if (slot.equals("numSSPHostSupportTemps")) {
                result = new KPLInteger(((Vector) idData.supportIns.get("Support")).size());
                return result;
            }

            // The host-wide block was stored under the host id, so only an instance equal to the
            // host id finds it.
            ParsedBlock block = (ParsedBlock) idData.mData.get(FactKeyUtil.factKey(className, instance));
            if (block == null) return null;

            String data = (String) block.get(slot);
            if (data == null) return null;

            // A slot the parser filled but the table does not list yields null rather than a value
            // of unknown type.
            String slotType = (String) m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slot));

            if (slotType == null) return null;

            // The conversion can throw ConversionException, for example when an integer slot holds
            // non-numeric text; locateFact reports that as CANNOTCREATESLOTKEY.
            result = KPLObject.objectFromString(slotType, data);
            return result;
        } else if (className.equals("SSPHostSystemTemp") || className.equals("SSPHostControlTemp") ||
                className.equals("SSPHostCenterplaneTemp") || className.equals("SSPHostSupportTemp")) {
            // Board classes have no list slots, so only the block lookup and conversion apply.
            ParsedBlock block = (ParsedBlock) idData.mData.get(FactKeyUtil.factKey(className, instance));
            if (block == null) return null;

            String data = (String) block.get(slot);
            if (data == null) return null;

            String slotType = (String) m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slot));

            if (slotType == null) return null;

            result = KPLObject.objectFromString(slotType, data);
            return result;
        }

        // Reached only for a class name neither branch accepts, so result is still null here.
        return result;
    }

    /**
     * Fills one slot of a fact for the given class and instance, creating the fact when none is
     * passed in, and returns it. The order of steps matters. First it finds or creates the
     * per-host record. Next it rejects unsupported class/slot pairs, then parses the report once
     * per host. Only after that does it convert the slot value. Every failure, including parse
     * errors, comes out as an InputSourceFactException with its own key.
     */
    public Fact locateFact(InputSourceContextExtension source, InputExplorerDir explorer,
                           String className, String instance,
                           String slot, Fact fact) throws InputSourceException {

        String myName = "KCEInputExplorerDir_ssphosttemperatures";
        //
        // Extract host-class Hashtable from source context.
        //

        Hashtable hostIdData = (Hashtable) ((InputSourceContext) source).getOwnData(myName, explorer);

        // The first call for this context and explorer creates the host-id table and registers it,
        // so later calls share the same parse results.
        if (hostIdData == null) {
            hostIdData = new Hashtable();
            ((InputSourceContext) source).putOwnData(myName, explorer, hostIdData);
        }

        // path() is the explorer directory; the report path is built under it, so a null path
        // cannot be used and is reported as NO_EXPLORER_DIR.
        String explorerName = explorer.path();// full path to directory.

        if (explorerName == null) {
            InputSourceFactException e = new InputSourceFactException(InputSourceFactException.NO_EXPLORER_DIR,
                    "While building fact in {0}, " +
                            "explorer directory is null.",
                    new Object[]{myName},
                    null,
                    null);
            throw e;
        }

        //
        // Get data record for this explorer
        //

        HostIdData idData = (HostIdData) hostIdData.get(explorer.hostId());

        // One record per host id; a second explorer with the same host id in this context reuses
        // the record and skips re-parsing.
        if (idData == null) {
            idData = new HostIdData(explorer);
            hostIdData.put(explorer.hostId(), idData);
        }

        //
        // Check if the class-slot is supported in this context.
        //

        Object slotType = m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slot));
        // The check uses the same table getSlot uses for types, so any pair that passes here has a
        // known conversion type.
        if (slotType == null) {
            InputSourceFactException isfe = new InputSourceFactException(InputSourceFactException.CLASSSLOT_NOT_SUPPORTED,
                    "While building fact in {0}, " +
                            "Slot {2} in class {1} is not supported.",
                    new Object[]{myName, className, slot},
                    null, null);
            throw isfe;
        }

        if (!idData.mDone) {
            // The flag is set before parsing, so a failed parse is not retried on later requests.
            // Those requests then find no data and fail with NO_VALID_DATA.
            idData.mDone = true; //one shot file -- do only once per host.
            try {
                Vector aSettings = parse(explorerName + File.separatorChar
                        + "ssp" + File.separatorChar
                        + "hostinfo" + File.separatorChar
                        + "hostinfo-t.out");

                // These locals only carry the id of the row being handled, to build its instance
                // name.
                String systemId = null;
                String controlId = null;
                String centerplaneId = null;
                String supportId = null;

                // These collect the instance names per board type in file order and are stored in
                // the HostIdData tables once every block has been filed.
                Vector systemControlIds = new Vector();
                Vector controlControlIds = new Vector();
                Vector supportControlIds = new Vector();
                Vector centerplaneControlIds = new Vector();

                for (int currentSetting = 0; currentSetting < aSettings.size(); currentSetting++) {

                    ParsedBlock block = (ParsedBlock) aSettings.elementAt(currentSetting);
                    String name = block.name();

                    Hashtable blockData = block.data();

                    // The parser emits at most one host-wide block per Ambient header. If the file
                    // had two, the later block would replace the earlier one under the same key.
                    if (name.equalsIgnoreCase("HostTemperature")) {
                        String id = explorer.hostId();
                        idData.mData.put(FactKeyUtil.factKey("SSPHostTemperature", id), block);
                    } else if (name.equalsIgnoreCase("SystemBrdTem")) {
                        // Board ids come from the row's first column. If two rows share an id, the
                        // later block replaces the earlier one in mData, but the name appears
                        // twice in the list and the count.
                        systemId = (String) blockData.get("id");

                        String id = explorer.hostId() + instanceGlue + systemId;

                        systemControlIds.add(new KPLString(id));
                        idData.mData.put(FactKeyUtil.factKey("SSPHostSystemTemp", id), block);

                    } else if (name.equalsIgnoreCase("ControlBrdTem")) {
                        controlId = (String) blockData.get("id");

                        String id = explorer.hostId() + instanceGlue + controlId;
                        controlControlIds.add(new KPLString(id));
                        idData.mData.put(FactKeyUtil.factKey("SSPHostControlTemp", id), block);

                    } else if (name.equalsIgnoreCase("CenterplaneTem")) {
                        centerplaneId = (String) blockData.get("id");

                        String id = explorer.hostId() + instanceGlue + centerplaneId;
                        centerplaneControlIds.add(new KPLString(id));
                        idData.mData.put(FactKeyUtil.factKey("SSPHostCenterplaneTemp", id), block);
                    } else if (name.equalsIgnoreCase("SupportBrdTem")) {
                        supportId = (String) blockData.get("id");

                        String id = explorer.hostId() + instanceGlue + supportId;
                        supportControlIds.add(new KPLString(id));
                        idData.mData.put(FactKeyUtil.factKey("SSPHostSupportTemp", id), block);
                    }


                }
                // Store the instance ids per board type
                idData.systemIns.put("System", systemControlIds);
                // All four vectors are stored even when empty, so after a successful parse the
                // list and count slots return an empty list and zero rather than null.
                idData.supportIns.put("Support", supportControlIds);
                idData.centerplaneIns.put("Centerplane", centerplaneControlIds);
                idData.controlIns.put("Control", controlControlIds);

            } catch (InputFileParseException ie) {
                // The parse error is wrapped with the report's path relative to the explorer
                // directory and kept as the cause.
                InputSourceFactException e = new InputSourceFactException(InputSourceFactException.PARSERERRORKEY,
                        "The parser for {0} content had an " +
                                "unrecoverable error.",
                        new Object[]{"ssp/hostinfo/hostinfo-t.out"},
                        null,
                        ie);
                throw e;
            }
        }

        Fact f = fact;

        KPLObject result = null;

        try {
            // A fact passed in by the caller is filled in place; otherwise a new one is created
            // for this class and instance.
            if (f == null) {
                f = new Fact(className, instance);
            }

            // Conversion errors from getSlot are caught below and reported with the class,
            // instance and slot.
            result = getSlot(idData, className, instance, slot);

            // Null covers every missing case: no block for the instance, no value for the slot, or
            // no parsed data because the parse failed.
            if (result == null) {
                // Happens when data is not available.

                InputSourceFactException isfe =
                        new InputSourceFactException(InputSourceFactException.NO_VALID_DATA,
                                "No valid data were found for Class {0}, " +
                                        "Instance {1} and Slot {2}.",
                                new Object[]{className, instance, slot},
                                null, null);
                throw isfe;
            }

            // Fact.set may throw FactSlotException; that is reported as CANNOTADDSLOTKEY with the
            // slot first in the message arguments.
            f.set(slot, result);

            return f;
        } catch (ConversionException ce) {
            InputSourceFactException isfe = new InputSourceFactException(InputSourceFactException.CANNOTCREATESLOTKEY,
                    "There was an error creating Class {0}, " +
                            "Instance {1} and Slot {2}.",
                    new Object[]{className, instance, slot},
                    null, ce);
            throw isfe;
        } catch (FactSlotException fse) {
            InputSourceFactException isfe =
                    new InputSourceFactException(InputSourceFactException.CANNOTADDSLOTKEY,
                            "The value for slot {0} could not be " +
                                    "added to the fact for class {1} and instance {2}.",
                            new Object[]{slot, className, instance},
                            null, fse);
            throw isfe;
        }
    }


    //这里进行文件解析处理
    private Vector parse(String fileName) throws InputFileParseException {
        // Reads the report line by line and returns ParsedBlocks in file order. The blocks are
        // HostTemperature, SystemBrdTem, ControlBrdTem, CenterplaneTem and SupportBrdTem, each
        // holding the named columns of one data row. Lines that match no section header are
        // skipped. IO and pattern errors are wrapped in InputFileParseException.
        Vector groups = new Vector();

        try {

            inputFile inputFile = new inputFile(fileName);
            // The first five patterns recognise section header lines. The rest capture
            // whitespace-separated columns of the data rows under each header.
            inputFile.defineRegexp("Ambient", "^\\s*Ambient\\s+temperature.+");
            inputFile.defineRegexp("System", "^\\s*System\\s+Brd.+$");
            inputFile.defineRegexp("Control", "^\\s*Control\\s+Brd.+");
            inputFile.defineRegexp("Centerplane", "^\\s*Centerplane.+");
            inputFile.defineRegexp("Support", "^\\s*Support\\s+Brd.+");
            // Four columns: the three ambient sensors and their average.
            inputFile.defineRegexp("AmbientValue", "^\\s*(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s*$");
            // A board id of digits followed by twelve readings, giving groups 1 to 13 for id,
            // cic0, cic1, mc, xdb2, xdb3, proc0 to proc3, 3.3vdc, vdccore and 5vdc.
            inputFile.defineRegexp("SystemValue", "^\\s*(\\d+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s*$");
            inputFile.defineRegexp("ControlValue", "^\\s*(\\d+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s*");
            inputFile.defineRegexp("CenterplaneValue", "^\\s*(\\d+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s*$");
            // A support row is a digit id and two readings.
            inputFile.defineRegexp("SupportValue", "^\\s*(\\d+)\\s+(\\S+)\\s+(\\S+)\\s*$");

            BufferedReader reader = inputFile.reader();

            MatchResult ambientMatch = null;

            MatchResult matchResult = null;

            String str = null;
            while ((str = reader.readLine()) != null) {

                // The ambient section is fixed in shape: the header, one column-label line, then
                // one value line. The block is added even if the value line does not match, in
                // which case it holds no slots.
                if ((ambientMatch = inputFile.matchRegexp("Ambient", str)) != null) {
                    ParsedBlock parsedBlock = new ParsedBlock("HostTemperature");
                    groups.add(parsedBlock);
                    // skip the column header line
                    str = reader.readLine();
                    // Reads a second line beyond the header, so the first line after the header is
                    // discarded as the column labels.
                    if ((matchResult = inputFile.matchRegexp("AmbientValue", reader.readLine())) != null) {
                        parsedBlock.put("sen0", matchResult.group(1));
                        parsedBlock.put("sen1", matchResult.group(2));
                        parsedBlock.put("sen2", matchResult.group(3));
                        parsedBlock.put("average", matchResult.group(4));
                    }
                    continue;
                }

                if ((matchResult = inputFile.matchRegexp("System", str)) != null) {
                    // Each line until a line that is exactly empty, or end of file, is tried as a
                    // data row. Non-matching lines such as column labels are skipped, and each
                    // matching row becomes one block.
                    while ((str = reader.readLine()) != null && !str.equals("")) {
                        if ((matchResult = inputFile.matchRegexp("SystemValue", str)) != null) {
                            ParsedBlock parsedBlock = new ParsedBlock("SystemBrdTem");
                            groups.add(parsedBlock);
                            parsedBlock.put("id", matchResult.group(1));
                            parsedBlock.put("cic0", matchResult.group(2));
                            parsedBlock.put("cic1", matchResult.group(3));
                            parsedBlock.put("mc", matchResult.group(4));
                            parsedBlock.put("xdb2", matchResult.group(5));
                            parsedBlock.put("xdb3", matchResult.group(6));
                            parsedBlock.put("proc0", matchResult.group(7));
                            parsedBlock.put("proc1", matchResult.group(8));
                            parsedBlock.put("proc2", matchResult.group(9));
                            parsedBlock.put("proc3", matchResult.group(10));
                            parsedBlock.put("3.3vdc", matchResult.group(11));
                            parsedBlock.put("vdccore", matchResult.group(12));
                            parsedBlock.put("5vdc", matchResult.group(13));
                        }
                    }
                    continue;
                }

                if ((matchResult = inputFile.matchRegexp("Control", str)) != null) {
                    // Same scan as the System section, for seven columns: id, 5vdc, 5vdcper,
                    // 5vdcfan and three sensors.
                    while ((str = reader.readLine()) != null && !str.equals("")) {
                        if ((matchResult = inputFile.matchRegexp("ControlValue", str)) != null) {
                            ParsedBlock parsedBlock = new ParsedBlock("ControlBrdTem");
                            groups.add(parsedBlock);
                            parsedBlock.put("id", matchResult.group(1));
                            parsedBlock.put("5vdc", matchResult.group(2));
                            parsedBlock.put("5vdcper", matchResult.group(3));
                            parsedBlock.put("5vdcfan", matchResult.group(4));
                            parsedBlock.put("sen0", matchResult.group(5));
                            parsedBlock.put("sen1", matchResult.group(6));
                            parsedBlock.put("sen2", matchResult.group(7));
                        }
                    }

                    continue;
                }
                if ((matchResult = inputFile.matchRegexp("Centerplane", str)) != null) {
                    while ((str = reader.readLine()) != null && !str.equals("")) {
                        if ((matchResult = inputFile.matchRegexp("CenterplaneValue", str)) != null) {
                            ParsedBlock parsedBlock = new ParsedBlock("CenterplaneTem");
                            groups.add(parsedBlock);
                            parsedBlock.put("id", matchResult.group(1));
                            parsedBlock.put("tmp0", matchResult.group(2));
                            parsedBlock.put("tmp1", matchResult.group(3));
                            parsedBlock.put("tmp2", matchResult.group(4));
                            parsedBlock.put("tmp3", matchResult.group(5));
                            parsedBlock.put("tmp4", matchResult.group(6));
                            parsedBlock.put("tmp5", matchResult.group(7));
                            parsedBlock.put("tmp6", matchResult.group(8));
                            parsedBlock.put("tmp7", matchResult.group(9));
                            parsedBlock.put("tmp8", matchResult.group(10));
                            parsedBlock.put("tmp9", matchResult.group(11));

                        }
                    }

                    continue;
                }
                if ((matchResult = inputFile.matchRegexp("Support", str)) != null) {
                    // Unlike the other sections this scan stops only at end of file, so every
                    // later line that looks like a support row becomes a support block. Any
                    // section header after this point is not recognised.
                    while ((str = reader.readLine()) != null) {
                        if ((matchResult = inputFile.matchRegexp("SupportValue", str)) != null) {
                            ParsedBlock parsedBlock = new ParsedBlock("SupportBrdTem");
                            groups.add(parsedBlock);
                            parsedBlock.put("id", matchResult.group(1));
                            parsedBlock.put("3.3vdc1", matchResult.group(2));
                            parsedBlock.put("3.3vdc2", matchResult.group(3));
                        }
                    }
                }
            }

        } catch (IOException ioe) {

            // Read failures carry IOEXCEPTIONKEY; a bad regular expression is reported below under
            // ANYEXCEPTIONKEY, each with the file name.
            throw new InputFileParseException(InputFileParseException.IOEXCEPTIONKEY,
                    "IOException processing file {0}.",
                    new Object[]{fileName}, null, ioe);
        } catch (MalformedPatternException mpe) {
            throw new InputFileParseException(InputFileParseException.ANYEXCEPTIONKEY,
                    "Exception processing file {0}.",
                    new Object[]{fileName}, null, mpe);
        }
        return groups;
    }

    /**
     * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError carrying
     * the same message, so callers need no checked exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
