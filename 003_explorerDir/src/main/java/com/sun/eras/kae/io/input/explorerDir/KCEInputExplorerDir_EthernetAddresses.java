package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

/**
 * A class that represents a collection of Ethernet entries associated with a hostId.
*/
public class KCEInputExplorerDir_EthernetAddresses
  extends KCEExplorerHandoffBase
  implements ExplorerHandoff
{

  private static Logger logger = Logger.getLogger(KCEInputExplorerDir_EthernetAddresses.class.getName());
  protected Logger getLogger() { return logger; }

  public KCEInputExplorerDir_EthernetAddresses ()
  {
    // Registers the ethernetAddresses slot against the EthernetAddress class. The list itself is
    // filled by KCEInputExplorerDir_EthernetAddress.
    super.m_slots.put("ethernetAddresses", "EthernetAddress");

  } // constructor
  
  /** Resolve slot-values for a given fact.
   *
   *  Nothing is resolved here; the passed fact is returned unchanged.
   * @see KCEExplorerHandoffBase#local
   */
  public synchronized Fact local(
    InputSourceContextExtension ctx,
    InputExplorerDir dir,
    String className,
    String instance,
    String slot,
    Fact f)
  throws InputSourceException
  {
    // This work is done in KCEInputExplorerDir_EthernetAddress, so we make this a noop
    return f;
  }
  

}
