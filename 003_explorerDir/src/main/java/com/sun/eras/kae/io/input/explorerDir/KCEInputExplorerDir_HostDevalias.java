package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

/**
 * Finds and returns device alias facts by handing off to the
 * "variable_eeprom" handoff.
 *
 */

public class KCEInputExplorerDir_HostDevalias implements ExplorerHandoff {
    private static Logger logger = Logger.getLogger(KCEInputExplorerDir_HostDevalias.class.getName());



     public Fact locateFact(InputSourceContextExtension ibe,
                            InputExplorerDir ex,
                            String className,
                            String instanceName,
                            String slotName,
                            Fact factStub)
               throws InputSourceException  {
          // This class does no parsing; instead it relies on the
          // "variable_eeprom" handoff to do all that work.

          if (slotName.equals("hostId")) {
               return ex.callHandOff(ibe,"hostId",className,instanceName,
                                     slotName,factStub);
          } else {
               // Every slot except hostId is answered by the variable_eeprom handoff, which parses
               // the data that device aliases are read from.
               return ex.callHandOff(ibe,"variable_eeprom",className,instanceName,
                                     slotName,factStub);
          }

     }


}
