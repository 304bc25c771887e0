package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

/**
 * A <CODE>ExplorerHandoff</CODE> class for the <CODE>SANSwitchPort</CODE>
 * fact type from the Explorer data.
 * 
 * @see com.sun.eras.parsers.explorerDir.EDParseSanShowSupport
 */
public class KCEInputExplorerDir_SANSwitchPort implements ExplorerHandoff {

  // Class-specific Logger for this class
  private static Logger logger =
      Logger.getLogger((KCEInputExplorerDir_SANSwitchPort.sansSwitchPortClass == null ?
          sansSwitchPortClass = classForName(
              "com.sun.eras.kae.io.input.explorerDir.KCEInputExplorerDir_SANSwitchPort")
          : KCEInputExplorerDir_SANSwitchPort.sansSwitchPortClass).getName());


  /**
   * Creates a <CODE>KCEInputExplorerDir_SANSwitchPort</CODE> object.
   */
  public KCEInputExplorerDir_SANSwitchPort() {
  }

  /* (non-Javadoc)
   * @see com.sun.eras.kae.io.input.explorerDir.ExplorerHandoff#locateFact
   */
  public Fact locateFact(InputSourceContextExtension ctxExt,
      InputExplorerDir iExp,String factType,String instanceId,
      String slot,Fact arg)
  throws InputSourceException {
    // This handoff builds no facts itself. The original factType and instanceId are forwarded
    // unchanged so the other handoff returns the requested port fact. The SANSwitch handoff fills
    // every port of the host in one call.
    Fact targetFact = null;
    // SANSwitchPort facts are built by the SANSwitch handoff,
    // so the call is redirected to the SANSwitch fact type.
    // Requests for the hostId slot go to the hostId handoff.

    if (slot.equals("hostId")) {
      // slot must be non-null, since equals is called on it.
      targetFact = iExp.callHandOff(ctxExt, "hostId", 
          factType, instanceId, slot, arg);
    } else {
      targetFact = iExp.callHandOff(ctxExt, "SANSwitch", 
          factType, instanceId, slot, arg);
    }
    return targetFact;
  }


  /**
   * Resolves a class by name for the logger. A missing class surfaces as NoClassDefFoundError
   * during initialization.
   */
  static Class classForName(String s) {
    Class class1;
    try
    {
      class1 = Class.forName(s);
    }
    catch(ClassNotFoundException classnotfoundexception)
    {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
    return class1;
  }

  /** Class literal, if available. */
  static private Class sansSwitchPortClass;
}
