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
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.explorerDir.EDParse_HostFan;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.Iterator;
import java.util.Vector;

/**
 * Builds HostFan facts from the HostFan parser output and lists their instance names in the Host
 * fact's fanInstances slot.
 */
public class KCEInputExplorerDir_HostFan
      extends KCEExplorerHandoffBase
{

   /* The logger for this class. */
   private static transient Logger mLogger =
      Logger.getLogger(KCEInputExplorerDir_HostFan.class.getName());
   
   /**
    * Host.fanInstances is registered here because this locator is the one that fills that Host
    * slot.
    */
   public KCEInputExplorerDir_HostFan() {
      super.m_supportedSlots.put(FactKeyUtil.classSlotKey(FACTCLASS,"id"), "string");
      super.m_supportedSlots.put(FactKeyUtil.classSlotKey(FACTCLASS,"status"), "string");
      super.m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","fanInstances"), "list");
      
   }
   /**
    * Process input from the HostFan parser
    */
   public synchronized Fact local(
      InputSourceContextExtension extension,
      InputExplorerDir dirIS,
      String className, String instanceName, String slotName, Fact fact)
      throws InputSourceException
   {
      mLogger.finest("KCEInputExplorerDir_HostFan.local(,,"+className+
                     ","+instanceName+","+slotName+",) called");
                     
      IFactStorage factStore = getFactStore(extension);      
      String hostId = dirIS.hostId();
      
      Fact retval = fact;  // If fact is for a Host fact, we will change it 
                           // to be the Host fact.  If fact for a HostFan
                           // fact, we will look for this.
      
      Fact hostFact = getFactFromFactStore(factStore,"Host",hostId);
      // The Host fact must exist before fanInstances can be attached to it. A request for the Host
      // fact itself then gets the new fact.
      if (null == hostFact) {
         // if the Host fact doesn't exist then create it
         hostFact = new Fact("Host",hostId);
         putFactInFactStore(factStore,hostFact);         
         // If this fact was not the retval before, it is retval now because
         // a dummy Host fact was created.
         if ("Host".equals(className)) retval=hostFact;
      }
      
      Fact HostFanFactsFound = getFactFromFactStore(factStore,
                                                "HostFanFactsFound",hostId);
      // The HostFanFactsFound marker means this host was already parsed. The stored instance is
      // returned without parsing again, and it can be null if no such instance was created.
      if (null != HostFanFactsFound) {
         mLogger.finest("..HostFan Facts were already found.");
         // If we have the facts already, then return the particular instance.
         retval = getFactFromFactStore(
                                factStore,className,instanceName);
         return retval;
      }
      
      mLogger.finest("..KCEInputExplorerDir_HostFan Facts were not found yet.");
      
      
      Vector blocks = null;
      try {
         blocks = 
            getRawDataFromParser(
               new EDParse_HostFan(dirIS.path()),"HostFan");
         mLogger.finest("..EDParse_HostFan.parse() returned "+blocks.size()+
                        " elements");
      } catch (FileIOException fioe) {
         mLogger.log(Level.FINEST,"FileIOException from HostFan parser",fioe);
         blocks = null;
      }
      Vector fans = new Vector();
      if (null != blocks) {
         int fanNum = 0;
         Fact instanceNumFact = null;
         Iterator idata = blocks.iterator();
         while (idata.hasNext()) {
            ParsedBlock pb = (ParsedBlock)idata.next();
            String pbName = pb.name();
            mLogger.finest("..processing ParsedBlock "+pb.toString());
            if ("Fan".equals(pbName)) {
               // Each Fan block becomes its own numbered HostFan instance.
               String instName = hostId+"|"+"Fan"+(++fanNum);
               Fact f = new Fact(FACTCLASS, instName);
               putFactInFactStore(factStore,f);
               fans.add(new KPLString(instName));
               // If this fact was requested and has the same instance
               // name, then use it as the retval.
               if (FACTCLASS.equals(className) && instName.equals(instanceName))
                  retval = f;
               if (pb.containsKey("id"))
                  addSlotToFact(f, "id",
                     new KPLString((String)pb.get("id")));
               if (pb.containsKey("status"))
                  addSlotToFact(f, "status",
                     new KPLString((String)pb.get("status")));
            }
         }
         
      }
      // fanInstances is left unset rather than set to an empty list when no fans were found.
      if (0 < fans.size())
         addSlotToFact(hostFact, "fanInstances", new KPLList(fans));
         
      // The marker is stored even after a failed or empty parse.
      putFactInFactStore(factStore, 
         new Fact("HostFanFactsFound",hostId));

      return retval;
   }

   protected Logger getLogger() {
      return mLogger;
   }

   private static final String FACTCLASS = "HostFan";

}
