package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.FactSlotException;
import com.sun.eras.kae.io.input.InputSourceContext;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.io.input.KCEHostVariable;
import com.sun.eras.kae.kpl.model.ConversionException;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.parsers.BlockActionImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.explorerDir.EDParseDefault;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;

import java.util.Hashtable;

/**
 * Answers HostVariable facts from etc/default/kbd. The file is parsed once per host id, and its
 * blocks are kept in the input context. A null path, an unsupported slot or a missing value throws
 * InputSourceFactException.
 */
public class KCEInputExplorerDir_variable_kbd implements ExplorerHandoff
{
  private static Logger logger = Logger.getLogger(KCEInputExplorerDir_variable_kbd.class.getName());

  // Parsed data kept per host id.
  class HostIdData
  {
    private InputExplorerDir m_explorer;
    /**
     * Set before the parse starts, so a ParserException is reported once and never retried for
     * this host id.
     */
    private boolean m_kbd_done;
    /**
     * Maps FactKeyUtil.factKey("HostVariable", key) to the ParsedBlock for that variable.
     */
    private Hashtable m_data;

    HostIdData(InputExplorerDir explorer)
    {
      m_explorer = explorer;
      m_kbd_done = false;
      m_data = new Hashtable();
    }
  }

  // slots that are supported, mapped to the type of their value.
  private static Hashtable m_supportedSlots = new Hashtable();
  /**
   * locateFact rejects any pair not listed here. getSlot uses the mapped type to convert the
   * string value.
   */
  static
  {
    m_supportedSlots.put(FactKeyUtil
        .classSlotKey("HostVariable", "value"),
        "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey(
        "HostVariable", "variable"),
        "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey(
        "HostVariable", "variableClass"),
        "string");
  }

  // given the parsed data and the slot to get, find the slot. Return null if
  // we dont support it.
  private KPLObject getSlot(HostIdData hostIdData, String className,
      String instanceName, String slotName)
      throws ConversionException
  {
    // Any class other than HostVariable yields null. So do a missing block, a block without this
    // slot, or an unlisted slot. Only the conversion can throw.
    KPLObject value = null;

    // so far we have everything in a parsed block, which is only HostVariable
    // class.
    if (className.equals("HostVariable"))
    {
      ParsedBlock parsedBlock = (ParsedBlock) hostIdData.m_data
          .get(FactKeyUtil.factKey(className, instanceName));
      if (parsedBlock == null)
      {
        return null;
      }
      // The slot name is used directly as a key of the parsed block.
      String tmp = (String) parsedBlock.get(slotName);
      if (tmp == null)
      {
        return null;
      }
      // convert the string to the type of the slot.
      // This may throw an exeption if the value is invalid
      String slotType = (String) m_supportedSlots.get(FactKeyUtil.classSlotKey(className,
          slotName));
      if (slotType == null)
      {
        return null;
      }
      value = KPLObject.objectFromString(slotType, tmp);
    }
    return value;
  }

  // Set up the ExplorerDir path for the parser to run, then run until we have
  // data for a host ID and create the fact. Hold parsed data on the owner.
  public Fact locateFact(InputSourceContextExtension context,
      InputExplorerDir explorer, String className, String instanceName,
      String slotName, Fact fact)
      throws InputSourceException
  {
    // Stored in the context under this name and the explorer. The parse is then shared by every
    // call for the same context and explorer.
    String logicalName = "KCEInputExplorerDir_variable_kbd"; // for reusing
    Hashtable hostIdTable = ((Hashtable) (((InputSourceContext) context)
        .getOwnData(logicalName, explorer)));
    if (hostIdTable == null)
    {
      hostIdTable = new Hashtable();
      ((InputSourceContext) context).putOwnData(logicalName, explorer,
          hostIdTable);
    }

    // Checked only after the table is registered, so a null path still leaves an empty table in
    // the context.
    if (explorer.path() == null) // we cant do anything without this data
    {
      throw new InputSourceFactException(
          InputSourceFactException.NO_EXPLORER_DIR,
          "While building fact in {0}, explorer directory is null.",
          new Object[]
            { logicalName }, null, null);
    }

    // see if we already did the others for the supplied host id, and if not,
    // remember the host id data so we dont do it for the same host id more than
    // once.
    HostIdData hostIdData = (HostIdData) hostIdTable.get(explorer.hostId());
    if (hostIdData == null)
    {
      hostIdData = new HostIdData(explorer);
      hostIdTable.put(explorer.hostId(), hostIdData);
    }

    // see if the class and slot are supported
    if (m_supportedSlots
        .get(FactKeyUtil.classSlotKey(className, slotName)) == null)
    {
      // Thrown before any parse, but the host id entry created above stays.
      throw new InputSourceFactException(
          InputSourceFactException.CLASSSLOT_NOT_SUPPORTED,
          "While building fact in {0}, Slot {2} in class {1} is not supported.",
          new Object[]
            { logicalName, className, slotName }, null, null);
    }

    // ok, now see if we already did this parser or not
    while (hostIdData.m_kbd_done == false)
    {
      // Because the flag is set first, the loop body runs once. Blocks stored before a failure
      // remain in m_data.
      hostIdData.m_kbd_done = true; // even if it fails we only do it once
      // The name is fixed here, so every instance on a host reads the same parsed file.
      ExplorerDirEntityParser parseDefault = new EDParseDefault(explorer.path(),
          "default_kbd");
      try
      {
        // BlockAction receives hostIdData as its context and fills m_data from it.
        parseDefault.parse(new BlockAction(), hostIdData);
      }
      catch (ParserException pe)
      {
        throw new InputSourceFactException(
            InputSourceFactException.PARSERERRORKEY,
            "The parser for {0} content had an unrecoverable error.", new Object[]
              { "etc/default/kbd" }, null, pe);
      }
    }

    // Here we will either have a fact already passed in, or need to build one.
    Fact theFact = fact;
    try
    {
      if (fact == null)
      {
        // When a fact is passed in, the slot is added to that fact instead of a new one.
        theFact = new Fact(className, instanceName);
      }
      // has a value is the same as looking it up and checking for null.
      KPLObject value = getSlot(hostIdData, className, instanceName, slotName);
      if (value == null)
      {
        // Every lookup that finds nothing ends here, whether the block, the slot or the conversion
        // type was missing.
        throw new InputSourceFactException(
            InputSourceFactException.NO_VALID_DATA,
            "No valid data were found for Class {0}, Instance {1} and Slot {2}.",
            new Object[]
              { className, instanceName, slotName }, null, null);
      }

      theFact.set(slotName, value);
      return theFact;
    }
    catch (ConversionException ce)
    {
      throw new InputSourceFactException(
          InputSourceFactException.CANNOTCREATESLOTKEY,
          "There was an error creating Class {0}, Instance {1} and Slot {2}.", new Object[]
            { className, instanceName, slotName }, null, ce);
    }
    catch (FactSlotException e)
    {
      throw new InputSourceFactException(
          InputSourceFactException.CANNOTADDSLOTKEY,
          "The value for slot {0} could not be added to the fact for class {1} and instance {2}.",
          new Object[]
            { slotName, className, instanceName }, null, e);
    }
  }

  // Inner class that records each Default block under its host variable key.
  class BlockAction implements BlockActionImpl
  {

    /**
     * Returns DISCARD_BLOCK_TERMINATE_PARSE when the context or its explorer is missing, and
     * DISCARD_BLOCK for every other block, whether stored or skipped.
     */
    public int action(ParsedBlock block, Object context)
    {
      if (context == null)
      {
        return ParsedBlock.DISCARD_BLOCK_TERMINATE_PARSE;
      }
      HostIdData hostIdData = (HostIdData) context;
      InputExplorerDir explorer = hostIdData.m_explorer;
      if (explorer == null)
      {
        return ParsedBlock.DISCARD_BLOCK_TERMINATE_PARSE;
      }

      String blockName = block.name();
      if ((blockName == null) || !blockName.equals("Default"))
      {
        return ParsedBlock.DISCARD_BLOCK; // not interested
      }
      String varClass = (String) block.get("variableClass");
      String variable = (String) block.get("variable");
      if ((varClass == null) || (variable == null))
      {
        return ParsedBlock.DISCARD_BLOCK; // not enough parms to track
      }
      // strip off the leading component of the variable class from the parser
      // before building the internal key
      varClass = varClass.substring(8);
      // The class passed here has its first eight characters removed. A class shorter than eight
      // characters throws StringIndexOutOfBoundsException out of action. A later block with the
      // same key replaces the earlier one.
      String key = KCEHostVariable.VarClassNameToHostVariable(
          explorer.hostId(), varClass, variable);
      // Set the fact with everything in the block. We can always expose that.
      hostIdData.m_data.put(FactKeyUtil.factKey(
          "HostVariable", key), block);

      return ParsedBlock.DISCARD_BLOCK;
    }

  }
}
