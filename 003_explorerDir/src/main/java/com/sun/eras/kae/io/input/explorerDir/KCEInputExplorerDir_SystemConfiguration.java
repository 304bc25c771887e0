/*
 * Answers Host and HostConfig fact slots for one Explorer directory. The constructor maps most
 * slots in m_slots to the handler of their file, for the base class to route, and registers in
 * m_supportedSlots the slots that local() answers itself. local() keeps state in the context's own
 * data: a table from host id to HostIdData. That lets prtdiag-v.out be parsed for HostConfig
 * blocks once and reused by hostConfigs, numHostConfigs and every HostConfig slot. The other local
 * slots run their parser on each call and give null when no value is found.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.io.input.InputSourceContext;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.ConversionException;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.BooleanValueBean;
import com.sun.eras.parsers.explorerDir.EDParse_OperatingSystem;
import com.sun.eras.parsers.explorerDir.EDParse_PrtdiagvForConfig;
import com.sun.eras.parsers.explorerDir.EDParse_SystemConfiguration;
import com.sun.eras.parsers.explorerDir.EDParse_savecore;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.AbstractList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Routes the Host system-configuration slots to the handlers of the files that hold them
 * (showrev, sysdef, release, prtdiag -v, prtconf -V, prtconf -v) and answers the rest itself:
 * Host hostSerialNumber (README), savecoreEnabled, solarisDistribution, bitWidth, hostConfigs
 * and numHostConfigs, and the slots of the HostConfig facts those name.
 *
 * @see com.sun.eras.parsers.explorerDir.EDParse_PrtdiagvForConfig
 * @see com.sun.eras.parsers.explorerDir.EDParse_SystemConfiguration
 */
public class KCEInputExplorerDir_SystemConfiguration extends KCEExplorerHandoffBase
{
    private static Logger logger =
        Logger.getLogger(KCEInputExplorerDir_SystemConfiguration.class.getName());

    /**
     * Joins host id and config type into a HostConfig instance name: "h1" and "general" give
     * "h1|general".
     */
    private static String instanceGlue = "|";

    /**
     * Own-data key, the same for KCEInputExplorerDir_HostConfig, so both share one parse.
     */
    private static final String OWN_DATA = "KCEInputExplorerDir_SystemConfiguration";

    /**
     * Supplies this class's logger where the base class asks for one.
     */
    protected Logger getLogger() {
        return logger;
    }

    public KCEInputExplorerDir_SystemConfiguration() {
        // m_slots and m_supportedSlots are inherited, not declared here, and are filled after the
        // base constructor runs.
        super();

        // patch+pkg/showrev.out
        m_slots.put("hostName", "showrevOut");
        m_slots.put("cpuArch", "showrevOut");
        m_slots.put("hardwareProvider", "showrevOut");
        m_slots.put("kernelArch", "showrevOut");
        m_slots.put("kernelVersion", "showrevOut");
        m_slots.put("kernelPatch", "showrevOut");
        m_slots.put("kernelUpdate", "showrevOut");
        m_slots.put("sunOSRevision", "showrevOut");
        // sysconfig/sysdef.out
        m_slots.put("osName", "sysdefOut");
        m_slots.put("osVersion", "sysdefOut");
        // etc/release
        m_slots.put("osRelease", "release");
        m_slots.put("solarisRevision", "release");
        // sysconfig/prtdiag-v.out
        m_slots.put("systemConfiguration", "prtdiagvOut");
        m_slots.put("keyswitchPosition", "prtdiagvOut");
        m_slots.put("systemPowerStatus", "prtdiagvOut");
        m_slots.put("systemLEDs", "prtdiagvOut");
        m_slots.put("totalMemory", "prtdiagvOut");
        m_slots.put("clockFrequency", "prtdiagvOut");
        m_slots.put("isE10K", "prtdiagvOut");
        m_slots.put("isExx00", "prtdiagvOut");
        m_slots.put("isCp1500", "prtdiagvOut");
        // sysconfig/prtconf-V.out
        m_slots.put("obpVersion", "prtconfVOut");
        // sysconfig/prtconf-v.out
        m_slots.put("model", "prtconfvOut");

        // Answered by local(). EDParsePrtdiagvOut gives no bit width, so bitWidth comes from
        // EDParse_SystemConfiguration (sysconfig/isainfo-kv.out).
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "hostSerialNumber"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "savecoreEnabled"), "boolean");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "solarisDistribution"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "bitWidth"), "integer");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "hostConfigs"), "list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "numHostConfigs"), "integer");
        // HostConfig slots are registered here too, but their values come from merging a prtdiag
        // block, not from the value branches in local().
        m_supportedSlots.put(FactKeyUtil.classSlotKey("HostConfig", "type"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("HostConfig", "hardwarePlatform"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("HostConfig", "memorySize"), "integer");
    }

    /**
     * Returns the fact with the slot set, or null when the explorer directory holds no value for
     * it, so that the calling router reports NO_VALID_DATA.
     */
    protected synchronized Fact local(InputSourceContextExtension context,
                                      InputExplorerDir dir,
                                      String className,
                                      String instanceName,
                                      String slotName,
                                      Fact fact)
        throws InputSourceException
    {
        logger.finest("KCEInputExplorerDir_SystemConfiguration.local(,," + className + ","
                      + instanceName + "," + slotName + ",) called");

        // With no directory path no parser can run, so this fails at once with NO_EXPLORER_DIR
        // instead of returning null.
        if (dir.path() == null) {
            throw new InputSourceFactException(
                InputSourceFactException.NO_EXPLORER_DIR,
                "While building fact in {0}, explorer directory is null.",
                new Object[] { OWN_DATA }, null, null);
        }

        // State is stored in the context under OWN_DATA and the directory; the first call for a
        // directory creates an empty table and stores it.
        Hashtable hosts = (Hashtable) ((InputSourceContext) context).getOwnData(OWN_DATA, dir);
        if (hosts == null) {
            hosts = new Hashtable();
            ((InputSourceContext) context).putOwnData(OWN_DATA, dir, hosts);
        }
        // Each host id gets its own HostIdData, created on first use. Because local() is
        // synchronized, two calls cannot both create one.
        HostIdData data = (HostIdData) hosts.get(dir.hostId());
        if (data == null) {
            data = new HostIdData();
            hosts.put(dir.hostId(), data);
        }

        // A fact passed in is reused, so slots already set on it are kept and the new slot is
        // added beside them.
        Fact outFact = (fact != null) ? fact : new Fact(className, instanceName);
        KPLObject value = null;
        try {
            // A HostConfig instance is looked up by its full name, for example "h1|general"; a
            // name with no block gives null.
            if (className.equals("HostConfig")) {
                loadHostConfigs(data, dir);
                ParsedBlock config = (ParsedBlock) data.m_hostConfigs.get(instanceName);
                if (config == null) {
                    return null;
                }
                // Every entry of the block is merged, but the fact is returned only if the slot
                // asked for is among them.
                mergeParsedBlockIntoFact(outFact, config);
                return outFact.isSlotPresent(slotName) ? outFact : null;
            }
            // hostConfigs lists the instance names in prtdiag-v.out order. numHostConfigs is their
            // count, 0 when the file is missing or has no hostConfig block.
            if (slotName.equals("hostConfigs")) {
                loadHostConfigs(data, dir);
                value = new KPLList(data.m_hostConfigNames);
            } else if (slotName.equals("numHostConfigs")) {
                loadHostConfigs(data, dir);
                value = new KPLInteger(data.m_hostConfigNames.size());
            } else if (slotName.equals("hostSerialNumber")) {
                // The serial number is wrapped as it comes, so value is never null on this branch.
                value = new KPLString(dir.getSerialNumber());
            } else if (slotName.equals("savecoreEnabled")) {
                // Only the first BooleanValueBean of the savecore parser's data is read.
                List beans = new EDParse_savecore(dir.path()).getData();
                value = new KPLBoolean(((BooleanValueBean) beans.get(0)).getValue().booleanValue());
            } else if (slotName.equals("solarisDistribution")) {
                // The value is taken from the first "Solaris" block; no such block or key leaves
                // value null.
                String s = (String) blockValue(new EDParse_OperatingSystem(dir.path()).parse(),
                                               "Solaris", "solarisDistribution");
                value = (s == null) ? null : new KPLString(s);
            } else if (slotName.equals("bitWidth")) {
                // bitWidth arrives as text and is converted to an integer. Text that does not
                // convert raises ConversionException, which is reported below as
                // CANNOTCREATESLOTKEY.
                String s = (String) blockValue(new EDParse_SystemConfiguration(dir.path()).parse(),
                                               "Host", "bitWidth");
                value = (s == null) ? null : KPLObject.objectFromString("integer", s);
            }
        } catch (ParserException pe) {
            // The slot name goes into the message, so the error shows which Host slot was being
            // built.
            throw new InputSourceFactException(
                InputSourceFactException.PARSERERRORKEY,
                "The parser for {0} content had an unrecoverable error.",
                new Object[] { "Host " + slotName }, null, pe);
        } catch (ConversionException ce) {
            throw new InputSourceFactException(
                InputSourceFactException.CANNOTCREATESLOTKEY,
                "There was an error creating Class {0}, Instance {1} and Slot {2}.",
                new Object[] { className, instanceName, slotName }, null, ce);
        }

        // A slot name matched by no branch above also ends here, with value still null.
        if (value == null) {
            return null;
        }
        addSlotToFact(outFact, slotName, value);
        return outFact;
    }

    /**
     * Parses sysconfig/prtdiag-v.out once per host: one HostConfig instance per "hostConfig"
     * block, named by host id and the block's type. No file means no HostConfig.
     */
    private void loadHostConfigs(HostIdData data, InputExplorerDir dir)
        throws InputSourceFactException
    {
        // The done flag is set even when the file could not be read, so a missing file is not
        // retried for this host.
        if (data.m_hostConfigs_done) {
            return;
        }
        AbstractList blocks = null;
        try {
            // A FileIOException is logged at FINEST and leaves blocks null, which gives the host
            // no HostConfig instances.
            blocks = getRawDataFromParser(new EDParse_PrtdiagvForConfig(dir.path()),
                                          "sysconfig/prtdiag-v.out");
        } catch (FileIOException fioe) {
            logger.log(Level.FINEST, "FileIOException from EDParse_PrtdiagvForConfig.parse", fioe);
        }
        if (blocks != null) {
            Iterator it = blocks.iterator();
            while (it.hasNext()) {
                ParsedBlock pb = (ParsedBlock) it.next();
                // Blocks with other names in the parser's output are skipped.
                if (!"hostConfig".equals(pb.name())) {
                    continue;
                }
                // Host id "h1" and a block type of "general" give "h1|general".
                String instance = dir.hostId() + instanceGlue + pb.get("type");
                data.m_hostConfigs.put(instance, pb);
                // The names are also kept in the order the blocks appear, for the hostConfigs
                // list.
                data.m_hostConfigNames.add(new KPLString(instance));
            }
        }
        data.m_hostConfigs_done = true;
    }

    /**
     * The value of key in the first block named blockName, or null.
     */
    private static Object blockValue(AbstractList blocks, String blockName, String key) {
        // The search stops at the first block with a matching name even if that block lacks the
        // key, and then returns null.
        Iterator it = blocks.iterator();
        while (it.hasNext()) {
            ParsedBlock pb = (ParsedBlock) it.next();
            if (blockName.equals(pb.name())) {
                return pb.get(key);
            }
        }
        return null;
    }

    /**
     * The HostConfig data of one host.
     */
    class HostIdData {
        /**
         * Set once loadHostConfigs has run for this host, whether or not it found blocks.
         */
        private boolean m_hostConfigs_done = false;
        // instance name -> hostConfig ParsedBlock
        private Hashtable m_hostConfigs = new Hashtable();
        /**
         * KPLString instance names in file order, kept beside the Hashtable because it keeps no
         * order.
         */
        private Vector m_hostConfigNames = new Vector();
    }
}
