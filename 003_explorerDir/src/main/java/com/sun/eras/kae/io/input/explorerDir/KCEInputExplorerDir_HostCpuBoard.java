package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

/**
 * Finds and returns HostCpuBoard facts by handing off to the HostCpu handoff.
 *
 */

public class KCEInputExplorerDir_HostCpuBoard implements ExplorerHandoff {
    private static Logger logger = Logger.getLogger(KCEInputExplorerDir_HostCpuBoard.class.getName());


     // This just hands off the request to the HostCpu KCE.  That KCE
     // figures out OBP and POST data and puts it into the different
     // HostCpuBoard and HostCpu fact objects.
     public Fact locateFact(InputSourceContextExtension ibe,
                            InputExplorerDir ex,
                            String className,
                            String instanceName,
                            String slotName,
                            Fact factStub)
               throws InputSourceException {
          if (slotName.equals("hostId")) {
               return ex.callHandOff(ibe,"hostId",className,instanceName,
                                     slotName,factStub);
          } else {
               // Board facts are built by the HostCpu handoff, which parses the board blocks and
               // merges their OBP and POST versions. Only hostId requests go elsewhere.
               return ex.callHandOff(ibe,"HostCpu",className,instanceName,
                                     slotName,factStub);
          }

     }
}
