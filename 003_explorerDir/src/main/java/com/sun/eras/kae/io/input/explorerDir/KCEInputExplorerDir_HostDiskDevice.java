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
import com.sun.eras.parsers.explorerDir.EDParse_Disks_Iostat_E;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Answers Host disk-list slots and HostDiskDevice slots from EDParse_Disks_Iostat_E output. It
 * parses once per host id and caches the raw blocks in the input source context.
 */
public class KCEInputExplorerDir_HostDiskDevice implements ExplorerHandoff 
{
    private static Logger logger = Logger.getLogger(KCEInputExplorerDir_HostDiskDevice.class.getName());

    /**
     * Joins host id and disk id into an instance id. For example, host "h1" and disk "sd0" give
     * "h1|sd0".
     */
    private static String instanceGlue = "|";
    
    
    // Initialize the m_supportedSlots hashtable with the supported
    // class slots and their slot types.
    
    private static Hashtable m_supportedSlots = new Hashtable();
    /**
     * Every class slot that locateFact accepts, mapped to the type name KPLObject.objectFromString
     * uses to convert the raw string. A slot missing here is rejected before any parsing happens.
     */
    static
    {
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey("Host", "hostDiskDevices")
            , "list");
            
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey("Host", "numHostDiskDevices")
            , "integer");
            
            
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey("HostDiskDevice", "id")
            , "string");
            
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey("HostDiskDevice", "vendor")
            , "string");
            
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey("HostDiskDevice", "product")
            , "string");
            
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey("HostDiskDevice", "revision")
            , "string");
            
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey("HostDiskDevice", "serialNo")
            , "string");
    }


    // The HostIdData can be thought of as a manager object for all the fact data that is found inside the specified explorer directory.
    // There will be one such manager located in a container contained in the context per host id.
    class HostIdData 
    {
        private InputExplorerDir m_explorer;
        private boolean m_done;             // An indicator that the explorer dir has been processed
        /**
         * Holds KPLString ids in parse order. The Host list and count slots are built from this
         * vector.
         */
        private Vector m_instances;         // The list of host disk drive instance ids
        private Hashtable m_factdata;       // Hashtable's of ParsedBlock (the raw fact data). The ParsedBlock stores the slot values as strings as they are found.
                                            // The interpretation into KPLObject's occurs in getSlot

        HostIdData(InputExplorerDir explorer)
        {
            m_explorer = explorer;
            m_done = false;
            m_instances = new Vector();
            m_factdata = new Hashtable();
        }
    }
    
    

    /**
     * Returns null for an unknown class, an unknown instance or a missing value; locateFact turns
     * that into NO_VALID_DATA. Host slots ignore instanceId, so any Host instance id gets this
     * host's list.
     */
    private KPLObject getSlot(HostIdData container, String className, String instanceId, String slotName)
    throws ConversionException
    {
        logger.fine("getSlot :: className = " + className +
            ", instance = " + instanceId +
            ", slotName = " + slotName);
            
        
        if (className.equals("Host"))
        {
            if (slotName.equals("hostDiskDevices"))
            {
                return new KPLList(container.m_instances);
            }
            else if (slotName.equals("numHostDiskDevices"))
            {
                // Always equals the list length, so it is 0 when no disks were parsed.
                return new KPLInteger(container.m_instances.size());
            }

            return null;
        }
        else if (className.equals("HostDiskDevice"))
        {
            // Blocks are stored under the full instance id, so instanceId must be in the
            // "hostId|diskId" form.
            ParsedBlock block = (ParsedBlock)container.m_factdata.get(FactKeyUtil.factKey(className, instanceId)); 
            if (block == null)
                return null;            
                    
            String slotValue = (String)block.get(slotName);
            if (slotValue == null)
                return null;
                    
            String slotType = (String)m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slotName));
            if (slotType == null)
                return null;
                
            logger.fine(className + " - getSlot :: " +
                ", slotValue = " + slotValue +
                ", slotType = " + slotType);
                
            // A ConversionException from a value that does not fit the slot type reaches
            // locateFact, which rethrows it as CANNOTCREATESLOTKEY.
            return KPLObject.objectFromString(slotType, slotValue);
        }

        return null;
    }
    

  
    
    /**
     * Resolves one slot of one fact. Order: context table, path check, per-host data,
     * supported-slot check, one-time parse, then slot lookup. Unsupported slots fail before any
     * parsing.
     */
    public Fact locateFact(
        InputSourceContextExtension context
        , InputExplorerDir explorer
        , String className
        , String instanceId
        , String slotName
        , Fact resultStorage)
    throws InputSourceException
    {
    	// TODO: Check if this key has a good chance of never conflicting with another system component
        String DISKDEVICE = "KCEInputExplorerDir_HostDiskDevice";  // Part of the key for the HostIdData container for a host Id.
        
        
        // Get the HostId data store. It will have a key gleaned from the class name of this ExplorerHandoff. This is
        // intended to make it unique from other input sources
        Hashtable hostIdDataStore = (Hashtable)((InputSourceContext)context).getOwnData(DISKDEVICE, explorer);
        // The table is kept in the context under this key together with the explorer, so each
        // explorer gets its own table, created on first use.
        if (hostIdDataStore == null)
        {
            hostIdDataStore = new Hashtable();
            ((InputSourceContext)context).putOwnData(DISKDEVICE, explorer, hostIdDataStore);
        }
            

                
        
        
        // Find out where the explorer dir is
        String explorerDir = explorer.path();
        if (explorerDir == null)
            throw new InputSourceFactException(InputSourceFactException.NO_EXPLORER_DIR
                , "No explorer dir was found for Class {0}, Instance {1} and Slot {2}.",
                new Object[] {className, instanceId, slotName},
                null, null);
                
                
            
        // Get the associated bag for the host id that goes along with the class which corresponds to the explorer dir
        HostIdData hostIdData = (HostIdData)hostIdDataStore.get(explorer.hostId());
        // One HostIdData per host id within the table.
        if (hostIdData == null)
        {
            hostIdData = new HostIdData(explorer);
            hostIdDataStore.put(explorer.hostId(), hostIdData);
        }
            

        // See if there is support for the requested class and slot
        Object supportedSlotType = m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slotName));
        if (supportedSlotType == null)
            throw new InputSourceFactException(InputSourceFactException.CLASSSLOT_NOT_SUPPORTED
                , "No class slot was supported for Class {0}, Instance {1} and Slot {2}.",
                new Object[] {className, instanceId, slotName},
                null, null);
        
        
        
        // Process the explorer dir if it has not been done already. The facts will be assembled and stored in the container.
        if (!hostIdData.m_done)
        {
            // Set before parsing, so later calls never parse again. If parse() throws, those later
            // calls see no disk instances and a count of 0.
            hostIdData.m_done = true;
            
            try
            {
                EDParse_Disks_Iostat_E parser = new EDParse_Disks_Iostat_E(explorerDir);
                Vector result = parser.parse();
                
                logger.fine("HostDiskDevice.locateFact :: slotName = " + slotName);
                
                
                // For each disk drive
                for(int i=0; i<result.size(); i++)
                {
                    // Build a HostDiskDevice fact
                    ParsedBlock block = (ParsedBlock)result.elementAt(i);
                    
                    // Get the disk drive id and build a fact instance id for it
                    String diskDriveId = (String)block.data().get("id");
                    // A block with no "id" gives "hostId|null". Two blocks with the same id both
                    // enter m_instances, but the later block replaces the earlier one in
                    // m_factdata.
                    String diskDriveInstanceId = explorer.hostId() + instanceGlue + diskDriveId;
                    
                    // First make sure there is a host fact in the bag
                    ParsedBlock hostFact = (ParsedBlock)hostIdData.m_factdata.get(FactKeyUtil.factKey("Host", explorer.hostId())); 
                    if (hostFact == null)
                    {
                        hostFact = new ParsedBlock("Host");
                        hostIdData.m_factdata.put(FactKeyUtil.factKey("Host", explorer.hostId()), hostFact);
                    }
                    
                    hostIdData.m_factdata.put(FactKeyUtil.factKey("HostDiskDevice", diskDriveInstanceId), block);
                    
                    // Keep track of the instance ids that have been found
                    hostIdData.m_instances.add(new KPLString(diskDriveInstanceId));
                }
            }
            catch (com.sun.eras.parsers.ParserException ex)
            {
                // Wraps the parser failure with the parser's name.
                throw new InputFileParseException(this, "EDParse_Disks_Iostat_E", ex);
            }
        }

        
        // Build a fact
        Fact outputFact = resultStorage;
    
        KPLObject slottValue = null;
    
        try
        {
            // A caller-supplied Fact is filled in place; otherwise a new one is built for the
            // requested class and instance.
            if (outputFact == null)
                outputFact = new Fact(className, instanceId);
                    
            // Get the slot value
            KPLObject slotValue = getSlot(hostIdData, className, instanceId, slotName);
            // Also reached when the requested instance was not among the parsed disks.
            if (slotValue == null)
                throw new InputSourceFactException(InputSourceFactException.NO_VALID_DATA
                    , "No valid data were found for Class {0}, Instance {1} and Slot {2}.",
                    new Object[] {className, instanceId, slotName},
                    null, null);
                    
            outputFact.set(slotName, slotValue);
        }
        catch (ConversionException ex)
        {
            throw new InputSourceFactException(InputSourceFactException.CANNOTCREATESLOTKEY
                , "There was an error creating Class {0}, Instance {1} and Slot {2}.",
                new Object[] {className, instanceId, slotName},
                null, ex);
        }
        catch (FactException ex)
        {
            throw new InputSourceFactException(InputSourceFactException.CANNOTPUTFACTKEY
                , "The Fact for class {0} and instance id {1} could not be put into the fact store.",
                new Object[] {className, instanceId},
                null, ex);
        }

        return outputFact;
    }
    
}
