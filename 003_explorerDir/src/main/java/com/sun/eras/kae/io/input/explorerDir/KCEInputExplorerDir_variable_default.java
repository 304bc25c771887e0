package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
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
 * Answers HostVariable facts from a default file under the explorer directory. Each variable
 * class's file is parsed at most once per host id, and its blocks are kept in the input context. A
 * null path, an unsupported slot or a missing value returns null rather than throwing.
 */
public class KCEInputExplorerDir_variable_default implements ExplorerHandoff
{
  // Internal structure to track which default file data corresponds to each
  // host ID
  private Hashtable m_hostIdData = null;

  // Parsed data kept per host id.
  class HostIdData
  {
    private InputExplorerDir m_explorer;
    /**
     * Set before the first parse starts. Nothing reads it; m_defaultsDone decides whether a parse
     * runs.
     */
    private boolean m_default_done;
    /**
     * Variable classes whose default file has already been attempted for this host id.
     */
    private Hashtable m_defaultsDone = new Hashtable();
    /**
     * Maps FactKeyUtil.factKey("HostVariable", key) to the whole ParsedBlock. BlockAction fills
     * it.
     */
    private Hashtable m_data;

    HostIdData(InputExplorerDir explorer)
    {
      m_explorer = explorer;
      m_default_done = false;
      m_data = new Hashtable();
    }
  }

  // slots that are supported, mapped to the type of their value.
  private static Hashtable m_supportedSlots = new Hashtable();
  /**
   * locateFact rejects any class/slot pair not listed here. getSlot uses the mapped type name to
   * convert the string value.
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
    // slot, or an unlisted slot. Only the string conversion can throw.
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
    // The table is stored in the context under this name and the explorer. Parsed data therefore
    // outlives this handler object and is shared by every call for the same context and explorer.
    String logicalName = "KCEInputExplorerDir_variable_default"; // for reusing
    m_hostIdData = ((Hashtable) (((InputSourceContext) context).getOwnData(
        logicalName, explorer)));
    if (m_hostIdData == null)
    {
      m_hostIdData = new Hashtable();
      ((InputSourceContext) context).putOwnData(logicalName, explorer,
          m_hostIdData);
    }
    // Checked only after the table is registered, so a null path still leaves an empty table in
    // the context.
    if (explorer.path() == null) // we cant do anything without this data
    {
      // just return null now without logging
      return null;
    }
    // see if we already did the others for the supplied host id, and if not,
    // remember the host id data so we dont do it for the same host id more than
    // once.
    HostIdData hostIdData = (HostIdData) m_hostIdData.get(explorer.hostId());
    if (hostIdData == null)
    {
      hostIdData = new HostIdData(explorer);
      m_hostIdData.put(explorer.hostId(), hostIdData);
    }

    // see if the class and slot are supported
    if (m_supportedSlots
        .get(FactKeyUtil.classSlotKey(className, slotName)) == null)
    {
      // Unsupported pairs return before any parse, but the host id entry created above stays.
      return null; // unsupported slot
    }

    // ok, now see if we already did this parser or not
    String requestVarClass = KCEHostVariable.HostVariableToVarClass(instanceName);
    while (null != requestVarClass && !hostIdData.m_defaultsDone.containsKey(requestVarClass))
    {
      // Because the entry is added first, the loop body runs once. Blocks stored before a
      // ParserException remain in m_data for later calls.
      hostIdData.m_defaultsDone.put(requestVarClass, Boolean.TRUE);
      hostIdData.m_default_done = true; // even if it fails we only do it once
      // The file parsed is chosen from the instanceName's variable class, once per class for this
      // host id. substring(8) throws
      // StringIndexOutOfBoundsException if the class has fewer than eight characters.
      String defaultName = requestVarClass
          .substring(8);
      ExplorerDirEntityParser parseDefault = new EDParseDefault(explorer.path(),
          defaultName);
      try
      {
        // BlockAction receives hostIdData as its context and fills m_data from it.
        parseDefault.parse(new BlockAction(), hostIdData);
      }
      catch (ParserException pe)
      {
        throw new InputSourceFactException(
            InputSourceFactException.PARSERERRORKEY,
            "The parser for {0} content had an unrecoverable error.",
            new Object[]
              { "HostVariable default" }, null,
            pe);
      }
    }

    // Here we will either have a fact already passed in, or need to build one.
    Fact theFact = fact;
    try
    {
      // When a fact is passed in, the slot is added to that fact instead of a new one.
      if (fact == null)
      {
        theFact = new Fact(className, instanceName);
      }
      // has a value is the same as looking it up and checking for null.
      KPLObject value = getSlot(hostIdData, className, instanceName, slotName);
      if (value == null)
      {
        return null; // failed
      }
      theFact.set(slotName, value);
      return theFact;
    }
    catch (Exception ex)
    {
      // Catches every Exception from getSlot or Fact.set, runtime ones included, and wraps it.
      throw new InputSourceFactException(
          InputSourceFactException.CANNOTCREATESLOTKEY,
          "There was an error creating Class {0}, Instance {1} and Slot {2}.", new Object[]
            { className, instanceName, slotName }, null, ex);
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
      String varClass;
      String variable;
      if ((blockName == null) || !blockName.equals("Default"))
      {
        return ParsedBlock.DISCARD_BLOCK; // not interested
      }
      // Stored under the key built from these two values and the host id, which is the factKey
      // getSlot looks up. A later block with the same key replaces the earlier one.
      varClass = (String) block.get("variableClass");
      variable = (String) block.get("variable");
      if ((varClass == null) || (variable == null))
      {
        return ParsedBlock.DISCARD_BLOCK; // not enough parms to track
      }
      // load the search key with the internal key
      String key = KCEHostVariable.VarClassNameToHostVariable(
          explorer.hostId(), varClass, variable);
      // Set the fact with everything in the block. We can always expose that.
      hostIdData.m_data.put(FactKeyUtil.factKey(
          "HostVariable", key), block);

      return ParsedBlock.DISCARD_BLOCK;
    }

  }

}
