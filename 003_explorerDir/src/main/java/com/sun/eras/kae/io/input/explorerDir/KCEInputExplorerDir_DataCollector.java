/*
 * Builds DataCollector facts for one explorer host from the parsed README and files them in the
 * context's fact store. The constructor declares which class/slot pairs the handler serves. The
 * first call to local for a host parses the README, creates a DataCollectors fact holding the list
 * of collector instance names, and creates one DataCollector fact per collector bean. A
 * DataCollectorFactsFound marker fact then records that the host is done, so later calls answer
 * straight from the store. All reading and writing of facts goes through helpers inherited from
 * KCEExplorerHandoffBase.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.DataCollectorBean;
import com.sun.eras.parsers.beans.StringValueBean;
import com.sun.eras.parsers.beans.ValueBean;
import com.sun.eras.parsers.explorerDir.EDParseREADME;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class KCEInputExplorerDir_DataCollector extends KCEExplorerHandoffBase {
    private static Logger logger =  Logger.getLogger(KCEInputExplorerDir_DataCollector.class.getName());
    
    /**
     * Returns this class's own static logger through the overridable getLogger hook.
     */
    protected Logger getLogger() {
        return logger;
    }
    
    /**
     * Registers each served slot with its KPL type name in the inherited m_supportedSlots table.
     * DataCollectors gets one list slot and DataCollector gets ten slots; of these, options and
     * collections are lists.
     */
    public KCEInputExplorerDir_DataCollector(){
        // DataCollectors
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("DataCollectors",  "dataCollectors"),  "list");
        // DataCollector
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("DataCollector",  "name"),  "string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("DataCollector",  "packageId"),  "string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("DataCollector",  "versionString"),  "string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("DataCollector",  "versionNumber"),  "string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("DataCollector",  "licenseTime"),  "string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("DataCollector",  "beginTime"),  "string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("DataCollector",  "endTime"),  "string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("DataCollector",  "options"),  "list");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("DataCollector",  "collections"),  "list");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("DataCollector",  "uptime"),  "string");
    }

    /**
     * Returns the fact for className/instanceId, creating every DataCollector fact for the host on
     * the first call. The method is synchronized, so two calls on this handler cannot both pass
     * the marker check and build the facts twice.
     */
    public synchronized Fact local(
        InputSourceContextExtension context,
        InputExplorerDir explorer,
        String className,
        String instanceId,
        String slot,
        Fact fact
    ) throws InputSourceException {
        logger.finest("KCEInputExplorerDir_DataCollector.local(,,"+className+","+instanceId+","+slot+",) called");
        IFactStorage fs = getFactStore(context);
        String host = explorer.hostId();
        Fact returnFact = fact;
        
        // The marker fact keyed by host shows that the README was already processed. In that case
        // the answer is whatever the store holds for the requested class and instance.
        if (null != getFactFromFactStore(fs, "DataCollectorFactsFound", host)) {
            logger.finest("..KCEInputExplorerDir_DataCollector Facts were already found." );
            return getFactFromFactStore(fs, className, instanceId);
        }
        logger.finest("..KCEInputExplorerDir_DataCollector Facts were not found yet." );
        
        EDParseREADME parser = null;
        List data = null;
        // If parsing throws ParserException, the error is only logged and data stays null. No
        // collector facts are created, but the marker is still stored at the end, so the README is
        // not parsed again for this host.
        try {
            parser = new EDParseREADME(explorer.path());
            data = parser.getData();
            logger.finest("..EDParseREADME.getData() returned " + data.size() + " elements");
        } catch (ParserException e) {
            logger.log(Level.FINEST, "ParserException from EDParseREADME.getData()", e);
        }
        if (null != data) {
            for (Iterator i = data.iterator(); i.hasNext();) {
                ValueBean vb =  (ValueBean) i.next();
                String beanTypeName = vb.getBeanType();
                // Only beans of type DataCollector become facts; beans of any other type in the
                // README list are skipped.
                if ("DataCollector".equals(vb.getBeanType())) {
                    DataCollectorBean bean = (DataCollectorBean) vb;
                    logger.finest("..processing " + bean.toString());
                    // All collectors of one host share a single DataCollectors fact keyed by the
                    // host id. It is created and stored when the first collector bean is met.
                    Fact collectionsFact = getFactFromFactStore(fs, "DataCollectors", host);
                    Vector collectorVector = null;
                    if (null == collectionsFact) {
                        logger.finest("..creating DataCollectors fact " + host);
                        collectorVector = new Vector();
                        collectionsFact = new Fact("DataCollectors", host);
                        putFactInFactStore(fs, collectionsFact);
                    } else {
                        // When the DataCollectors fact already exists, the new name is appended to
                        // the vector held in its dataCollectors slot; if that slot is empty, a
                        // fresh vector is used.
                        KPLList kpllist = (KPLList) getSlotValueFromFact(collectionsFact, "dataCollectors");
                        if (null != kpllist) {
                            collectorVector = kpllist.value();
                        } else {
                            collectorVector = new Vector();
                        }
                    }
                    // return collections fact if requested
                    if ("DataCollectors".equals(className) && host.equals(instanceId)) {
                        returnFact = collectionsFact;
                    }
                    
                    String instanceSuffix;
                    int size = collectorVector.size();
                    // Names come from the count of collectors already listed. With host "h1", the
                    // first collector (size 0) is "h1", the second (size 1) is "h1_2" and the
                    // third (size 2) is "h1_3", so no "h1_1" is ever produced.
                    switch (size) {
                        case 0:
                            instanceSuffix = host;
                            break;
                        default: 
                            instanceSuffix = host + "_" + (size + 1);
                            break;
                    }
                    logger.finest("..creating DataCollector fact " + instanceSuffix + " from\n" + bean.toString());
                    Fact collectorFact = new Fact("DataCollector", instanceSuffix);
                    putFactInFactStore(fs, collectorFact);
                    // The list slot is rewritten after every append, so the DataCollectors fact
                    // always holds every collector created so far.
                    collectorVector.add(new KPLString(instanceSuffix));
                    addSlotToFact(collectionsFact, "dataCollectors", new KPLList(collectorVector));
                    // return collector fact if requested
                    if ("DataCollector".equals(className) && instanceSuffix.equals(instanceId)) {
                        returnFact = collectorFact;
                    }
                    
                    // Each scalar slot is set only when the bean has a value, so a missing README
                    // field leaves that slot absent rather than empty.
                    if (null != bean.getName()) {
                        addSlotToFact(collectorFact, "name", new KPLString(bean.getName()));
                    }
                    if (null != bean.getPackageId()) {
                        addSlotToFact(collectorFact, "packageId", new KPLString(bean.getPackageId()));
                    }
                    if (null != bean.getVersionString()) {
                        addSlotToFact(collectorFact, "versionString", new KPLString(bean.getVersionString()));
                    }
                    if (null != bean.getVersionNumber()) {
                        addSlotToFact(collectorFact, "versionNumber", new KPLString(bean.getVersionNumber()));
                    }
                    if (null != bean.getUptime()) {
                        addSlotToFact(collectorFact, "uptime", new KPLString(bean.getUptime()));
                    }
                    if (null != bean.getLicenseTime()) {
                        // The three date fields are stored as strings formatted by
                        // ValueBean.DateAsString, which matches the "string" type registered for
                        // them.
                        addSlotToFact(collectorFact, "licenseTime", new KPLString(ValueBean.DateAsString(bean.getLicenseTime())));
                    }
                    if (null != bean.getBeginTime()) {
                        addSlotToFact(collectorFact, "beginTime", new KPLString(ValueBean.DateAsString(bean.getBeginTime())));
                    }
                    if (null != bean.getEndTime()) {
                        addSlotToFact(collectorFact, "endTime", new KPLString(ValueBean.DateAsString(bean.getEndTime())));
                    }
                    // Options and collections arrive as StringValueBean lists. Each is copied into
                    // a KPLList of KPLString, in order.
                    if (null != bean.getOptions()) {
                        Vector kplvector = new Vector();
                        for (Iterator iter = bean.getOptions().iterator(); iter.hasNext();) {
                            StringValueBean svb = (StringValueBean) iter.next();
                            kplvector.add(new KPLString(svb.getValue()));
                        }
                        addSlotToFact(collectorFact, "options", new KPLList(kplvector));
                    }
                    if (null != bean.getCollections()) {
                        Vector kplvector = new Vector();
                        for (Iterator iter = bean.getCollections().iterator(); iter.hasNext();) {
                            StringValueBean svb = (StringValueBean) iter.next();
                            kplvector.add(new KPLString(svb.getValue()));
                        }
                        addSlotToFact(collectorFact, "collections", new KPLList(kplvector));
                    }
                }
            }
        }
        // The marker is written even when parsing failed or no collector was found, which ends all
        // further parsing for this host.
        putFactInFactStore(fs, new Fact("DataCollectorFactsFound", host));
        // Holds the stored collector or DataCollectors fact that matches the request, or else the
        // fact passed in by the caller.
        return returnFact;
    }
}
