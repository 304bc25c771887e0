/*
 * Turns the SSA section of an explorer directory into facts: one HostSSA fact per parsed SSA
 * controller and one HostDiskSSA fact per disk in it, plus SSA totals on the Host fact. The
 * constructor registers every slot it fills, with its type name, in the inherited m_supportedSlots
 * map. local() makes sure the Host fact exists and checks a HostSSAFactsFound marker so parsing
 * runs once per host. It then parses with EDParse_SSA, builds the facts, and uses
 * explorerDir.callHandOff to fetch HostDisk and HostDevice facts and fill their empty slots. It
 * ends by storing the marker.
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
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.ValueBean;
import com.sun.eras.parsers.beans.devices.DiskBean;
import com.sun.eras.parsers.beans.devices.StorageDeviceBean;
import com.sun.eras.parsers.beans.ssa.SSABean;
import com.sun.eras.parsers.beans.ssa.SSADiskBean;
import com.sun.eras.parsers.explorerDir.EDParse_SSA;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class KCEInputExplorerDir_HostSSA
    extends KCEExplorerHandoffBase
{
    /**
     * The Class object is looked up through classForName on first use and cached in hostSSAClass;
     * only its name is passed to Logger.getLogger.
     */
    private static Logger logger =
            Logger.getLogger((null==KCEInputExplorerDir_HostSSA.hostSSAClass?(KCEInputExplorerDir_HostSSA.hostSSAClass=KCEInputExplorerDir_HostSSA.classForName("com.sun.eras.kae.io.input.explorerDir.KCEInputExplorerDir_HostSSA")):KCEInputExplorerDir_HostSSA.hostSSAClass).getName());
    /**
     * Returns the class-wide static logger, so every instance logs under this class's name.
     */
    protected Logger getLogger()
    {
        return logger;
    }



    public KCEInputExplorerDir_HostSSA()
    {
        super();
        // Each entry maps a class/slot key to the type name of the value this handler puts in that
        // slot, for example HostSSA.model to "integer" because model is added as a KPLInteger.
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","numDisksSSA"),"integer");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","numSSA"),"integer");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","ssaDiskInstances"),"list");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","ssaWWNInstances"),"list");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("HostSSA","controller"),"string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("HostSSA","controllerPath"),"string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("HostSSA","firmwareRevision"),"string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("HostSSA","model"),"integer");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("HostSSA","productId"),"string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("HostSSA","productRevision"),"string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("HostSSA","vendor"),"string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("HostSSA","WWN"),"string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("HostSSA","diskInstances"),"list");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("HostSSA","numDisks"),"integer");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("HostDiskSSA","port"),"integer");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("HostDiskSSA","target"),"integer");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("HostDiskSSA","status"),"string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("HostDiskSSA","fastWrites"),"string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("HostDiskSSA","HostDisk"),"string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey("HostDisk","inSSA"),"boolean");
    }


    /**
     * Synchronized, so on one instance the check for the marker, the parse and the storing of the
     * marker cannot interleave between threads. On the first call for a host it returns the Host
     * fact if it was just created and Host was asked for. It returns the HostSSA fact whose id
     * equals factId if HostSSA was asked for, and argFact otherwise. Later calls return whatever
     * the store holds for factType and factId, which may be null.
     */
    public synchronized Fact local(
        InputSourceContextExtension   context,
        InputExplorerDir              explorerDir,
        String                        factType,
        String                        factId,
        String                        slotName,
        Fact                          argFact)        
        throws InputSourceException
    {
        logger.finest("KCEInputExplorerDir_HostSSA.local(,,"+factType+","+factId+","+slotName+",) called");

        IFactStorage factStore = getFactStore(context);

        Fact                  fact   = null;

        String                explorerHostId = explorerDir.hostId();
        Fact                  returnFact     = argFact;

        // The Host fact must exist before the totals are written onto it at the end, so it is
        // created and stored here if absent.
        fact = getFactFromFactStore(factStore,"Host",explorerHostId);
        if (null==fact)
        {
            fact   = new Fact("Host",explorerHostId);
            putFactInFactStore(factStore,fact);
            if ("Host".equals(factType))
                returnFact = fact;
        }
        
        // The marker fact with this host's id is stored only after a full pass, so its presence
        // means every SSA fact for the host is already in the store.
        if (null!=getFactFromFactStore(factStore,"HostSSAFactsFound",explorerHostId))
        {
            logger.finest("..HostSSA Facts were already found.");

            // return the appropriate fact
            return getFactFromFactStore(factStore,factType,factId);
        }
        else
        {
            logger.finest("..HostSSA Facts were not found yet.");
        }

        List results;
        try
        {
            // A FileIOException from the parser is treated as no SSA content: it is logged and
            // results becomes null. Any other ParserException is wrapped and ends the call before
            // the marker is stored.
            results = new EDParse_SSA(explorerDir.path()).getData();
        }
        catch (ParserException parseex)
        {
            if (parseex instanceof FileIOException)
            {
                logger.log(Level.FINEST,"FileIOException from parser", parseex);
                results = null;
            }
            else
            {
                throw new InputSourceFactException(InputSourceFactException.PARSERERRORKEY,
                                       "The parser for {0} content had an unrecoverable error.",
                                       new Object[]{"SSA"},
                                       null,
                                       parseex);
            }
        }

        // no SSA content to process
        if (null == results)
            results = new Vector();

        // wwns collects the HostSSA fact ids, not raw WWNs, one per SSABean; ssaDisksTotal
        // collects every HostDiskSSA fact id across all controllers. With no parser results both
        // stay empty, so the Host fact still gets zero counts and the marker.
        Vector  wwns = new Vector();
        Vector  ssaDisksTotal = new Vector();
        
        for (Iterator valueBeans = results.iterator(); valueBeans.hasNext(); )
        {
            ValueBean valueBean = (ValueBean)(valueBeans.next());
            logger.finest("SSA content from parser:\n"+valueBean.toString("\n"));

            String beanType = valueBean.getBeanType();
            // Only beans typed "SSABean" are handled; any other bean type is skipped without a log
            // entry and is not counted.
            if ("SSABean".equals(beanType))
            {
                SSABean ssaBean = (SSABean)valueBean;
                
                // The id prefers the WWN, then the serial number, then "UNKNOWN". With host id
                // "hostA", no WWN and serial "S123", the fact id is "hostA|S123". Two controllers
                // with neither value both get "hostA|UNKNOWN", and both are still counted in
                // numSSA.
                String wwnOrSerialNum = null!=ssaBean.getWWN()?ssaBean.getWWN():(null!=ssaBean.getSerialNumber()?ssaBean.getSerialNumber():"UNKNOWN");
                String ssaFactId      = explorerHostId+"|" + wwnOrSerialNum;
                
                Fact   ssaFact        = new Fact("HostSSA",ssaFactId);
                putFactInFactStore(factStore,ssaFact);

                wwns.add(new KPLString(ssaFactId));        // ssaWWNInstances
                // Remembers the controller the caller asked for so it can be returned after the
                // whole parse.
                if ("HostSSA".equals(factType) && ssaFactId.equals(factId))
                    returnFact = ssaFact;
                
                if (null!=ssaBean.getSerialNumber())
                    addSlotToFact(ssaFact,"serialNum",new KPLString(ssaBean.getSerialNumber()));
                if (null!=ssaBean.getController())
                    addSlotToFact(ssaFact,"controller",new KPLString(ssaBean.getController()));
                if (null!=ssaBean.getControllerPath())
                    addSlotToFact(ssaFact,"controllerPath",new KPLString(ssaBean.getControllerPath()));
                if (null!=ssaBean.getFirmwareRevision())
                    addSlotToFact(ssaFact,"firmwareRevision",new KPLString(ssaBean.getFirmwareRevision()));
                if (null!=ssaBean.getProductId())
                {
                    String productId = ssaBean.getProductId();
                    addSlotToFact(ssaFact,"productId",new KPLString(productId));

                    // The model number is the text after "SSA": "SSA100" gives substring "100" and
                    // model 100. "SSAx" or plain "SSA" (empty substring) throws
                    // NumberFormatException, which is only logged, so no model slot is set.
                    if (productId.startsWith("SSA"))
                    {
                        String modelString = null;
                        try
                        {
                            modelString = productId.substring(3);
                            int model = Integer.parseInt(modelString);
                            addSlotToFact(ssaFact,"model",new KPLInteger(model));
                        }
                        catch (NumberFormatException nfe)
                        {
                            logger.finest("..Non-integer model string \""+modelString+"\" in productId \""+productId+"\"");
                        }
                    }
                }
                if (null!=ssaBean.getProductRevision())
                    addSlotToFact(ssaFact,"productRevision",new KPLString(ssaBean.getProductRevision()));
                if (null!=ssaBean.getVendor())
                    addSlotToFact(ssaFact,"vendor",new KPLString(ssaBean.getVendor()));
                if (null!=ssaBean.getWWN())
                    addSlotToFact(ssaFact,"WWN",new KPLString(ssaBean.getWWN()));
                
                // A null disk list leaves both diskInstances and numDisks unset on this
                // controller. An empty list sets numDisks to 0.
                List ssaDiskInstances = ssaBean.getDiskInstances();
                if (null!=ssaDiskInstances)
                {
                    Vector ssaDisks = new Vector();
                    // One KPLBoolean instance is shared as the inSSA value of every HostDisk
                    // linked from this controller.
                    KPLBoolean truth = new KPLBoolean(true);

                    for (Iterator ssadisks = ssaDiskInstances.iterator(); ssadisks.hasNext(); )
                    {
                        ValueBean diskValueBean = (ValueBean)(ssadisks.next());
                       
                        String diskBeanType = diskValueBean.getBeanType();
                        // Only beans typed "SSADisk" become HostDiskSSA facts; other entries are
                        // skipped and not counted in numDisks.
                        if ("SSADisk".equals(diskBeanType))
                        {
                            SSADiskBean ssaDiskBean = (SSADiskBean)diskValueBean;

                            // The disk id extends the controller id, so disk "d5" under
                            // "hostA|S123" becomes "hostA|S123|d5".
                            String ssaDiskFactId = ssaFactId + "|" + ssaDiskBean.getSSADiskId();

                            Fact   ssaDiskFact  = new Fact("HostDiskSSA",ssaDiskFactId);
                            putFactInFactStore(factStore, ssaDiskFact);

                            ssaDisks.add(new KPLString(ssaDiskFactId));
                                
                            // from SSADiskBean
                            if (null!=ssaDiskBean.getSCSIPort())
                                addIntegerSlotToFact(ssaDiskFact,"port",ssaDiskBean.getSCSIPort());
                            if (null!=ssaDiskBean.getTarget())
                                addIntegerSlotToFact(ssaDiskFact,"target",ssaDiskBean.getTarget());
                            if (null!=ssaDiskBean.getStatus())
                                addSlotToFact(ssaDiskFact,"status",new KPLString(ssaDiskBean.getStatus()));
                            if (null!=ssaDiskBean.getFastWrites())
                                addSlotToFact(ssaDiskFact,"fastWrites",new KPLString(ssaDiskBean.getFastWrites()));

                            // from StorageDeviceBean
                            String logicalName = null;
                            // Without a logical name there is no HostDisk id to look up, so the
                            // disk is recorded without a link.
                            if (null!=ssaDiskBean.getLogicalName())
                            {
                                logicalName = ssaDiskBean.getLogicalName();

                                // HostDisk ids are hostId|logicalName. The handoff is asked for
                                // that fact by its diskId slot, and a null result is only logged.
                                String hostDiskFactId = explorerHostId + "|" + logicalName;
                                Fact   hostDiskFact = explorerDir.callHandOff(context, "HostDisk", "HostDisk", hostDiskFactId, "diskId", null);                
                                if (null!=hostDiskFact)
                                {
                                    // Links both ways: the SSA disk names its HostDisk, and the
                                    // HostDisk is flagged inSSA.
                                    addSlotToFact(ssaDiskFact,"HostDisk",new KPLString(hostDiskFactId));    // add link back to disk fact
                                    addSlotToFact(hostDiskFact,"inSSA",truth);

                                    // fill in the HostDisk slots from this StorageDeviceBean unless they've been set from somewhere else

                                    if (null==getSlotValueFromFact(hostDiskFact,"diskId"))
                                        addSlotToFact(hostDiskFact,"diskId", new KPLString(logicalName));

                                    // Each HostDisk slot is filled from the SSA data only when it
                                    // is still empty and the SSA value is not null, so values
                                    // already set from other sources win.
                                    if (null==getSlotValueFromFact(hostDiskFact,"vendor") &&
                                        null!=ssaDiskBean.getVendor())
                                        addSlotToFact(hostDiskFact,"vendor", new KPLString(ssaDiskBean.getVendor()));

                                    if (null==getSlotValueFromFact(hostDiskFact,"product") &&
                                        null!=ssaDiskBean.getProduct())
                                        addSlotToFact(hostDiskFact,"product", new KPLString(ssaDiskBean.getProduct()));

                                    if (null==getSlotValueFromFact(hostDiskFact,"revision") &&
                                        null!=ssaDiskBean.getFirmwareRevision())
                                        addSlotToFact(hostDiskFact,"revision", new KPLString(ssaDiskBean.getFirmwareRevision()));

                                    if (null==getSlotValueFromFact(hostDiskFact,"serialNumber") &&
                                        null!=ssaDiskBean.getSerialNumber())
                                        addSlotToFact(hostDiskFact,"serialNumber", new KPLString(ssaDiskBean.getSerialNumber()));

                                    // The capacity is stored as a long through longValue, while
                                    // port and target become int values.
                                    if (null==getSlotValueFromFact(hostDiskFact,"unformattedCapacity") &&
                                        null!=ssaDiskBean.getUnformattedCapacity())
                                        addSlotToFact(hostDiskFact,"unformattedCapacity", new KPLInteger(ssaDiskBean.getUnformattedCapacity().longValue()));

                                    // populate Host Device from HostDisk if not set
                                    KPLString hostDeviceId = (KPLString)getSlotValueFromFact(hostDiskFact,"HostDevice");
                                    // The HostDisk's HostDevice slot holds a HostDevice fact id.
                                    // That fact is fetched by its id slot, and only an empty
                                    // logicalName is filled in.
                                    if (null!=hostDeviceId)
                                    {
                                        Fact   hostDeviceFact = explorerDir.callHandOff(context, "HostDevice", "HostDevice", hostDeviceId.value(), "id", null);
                                        if (null!=hostDeviceFact)
                                        {
                                            if (null==getSlotValueFromFact(hostDeviceFact,"logicalName"))
                                                addSlotToFact(hostDeviceFact,"logicalName", new KPLString(logicalName));
                                        }
                                        else
                                        {
                                            logger.finest("..No HostDevice Fact found for "+hostDeviceId.value());
                                        }
                                    }
                                }
                                else
                                {
                                    logger.finest("..No HostDisk Fact found for "+hostDiskFactId);
                                }
                            }                            
                        }
                    }
                    // diskInstances is set only when at least one disk fact was made, but numDisks
                    // is set whenever the disk list is not null, even if the count is 0.
                    if (0<ssaDisks.size())
                        addSlotToFact(ssaFact,"diskInstances",new KPLList(ssaDisks));
                    
                    ssaDisksTotal.addAll(ssaDisks);
                    addSlotToFact(ssaFact,"numDisks",new KPLInteger(ssaDisks.size()));
                }
            }
        }
        
        // numSSA counts every SSABean, including ones that share an id. The list slots are added
        // only when non-empty, while numSSA and numDisksSSA are always set, at 0 when nothing was
        // parsed.
        int numSSA = wwns.size();
        if (0<numSSA)
            addSlotToFact(fact,"ssaWWNInstances",new KPLList(wwns));
        addSlotToFact(fact,"numSSA",new KPLInteger(numSSA));
        
        int numDisks = ssaDisksTotal.size();
        if (0<numDisks)
            addSlotToFact(fact,"ssaDiskInstances",new KPLList(ssaDisksTotal));
        // The marker is stored only after this point. If any earlier step throws, no marker is
        // written and a later call parses the SSA content again.
        addSlotToFact(fact,"numDisksSSA",new KPLInteger(numDisks));

        // now insert a "found" fact
        putFactInFactStore(factStore,new Fact("HostSSAFactsFound",explorerHostId));

        return returnFact;
    }

    /**
     * Adds an integer slot parsed from value; a non-integer value leaves the slot unset.
     */
    private void addIntegerSlotToFact(Fact fact, String slotName, String value)
        throws InputSourceFactException
    {
        // Turns "3" into an integer slot of 3. A value such as "" or "3a" throws
        // NumberFormatException, which is logged here, and the slot is left unset.
        try
        {
            addSlotToFact(fact,slotName,new KPLInteger(Integer.parseInt(value)));
        }
        catch (NumberFormatException nfe)
        {
            logger.finest("..Non-integer "+slotName+" string \""+value+"\"");
        }
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the call can sit
     * inside the static logger initializer expression.
     */
    static Class classForName(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }    
    /**
     * Filled by the logger initializer on first use and reused afterwards.
     */
    static Class hostSSAClass;
    
}
