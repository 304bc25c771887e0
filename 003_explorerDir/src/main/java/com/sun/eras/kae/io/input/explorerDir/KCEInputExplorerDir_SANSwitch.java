package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.explorerDir.EDParseSanShowSupport;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * A <CODE>ExplorerHandoff</CODE> class for the <CODE>SANSwitch</CODE>
 * fact type from the Explorer data.
 * 
 * @see com.sun.eras.parsers.explorerDir.EDParseSanShowSupport
 */
public class KCEInputExplorerDir_SANSwitch extends KCEExplorerHandoffBase
implements ExplorerHandoff {

  // Class-specific Logger for this class
  private static Logger logger =
      Logger.getLogger((KCEInputExplorerDir_SANSwitch.sansSwitchClass == null ?
          sansSwitchClass = classForName(
              "com.sun.eras.kae.io.input.explorerDir.KCEInputExplorerDir_SANSwitch")
          : KCEInputExplorerDir_SANSwitch.sansSwitchClass).getName());

  // Delimiter used to join the host, switch and port parts
  // of the instanceIds.
  private static String instanceGlue = "|";
  

  /* (non-Javadoc)
   * @see com.sun.eras.kae.io.input.explorerDir.KCEExplorerHandoffBase#getLogger()
   */
  protected Logger getLogger() {
    return logger;
  }

  /**
   * Creates a <CODE>KCEInputExplorerDir_SANSwitch</CODE> object.
   * Sets up the supported slots for this object.
   */
  public KCEInputExplorerDir_SANSwitch() {

    // Set up allowed slots for this Handoff class.
    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","SANSwitches"), "list");

    m_supportedSlots.put(FactKeyUtil.classSlotKey("SANSwitch","SANSwitchName"), "String");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SANSwitch","switchType"), "String");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SANSwitch","domainId"), "String");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SANSwitch","firmwareActiveImageVersion"), "String");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SANSwitch","firmwareFlashVersion"), "String");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SANSwitch","remotelogEnabled"), "boolean");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SANSwitch","remoteLogHostAddress"), "String");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SANSwitch","SWImageVersion"), "String");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SANSwitch","switchUptime"), "integer");

    m_supportedSlots.put(FactKeyUtil.classSlotKey("SANSwitch","SANSwitchPorts"), "list");

    m_supportedSlots.put(FactKeyUtil.classSlotKey("SANSwitchPort","SANSwitchName"), "String");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SANSwitchPort","portNum"), "integer");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SANSwitchPort","linkSpeedSetting"), "String");

  }

  /**
   * Builds every SANSwitchPort and SANSwitch fact for the host in one call, stores them, then
   * flags the Host with SANSwitch_factsFound so later calls return arg untouched. The result is
   * the fact matching factType and instanceId: arg when given and matching, else the stored or new
   * fact, or arg if no block matches. Synchronized so that concurrent calls on this handoff run
   * one at a time.
   */
  public synchronized Fact local(InputSourceContextExtension ctxExt,
      InputExplorerDir iExp,String factType,String instanceId,
      String slot,Fact arg)
  throws InputSourceException {
    // Get FactStorage instance from context.
    IFactStorage factStorage = getFactStore(ctxExt);

    // For now, assume hostId is UNIQUE. 
    String hostId=iExp.hostId();

    // First check if this handoff has already been called for the
    // current host configuration.
    Fact hostFact=getFactFromFactStore(factStorage,"Host",hostId);

    // Check if the SANSwitch factsFound slot is present for
    // the current host.
    if (null != (hostFact != null?hostFact.getSlot("SANSwitch_factsFound"):null)) {
      // The facts were found by a previous call to this handoff,
      // so we can just return the passed in Fact.  This must
      // be the case, as the prior handoff call will have
      // populated all the facts in the factstore.
      return arg;
    }

    // We need to find all the SANSwitch facts for the current host.

    logger.finer("DEBUG: SANSwitch facts have not been found yet.");

    ExplorerDirEntityParser parser;

    // Flag for testing output.
    boolean testFlag = false;

    Vector blocks = null;
    try {
      // A FileIOException is treated like finding no blocks: arg is returned before the Host flag
      // is set, so a later call parses again.
      parser = new EDParseSanShowSupport(iExp.path());
      parser.setTrace(testFlag);
      logger.finer("DEBUG: Calling EDParseSanShowSupport.");
      blocks = getRawDataFromParser(parser,"SANSwitch");
      logger.finer("DEBUG: blocks: "+blocks.toString());
    } catch (FileIOException e) {
      logger.log(Level.FINER,"FileIOException from EDParseSanShowSupport.parse",e);
      blocks = null;
    }
    if (blocks == null) {
      logger.finer("DEBUG: No SANSwitch facts were found.");
      return arg;
    }

    Fact targetFact = arg;
    Fact tempFact = null;

    // The Vector where we collect the SANSwitch instanceIds
    // for the SANSwitches slot of the current host.
    Vector sansSwitchesV = new Vector();

    // This is the Hashtable where we keep track of the SANSwitchPorts
    // instanceIds for all the SANSwitches for the current host.
    // Key is the SANSwitchName, value is SANSwitchPorts 
    // for that SANSwitch.
    Hashtable sansSwitchPortsH = new Hashtable();

    // The Vector holding the SANSwitchPort instanceIds of
    // a single switch, taken from the Hashtable. 
    Vector sansSwitchPortsTV = null;

    // Ports take a full pass of their own so sansSwitchPortsH holds the ports of every switch
    // before the second pass reads it. This holds even when port blocks follow their switch block.
    for (Iterator it=blocks.iterator(); it.hasNext();) {
      ParsedBlock block = (ParsedBlock) it.next();
      String blockName = block.name();
      logger.finer("DEBUG: parsed block type is : "+blockName);

      // Handle all the SANSwitchPort instances first so
      // we don't have to keep switching fact instances
      // when parsing the SANSwitch instances.
      // We will create/modify the SANSwitchPort instances
      // here, then create/modify the SANSwitch instances.
      // And then, finally, handle the Host instance.
      if (blockName.compareTo("SANSwitchPort") == 0) {
        logger.finer("DEBUG: parsed block: "+block.toString());

        String tempSANSwitchName = (String) block.get("SANSwitchName");
        String tempPortNum = (String) block.get("portNum");

        // For host "h1", switch "sw1" and port "3" this gives "h1|sw1|3", and the switch id below
        // is "h1|sw1". A missing name or port is joined as the text "null".
        String tempInstanceId = hostId + instanceGlue +
        tempSANSwitchName + instanceGlue + tempPortNum;

        // Keep track of all the SANSwitchPorts for the SANSwitch.
        putSANSwitchPort(sansSwitchPortsH,tempSANSwitchName,tempInstanceId);

        // A matching arg is updated in place without a store lookup, and SANSwitchName is set only
        // on newly created facts.
        tempFact = null;
        // If the SANSwitchPort is the target fact type and instanceId, save this fact.
        if ((arg != null) && 
            (factType.compareTo("SANSwitchPort") == 0) &&
            (instanceId.compareTo(tempInstanceId) == 0)) {
          tempFact = arg;
          logger.finer("DEBUG: Updating SANSwitchPort argument for instanceId "+tempInstanceId);
        } else {
          tempFact = getFactFromFactStore(factStorage,"SANSwitchPort",tempInstanceId);
          if (tempFact == null) {
            tempFact = new Fact("SANSwitchPort",tempInstanceId);
            logger.finer("DEBUG: Created new SANSwitchPort object for instanceId "+tempInstanceId);
            this.addToSlot(tempFact,block,"SANSwitchName");
          } else {
            logger.finer("DEBUG: Updating SANSwitchPort object from factstore for instanceId "+tempInstanceId);
          }

          if ((factType.compareTo("SANSwitchPort") == 0) && (instanceId.compareTo(tempInstanceId) == 0)) {
            targetFact = tempFact;
          }
        }

        // portNum must parse as an int. A non-numeric value is logged and leaves that slot unset,
        // but the fact is still stored.
        addToSlot(tempFact,block,"portNum","integer");
        addToSlot(tempFact,block,"linkSpeedSetting");

        // Store fact
        putFactInFactStore(factStorage,tempFact);
        tempFact = null;
      }
    }

    // Now create/modify the SANSwitch facts, including their
    // SANSwitchPorts slots.

    for (Iterator it=blocks.iterator(); it.hasNext();) {
      ParsedBlock block = (ParsedBlock) it.next();
      logger.finer("DEBUG: parsed block: "+block.toString());

      String blockName = block.name();

      // Handle the SANSwitch related facts.
      if (blockName.compareTo("SANSwitch") == 0) {
        String tempSANSwitchName = (String) block.get("SANSwitchName");
        String tempInstanceId = hostId + instanceGlue + tempSANSwitchName;

        // The Host's SANSwitches list holds KPLString ids. The per-switch port lists hold the
        // plain String ids added by putSANSwitchPort.
        sansSwitchesV.add(new com.sun.eras.kae.kpl.model.KPLString(tempInstanceId));

        tempFact = null;
        // If the SANSwitch is the target fact type and instanceId, save this fact.
        if ((arg != null) && 
            (factType.compareTo("SANSwitch") == 0) &&
            (instanceId.compareTo(tempInstanceId) == 0)) {
          tempFact = arg;
          logger.finer("DEBUG: Updating SANSwitch argument for instanceId "+tempInstanceId);
        } else {
          tempFact = getFactFromFactStore(factStorage,"SANSwitch",tempInstanceId);
          if (tempFact == null) {
            tempFact = new Fact("SANSwitch",tempInstanceId);
            logger.finer("DEBUG: Created new SANSwitch object for instanceId "+tempInstanceId);
            this.addToSlot(tempFact,block,"SANSwitchName");
          } else {
            logger.finer("DEBUG: Updating SANSwitch object from factstore for instanceId "+tempInstanceId);
          }

          if ((factType.compareTo("SANSwitch") == 0) && (instanceId.compareTo(tempInstanceId) == 0)) {
            targetFact = tempFact;
          }
        }

        addToSlot(tempFact,block,"switchType");
        addToSlot(tempFact,block,"domainId");
        addToSlot(tempFact,block,"firmwareActiveImageVersion");
        addToSlot(tempFact,block,"firmwareFlashVersion");
        addToSlot(tempFact,block,"logLevel");
        addToSlot(tempFact,block,"remotelogEnabled","boolean");
        addToSlot(tempFact,block,"remoteLogHostAddress");
        addToSlot(tempFact,block,"SWImageVersion");
        addToSlot(tempFact,block,"switchUptime","integer");

        // Ports are matched to a switch by the exact SANSwitchName text. A name spelled
        // differently in port and switch blocks links no ports.
        sansSwitchPortsTV = (Vector) sansSwitchPortsH.get(tempSANSwitchName);
        addSlotToFact(tempFact,"SANSwitchPorts",new com.sun.eras.kae.kpl.model.KPLList(sansSwitchPortsTV));
        addSlotToFact(tempFact,"SANSwitchPorts_factsFound",new com.sun.eras.kae.kpl.model.KPLBoolean(true));

        // Store facts
        putFactInFactStore(factStorage,tempFact);
        tempFact = null;

      }
    } // End of blocks loop.

    // Now for the Host fact.

    if (hostFact == null) {
      // When the request is for this Host, the caller's fact becomes the stored Host so the
      // returned fact carries the new slots. An existing Host from the store is updated in place.
      if (factType.compareTo("Host") == 0 && instanceId.compareTo(hostId) == 0) {
        if (targetFact == null) {
          targetFact = new Fact("Host",hostId);
          hostFact = targetFact;
          putFactInFactStore(factStorage,hostFact);
        } else {
          hostFact = targetFact;
        }
      } else {
        hostFact = new Fact("Host",hostId);
        putFactInFactStore(factStorage,hostFact);
      }
    }

    // The flag is set only after all switch and port facts are stored, because its presence makes
    // later calls skip parsing. A host with no switch blocks still gets an empty list and the
    // flag.
    addSlotToFact(hostFact,"SANSwitches",new com.sun.eras.kae.kpl.model.KPLList(sansSwitchesV));
    addSlotToFact(hostFact,"SANSwitch_factsFound",new com.sun.eras.kae.kpl.model.KPLBoolean(true));

    // The Host is stored again because slots were added after it was first put or fetched.
    putFactInFactStore(factStorage,hostFact);

    return targetFact;
  }

  // This method will add a slot to the fact,
  // making the slot a KPLString.
  private void addToSlot(Fact tempFact, ParsedBlock block,String slotName) {
    this.addToSlot(tempFact, block, slotName, "String");
  }

  // This method will add a slot to the fact
  // using the varType to determine the type.
  private void addToSlot(Fact tempFact, ParsedBlock block,String slotName,String varType) {
    // A key missing from the block leaves the slot unset. A non-String value or failed conversion
    // is caught and logged at FINER, so one bad value never stops the rest of the fact being
    // built.
    try {
      String tempString = (String) block.get(slotName);
      if (tempString != null) {
        if (varType.compareTo("String") == 0) {
          addSlotToFact(tempFact,slotName, new com.sun.eras.kae.kpl.model.KPLString(tempString));
        } else if (varType.compareTo("boolean") == 0) {
          addSlotToFact(tempFact,slotName, new com.sun.eras.kae.kpl.model.KPLBoolean(tempString));
        } else if (varType.compareTo("integer") == 0) {
          addSlotToFact(tempFact,slotName, new com.sun.eras.kae.kpl.model.KPLInteger(Integer.parseInt(tempString)));
        } else {
          // An unknown varType adds nothing.
          logger.finer("DEBUG: Unexpected varType "+varType+" for slot "+slotName+" '"+tempString+"' to fact.");
          return;
        }
        logger.finer("DEBUG: Added "+slotName+" '"+tempString+"' to fact.");
      }
    } catch (Exception e) {
      logger.log(Level.FINER,"Unable to add to slot "+slotName+" : ",e);
    }
  }

  /**
   * Groups port instanceIds by switch name, creating the Vector on first use. A repeated id is
   * appended again, not merged.
   */
  private void putSANSwitchPort(Hashtable sansSwitchPortsH,String SANSwitchName,String SANSwitchPortInstanceId) {
    // Get the Vector of names associated with this value.
    Vector sansSwitchPortsV = (Vector) sansSwitchPortsH.get(SANSwitchName);

    // If this is the first name for this fact type, create
    // the Vector before adding the name.
    if (sansSwitchPortsV == null) {
      sansSwitchPortsV = new Vector();
      sansSwitchPortsH.put(SANSwitchName,sansSwitchPortsV);
      logger.finer("DEBUG: Added new SANSwitchPorts vector for "+SANSwitchName+".");
    }

    // Add the SANSwitchPort instanceId name to the Vector.
    sansSwitchPortsV.add(SANSwitchPortInstanceId);

    logger.finer("DEBUG: Added "+SANSwitchPortInstanceId+" to "+SANSwitchName+" SANSwitchPorts vector.");
  }

  /**
   * Resolves a class by name for the logger. A missing class surfaces as NoClassDefFoundError
   * while this class initializes.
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
  static private Class sansSwitchClass;
}
