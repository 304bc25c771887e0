package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.devices.DeviceConfigurationBean;
import com.sun.eras.parsers.explorerDir.EDParseDRDeviceConfiguration;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * InputSourceContextExtension - fact builder class for DR device
 * configuration elements read from an Explorer directory.
 */
public class KCEInputExplorerDir_DRDeviceConfiguration extends KCEExplorerHandoffBase {

    private static Logger logger = Logger.getLogger(
                KCEInputExplorerDir_DRDeviceConfiguration.class.getName());

    @Override
    protected Logger getLogger() {
        return logger;
    }

    /**
     * Constructor sets up the fact slots in the knowledge base that
     * it knows about and may add to the fact store.
     */
    public KCEInputExplorerDir_DRDeviceConfiguration() {

        super();

        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "drDeviceConfigInstances"), "list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("DRDeviceConfiguration", "id"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("DRDeviceConfiguration", "isConnected"), "boolean");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("DRDeviceConfiguration", "isConfigured"), "boolean");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("DRDeviceConfiguration", "condition"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("DRDeviceConfiguration", "information"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("DRDeviceConfiguration", "type"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("DRDeviceConfiguration", "isBusy"), "boolean");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("DRDeviceConfiguration", "physicalID"), "string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("DRDeviceConfiguration", "hasPermanentMemory"), "boolean");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("DRDeviceConfiguration", "memorySize"), "integer");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("DRDeviceConfiguration", "kernelCageSize"), "integer");
    }

   /**
    * InputSourceContextExtension fact building method.  Builds the Host and
    * DRDeviceConfiguration facts for this host once and stores them.
    *
    * @param className Class of the requested instance.
    * @param instanceId Requested instance id.
    * @param slotName Requested slot.
    * @return The requested fact if it was created by this call, otherwise {@code theRoot};
    *         if the facts were already built, the stored fact matching the request.
    */
   @Override
    public synchronized Fact local(InputSourceContextExtension isce, InputExplorerDir ied,
                String className, String instanceId, String slotName, Fact theRoot)
        throws InputSourceException {

        logger.finest( "FACT-BUILDER for DRDeviceConfiguration: " + className + "^" + instanceId
            + "." + slotName + ",)" );

        IFactStorage store = getFactStore(isce);

        String hostId = ied.hostId();
        // Collects the newly created fact that matches the request, if any. Its size decides what
        // this method returns.
        List createdFactInstancesList = new ArrayList(1);
        // We need a host to represent the server we're building facts for
        Fact host = getFactFromFactStore(store, "Host", hostId);
        // The Host fact is made even when there is no device data, so the drDeviceConfigInstances
        // slot always has a fact to go on.
        if(host == null) {
            host = new Fact("Host", hostId);
            putFactInFactStore(store, host);
            // The new Host is only handed back when it is exactly what was asked for.
            if("Host".equals(className) && hostId.equals(instanceId)) {
                createdFactInstancesList.add(host);
            }
        }

        // have our caller's facts been built yet?
        Fact devFacts = getFactFromFactStore(store, "drDeviceFactsFound", hostId);

        // if so, return whatever fact matches the request
        if( devFacts != null ) {

            logger.finest("KCEInputExplorerDir_DRDeviceConfiguration Facts were already found.");
            // Answers from the store even for requests this class did not build. A Host created
            // just above is returned here if it was the one requested.
            return getFactFromFactStore(store, className, instanceId);

        }

        logger.finest("..KCEInputExplorerDir_DRDeviceConfiguration Facts were not found yet.");

        // if not, parse the facts, make them, and store them.
        List dcBeans = null;
        try {
            EDParseDRDeviceConfiguration parser = new EDParseDRDeviceConfiguration(ied.path());
            dcBeans = parser.parse();
        } catch (ParserException e) {
            // A missing or unreadable file leaves dcBeans null, which yields an empty device list.
            // Any other parser error aborts before the marker is stored, so a later call parses
            // again. The Host fact created above stays in the store either way.
            if(e instanceof FileIOException) {
                logger.log(Level.FINEST, "FileIOException from parser", e);
            } else {
                throw new InputSourceFactException(InputSourceFactException.PARSERERRORKEY,
                    "The parser for {0} content had an unrecoverable error.",
                    new Object[]{"DRDeviceConfiguration"}, null, e);
            }
        }

        // if parsing succeeded, transform each DeviceConfiguration bean into a Fact
        Vector devConfigurationInstances = drDeviceInstanceIds(
            store,
            dcBeans,
            hostId,
            createdFactInstancesList,
            className,
            instanceId);

        // add the list of facts to the host fact
        addSlotToFact(host, "drDeviceConfigInstances", new KPLList(devConfigurationInstances));

        // make a record that we've built all these facts
        putFactInFactStore(store, new Fact("drDeviceFactsFound", hostId));

        // if the request was to build a single new fact, return it (it is now stored)
        if( 1==createdFactInstancesList.size() ) {

            // Exactly one entry means the request was either the new Host or one of the new device
            // facts, e.g. DRDeviceConfiguration with instance "h1|c0".
            return (Fact)createdFactInstancesList.get(0);

        } else {

            // No fact matching the request was created by this call.
            return theRoot;

        }

    }

    // note that this method *does* write facts to the fact store
    // (to its caller, this looks like a destructive side-effect)
    // it also extracts a Fact *if* the className & instanceId it is passed
    // matches one of the parsed DRDeviceConfigurationBeans it's been passed
    private Vector drDeviceInstanceIds(IFactStorage store, List devConfigs, String hostId,
            List createdFactInstancesList, String requestedClass, String requestedInstance)
            throws InputSourceException {

        // Holds one KPLString instance id per parsed bean, in parse order; it becomes the Host's
        // drDeviceConfigInstances slot.
        Vector createdInstanceIdsVect = new Vector();

        // nothing parsed (e.g. the input file was missing)
        if( devConfigs == null ) {
            // Null only follows a FileIOException. The Host then gets an empty
            // drDeviceConfigInstances list.
            return createdInstanceIdsVect;
        }

        DeviceConfigurationBean currentBean = null;
        String factInstId = null;
        Fact createdFact = null;
        Iterator beansIter = devConfigs.iterator();
        while( beansIter.hasNext() ) {
            // Every element must be a DeviceConfigurationBean, or the cast throws
            // ClassCastException.
            currentBean = (DeviceConfigurationBean)beansIter.next();
            // Make the fact with hostID|deviceId
            // (To put hostId in the instanceId but not in the Bean)
            String deviceId = currentBean.getId();
            // Host id and device id are joined with '|': host "h1" and device "c0" give "h1|c0". A
            // null device id becomes the text "null" through string concatenation.
            factInstId = hostId + "|" + deviceId;
            createdFact = new Fact("DRDeviceConfiguration", factInstId);
            // Stored before its slots are set; each slot helper binds its value into this stored
            // object.
            putFactInFactStore(store, createdFact);
            // keep track of instances to reference in <host>
            createdInstanceIdsVect.add(new KPLString(factInstId));
            // if this was the instance the caller asked for, return it
            if( requestedClass.equals("DRDeviceConfiguration") && factInstId.equals(requestedInstance) ) {
                createdFactInstancesList.add(createdFact);
            }
            // get the per-device slot instances
            addStringSlot(createdFact, "id", deviceId);
            addBooleanSlot(createdFact, "isConnected", currentBean.isConnected());
            addBooleanSlot(createdFact, "isConfigured", currentBean.isConfigured());
            addStringSlot(createdFact, "condition", currentBean.getCondition());
            addStringSlot(createdFact, "information", currentBean.getInformation());
            addStringSlot(createdFact, "type", currentBean.getType());
            addBooleanSlot(createdFact, "isBusy", currentBean.isBusy());
            addStringSlot(createdFact, "physicalID", currentBean.getPhysicalId());
            addBooleanSlot(createdFact, "hasPermanentMemory", currentBean.hasPermanentMemory());
            addIntegerSlot(createdFact, "memorySize", currentBean.getMemorySize());
            addIntegerSlot(createdFact, "kernelCageSize", currentBean.getKernelCageSize());
        }

        return createdInstanceIdsVect;
    }


    // list/string/boolean/int slot add helpers
    private void addListSlot(Fact theFact, String theSlot, ArrayList slotGIdVals)
            throws InputSourceException {

        // A null fact or slot name is a caller error and throws, unlike a null value in the other
        // helpers, which is only skipped.
        if(  theFact==null || theSlot==null ) {
            logger.warning("null fact/slot not allowed in addListSlot()");
            throw new IllegalArgumentException("null fact/slot not allowed in addListSlot()");
        }

        logger.finest("SLOT addListSlot(): " + theFact.className() + "^"
                        + theFact.instance() + "." + theSlot);

        if(  slotGIdVals==null ) {
            logger.warning("null list arg not allowed in addListSlot()");
            throw new IllegalArgumentException("null list arg not allowed in addListSlot()");
        }
        // With FINER enabled, every element must be a KPLString or this loop throws
        // ClassCastException.
        if(logger.isLoggable(Level.FINER)) {
            int slen = slotGIdVals.size();
            logger.finer("adding "+slen+(slen==1?" instanceId":" instanceIds"));
            for(int i=0; i<slen; i++) {
                logger.finer("id "+i+": "+((KPLString)slotGIdVals.get(i)).value());
            }
        }
        // Copies the elements so that later changes to the caller's list do not alter the slot
        // value.
        ArrayList gids = new ArrayList(slotGIdVals);
        KPLList sgid = new KPLList(gids);

        // The following flavor of addSlotToFact() binds the slot value into the
        // stored Fact, not a copy of same that the caller must later store.
        addSlotToFact(theFact, theSlot, sgid);
        logger.finest("KPLList being added has length "+sgid.size());
    }
    private void addIntegerSlot(Fact theFact, String theSlot, Integer intNum)
            throws InputSourceException {

        if( theFact==null || theSlot==null ) {
            logger.warning("null fact/slot not allowed in maybeAddIntegerSlot()");
            throw new IllegalArgumentException("null fact/slot not allowed in maybeAddIntegerSlot()");
        }

        logger.finest("SLOT maybeAddIntegerSlot(): " + theFact.className() + "^"
                        + theFact.instance() + "." + theSlot);

        // Null means the bean had no value; the slot is left out rather than set to zero.
        if(intNum != null) {
            // The following flavor of addSlotToFact() binds the slot value into the
            // stored Fact, not a copy of same that the caller must later store.
            addSlotToFact(theFact, theSlot, new KPLInteger(intNum.intValue()));
            logger.finer("added integer value: " + intNum);
        } else {
            logger.warning("Slot '" + theSlot + "' not added (null Integer)");
        }

    }
    private void addBooleanSlot(Fact theFact, String theSlot, Boolean boolVal)
            throws InputSourceException {

        if(  theFact==null || theSlot==null ) {
            logger.warning("null fact/slot not allowed in addBooleanSlot()");
            throw new IllegalArgumentException("null fact/slot not allowed in addBooleanSlot()");
        }

        logger.finest("SLOT addBooleanSlot(): " + theFact.className() + "^"
                 + theFact.instance() + "." + theSlot);


        // A null Boolean leaves the slot absent, while false is still added as a value.
        if(  boolVal != null ) {
            // The following flavor of addSlotToFact() binds the slot value into the
            // stored Fact, not a copy of same that the caller must later store.
            addSlotToFact(theFact, theSlot, new KPLBoolean(boolVal.booleanValue()));
            logger.finer("added boolean value: " + boolVal.booleanValue());
        } else {
            logger.warning("Slot '" + theSlot + "' not added (null Boolean)");
        }
    }

    private void addStringSlot(Fact theFact, String theSlot, String theStr)
            throws InputSourceException {

        if(  theFact==null || theSlot==null ) {
            logger.warning("null fact/slot not allowed in maybeAddStringSlot()");
            throw new IllegalArgumentException("null fact/slot not allowed in maybeAddStringSlot()");
        }

        logger.finest("SLOT maybeAddStringSlot(): " + theFact.className() + "^"
                    + theFact.instance() + "." + theSlot);

        if(  theStr != null ) {
            // The following flavor of addSlotToFact() binds the slot value into the
            // stored Fact, not a copy of same that the caller must later store.
            addSlotToFact(theFact, theSlot, new KPLString(theStr));
            logger.finer("added string value: " + theStr);
        } else {
            logger.warning("Slot '" + theSlot + "' not added (null string)");
        }
    }

    /**
     * Every argument is required. The fact is stored before it is returned, so the caller fills
     * slots on the stored object.
     */
    private Fact createStoredFact(IFactStorage store, String factClass, String factInstId)
                throws InputSourceFactException  {
        if( factClass==null || factInstId==null || store==null ) {
            logger.warning("null args not allowed in createStoredFact()");
            throw new IllegalArgumentException("null args not allowed in createStoredFact()");
        }
        logger.finer( "FACT createStoredFact(): className=" + factClass +
                    ", instanceId=" + factInstId );
        Fact f = new Fact(factClass, factInstId);
        putFactInFactStore(store, f);
        return f;
    }

} // end KCEInputExplorerDir_DRDeviceConfiguration
