package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

/**
 *  This handoff component defers requests for facts to other handoff
 *  components: the hostId slot goes to the hostId handoff, any other
 *  slot to the HostDevice handoff and, failing that, to the ssa handoff.
 */
public class KCEInputExplorerDir_HostDisk implements ExplorerHandoff
{

    private static Logger logger = Logger
    .getLogger("com.sun.eras.kae.io.input.explorerDir.KCEInputExplorerDir_HostDisk");
    
    /**
    *  Implementation of handoff method
    */
   public Fact locateFact(
       InputSourceContextExtension context,
       InputExplorerDir explorerDirContext, 
       String className, 
       String instanceId, 
       String slotName, 
       Fact priorFact
   ) throws InputSourceException
   {
       // hostId is answered by the hostId handoff and never reaches the HostDevice or ssa
       // handoffs.
       if (slotName.equals("hostId")) {
           return explorerDirContext.callHandOff(
               context,
               "hostId",
               className,
               instanceId,
               slotName,
               priorFact
           );
       }
       Fact ret = explorerDirContext.callHandOff(
           context,
           "HostDevice",
           className,
           instanceId,
           slotName,
           priorFact
       );
       // HostDevice returns null only for slots it does not list, and only then is ssa asked. A
       // non-null fact ends the search even if the requested slot is unset.
       if (ret != null) return ret;
       return explorerDirContext.callHandOff(
           context,
           "ssa",
           className,
           instanceId,
           slotName,
           priorFact
       );
   }
    
}
