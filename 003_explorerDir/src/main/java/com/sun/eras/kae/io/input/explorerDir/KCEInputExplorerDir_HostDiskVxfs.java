/*
 * Answers requests for Host and HostDiskVxfs slots by parsing the vxfs data of an explorer
 * directory once per host and putting the results into the context's fact store. The constructor
 * adds the served class and slot pairs to the inherited slot table. On the first request for a
 * host, local creates the Host fact if needed, calls vxfsInstanceIds to build one HostDiskVxfs
 * fact per parsed file system, fills Host.vxfsInstances, and writes a vxfsFactsFound marker fact.
 * Later requests see that marker and read the answer straight from the store.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.beans.filesystem.FileSystemBean;
import com.sun.eras.parsers.explorerDir.EDParse_Vxfs;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class KCEInputExplorerDir_HostDiskVxfs extends KCEExplorerHandoffBase 
{
	private static Logger logger = Logger.getLogger(KCEInputExplorerDir_HostDiskVxfs.class.getName());




	
	protected Logger getLogger()
	{
		return logger;
	}

    /**
     * Each entry maps a class and slot key to the type name of its value. These entries are added
     * to whatever the base class has already placed in the table.
     */
    public KCEInputExplorerDir_HostDiskVxfs()
    {
        super();
        
        super.m_supportedSlots.put(
             FactKeyUtil.classSlotKey("Host", "vxfsInstances")
             , "list");

        super.m_supportedSlots.put(
             FactKeyUtil.classSlotKey("HostDiskVxfs", "fileSystem")
             , "string");
             
        super.m_supportedSlots.put(
             FactKeyUtil.classSlotKey("HostDiskVxfs", "blockSize")
             , "integer");
             
        super.m_supportedSlots.put(
             FactKeyUtil.classSlotKey("HostDiskVxfs", "totalSize")
             , "integer");
    }





     /**
      * Synchronized so that, on one instance, the check for the marker fact, the parse and the
      * writing of the marker run as a single step. The result is the fact created for the
      * requested class and instance during this call, or resultStorage when no such fact was
      * created.
      */
     public synchronized Fact local(
             InputSourceContextExtension context
             , InputExplorerDir explorer
             , String className
             , String instanceId
             , String slotName
             , Fact resultStorage)
     throws InputSourceException
     {
     	logger.finest("FACT-BUILDER for HostDiskVxfs: " + className + "^" + instanceId + "." + slotName + ",)");
         IFactStorage factStore = getFactStore(context);
         String hostId = explorer.hostId();
         // Holds the requested fact only if this call creates it.
         List resultFactContainer = new ArrayList(1);

         // slot:  Host.vxfsInstances
         Fact hostFact = getFactFromFactStore(factStore, "Host", hostId);
         if (hostFact == null) {
             hostFact = new Fact("Host", hostId);
             putFactInFactStore(factStore, hostFact);
             // A Host fact that was already in the store is not added here, so a Host request on
             // the first parse then gets resultStorage back.
             if ("Host".equals(className) && hostId.equals(instanceId)) {
                 resultFactContainer.add(hostFact);
                 logger.finest("added Host fact to resultFactContainer.");
             }
         }
         
         // This fact indicates that the InputExplorerDir has already been processed.
         // We're good to go, as the slot values may have already been set.
         Fact previouslyFoundFacts = getFactFromFactStore(factStore,"vxfsFactsFound",hostId);
         // The marker fact exists, so the parse has already run for this host.
         if (previouslyFoundFacts != null)
         {
             logger.finest("KCEInputExplorerDir_HostDiskVxfs Facts were already found.");
             return getFactFromFactStore(factStore,className,instanceId);
         }
         logger.finest("..KCEInputExplorerDir_HostDiskVxfs Facts were not found yet.");
         
         EDParse_Vxfs vxfsParser = null;
         List vxfsParsedBlock = null;
         
         

         vxfsParser = new EDParse_Vxfs(explorer.path());
         try
         {
         	vxfsParsedBlock = vxfsParser.getData();
         }
		 catch (ParserException e)
		 {
            // A FileIOException leaves vxfsParsedBlock null. The host then gets an empty
            // vxfsInstances list, and the marker is still written, so the parse is not tried
            // again.
            if (e instanceof FileIOException)
            {
				logger.finest("FileIOException from parser");
            }
            else 
            {
                throw new InputSourceFactException(InputSourceFactException.PARSERERRORKEY
                    , "The parser for {0} content had an unrecoverable error."
                    , new Object[] {"HostDiskVxfs"}
                    , null, e);    	
            }
		 }
         
         Vector vxfsInstanceIds = vxfsInstanceIds(factStore, vxfsParsedBlock, hostId, resultFactContainer, className, instanceId);

         // slot: Host.vxfsInstances
         addSlotToFact(hostFact, "vxfsInstances", new KPLList(vxfsInstanceIds));

         // Mark this explorer dir as processed so the parsing runs only once.
         putFactInFactStore(factStore,new Fact("vxfsFactsFound",hostId));
     
         // Give priority to local requested fact
         Fact requestedFact = null;
         // A request can match at most one class. Two parsed file systems with the same name add
         // two entries, though, and that case falls through to resultStorage.
         if (resultFactContainer.size() == 1)
         {
             requestedFact = (Fact)resultFactContainer.get(0);
         }
         else
         {
             // if instanceId is not found we still "find" that there are no
             // such instances.					
             requestedFact = resultStorage;
         }

         return requestedFact;
     }   



     /**
      * Builds and stores one HostDiskVxfs fact per parsed bean and returns the list of their ids.
      * For example, host h1 with file system /opt gives the id h1|/opt.
      */
     private Vector vxfsInstanceIds(IFactStorage factStore, List vxfsParsedBlock, String hostId, List resultFactContainer, String className, String instanceId)
     throws InputSourceException
     {
     	Vector vxfsInstanceIds = new Vector();
     	// No parsed data when the vxfs file could not be read
     	if (vxfsParsedBlock == null)
     		return vxfsInstanceIds;
     	for (FileSystemBean vxfs : (List<FileSystemBean>) vxfsParsedBlock)
     	{
     		String vxfsInstance = vxfs.getFileSystem();
     		// build unique fact id
     		String vxfsInstanceId = hostId+"|"+vxfsInstance;

     		logger.finest("vxfsInstanceId = " + vxfsInstanceId);
     		// create the raw fact
     		Fact f = new Fact("HostDiskVxfs", vxfsInstanceId);   
     		putFactInFactStore(factStore,f);
     		vxfsInstanceIds.add(new KPLString(vxfsInstanceId));

     		// Return an instance of interest if it was created here.
     		if (className.equals("HostDiskVxfs") && vxfsInstanceId.equals(instanceId))
     			resultFactContainer.add(f);

     		addSlotToFact(f, "fileSystem", new KPLString(vxfsInstance));

     		// blockSize and totalSize are set only when the parser supplied them, so either slot
     		// may be missing on a fact.
     		if (vxfs.getBsize() != null)
     		{
     			addSlotToFact(f, "blockSize", new KPLInteger(vxfs.getBsize().intValue()));
     		}
     		if (vxfs.getSize() != null)
     		{
     			addSlotToFact(f, "totalSize", new KPLInteger(vxfs.getSize().intValue()));
     		}
       	}
    	return vxfsInstanceIds;
    }

}
