package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

/**
 * Hands off Flashupdate requests: the hostId slot goes to the hostId
 * handoff, all other slots to the SunFire15kSC handoff.
 */

public class KCEInputExplorerDir_FlashupdateSC
  implements ExplorerHandoff
{
  private static Logger logger = Logger.getLogger(
      "com.sun.eras.kae.io.input.explorerDir.KCEInputExplorerDir_FlashupdateSC");

 /** Fill Slots into provided fact.
  *
  * @param s InputSourceContext Extensions associated with this request.
  * @param e InputExplorerDir Extension which registered this handoff.
  * @param factClassName ClassName of desired fact.
  * @param instance Instance criteria for desired fact.
  * @param slotName Name of slot in provided fact to resolve value for.
  * @param pattern A FACT object with valid classname and instance.
  * @return A FACT object with resolved slot provided.
  */

  public synchronized Fact locateFact (
    InputSourceContextExtension s,
    InputExplorerDir e,
    String factClassName,
    String instance,
    String slotName,
    Fact pattern
  ) throws InputSourceException
  {
      //-------- Process based on slot
      if (slotName.equals ("hostId") )
      {
           // The hostId handoff will return hostid
          return e.callHandOff (s, 
          	"hostId",
          	factClassName,
          	instance,
          	slotName,
          	pattern);
      }
      else
      {  // Hand other slots to the SunFire15kSC handoff
          // Routing is by slot name only; the class name, instance and pattern pass through
          // unchanged. A null slotName throws NullPointerException at the equals test before
          // either handoff is called.
          return e.callHandOff (s, 
          	"SunFire15kSC",
          	factClassName,
          	instance,
          	slotName,
          	pattern);
      }
   //End method locateFact
   }
}
