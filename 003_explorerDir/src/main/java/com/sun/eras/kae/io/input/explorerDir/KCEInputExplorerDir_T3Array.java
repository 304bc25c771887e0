/*
 * Builds facts about T3 storage arrays for one host from parsed data and stores them in the
 * context's fact store, as Host, T3Array, T3FRU, T3VOL, T3DiskVersion and ConfigurationData facts.
 * local checks a per-host marker fact; if it is absent, local runs the parser once and hands the
 * bean list to T3ArrayInstanceIds, which creates each array fact and calls the FRU, VOL,
 * disk-version and configuration helpers before local writes the marker. Every child key is its
 * parent key plus "|" plus the child id, so host "H" and array "A" give "H|A", and a FRU "F" gives
 * "H|A|F". Each helper adds the fact it creates to the shared resultFacts list when that fact's
 * class and key match the request, which is how local returns a fact built in the same pass.
 * parseVer is a separate static reader that turns version lines into T3VER blocks with a regular
 * expression.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputFileParseException;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.AttributeValueBean;
import com.sun.eras.parsers.beans.StringValueBean;
import com.sun.eras.parsers.beans.ValueBean;
import com.sun.eras.parsers.beans.t3.T3ArrayBean;
import com.sun.eras.parsers.beans.t3.T3ControllerFRUBean;
import com.sun.eras.parsers.beans.t3.T3DiskDriveFRUBean;
import com.sun.eras.parsers.beans.t3.T3FRUBean;
import com.sun.eras.parsers.beans.t3.T3LoopCardFRUBean;
import com.sun.eras.parsers.beans.t3.T3PowerSupplyFRUBean;
import com.sun.eras.parsers.beans.t3.T3VOLBean;
import com.sun.eras.parsers.explorerDir.EDParse_T3Array;
import com.sun.eras.parsers.explorerDir.FileIOException;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * This class is a file input reader for T3Array data parsed from config.dat.<br>
 */
public class KCEInputExplorerDir_T3Array extends KCEExplorerHandoffBase {
    /**
     * One logger shared by all instances; getLogger exposes it to code that logs through the
     * accessor instead of the field.
     */
    private static Logger logger = Logger.getLogger(KCEInputExplorerDir_T3Array.class.getName());
    /**
     * Return the Logger associated with the class.
     */
    protected Logger getLogger() { return logger; }
    /**
     * Constructor defines the content the parser supports.<br>
     */
    public KCEInputExplorerDir_T3Array() {
        // Named slots.
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "T3Arrays"), "list");
        // Each entry maps a class and slot key to the KPL value kind that slot holds: list,
        // integer or string; the Host entries cover the slots that local adds to the Host fact.
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "numT3Arrays"), "integer");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3Array", "arrayId"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3Array", "release"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3Array", "type"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3Array", "releaseNumber"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3Array", "date"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3Array", "time"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3Array", "ipAddress"), "string");
        // Holds the keys of ConfigurationData facts, sorted by key, built from the bean's
        // attribute list.
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3Array", "configuration"), "list");
        // Holds keys of T3FRU facts from all five FRU kinds, in the order controllers, disk
        // drives, loop cards, power supplies, then other FRUs.
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3Array", "FRUs"), "list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3Array", "VOLs"), "list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3Array", "DiskVersions"), "list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3Array", "fullpath"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3Array", "relativepath"), "string");
        // The count slots are always set, with 0 when the matching list is empty, while the list
        // slots themselves are left out in that case.
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3Array", "numFRUs"), "integer");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3Array", "numVOLs"), "integer");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3Array", "numDiskVersions"), "integer");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3FRU", "fruId"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3FRU", "type"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3FRU", "vendor"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3FRU", "model"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3FRU", "revision"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3FRU", "serial"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3FRU", "status"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3FRU", "state"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3FRU", "role"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3FRU", "partner"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3FRU", "port1"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3FRU", "port2"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3FRU", "volume"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3FRU", "mode"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3FRU", "cable1"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3FRU", "cable2"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3FRU", "source"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3FRU", "output"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3FRU", "battery"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3FRU", "fan1"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3FRU", "fan2"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3FRU", "batteryLifeSpan"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3FRU", "batteryLifeUsed"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3VOL", "volumeId"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3VOL", "capacity"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3VOL", "raid"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3VOL", "data"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3VOL", "standby"), "string");
        // T3DiskVersion facts are built from the disk drive FRU list, so each one has the same key
        // as the disk drive's T3FRU fact, under a different class.
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3DiskVersion", "diskVersionId"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3DiskVersion", "vendor"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3DiskVersion", "revision"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3DiskVersion", "serial"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3DiskVersion", "product"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3DiskVersion", "FWRev"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("T3DiskVersion", "ROMRev"), "string");
    }
    /**
     * Process local data for a particular class and access.<br>
     * The "process local data" means populate the fact store with parsed
     * information. Once the T3Array facts have been found for a host,
     * later requests are answered from the fact store.<br>
     *
     * @param context an InputSourceContext instance.
     * @param input   an InputExplorerDir instance.
     * @param className the class name of the object being loaded.
     * @param factKey   the fact key of the object being loaded.
     * @param slot name of requested slot, or "" for the entire class.
     * @param fact a Fact instance returned when the requested fact is not produced.
     *
     * @exception InputSourceException throws when it detects an unrecoverable error state.
     */
    public synchronized Fact local(InputSourceContextExtension context, InputExplorerDir input, String className, String factKey, String slot, Fact fact)
            throws InputSourceException {
        // Synchronized on this instance, so two callers sharing the handler cannot both pass the
        // marker check and parse the same host twice.
        logger.finest("KCEInputExplorerDir_T3Array.local(,," + className + "," + factKey + "," + slot + ",) called");
        IFactStorage factStore = getFactStore(context);
        String hostId = input.hostId();
        Fact currentFact;
        // Populate fact store if not populated with requested facts
        // get desired Host fact
        List resultFacts=new ArrayList(1);
        // The Host fact is created first so the T3Arrays and numT3Arrays slots have somewhere to
        // go; only a freshly created Host can be the result here, so a Host request on a pass
        // where the Host fact already existed gets the fallback fact back.
        currentFact = getFactFromFactStore(factStore, "Host", hostId);
        if (null==currentFact) {
            currentFact = new Fact("Host", hostId);
            putFactInFactStore(factStore, currentFact);
            if ("Host".equals(className) && hostId.equals(factKey)) {
                resultFacts.add(currentFact);
            }
        }
        // The marker fact records that this host's T3 data has been turned into facts; once it
        // exists, every call is answered by a plain store lookup, and the fallback fact is not
        // used on that path.
        Fact factBit = getFactFromFactStore(factStore, "T3ArrayFactsFound", hostId);
        if (null != factBit) {
            logger.finest("..KCEInputExplorerDir_T3Array Facts were already found.");
            return getFactFromFactStore(factStore, className, factKey);
        }
        logger.finest("..KCEInputExplorerDir_T3Array Facts were not found yet.");
        // Parse the data; an IO error leaves no data, other parser errors are fatal.
        List allData=null;
        // getData yields a list of T3ArrayBean objects, which T3ArrayInstanceIds casts element by
        // element.
        try {
            EDParse_T3Array dataParser = new EDParse_T3Array(input.path());
            allData = dataParser.getData();
        } catch (ParserException pe) {
            // After an IO error the method goes on with null data, so the Host gets an empty
            // T3Arrays list, numT3Arrays 0 and the marker, and the file is not read again for this
            // host.
            if (pe instanceof FileIOException) { // Some IO error with the file.
                logger.log(Level.FINEST, "FileIOException from parser", pe);
                allData=null;  // Forget all the data.
                // This code will return normally but creates no Facts.
            } else { // Some other fatal.
               // Wrap the ParserException.
               Object[] ktokens = {"T3Array"};
               // Any other parser error escapes before the marker is written, so a later call will
               // try to parse again.
               InputSourceFactException isfe = new InputSourceFactException(
                   InputSourceFactException.PARSERERRORKEY,
                   "The parser for {0} content had an unrecoverable error." ,
                   ktokens, null, pe);
               throw isfe;
            }
        }
        //  empty results is not an error, just empty data.
        Vector T3Arrays = T3ArrayInstanceIds(factStore, allData, hostId, resultFacts,className,factKey);
        // Set on the Host fact whether it was created above or found in the store.
        addSlotToFact(currentFact, "T3Arrays", new KPLList(T3Arrays));
        addSlotToFact(currentFact, "numT3Arrays", new KPLInteger(T3Arrays.size()));
        // The marker is written only after every fact for the host is in the store, so a lookup
        // after the marker is set finds the complete set.
        Fact readFlagFact = new Fact("T3ArrayFactsFound", hostId);
        putFactInFactStore(factStore, readFlagFact);
        // Return the requested Fact.
        if (1 == resultFacts.size()) {
            return  (Fact)resultFacts.get(0);
        }
        // Reached when the requested fact was not created in this pass, for example when it asks
        // for a key that no bean produced.
        return fact;
    }
    /**
     * Generate the T3Array instance fact IDs and populate the fact store.
     */
    private Vector T3ArrayInstanceIds(IFactStorage factStore, List allT3Arrays, String hostId, List resultFacts,String className,String factKey)
        throws InputSourceException {
        // Collects one KPLString key per array bean, in the order the parser returned them.
        Vector T3ArrayIds = new Vector();
        // No data after an IO error.
        if (null == allT3Arrays) {
            // A null list means the parse hit an IO error; an empty vector gives the Host an empty
            // list and a count of 0.
            return T3ArrayIds;
        }
        for (Iterator itT3A = allT3Arrays.iterator(); itT3A.hasNext();) {
            T3ArrayBean t3array = (T3ArrayBean) itT3A.next();
            String arrayId = t3array.getArrayId();
            // The array key is the host id and array id joined by "|"; all FRU, VOL, disk-version
            // and configuration keys for this array start with it.
            String buf = hostId + "|" + arrayId;
            Fact T3ArrayFact = new Fact("T3Array", buf);
            // The fact is stored and its key recorded before its slots are filled.
            putFactInFactStore(factStore, T3ArrayFact);
            T3ArrayIds.add(new KPLString(buf));
            if ("T3Array".equals(className) && buf.equals(factKey)) {
                resultFacts.add(T3ArrayFact);
            }
            addSlotToFact(T3ArrayFact, "arrayId", new KPLString(arrayId));
            // Optional bean values are added only when non-null, so a missing value leaves the
            // slot absent rather than holding an empty string.
            if (null != t3array.getRelease()) {
                addSlotToFact(T3ArrayFact, "release", new KPLString(t3array.getRelease()));
            }
            if (null != t3array.getType()) {
                addSlotToFact(T3ArrayFact, "type", new KPLString(t3array.getType()));
            }
            if (null != t3array.getReleaseNumber()) {
                addSlotToFact(T3ArrayFact, "releaseNumber", new KPLString(t3array.getReleaseNumber()));
            }
            if (null != t3array.getTime()) {
                // The formatted time string is split on whitespace into six tokens: tokens one to
                // three plus token six form the date, and tokens four and five form the time, so
                // t1 t2 t3 t4 t5 t6 gives date "t1 t2 t3 t6" and time "t4 t5".
                String t3TimeDateString = ValueBean.DateAsString(t3array.getTime());
                StringTokenizer st = new StringTokenizer(t3TimeDateString);
                String t3Date = null;
                String t3Time = null;
                try {
                    // Both slots are added only after all six tokens are read, so a short string
                    // sets neither date nor time; any tokens after the sixth are ignored.
                    t3Date = st.nextToken() + " " + st.nextToken() + " " + st.nextToken();
                    t3Time = st.nextToken() + " " + st.nextToken();
                    t3Date += " " + st.nextToken();
                    addSlotToFact(T3ArrayFact, "time", new KPLString(t3Time));
                    addSlotToFact(T3ArrayFact, "date", new KPLString(t3Date));
                    // It throws a NoSuchElementException if there are fewer than 6 tokens.
                } catch (NoSuchElementException nsee) {
                    logger.finest("..Cannot parse t3TimeDateString \""+t3TimeDateString+"\"");
                }
            }
            if (null != t3array.getIpAddress()) {
                addSlotToFact(T3ArrayFact, "ipAddress", new KPLString(t3array.getIpAddress()));
            }
            // Unlike the optional slots above, both path slots are added unconditionally, wrapping
            // whatever the bean returns.
            addSlotToFact(T3ArrayFact, "relativepath", new KPLString(t3array.getRelativepath()));
            addSlotToFact(T3ArrayFact, "fullpath", new KPLString(t3array.getFullpath()));
            List configList = t3array.getConfiguration();
            if (null != configList) {
                // ConfigurationData keys are built under the array key, so each attribute's key is
                // the array key plus "|" plus the attribute name.
                Vector configDataFacts = configurationDataFromAttributeValueBeanList(factStore, buf, configList);
                addSlotToFact(T3ArrayFact, "configuration", new KPLList(configDataFacts));
            }
            // Now traverse the FRU, Vol and DiskVersion components of the array.
            // Construct the lists of those components.
            Vector FRUfacts = T3FRUInstanceIds(t3array, buf, factStore, resultFacts, className, factKey);
            if (null != FRUfacts) {
                addSlotToFact(T3ArrayFact, "FRUs", new KPLList(FRUfacts));
                addSlotToFact(T3ArrayFact, "numFRUs", new KPLInteger(FRUfacts.size()));
            } else {
                addSlotToFact(T3ArrayFact, "numFRUs", new KPLInteger(0L));
            }
            Vector VOLfacts = T3VOLInstanceIds(t3array, buf, factStore, resultFacts, className, factKey);
            if (null != VOLfacts) {
                addSlotToFact(T3ArrayFact, "VOLs", new KPLList(VOLfacts));
                addSlotToFact(T3ArrayFact, "numVOLs", new KPLInteger(VOLfacts.size()));
            } else {
                addSlotToFact(T3ArrayFact, "numVOLs", new KPLInteger(0L));
            }
            // This walks the disk drive list a second time, after T3FRUInstanceIds already turned
            // the same beans into T3FRU facts.
            Vector DiskVersionfacts = T3DiskVersionInstanceIds(t3array, buf, factStore, resultFacts, className, factKey);
            if (null != DiskVersionfacts) {
                addSlotToFact(T3ArrayFact, "DiskVersions", new KPLList(DiskVersionfacts));
                addSlotToFact(T3ArrayFact, "numDiskVersions", new KPLInteger(DiskVersionfacts.size()));
            } else {
                addSlotToFact(T3ArrayFact, "numDiskVersions", new KPLInteger(0L));
            }
        }
        return T3ArrayIds;
    }
    /**
     * Generate the T3FRUs for a T3Array
     */
    private Vector T3FRUInstanceIds( T3ArrayBean t3array, String arrayFactKey, IFactStorage factStore, List resultFacts, String className, String factKey)
        throws InputSourceException {
        // Each FRU fact also receives an arrayId slot holding the raw array id, not the full array
        // key.
        String arrayId = t3array.getArrayId();
        // Keys from all five FRU lists go into this one vector, so FRU ids of every kind share one
        // key space under the array.
        Vector FRUKeys = new Vector();
        Collection coll = null;
        List T3FRUs = t3array.getT3ControllerFRUs();
        // A null list from the bean is treated as empty; the same guard precedes each of the five
        // loops.
        if ( null==T3FRUs ) {
            T3FRUs = new ArrayList();
        }
        for (Iterator itFRU = T3FRUs.iterator(); itFRU.hasNext();) {
            T3ControllerFRUBean controllerFRUBean = (T3ControllerFRUBean) itFRU.next();
            String fruId = controllerFRUBean.getFruId();
            String buf = arrayFactKey + "|" + fruId;
            Fact T3FRUFact = new Fact("T3FRU", buf);
            putFactInFactStore(factStore, T3FRUFact);
            FRUKeys.add(new KPLString(buf));
            addSlotToFact(T3FRUFact, "arrayId", new KPLString(arrayId));
            addSlotToFact(T3FRUFact, "fruId", new KPLString(fruId));
            // Controllers take their type from the bean, while disk drives, loop cards and power
            // supplies get a fixed type string and other FRUs fall back to "UNKNOWN".
            addSlotToFact(T3FRUFact,"type", new KPLString(controllerFRUBean.getType()));
            addSlotToFact(T3FRUFact,"vendor", new KPLString(controllerFRUBean.getVendor()));
            addSlotToFact(T3FRUFact,"model", new KPLString(controllerFRUBean.getModel()));
            addSlotToFact(T3FRUFact,"revision", new KPLString(controllerFRUBean.getRevision()));
            addSlotToFact(T3FRUFact,"serial", new KPLString(controllerFRUBean.getSerial()));
            addSlotToFact(T3FRUFact, "status", new KPLString(controllerFRUBean.getStatus()));
            addSlotToFact(T3FRUFact, "state", new KPLString(controllerFRUBean.getState()));
            addSlotToFact(T3FRUFact,"role", new KPLString(controllerFRUBean.getRole()));
            addSlotToFact(T3FRUFact,"partner", new KPLString(controllerFRUBean.getPartner()));
            // The match check runs after the slots are set; the same check closes each of the five
            // loops.
            if ("T3FRU".equals(className) && buf.equals(factKey)) {
                resultFacts.add(T3FRUFact);
            }
            // No attributeValue data
        }
        T3FRUs = t3array.getT3DiskDriveFRUs();
        if ( null==T3FRUs ) {
            T3FRUs = new ArrayList();
        }
        for (Iterator itFRU = T3FRUs.iterator(); itFRU.hasNext();) {
            T3DiskDriveFRUBean diskDriveFRUBean = (T3DiskDriveFRUBean) itFRU.next();
            String fruId = diskDriveFRUBean.getFruId();
            String buf = arrayFactKey + "|" + fruId;
            Fact T3FRUFact = new Fact("T3FRU", buf);
            putFactInFactStore(factStore, T3FRUFact);
            FRUKeys.add(new KPLString(buf));
            addSlotToFact(T3FRUFact, "arrayId", new KPLString(arrayId));
            addSlotToFact(T3FRUFact, "fruId", new KPLString(fruId));
            // The fixed type marks these facts as disk drives, because the disk drive bean
            // supplies no type value of its own here.
            addSlotToFact(T3FRUFact,"type", new KPLString("disk drive"));
            addSlotToFact(T3FRUFact,"vendor", new KPLString(diskDriveFRUBean.getVendor()));
            addSlotToFact(T3FRUFact,"model", new KPLString(diskDriveFRUBean.getModel()));
            addSlotToFact(T3FRUFact,"revision", new KPLString(diskDriveFRUBean.getRevision()));
            addSlotToFact(T3FRUFact,"serial", new KPLString(diskDriveFRUBean.getSerial()));
            addSlotToFact(T3FRUFact, "status", new KPLString(diskDriveFRUBean.getStatus()));
            addSlotToFact(T3FRUFact, "state", new KPLString(diskDriveFRUBean.getState()));
            // Disk drives carry port, role and volume slots, which the other FRU kinds do not set.
            addSlotToFact(T3FRUFact,"port1", new KPLString(diskDriveFRUBean.getPort1()));
            addSlotToFact(T3FRUFact,"port2", new KPLString(diskDriveFRUBean.getPort2()));
            addSlotToFact(T3FRUFact,"role", new KPLString(diskDriveFRUBean.getRole()));
            addSlotToFact(T3FRUFact,"volume", new KPLString(diskDriveFRUBean.getVolume()));
            if ("T3FRU".equals(className) && buf.equals(factKey)) {
                resultFacts.add(T3FRUFact);
            }
            // No attribute value data
        }
        T3FRUs = t3array.getT3LoopCardFRUs();
        if ( null==T3FRUs ) {
            T3FRUs = new ArrayList();
        }
        for (Iterator itFRU = T3FRUs.iterator(); itFRU.hasNext();) {
            T3LoopCardFRUBean loopCardFRUBean = (T3LoopCardFRUBean) itFRU.next();
            String fruId = loopCardFRUBean.getFruId();
            String buf = arrayFactKey + "|" + fruId;
            Fact T3FRUFact = new Fact("T3FRU", buf);
            putFactInFactStore(factStore, T3FRUFact);
            FRUKeys.add(new KPLString(buf));
            addSlotToFact(T3FRUFact, "arrayId", new KPLString(arrayId));
            addSlotToFact(T3FRUFact, "fruId", new KPLString(fruId));
            addSlotToFact(T3FRUFact,"type", new KPLString("loop card"));
            addSlotToFact(T3FRUFact,"vendor", new KPLString(loopCardFRUBean.getVendor()));
            addSlotToFact(T3FRUFact,"model", new KPLString(loopCardFRUBean.getModel()));
            addSlotToFact(T3FRUFact,"revision", new KPLString(loopCardFRUBean.getRevision()));
            addSlotToFact(T3FRUFact,"serial", new KPLString(loopCardFRUBean.getSerial()));
            addSlotToFact(T3FRUFact, "status", new KPLString(loopCardFRUBean.getStatus()));
            addSlotToFact(T3FRUFact, "state", new KPLString(loopCardFRUBean.getState()));
            // Loop cards carry mode and two cable slots in place of the disk drive's port and
            // volume slots.
            addSlotToFact(T3FRUFact,"mode", new KPLString(loopCardFRUBean.getMode()));
            addSlotToFact(T3FRUFact,"cable1", new KPLString(loopCardFRUBean.getCable1()));
            addSlotToFact(T3FRUFact,"cable2", new KPLString(loopCardFRUBean.getCable2()));
            if ("T3FRU".equals(className) && buf.equals(factKey)) {
                resultFacts.add(T3FRUFact);
            }
            // No attribute value data
        }
        T3FRUs = t3array.getT3PowerSupplyFRUs();
        if ( null==T3FRUs ) {
            T3FRUs = new ArrayList();
        }
        for (Iterator itFRU = T3FRUs.iterator(); itFRU.hasNext();) {
            T3PowerSupplyFRUBean powerSupplyFRUBean = (T3PowerSupplyFRUBean) itFRU.next();
            String fruId = powerSupplyFRUBean.getFruId();
            String buf = arrayFactKey + "|" + fruId;
            Fact T3FRUFact = new Fact("T3FRU", buf);
            putFactInFactStore(factStore, T3FRUFact);
            FRUKeys.add(new KPLString(buf));
            addSlotToFact(T3FRUFact, "arrayId", new KPLString(arrayId));
            addSlotToFact(T3FRUFact, "fruId", new KPLString(fruId));
            addSlotToFact(T3FRUFact,"type", new KPLString("power/cooling unit"));
            addSlotToFact(T3FRUFact,"vendor", new KPLString(powerSupplyFRUBean.getVendor()));
            addSlotToFact(T3FRUFact,"model", new KPLString(powerSupplyFRUBean.getModel()));
            addSlotToFact(T3FRUFact,"revision", new KPLString(powerSupplyFRUBean.getRevision()));
            addSlotToFact(T3FRUFact,"serial", new KPLString(powerSupplyFRUBean.getSerial()));
            addSlotToFact(T3FRUFact, "status", new KPLString(powerSupplyFRUBean.getStatus()));
            addSlotToFact(T3FRUFact, "state", new KPLString(powerSupplyFRUBean.getState()));
            // Power supplies add source, battery and two fan slots.
            addSlotToFact(T3FRUFact,"source", new KPLString(powerSupplyFRUBean.getSource()));
            addSlotToFact(T3FRUFact,"battery", new KPLString(powerSupplyFRUBean.getBattery()));
            addSlotToFact(T3FRUFact,"fan1", new KPLString(powerSupplyFRUBean.getFan1()));
            addSlotToFact(T3FRUFact,"fan2", new KPLString(powerSupplyFRUBean.getFan2()));
            // The two battery life values are passed to addSlotToFact as the bean returns them,
            // without a KPLString wrapper, and only when non-null.
            if ( null!=powerSupplyFRUBean.getBatteryLifeSpan()) {
                addSlotToFact(T3FRUFact,"batteryLifeSpan", powerSupplyFRUBean.getBatteryLifeSpan());
            }
            if ( null!=powerSupplyFRUBean.getBatteryLifeUsed()) {
                addSlotToFact(T3FRUFact,"batteryLifeUsed", powerSupplyFRUBean.getBatteryLifeUsed());
            }
            if ("T3FRU".equals(className) && buf.equals(factKey)) {
                resultFacts.add(T3FRUFact);
            }
            // No attributeValue data
        }
        T3FRUs = t3array.getOtherT3FRUs();
        if ( null==T3FRUs ) {
            T3FRUs = new ArrayList();
        }
        for (Iterator itFRU = T3FRUs.iterator(); itFRU.hasNext();) {
            // Other FRUs get only the identity slots, a type, vendor, model, revision and serial,
            // with no status or state.
            T3FRUBean t3FRUBean = (T3FRUBean) itFRU.next();
            String fruId = t3FRUBean.getFruId();
            String buf = arrayFactKey + "|" + fruId;
            Fact T3FRUFact = new Fact("T3FRU", buf);
            putFactInFactStore(factStore, T3FRUFact);
            FRUKeys.add(new KPLString(buf));
            addSlotToFact(T3FRUFact, "arrayId", new KPLString(arrayId));
            addSlotToFact(T3FRUFact, "fruId", new KPLString(fruId));
            String fruType = t3FRUBean.getType();
            // null or empty if no type is found under the fru.
            if (null == fruType || fruType.length() == 0) {
                // A null or empty type becomes "UNKNOWN", so the type slot always holds a
                // non-empty string for these FRUs.
                fruType = "UNKNOWN";
            }
            addSlotToFact(T3FRUFact, "type", new KPLString(fruType));
            addSlotToFact(T3FRUFact,"vendor", new KPLString(t3FRUBean.getVendor()));
            addSlotToFact(T3FRUFact,"model", new KPLString(t3FRUBean.getModel()));
            addSlotToFact(T3FRUFact,"revision", new KPLString(t3FRUBean.getRevision()));
            addSlotToFact(T3FRUFact,"serial", new KPLString(t3FRUBean.getSerial()));
            if ("T3FRU".equals(className) && buf.equals(factKey)) {
                resultFacts.add(T3FRUFact);
            }
            // No attribute value data
        }
        // Returning null on an empty result lets the caller leave out the FRUs list slot and set
        // numFRUs to 0.
        if (FRUKeys.size() > 0) {
            return FRUKeys;
        }
        return null;
    }
    /**
     * Generate the T3VOLs for a T3Array
     */
    private Vector T3VOLInstanceIds(T3ArrayBean t3array, String arrayFactKey, IFactStorage factStore, List resultFacts, String className, String factKey)
        throws InputSourceException {
        // Volume keys use the same array key prefix as FRU keys, but the facts are of class T3VOL.
        String arrayId = t3array.getArrayId();
        Vector VOLKeys = new Vector();
        List T3VOLs = t3array.getT3VOLs();
        if ( null==T3VOLs ) {
            T3VOLs = new ArrayList();
        }
        for (Iterator itVOL = T3VOLs.iterator(); itVOL.hasNext();) {
            T3VOLBean t3VOLBean = (T3VOLBean) itVOL.next();
            String volId = t3VOLBean.getVolumeId();
            // The key is the array key plus "|" plus the volume id, for example "H|A|V".
            String buf = arrayFactKey + "|" + volId;
            Fact T3VOLFact = new Fact("T3VOL", buf);
            putFactInFactStore(factStore, T3VOLFact);
            VOLKeys.add(new KPLString(buf));
            addSlotToFact(T3VOLFact, "arrayId", new KPLString(arrayId));
            addSlotToFact(T3VOLFact, "volumeId", new KPLString(volId));
            addSlotToFact(T3VOLFact,"capacity", new KPLString(t3VOLBean.getCapacity()));
            addSlotToFact(T3VOLFact,"raid", new KPLString(t3VOLBean.getRaid()));
            addSlotToFact(T3VOLFact,"data", new KPLString(t3VOLBean.getData()));
            addSlotToFact(T3VOLFact,"standby", new KPLString(t3VOLBean.getStandby()));
            if ("T3VOL".equals(className) && buf.equals(factKey)) {
                resultFacts.add(T3VOLFact);
            }
        }
        // null, not an empty vector, when the array has no volumes, matching the other helpers.
        if (VOLKeys.size() > 0) {
            return VOLKeys;
        }
        return null;
    }
    /**
     * Generate the T3DiskVersions for a T3Array
     */
    private Vector T3DiskVersionInstanceIds(T3ArrayBean t3array, String arrayFactKey, IFactStorage factStore, List resultFacts, String className, String factKey)
        throws InputSourceException {
        // Reads the disk drive FRU list, so the number of disk-version facts equals the number of
        // disk drive FRUs.
        String arrayId = t3array.getArrayId();
        Vector DiskVersionKeys = new Vector();
        List T3FRUs = t3array.getT3DiskDriveFRUs();
        if ( null==T3FRUs ) {
            T3FRUs = new ArrayList();
        }
        for (Iterator itFRU = T3FRUs.iterator(); itFRU.hasNext();) {
            T3DiskDriveFRUBean diskDriveFRUBean = (T3DiskDriveFRUBean) itFRU.next();
            String diskId = diskDriveFRUBean.getFruId();
            // The key is built exactly as for the disk drive's T3FRU fact; the fact class keeps
            // the two apart in the store.
            String buf = arrayFactKey + "|" + diskId;
            Fact T3DiskVersionFact = new Fact("T3DiskVersion", buf);
            putFactInFactStore(factStore, T3DiskVersionFact);
            DiskVersionKeys.add(new KPLString(buf));
            addSlotToFact(T3DiskVersionFact, "arrayId", new KPLString(arrayId));
            addSlotToFact(T3DiskVersionFact, "diskVersionId", new KPLString(diskId));
            addSlotToFact(T3DiskVersionFact,"vendor", new KPLString(diskDriveFRUBean.getVendor()));
            addSlotToFact(T3DiskVersionFact,"revision", new KPLString(diskDriveFRUBean.getRevision()));
            addSlotToFact(T3DiskVersionFact,"serial", new KPLString(diskDriveFRUBean.getSerial()));
            // Product, firmware and ROM revisions are optional and are added only when the bean
            // has them.
            if (null != diskDriveFRUBean.getProduct()) {
                addSlotToFact(T3DiskVersionFact,"product", new KPLString(diskDriveFRUBean.getProduct()));
            }
            if (null != diskDriveFRUBean.getFw_rev()) {
                addSlotToFact(T3DiskVersionFact,"FWRev", new KPLString(diskDriveFRUBean.getFw_rev()));
            }
            if (null != diskDriveFRUBean.getRom_rev()) {
                addSlotToFact(T3DiskVersionFact,"ROMRev", new KPLString(diskDriveFRUBean.getRom_rev()));
            }
            if ("T3DiskVersion".equals(className) && buf.equals(factKey)) {
                resultFacts.add(T3DiskVersionFact);
            }
        }
        // null when the array has no disk drives, so the caller sets numDiskVersions to 0 and
        // skips the list slot.
        if (DiskVersionKeys.size() > 0) {
            return DiskVersionKeys;
        }
        return null;
    }
    /**
     * Generate a List of Facts to wrap a List of AttributeValueBeans.
     */
    private Vector configurationDataFromAttributeValueBeanList(IFactStorage factStore, String factKey, List attributes)
        throws InputSourceException {
        logger.finest("..configurationDataFromAttributeValueBeanList called");
        // The only caller already checks for null, so this guard covers other callers.
        if (null == attributes) {
            return null;
        }
        // A TreeMap keyed by the full fact key returns keys in sorted order; since every key
        // shares the prefix, the order follows the attribute names, so attributes "b" then "a"
        // come out as "K|a", "K|b".
        Map configurationDataFacts = new TreeMap();
        for (Iterator itAttr = attributes.iterator(); itAttr.hasNext();) {
            AttributeValueBean attrValBean = (AttributeValueBean) itAttr.next();
            String attribute = attrValBean.getAttribute();
            // Each attribute value must be a StringValueBean; any other ValueBean type causes a
            // ClassCastException here.
            String value = ((StringValueBean) attrValBean.getValue()).getValue();
            String buf = factKey + "|" + attribute;
            // A repeated attribute name builds a second fact with the same key, and the map keeps
            // a single entry for that key.
            Fact attribFact = new Fact("ConfigurationData", buf);
            putFactInFactStore(factStore, attribFact);
            addSlotToFact(attribFact, "name", new KPLString(attribute));
            addSlotToFact(attribFact, "value", new KPLString(value));
            configurationDataFacts.put(buf, new KPLString(buf));
        }
        Vector configData = new Vector();
        // harvest from a sorted map with key "objectID|attributename".
        for (Iterator itKeys=configurationDataFacts.keySet().iterator(); itKeys.hasNext();) {
            Object sKey=itKeys.next();
            configData.add(configurationDataFacts.get(sKey));
        }
        logger.finest("..configurationDataFromAttributeValueList returns "+configData.size()+" ConfigurationData Facts");
        // An empty attribute list yields null, the same signal the other helpers use for no data.
        if (configData.size() > 0) {
            return configData;
        }
        return null;
    }
    /**
     * Parse T3 version lines from a file into T3VER blocks.
     * Sample:
     <pre>
<BR>T3B  Release 1.18.00 Mon Sep 18 00:58:07 PDT 2000 10.11.2.121
<BR>T3B  Release 1.18.00 Mon Sep 18 00:58:07 PDT 2000 10.11.4.121
<BR>T3A0 Release 1.18.00 Mon Sep 18 00:58:07 PDT 2000 10.11.6.121
<BR>T3A1 Release 1.18.00 Mon Sep 18 00:58:07 PDT 2000 10.11.8.121
     </pre>
     *
     * @param baseFile the file to parse
     */
    public static Vector parseVer(String baseFile)
        throws InputFileParseException {
        // Each line that matches the pattern adds one T3VER block in file order; lines that do not
        // match are skipped.
        Vector t3VerBlocks = new Vector();
        BufferedReader in = null;
        try {
            inputFile iFile = new inputFile(baseFile);
            // The fields are, in order: the first non-space run, the run after "Release", exactly
            // ten characters, exactly eight characters, and the next non-space run, or the third
            // one when a timezone and a year come first. The pattern is
            // anchored only at the start, so any trailing text is ignored.
            iFile.defineRegexp("ver", "^(\\S+)\\s+Release\\s+(\\S+)\\s+(.{10})\\s+(.{8})\\s+(?:\\S+\\s+\\S+\\s+)?(\\S+)");
            in = iFile.reader();
            String line = "";
            ParsedBlock verBlock;
            MatchResult matchResult;
            while ((line = in.readLine()) != null) {

                //Match on regexp for field line
                if ((matchResult = iFile.matchRegexp("ver", line)) != null) {
                    // The block is added to the result before its fields are filled.
                    verBlock = new ParsedBlock("T3VER");
                    t3VerBlocks.add(verBlock);
                    // Each captured group is trimmed before storing; the ten- and eight-character
                    // groups are fixed widths, so trimming drops any spaces they picked up.
                    verBlock.put("type", matchResult.group(1).trim());
                    verBlock.put("release", matchResult.group(2).trim());
                    // In the sample lines, the ten-character group is the weekday, month and day
                    // and the eight-character group is the clock time, with the timezone and year
                    // skipped by the optional group.
                    verBlock.put("date", matchResult.group(3).trim());
                    verBlock.put("time", matchResult.group(4).trim());
                    verBlock.put("ipaddr", matchResult.group(5).trim());
                }
            }
        } catch (IOException ioe) {
            // Read errors are wrapped with the file name as the message argument.
            throw new InputFileParseException(InputFileParseException.IOEXCEPTIONKEY, "IOException processing file {0}.", new Object[]{baseFile}, null, ioe);
        } catch (MalformedPatternException mpe) {
            // A bad pattern is reported through the general exception key, also naming the file.
            throw new InputFileParseException(InputFileParseException.ANYEXCEPTIONKEY, "Exception processing file {0}.", new Object[]{baseFile}, null, mpe);
        } finally {
            // The reader is closed in the finally block whether parsing succeeded or failed; a
            // failure to close is only logged, so it never replaces the result or the exception
            // already being thrown.
            if (null != in) {
                try {
                    in.close();
                } catch (IOException cioe) {
                    logger.log(Level.FINEST, "IOException closing file", cioe);
                }
            }
        }
        // The vector is empty, not null, when no line matches.
        return t3VerBlocks;
    }
}
