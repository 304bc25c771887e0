package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

/**
 * This class chooses the appropriate handler for a given
 * SunFire15kBoard object.
 * <p>
 * Requests for the "hostId" slot go to the "hostId" handler; all other
 * requests go to the "SunFire15kSC" handler.
 */
public class KCEInputExplorerDir_SunFire15kBoard
  implements ExplorerHandoff {
  
  private static Logger logger = Logger.getLogger("com.sun.eras.kae.io.input.explorerDir.KCEInputExplorerDir_SunFire15kBoard");

  /**
   * slotName must not be null, since equals is called on it.
   */
  public synchronized Fact locateFact(
      InputSourceContextExtension inputSourceContext, InputExplorerDir dir,
      String className, String instanceId, String slotName, Fact instance)
      throws InputSourceException {
    // Whatever the chosen handler returns is passed back unchanged, including null.
    Fact fact = null;
    if (slotName.equals("hostId")) {
      fact = dir.callHandOff(inputSourceContext, "hostId", className, instanceId,
      slotName, instance);
    } else {
      fact = dir.callHandOff(inputSourceContext, "SunFire15kSC", className,
      instanceId, slotName, instance);
    }
    return fact;
  }
}
