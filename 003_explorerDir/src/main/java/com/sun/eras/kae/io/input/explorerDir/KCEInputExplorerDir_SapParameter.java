package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactException;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Specific ExplorerHandoff code to process the SapParameter Class. There is
 * no additional work that must be done by the ExplorerFactLocator as the
 * facts are gathered from other facts, one Class at a time. So we just need
 * the ExplorerHandoff to locate the fact (which may be initially located
 * by the fact store lookup code) and then add the requested information to
 * the fact.
 */
public class KCEInputExplorerDir_SapParameter
  implements ExplorerHandoff
{

  private Logger logger = Logger.getLogger(this.getClass().getName());

  // keeps track of the slots that need to be supported by this handler
  private static Hashtable m_supportedSlots = new Hashtable();

  static
  {

    // Only presence in this table matters, because the lookup just tests the value for null.
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SapParameter", "name"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SapParameter", "user"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SapParameter", "sap"), "string");

    /* The following is to support the existing bug in code and rules */
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SapPararmeter", "name"), "string");
    // These entries let the same handler answer for the "SapPararmeter" class name.
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SapPararmeter", "user"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SapPararmeter", "sap"), "string");

  } // static initialization

  // separator between the parts of an instance key
  private static String instanceGlue = "|";

  /**
   * This method is called to try and process the data directory for the
   * individual Instance, Slot and Class that is requested. This handoff routine
   * assumes it is the only routine that will be called to locate the instance.
   *
   * @param sourceContext Source information to access resources, etc.
   * @param factExplorer The source control object used to recurse through the
   * directory structures and manage the handoff calls.
   * @param className The name of the Class we are looking to find
   * @param instance The unique key identifier for the Instance.
   * @param slot The slot that must be set for the class and instance.
   * @param fact An existing fact that may have a partial list of facts. If
   * this is null, the handoff mechanism will create the fact.
   *
   * @return The newly updated fact that contains the new or additional
   * information found by this handoff. If the class and slot are not
   * supported, the original fact will be returned.
   */
  public Fact locateFact(
      InputSourceContextExtension sourceContext,
      InputExplorerDir factExplorer, String className, String instance,
      String slot, Fact fact) throws InputSourceException
  {
    //Initialize/Initialise variables
    Vector settingFactPars = null;
    String host = null;
    String sapID = null;
    String sapType = null;
    String sapParName = null;

    settingFactPars = Fact.instanceToParts(instance);
    try
    {
      // The instance must split into at least four parts: host, SAP id, type and parameter name.
      // Any further parts are ignored, and fewer parts raise the invalid-instance error below.
      host = (String) settingFactPars.elementAt( 0);
      sapID = (String) settingFactPars.elementAt( 1);
      sapType = (String) settingFactPars.elementAt( 2);
      sapParName = (String) settingFactPars.elementAt( 3);
    }
    catch (ArrayIndexOutOfBoundsException ae)
    {
      throw new InputSourceFactException(
          new MessageKey("Invalidinstance"),
          "Invalid instance \"{0}\"",
          new Object[] {instance},
          null,
          ae);
    }

    // An "ora" instance skips the supported-slot check, so any class and slot is served when the
    // third instance part is "ora".
    if (!"ora".equals(sapType))
    {
      // make sure this is a Class / Slot we support
      if (m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slot)) == null)
      {
        return (fact);
      }
    }

    // start looking for facts within the data directory info.

    Fact hostFact = null;
    Fact mapFact = null;
    IFactStorage factStore = null;
    boolean factsFound = false;

    // get the fact store from the source context.

    try
    {
      factStore = sourceContext.inputSourceFactStore();
    }
    catch (Exception fse)
    {
      throw new InputSourceFactException(
          InputSourceFactException.NOFACTSTOREKEY,
          "The fact store is not accessible.", null, null,
          fse);
    }

    // A FactException here is swallowed on purpose, leaving factsFound false so the hand-off still
    // runs.
    try
    {
      //Initialize/Initialise key and fact
      hostFact = null;
      //Get the host fact.
      hostFact = factStore.get("Host", host);

      //Check for the SAP_factsFound slot 
      if ((hostFact != null) && (hostFact.getSlot("SAP_factsFound") != null))
      {
        factsFound = true;
      }
    }
    catch (FactException e)
    {
      // We'll deal with this below.
    }

    // If the Host lookup failed or lacks SAP_factsFound, the Host/SAPs hand-off runs first so the
    // Map fact read below is in the store.
    if (!factsFound)
    {
      //
      // Hand off to get this fact into the store
      //
      factExplorer.callHandOff(sourceContext, "Host", "Host", host,
          "SAPs", hostFact);
    }

    try
    {
      //Initialize/Initialise key and fact
      hostFact = null;
      String sapParStoreKey = null;
      if ("ora".equals(sapType))
      {
        // The Oracle key never uses sapType. For host "h1", id "P01" and type "abap" the other
        // branch gives "SapParameters|h1|P01|abap".
        sapParStoreKey = "OracleParameters|" + host + "|" + sapID + "|ora";
      }
      else
      {
        sapParStoreKey =
            "SapParameters|" + host + "|" + sapID + "|" + sapType;
      }
      hostFact = null;
      mapFact = factStore.get("Map", sapParStoreKey);
    }
    catch (FactException e)
    {
      //
      // No valid data found
      //
      throw new InputSourceFactException(
          InputSourceFactException.NO_VALID_DATA,
          "No valid data were found for Class {0}, Instance {1} and Slot {2}.",
          new Object[] {"SapParameter", instance, slot}, null,
          e);
    }

    if (null == mapFact)
    {
      throw new InputSourceFactException(
          InputSourceFactException.NO_VALID_DATA,
          "No valid data were found for Class {0}, Instance {1} and Slot {2}.",
          new Object[] {"SapParameter", instance, slot}, null,
          null);
    }

    // build the value string for the fact
    Map mapSlots = mapFact.slots();
    String slotValue = null;
    if ("ora".equals(sapType))
    {
      // Oracle entries are plain Maps and the others are ParsedBlocks, both keyed by the parameter
      // name taken from the instance.
      Map commandMap = (Map)(mapSlots.get(sapParName));
      if( null != commandMap && commandMap.containsKey(slot)){
          slotValue = (String) commandMap.get(slot);
          // A key present with a null value becomes "", so the slot is still set. An absent key
          // leaves slotValue null.
          if (null == slotValue)
          {
              slotValue = "";
          }
      }
    }
    else
    {
      ParsedBlock sapParmBlock = (ParsedBlock)(mapSlots.get(sapParName));
      if( null != sapParmBlock && sapParmBlock.containsKey(slot)){
        slotValue = (String) sapParmBlock.get(slot);
        if (null == slotValue)
        {
            slotValue = "";
        }
      
      }
    }

    Fact factObj = fact;
    if (null == factObj)
    {
      // A new fact is made only when the caller passed none, so it keeps any slots already
      // gathered.
      factObj = new Fact(className, instance);
    }
    // When the slot was not found, the fact is returned unchanged, or newly created without that
    // slot.
    if( null != slotValue ){
        try
        {
            factObj.set(slot, new KPLString( slotValue ));
        }
        catch (Exception e)
        {
            throw new InputSourceFactException(InputSourceFactException.CANNOTADDSLOTKEY,
                "The value for slot {0} could not be added to the fact for class {1} and instance {2}.",
                new Object[] {slot, factObj.className(), instance},
                null, e);
        }
    }

    return (factObj);

  } // locateFact

}
