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
import com.sun.eras.parsers.explorerDir.EDParse_FRU_PRTFRU;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Answers Host FRU slots, one "chassis" HostFRU per host, and HostFRUContainer slots from
 * EDParse_FRU_PRTFRU output. It parses once per host id and caches the raw blocks in the context.
 */
public class KCEInputExplorerDir_HostFRU implements ExplorerHandoff
{
    private static Logger logger = Logger.getLogger(KCEInputExplorerDir_HostFRU.class.getName());

    /**
     * Joins id parts. The FRU becomes "h1|chassis" and a container named "c1" becomes
     * "h1|chassis|c1".
     */
    private static String instanceGlue = "|";

    
    // Initialize the m_supportedSlots hashtable with the supported
    // class slots and their slot types.
    
    private static Hashtable m_supportedSlots = new Hashtable();
    /**
     * Every class slot that locateFact accepts, with its type. HostFRU.containers is not converted
     * from its string; getSlot looks the list up in m_fru_container_data instead.
     */
    static
    {
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey("Host", "hostFRUs")
            , "list");

        m_supportedSlots.put(
            FactKeyUtil.classSlotKey("Host", "numHostFRUs")
            , "integer");



        m_supportedSlots.put(
            FactKeyUtil.classSlotKey("HostFRU", "name")
            , "string");

        m_supportedSlots.put(
            FactKeyUtil.classSlotKey("HostFRU", "containers")
            , "list");

        m_supportedSlots.put(
            FactKeyUtil.classSlotKey("HostFRU", "numContainers")
            , "integer");



        m_supportedSlots.put(
            FactKeyUtil.classSlotKey("HostFRUContainer", "name")
            , "string");

        m_supportedSlots.put(
            FactKeyUtil.classSlotKey("HostFRUContainer", "sunPartNo")
            , "string");
    }


    // The HostIdData can be thought of as a manager object for all the fact data that is found inside the specified explorer directory.
    // There will be one such manager located in a container contained in the context per host id.
    class HostIdData 
    {
        private InputExplorerDir m_explorer;

        private boolean m_done;             // An indicator that the explorer dir has been processed

        private Vector m_fru_instances;     // The list of host FRU instance ids
        
        /**
         * Values are Vectors of KPLString container instance ids.
         */
        private Hashtable m_fru_container_data; // The container instance ids of each HostFRU, keyed by FRU name
        
        private Hashtable m_factdata;       // Hashtable's of ParsedBlock (the raw fact data). The ParsedBlock stores the slot values as strings as they are found.
                                            // The interpretation into KPLObject's occurs in getSlot

        HostIdData(InputExplorerDir explorer)
        {
            m_explorer = explorer;
            
            m_done = false;

            m_fru_instances = new Vector();
            
            m_fru_container_data = new Hashtable();
            
            m_factdata = new Hashtable();
        }
    }
    
    

    /**
     * Returns null for an unknown class, an unknown instance or a missing value; locateFact turns
     * that into NO_VALID_DATA. Host slots ignore instanceId.
     */
    private KPLObject getSlot(HostIdData container, String className, String instanceId, String slotName) throws ConversionException
    {
        if (className.equals("Host"))
        {
            if (slotName.equals("hostFRUs"))
            {
                return new KPLList(container.m_fru_instances);
            }
            else if (slotName.equals("numHostFRUs"))
            {
                return new KPLInteger(container.m_fru_instances.size());
            }

            return null;
        }


        
        if (className.equals("HostFRU"))
        {
            ParsedBlock block = (ParsedBlock)container.m_factdata.get(FactKeyUtil.factKey(className, instanceId)); 
            if (block == null)
                return null;            
                    
            String slotValue = (String)block.get(slotName);
            if (slotValue == null)
                return null;
                    
            String slotType = (String)m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slotName));
            if (slotType == null)
                return null;
                
            // The stored value is the FRU name, used as the key into m_fru_container_data. A name
            // with no entry gives a list built from null.
            if (slotName.equals("containers"))
            {
                return new KPLList((Vector)container.m_fru_container_data.get(slotValue));
            }

            return KPLObject.objectFromString(slotType, slotValue);
        }

        

        if (className.equals("HostFRUContainer"))
        {
            ParsedBlock bag = (ParsedBlock)container.m_factdata.get(FactKeyUtil.factKey(className, instanceId)); 
            if (bag == null)
                return null;            
                    
            String slotValue = (String)bag.get(slotName);
            if (slotValue == null)
                return null;
                    
            String slotType = (String)m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slotName));
            if (slotType == null)
                return null;
                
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
        String FRU_KEY = "KCEInputExplorerDir_HostFRU";  // Part of the key for the HostIdData container for a host Id.
        
        
        // Get the HostId data store. It will have a key gleaned from the class name of this ExplorerHandoff. This is
        // intended to make it unique from other input sources
        Hashtable hostIdDataStore = (Hashtable)((InputSourceContext)context).getOwnData(FRU_KEY, explorer);
        // The table is kept in the context under this key together with the explorer, so each
        // explorer gets its own table, created on first use.
        if (hostIdDataStore == null)
        {
            hostIdDataStore = new Hashtable();
            ((InputSourceContext)context).putOwnData(FRU_KEY, explorer, hostIdDataStore);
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
            // Set before parsing, so later calls never parse again. If parse() throws, the host
            // block and the chassis FRU with only its name are already stored. Later requests for
            // numContainers or containers then get NO_VALID_DATA.
            hostIdData.m_done = true;
            
            try
            {
                // First build the Host fact.
                // We will create a skeleton host fact to act as a container, in case there is none yet created. It is ok if the host fact 
                // ends up with no slots.
                ParsedBlock host = (ParsedBlock)hostIdData.m_factdata.get(FactKeyUtil.factKey("Host", explorer.hostId())); 
                if (host == null)
                {
                    host = new ParsedBlock("Host");
                    hostIdData.m_factdata.put(FactKeyUtil.factKey("Host", explorer.hostId()), host);
                }
            
            
                // Exactly one HostFRU is built per host, and every parsed container is attached to
                // it.
                String partNo = "chassis";   // The single FRU built here
                
                
                
                // Now build HostFRU fact.
                
                // Get the partNo and build a fact instance id for it
                String fruInstanceId = explorer.hostId() + instanceGlue + partNo;
                
                
                
                ParsedBlock productFact = new ParsedBlock("HostFRU");
                productFact.put("name", partNo);
                hostIdData.m_factdata.put(FactKeyUtil.factKey("HostFRU", fruInstanceId), productFact);
                
                // Keep track of the instance ids that have been found
                hostIdData.m_fru_instances.add(new KPLString(fruInstanceId));
                
                
                
                // Now build HostFRUContainer data for each container
                
                EDParse_FRU_PRTFRU parser = new EDParse_FRU_PRTFRU(explorerDir);
                Vector result = parser.parse();

                // Stored as a string and converted to an integer in getSlot. It counts every
                // parsed block, including a repeated container name whose later block replaces the
                // earlier one in m_factdata.
                productFact.put("numContainers", String.valueOf(result.size()));
                Vector containerIds = new Vector();
                
                // for each container
                for(int i=0; i < result.size(); i++)
                {
                    ParsedBlock block = (ParsedBlock)result.elementAt(i);
                    
                    // Get the name and build a fact instance id for it
                    String containerName = (String)block.data().get("name");
                    // A block with no "name" gives an id ending in "|null".
                    String containerInstanceId = explorer.hostId() + instanceGlue + partNo + instanceGlue + containerName;
                    
                    hostIdData.m_factdata.put(FactKeyUtil.factKey("HostFRUContainer", containerInstanceId), block);
                    
                    
                    // Keep track of the instance ids that have been found for this FRU
                    containerIds.add(new KPLString(containerInstanceId));
                }
                
                // The containers slot holds the FRU name, which getSlot uses to look up
                // containerIds below.
                productFact.put("containers", partNo);
                hostIdData.m_fru_container_data.put(partNo, containerIds);
            }
            catch (com.sun.eras.parsers.ParserException ex)
            {
                // Wraps the parser failure with the parser's name.
                throw new InputFileParseException(this, "EDParse_FRU_PRTFRU", ex);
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
            // Also reached when the requested FRU or container instance was not built from this
            // explorer dir.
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
