/*
 * Reads a host's remote management (LOM) data from an Explorer directory and stores it in the fact
 * store as one RemoteManagementData fact per parsed bean, plus sub-facts for each configuration
 * entry, alarm state, event, voltage, status line and LED. local() runs the parser, turns each
 * list the bean carries into sub-facts with keys built from the host ID, and fills the parent's
 * list slots with those keys as strings. A RemoteManagementDataFactsFound marker fact per host ID
 * makes later calls skip parsing and return the stored fact.
 * configurationDataFromAttributeValueBeanList() does the conversion for attribute/value lists and
 * returns their keys in sorted order.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.AttributeValueBean;
import com.sun.eras.parsers.beans.StringValueBean;
import com.sun.eras.parsers.beans.ValueBean;
import com.sun.eras.parsers.beans.lom.LOMEventBean;
import com.sun.eras.parsers.beans.lom.LOMLEDBean;
import com.sun.eras.parsers.beans.lom.LOMStatusBean;
import com.sun.eras.parsers.beans.lom.RemoteManagementDataBean;
import com.sun.eras.parsers.explorerDir.EDParse_RemoteManagementData;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/** This class is the input source class for ERAS Explorer data directory facts/slots
 * for the RemoteManagementData explorer content.
 *
 * It is based on KCEExplorerHandoffBase, which provides access to the fact store.
 *
 * This class will ensure that only one concurrent thread per host ID runs the
 * import of facts, then shares the results through the fact store.
 */
public class KCEInputExplorerDir_RemoteManagementData
extends KCEExplorerHandoffBase
{
    /**
     * One logger shared by all instances, named after this class; getLogger() hands it out so
     * logging goes under this class's name.
     */
    private static Logger logger =
                           Logger.getLogger(KCEInputExplorerDir_RemoteManagementData.class.getName());




    /** Local method to get the common KCE logger
     * @return the Logger
     */
    protected Logger getLogger()
    {
        return logger;
    }





    /** Constructor
     */
    public KCEInputExplorerDir_RemoteManagementData()
    {
        // Call the superclass constructor
        super();

        // Add each supported slot
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey(
                "RemoteManagementData",
                "configuration"),
                "list");
        // Each entry maps a class|slot key to the type of value that slot holds: the six
        // RemoteManagementData slots hold lists of sub-fact keys, while the sub-fact slots
        // registered below hold strings.
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey(
                "RemoteManagementData",
                "eventLog"),
                "list");
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey(
                "RemoteManagementData",
                "alarmStates"),
                "list");
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey(
                "RemoteManagementData",
                "voltages"),
                "list");
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey(
                "RemoteManagementData",
                "systemStatus"),
                "list");
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey(
                "RemoteManagementData",
                "LEDs"),
                "list");

        // LOMStatus is the class used for both the voltages and the systemStatus sub-facts, so
        // these three slots serve both lists.
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey(
                "LOMStatus",
                "location"),
                "string");
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey(
                "LOMStatus",
                "description"),
                "string");
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey(
                "LOMStatus",
                "status"),
                "string");

        // The LOMEvent slots match the four fields copied from each LOMEventBean in local(); time,
        // host and source are set only when the bean has them.
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey(
                "LOMEvent",
                "time"),
                "string");
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey(
                "LOMEvent",
                "host"),
                "string");
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey(
                "LOMEvent",
                "source"),
                "string");
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey(
                "LOMEvent",
                "event"),
                "string");

        // The LOMLED slots match the four fields copied from each LOMLEDBean, which are all set
        // for every LED.
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey(
                "LOMLED",
                "state"),
                "string");
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey(
                "LOMLED",
                "color"),
                "string");
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey(
                "LOMLED",
                "location"),
                "string");
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey(
                "LOMLED",
                "description"),
                "string");

    }




    /** This method will add other Fact IDs/slots processed below the ID reported
     * in RemoteManagementData|<host>.
     *
     * @param ctxExtension The context extension holding the fact store.
     * @param input The Input Source record saying where to go find the content.
     * @param className The className parameter passed to local().
     * @param instanceName The instanceName parameter passed to local().
     * @param slotName The slotName parameter passed to local().
     * @param origFact The Fact passed to local(); returned unless a matching Fact is created.
     * @throws InputSourceException If the parser had an unrecoverable error.
     */
    public synchronized Fact local(
        InputSourceContextExtension ctxExtension,
        InputExplorerDir input,
        String className,
        String instanceName,
        String slotName,
        Fact origFact
    )
    throws InputSourceException
    {
        // The method is synchronized on this instance, so calls on the same object run one at a
        // time and cannot both pass the marker check below and parse the same data twice.
        logger.finest(
            "KCEInputExplorerDir_RemoteManagementData.local(,,"+className+","+instanceName+","+slotName+",) called");

        // This routine adds facts/slots of Factclass RemoteManagementData to the
        // fact store in the context extension given.  These become stored and
        // searchable input source Facts.  The return value is a Fact, which is
        // created and filled-in here.

        Fact result = origFact;
        // All reads and writes in this method, including the completion marker, go through this
        // one store taken from the caller's context extension.
        IFactStorage store = getFactStore(ctxExtension);



        // Make sure the facts are only imported once per host ID, even when
        // several calls reach this input source.
        String hostId = input.hostId();
        // The marker fact is stored at the end of every pass that does not throw, so its presence
        // means this host's data has already been turned into facts.
        Fact first = getFactFromFactStore(store, "RemoteManagementDataFactsFound", hostId);
        if (first != null)
        {
            logger.finest("..KCEInputExplorerDir_RemoteManagementData Facts were already found.");
            // On this path the stored fact for the requested class and instance is returned in
            // place of origFact, whatever slot was asked for.
            return getFactFromFactStore(store, className, instanceName);
        }
        logger.finest("..KCEInputExplorerDir_RemoteManagementData Facts were not found yet.");



        // Process the parser data if we are first.
        List remoteManagementData = null;
        // The parser reads from the Explorer directory path of this input; a FileIOException
        // leaves remoteManagementData null, so no facts are made, but the marker is still stored
        // and later calls do not parse again.
        try
        {
            EDParse_RemoteManagementData parser =
                new EDParse_RemoteManagementData(input.path());
            remoteManagementData = parser.getData();
        }
        catch (ParserException e)
        {
            // A missing or unreadable file is logged at FINEST and treated as no data; any other
            // ParserException stops the import and is rethrown wrapped, before the marker is
            // stored, so a later call tries again.
            if (e instanceof FileIOException)
            {
                // File may not exist due to an explorer problem.
                logger.log(Level.FINEST, "FileIOException from parser", e);
            }
            else
            {
                throw new InputSourceFactException(
                    InputSourceFactException.PARSERERRORKEY,
                    "The parser for {0} content had an unrecoverable error.",
                    new Object[] { "RemoteManagementData" },
                    null, e);
            }
        }



        // Process the RemoteManagementData Bean list assembled by the parser.
        logger.finest("..processing Beans from parser:");
        
        // With a null or empty list the loop is skipped, result stays origFact and only the marker
        // is stored.
        if (null != remoteManagementData)
        {
            // Iterate the list API of RemoteManagementDataBean objects.
            Iterator iter = remoteManagementData.iterator();
            while (iter.hasNext())
            {
                // Every element is cast to RemoteManagementDataBean; an element of another type
                // throws ClassCastException and ends the call before the marker is stored.
                RemoteManagementDataBean rmd = (RemoteManagementDataBean) iter.next();
    
                // Create and store RemoteManagementData Fact
                logger.finest("..creating RemoteManagementData Fact for hostId="+hostId);
                // The parent fact's instance name is the host ID alone, so it is found again under
                // RemoteManagementData|hostId by the early-return lookup.
                Fact fact = new Fact("RemoteManagementData", hostId);
                putFactInFactStore(store, fact);
    
                // Set result, if necessary.
                if ("RemoteManagementData".equals(className)
                    && hostId.equals(instanceName))
                {
                    // If the ID matched, then use the new fact just created.
                    // (Set for later returns.)
    
                    result = fact;
                }
    
    
                // Add all of the sub-Fact lists, creating sub-Facts as items are added.
    
                // Add configuration (High Order Items)
                if (null != rmd.getConfiguration())
                {
                    // For host "h1" this base gives ConfigurationData keys such as
                    // "h1|LOMconfiguration|<attribute>", since the helper appends "|" and the
                    // attribute name.
                    String keyString =
                        hostId
                        + "|"
                        + "LOMconfiguration" ;
                    // The helper stores one ConfigurationData fact per attribute and returns the
                    // keys as KPLStrings, which become the configuration list slot.
                    Vector configurationSlotsVector =
                        configurationDataFromAttributeValueBeanList(
                            store, keyString, rmd.getConfiguration());
                    logger.finest(
                        "..adding \"configuration\" slot containing "
                        + configurationSlotsVector.size()
                        + " elements to RemoteMangementData Fact");
                    addSlotToFact(
                        fact,
                        "configuration",
                        new KPLList(configurationSlotsVector));
                }
    
                // Add eventLog (High Order Items)
                if (null != rmd.getEventLog())
                {
                    // Add one LOMEvent Fact for each LOMEventBean.
                    List eventLog = rmd.getEventLog();
                    // The trailing "|" lets a running number be appended, so events for host "h1"
                    // are keyed "h1|LOMevent|1", "h1|LOMevent|2" and so on.
                    String keyString =
                        hostId
                        + "|"
                        + "LOMevent"
                        + "|";
                    // The counter is pre-incremented before use, so numbering starts at 1 and
                    // follows the parser's list order.
                    int i = 0;
                    Vector eventsVector = new Vector();
                    Iterator iter2 = eventLog.iterator();
                    while (iter2.hasNext())
                    {
                        LOMEventBean event = (LOMEventBean) iter2.next();
                        // The key goes into eventsVector in the same order the events were read,
                        // so the eventLog slot keeps the log order.
                        String keyStringTmp = keyString + (++i);
                        Fact eventFact = new Fact("LOMEvent", keyStringTmp);
                        putFactInFactStore(store, eventFact);
                        eventsVector.add(new KPLString(keyStringTmp));
                        // The date is turned into a string by ValueBean.DateAsString; events
                        // without a time get no time slot.
                        if (null != event.getTime())
                        {
                            addSlotToFact(
                                eventFact,
                                "time",
                                new KPLString(ValueBean.DateAsString(event.getTime())));
                        }
                        if (null != event.getHost())
                        {
                            addSlotToFact(
                                eventFact,
                                "host",
                                new KPLString(event.getHost()));
                        }
                        if (null != event.getSource())
                        {
                            addSlotToFact(
                                eventFact,
                                "source",
                                new KPLString(event.getSource()));
                        }
                        // Unlike time, host and source, the event text slot is added for every
                        // event without a null check.
                        addSlotToFact(
                            eventFact,
                            "event",
                            new KPLString(event.getEvent()));
                    }
                    logger.finest(
                        "..adding \"eventLog\" slot containing "
                        + eventsVector.size()
                        + " elements to RemoteMangementData Fact");
                    addSlotToFact(
                        fact,
                        "eventLog",
                        new KPLList(eventsVector));
                }
    
                // Add alarms
                if (null != rmd.getAlarms())
                {
                    // Alarm states are attribute/value pairs like the configuration, so they reuse
                    // the same helper and become ConfigurationData facts keyed
                    // "h1|LOMalarmState|<attribute>".
                    String keyString = hostId
                            + "|"
                            + "LOMalarmState";
                    Vector alarmsSlotsVector =
                        configurationDataFromAttributeValueBeanList(
                            store, keyString, rmd.getAlarms());
                    logger.finest(
                        "..adding \"alarmStates\" slot containing "
                        + alarmsSlotsVector.size()
                        + " elements to RemoteMangementData Fact");
                    addSlotToFact(
                        fact,
                        "alarmStates",
                        new KPLList(alarmsSlotsVector));
                }
    
                // Add voltages
                if (null != rmd.getVoltages())
                {
                    // Add one LOMStatus Fact for each LOMStatusBean.
                    List voltages = rmd.getVoltages();
                    // Voltages are LOMStatus facts, and the "LOMvoltage" prefix keeps their keys,
                    // such as "h1|LOMvoltage|1", apart from the system status keys that use the
                    // same class.
                    String keyString =
                        hostId
                        + "|"
                        + "LOMvoltage"
                        + "|";
                    int i = 0;
                    Vector voltagesVector = new Vector();
                    Iterator iter2 = voltages.iterator();
                    while (iter2.hasNext())
                    {
                        LOMStatusBean voltage = (LOMStatusBean) iter2.next();
                        String keyStringTmp = keyString + (++i);
                        // Location, description and status are copied for every voltage without
                        // null checks, unlike the optional event fields.
                        Fact voltageFact = new Fact("LOMStatus", keyStringTmp);
                        putFactInFactStore(store, voltageFact);
                        voltagesVector.add(new KPLString(keyStringTmp));
                        addSlotToFact(
                            voltageFact,
                            "location",
                            new KPLString(voltage.getLocation()));
                        addSlotToFact(
                            voltageFact,
                            "description",
                            new KPLString(voltage.getDescription()));
                        addSlotToFact(
                            voltageFact,
                            "status",
                            new KPLString(voltage.getStatus()));
                    }
                    logger.finest(
                        "..adding \"voltages\" slot containing "
                        + voltagesVector.size()
                        + " elements to RemoteMangementData Fact");
                    addSlotToFact(
                        fact,
                        "voltages",
                        new KPLList(voltagesVector));
                }
    
                // Add systemStatus
                if (null != rmd.getStatus())
                {
                    // Add one LOMStatus Fact for each LOMStatusBean.
                    List systemStatus = rmd.getStatus();
                    // System status entries are also LOMStatus facts; the "LOMstatus" prefix
                    // yields keys like "h1|LOMstatus|1", which differ from "h1|LOMvoltage|1".
                    String keyString =
                        hostId
                        + "|"
                        + "LOMstatus"
                        + "|";
                    int i = 0;
                    Vector systemStatusVector = new Vector();
                    Iterator iter2 = systemStatus.iterator();
                    while (iter2.hasNext())
                    {
                        LOMStatusBean status = (LOMStatusBean) iter2.next();
                        String keyStringTmp = keyString + (++i);
                        Fact statusFact = new Fact("LOMStatus", keyStringTmp);
                        putFactInFactStore(store, statusFact);
                        systemStatusVector.add(new KPLString(keyStringTmp));
                        addSlotToFact(
                            statusFact,
                            "location",
                            new KPLString(status.getLocation()));
                        addSlotToFact(
                            statusFact,
                            "description",
                            new KPLString(status.getDescription()));
                        addSlotToFact(
                            statusFact,
                            "status",
                            new KPLString(status.getStatus()));
                    }
                    logger.finest(
                        "..adding \"systemStatus\" slot containing "
                        + systemStatusVector.size()
                        + " elements to RemoteMangementData Fact");
                    addSlotToFact(
                        fact,
                        "systemStatus",
                        new KPLList(systemStatusVector));
                }
    
                // Add LEDs
                if (null != rmd.getLEDs())
                {
                    // Add one LOMLED Fact for each LOMLEDBean.
                    List leds = rmd.getLEDs();
                    // LED keys follow the same numbering, for example "h1|LOMLED|1" for the first
                    // LED of host "h1".
                    String keyString =
                        hostId
                        + "|"
                        + "LOMLED"
                        + "|";
                    int i = 0;
                    Vector lomLEDsVector = new Vector();
                    Iterator iter2 = leds.iterator();
                    while (iter2.hasNext())
                    {
                        LOMLEDBean led = (LOMLEDBean) iter2.next();
                        String keyStringTmp = keyString + (++i);
                        // Each LED fact is stored before its four slots are added, and its key is
                        // added to the list in read order.
                        Fact ledFact = new Fact("LOMLED", keyStringTmp);
                        putFactInFactStore(store, ledFact);
                        lomLEDsVector.add(new KPLString(keyStringTmp));
                        addSlotToFact(
                            ledFact,
                            "state",
                            new KPLString(led.getState()));
                        addSlotToFact(
                            ledFact,
                            "color",
                            new KPLString(led.getColor()));
                        addSlotToFact(
                            ledFact,
                            "location",
                            new KPLString(led.getLocation()));
                        addSlotToFact(
                            ledFact,
                            "description",
                            new KPLString(led.getDescription()));
                    }
                    logger.finest(
                        "..adding \"LEDs\" slot containing "
                        + lomLEDsVector.size()
                        + " elements to RemoteMangementData Fact");
                    addSlotToFact(
                        fact,
                        "LEDs",
                        new KPLList(lomLEDsVector));
                }
    
            } // while (iter.hasNext())
        }




        // Store the fact indicating that this input source is complete for this host.
        putFactInFactStore(store,
            new Fact("RemoteManagementDataFactsFound", hostId));



        logger.finest("KCEInputExplorerDir_RemoteManagementData.local() returns");
        // result is the fact created here only when the caller asked for class
        // RemoteManagementData with the host ID as instance; otherwise origFact comes back
        // unchanged.
        return result;

    }



    /**
     * Turns a list of AttributeValueBeans into ConfigurationData facts with name and value slots,
     * stores each one, and returns a Vector of KPLString keys sorted by key for the parent's list
     * slot.
     */
    private Vector configurationDataFromAttributeValueBeanList(
        IFactStorage store,
        String keyBase,
        List lst
    )
    throws InputSourceException
    {
        logger.finest("..configurationDataFromAttributeValueBeanList called");
        // A TreeMap orders the keys as strings, so attributes "speed" and "alarm" come back as
        // "...|alarm" then "...|speed", and a repeated attribute name gives a single list entry.
        Map map = new TreeMap();
        Iterator iter = lst.iterator();
        while (iter.hasNext())
        {
            AttributeValueBean bean = (AttributeValueBean) iter.next();

            // Get the data.
            String attrName = bean.getAttribute();
            // Each value must be a StringValueBean; any other ValueBean type throws
            // ClassCastException out of this method and out of local().
            String attrValue = ((StringValueBean) bean.getValue()).getValue();

            // Store the ConfigurationData Fact in the Fact store.
            String name = keyBase + "|" + attrName;
            // The fact's instance name is the full key, the caller's base plus "|" plus the
            // attribute name, so attributes are unique per host only within one base.
            Fact fact = new Fact("ConfigurationData", name);
            putFactInFactStore(store, fact);

            addSlotToFact(
                fact,
                "name",
                new KPLString(attrName));
            addSlotToFact(
                fact,
                "value",
                new KPLString(attrValue));
            // The map keeps the KPLString per key, and the key itself drives the sorting when the
            // Vector is built.
            map.put(name, new KPLString(name));
        }

        // Assemble the Vector of KPLStrings in sorted key order
        Vector ret = new Vector();
        // Walking keySet() of the TreeMap visits keys in ascending order, which makes the returned
        // Vector sorted.
        Iterator keyIter = map.keySet().iterator();
        while (keyIter.hasNext())
        {
            ret.add(map.get(keyIter.next()));
        }

        logger.finest(
            "..configurationDataFromAttributeValueList returns "
            + ret.size()
            + " ConfigurationData Facts");
        
        // An empty input list returns an empty Vector, and the caller then sets an empty list
        // slot.
        return ret;
    }                       // End of configurationDataFromAttributeValueBeanList() method.


}           // End of KCEInputExplorerDir_RemoteManagementData class.
