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
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.BlockActionImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.explorerDir.EDParseEepromOut;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Answers HostVariable, HostDevalias and Host facts from sysconfig/eeprom.out, parsing it once per
 * host id. A null path, an unsupported slot or a missing value throws InputSourceFactException.
 */
public class KCEInputExplorerDir_variable_eeprom implements ExplorerHandoff
{
  private static Logger logger = Logger.getLogger(KCEInputExplorerDir_variable_eeprom.class.getName());

  /**
   * getSlot takes the text after the last occurrence of this glue. A variable or devalias name
   * that contains it therefore yields only its last part.
   */
  private static String instanceGlue = "|"; // this could be any string that
                                            // wont be expected in names.

  // Parsed data kept per host id.
  class HostIdData
  {
    private InputExplorerDir m_explorer;
    /**
     * Set only after a complete parse. A ParserException leaves it false, so the next call parses
     * again.
     */
    private boolean m_eeprom_done;
    /**
     * Holds three kinds of entry. HostVariable keys map to value strings. HostDevalias keys map to
     * Vectors of KPLString. The pseudo key "HostDevaliasInstances" maps to a Vector of instance
     * names.
     */
    private Hashtable m_data;

    HostIdData(InputExplorerDir explorer)
    {
      m_explorer = explorer;
      m_eeprom_done = false;
      m_data = new Hashtable();
    }
  }

  // slots that are supported, mapped to the type of their value.
  private static Hashtable m_supportedSlots = new Hashtable();
  /**
   * locateFact rejects pairs missing here. The mapped type is used only for HostVariable
   * conversion; HostDevalias and Host values are built directly as KPLString or KPLList.
   */
  static
  {
    m_supportedSlots.put(FactKeyUtil
        .classSlotKey("HostVariable", "value"),
        "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey(
        "HostVariable", "variable"),
        "string");

    // this is a pseudo slot, its value is always "eeprom" for this file.
    m_supportedSlots.put(FactKeyUtil.classSlotKey(
        "HostVariable", "variableClass"),
        "string");

    // These are host facts, but they are not related to host ids.
    // All devalias's found are returned.
    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host",
        "devaliasInstances"), "list");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostDevalias",
        "value"), "list");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostDevalias",
        "devalias"), "string");
  }

  // given the parsed data and the slot to get, find the slot. Return null if
  // we dont support it.
  private KPLObject getSlot(HostIdData hostIdData, String className,
      String instanceName, String slotName)
      throws ConversionException
  {
    KPLObject value = null;

    // variableClass and variable are derived from instanceName alone. They give a value even when
    // eeprom.out had no such variable; only value needs parsed data.
    if (className.equals("HostVariable"))
    {
      String tmp = null;
      if (slotName.equals("variableClass"))
      {
        tmp = "eeprom";
      }
      else if (slotName.equals("value"))
      {
        tmp = (String) hostIdData.m_data.get(FactKeyUtil.factKey(className,
            instanceName));
      }
      else if (slotName.equals("variable"))
      {
        // instances here are built as HostId|<class>|variable
        int pos = instanceName.lastIndexOf(instanceGlue);
        // lastIndexOf returns -1 when the glue is absent, so the whole instanceName is taken. For
        // example, "h1|eeprom|v1" gives "v1".
        tmp = instanceName.substring(pos + 1);
      }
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
    else if (className.equals("HostDevalias"))
    {
      // These are host facts, but they are not related to host ids.
      if (slotName.equals("devalias"))
      {
        // instances here are built as HostId|<devalias>
        // lop off the hostID and grab the devalias
        int pos = instanceName.lastIndexOf(instanceGlue);
        // Same rule as for variable: "h1|disk" gives "disk".
        String alias = instanceName.substring(pos + 1);
        if (alias == null)
        {
          return null;
        }
        return new KPLString(alias);
      }
      else if (slotName.equals("value"))
      {
        Vector vec;
        vec = (Vector) hostIdData.m_data.get(FactKeyUtil.factKey(className,
            instanceName));
        if (vec == null)
        {
          return null;
        }
        // One KPLString per devalias block with this name, in parse order.
        return new KPLList(vec);
      }
    }
    else if (className.equals("Host"))
    {
      if (slotName.equals("devaliasInstances"))
      {
        // the collector of the list is under a pseudo key called
        // HostDevaliasInstances
        Vector vec = (Vector) hostIdData.m_data.get("HostDevaliasInstances");
        if (vec == null)
        {
          return null;
        }
        return new KPLList(vec);
      }
    }
    // Any other class or slot yields null, which locateFact turns into NO_VALID_DATA.
    return null; // all done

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
    final String logicalName = "KCEInputExplorerDir_variable_eeprom"; // for
                                                                      // reusing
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
    try
    {
      // Runs at most once per host id. On a ParserException the flag stays false, control leaves
      // through the catch, and the next call parses again.
      while (hostIdData.m_eeprom_done == false)
      {
        ExplorerDirEntityParser eeprom = new EDParseEepromOut(explorer.path());
        // Called without a block action, so all sub-blocks come back at once as a Vector of
        // ParsedBlock.
        Vector subblocks = eeprom.parse();
        for (Enumeration sb = subblocks.elements(); sb.hasMoreElements();)
        {
          ParsedBlock parsedBlock = (ParsedBlock) sb.nextElement();
          String blockName = parsedBlock.name();
          Hashtable parsedBlockData = parsedBlock.data();
          // Unnamed blocks are skipped. So is any name not matched below.
          if (blockName == null)
          {
            continue; // if given bad data we should ignore this
          }
          else if (blockName.equals("variables"))
          {
            // handle the eeprom variables.
            for (Object k : parsedBlockData.keySet())
            {
              if (k == null)
              {
                continue;
              }
              String key = (String) k;
              // The instance name has the form hostId|eeprom|name, for example "h1|eeprom|v1". A
              // repeated name in a later block replaces the earlier value.
              String value = (String) parsedBlockData.get(k);
              // now we have name=value pairs for this host ID. Add them to the
              // known data set.

              String ourkey = new StringBuffer().append(explorer.hostId()).append(
                  instanceGlue).append("eeprom").append(instanceGlue).append(
                  key).toString();
              hostIdData.m_data.put(
                  FactKeyUtil.factKey("HostVariable",
                      ourkey), value);
            }
          }
          else if (blockName.equals("devalias"))
          {
            // combine all the data we find for each devalias
            String devalias = (String) parsedBlockData.get("devalias");
            // Devalias blocks with the same name under one host id collect into one Vector.
            // "h1|disk" seen twice therefore holds two values. StringBuffer appends a null
            // devalias as the text "null".
            String devval = (String) parsedBlockData.get("value");
            // see if we already have the devalias matching facts
            String ourkey = new StringBuffer().append(explorer.hostId()).append(
                instanceGlue).append(devalias).toString();
            Vector old = (Vector) hostIdData.m_data.get(FactKeyUtil.factKey(
                "HostDevalias", ourkey));
            if (old == null)
            {
              old = new Vector();
              hostIdData.m_data.put(FactKeyUtil.factKey(
                  "HostDevalias", ourkey), old);
              // If this was the first, then also add the instance name to a
              // vector named "HostDevaliasInstances" so its value can be
              // retrieved as a list for every devalias instance.
              Vector all_instances = (Vector) hostIdData.m_data
                  .get("HostDevaliasInstances");
              // An instance name is added only on its first occurrence, so the list holds each
              // alias once, in first-seen order.
              if (all_instances == null)
              {
                all_instances = new Vector();
                hostIdData.m_data.put("HostDevaliasInstances", all_instances);
              }
              all_instances.add(new KPLString(ourkey));
            }
            old.add(new KPLString(devval)); // since we use them as a list, need
                                            // value to be a list.
          }
          else if (blockName.equals("data not available"))
          {
            // no further work needed.
          }
        }
        // Indicate we did the parse for this host ID as never again to be done.
        hostIdData.m_eeprom_done = true;
      }
    }
    catch (ParserException pe)
    {
      // The message names the file that failed to parse.
      throw new InputSourceFactException(
          InputSourceFactException.PARSERERRORKEY,
          "The parser for {0} content had an unrecoverable error.", new Object[]
            { "sysconfig/eeprom.out" }, null, pe);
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
      // Only the HostVariable string conversion in getSlot raises this.
      throw new InputSourceFactException(
          InputSourceFactException.CANNOTCREATESLOTKEY,
          "There was an error creating Class {0}, Instance {1} and Slot {2}.", new Object[]
            { className, instanceName, slotName }, null, ce);
    }
    catch (FactSlotException e)
    {
      // Raised by theFact.set.
      throw new InputSourceFactException(
          InputSourceFactException.CANNOTADDSLOTKEY,
          "The value for slot {0} could not be added to the fact for class {1} and instance {2}.",
          new Object[]
            { slotName, className, instanceName }, null, e);
    }
  }

  // Inner class that records each EEPROMVar block under its host variable key.
  class BlockAction implements BlockActionImpl
  {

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
      if ((blockName == null) || !blockName.equals("EEPROMVar"))
      {
        return ParsedBlock.DISCARD_BLOCK; // not interested
      }
      String varClass = (String) block.get("variableClass");
      String variable = (String) block.get("variable");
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
