package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

/**
 * This class implements Fact Locate for Class HostFruContainer
 */
public class KCEInputExplorerDir_HostFRUContainer
      implements ExplorerHandoff
{
   /* The logger for this class. */
   private static transient Logger mLogger = Logger.getLogger(KCEInputExplorerDir_HostFRUContainer.class.getName());
   
   /**
    * Locates HostFRUContainer facts by handing off to the HostFRU fact locator.
    * @param extension The extensions that the KAE attached to the
    * IS.getDefaultInputSource() extraction
    * @param dirIS the InputExplorerDir object that made the explorer handoff call
    * @param className the name of the source fact's class
    * @param instanceName the name of the source fact's instance
    * @param slotName the fact locater finds this value for slotName
    * @param fact a template of the resulting fact that the KAE wants created
    * @throws InputSourceException InputSourceExceptions thrown for failed locations
    */

   public Fact locateFact(
      InputSourceContextExtension extension,
      InputExplorerDir dirIS,
      String className, String instanceName, String slotName, Fact fact)
      throws InputSourceException
   {
      // HostFRUContainer facts are produced by the HostFRU locator. The requested class, instance
      // and slot names are passed through unchanged, so that locator is asked for the fact the KAE
      // actually wanted.
      return dirIS.callHandOff(extension,"HostFRU",className,instanceName,slotName,fact);
   }

}
