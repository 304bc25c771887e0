/*
 * Answers requests for the Host slots numCpus and cpuInstances and for the HostCpu slots listed in
 * the constructor, using the blocks EDParsePsrinfovOut produces for an explorer directory.
 * locateFact first finds or creates a per-host HostIdData in the context's own data. It parses the
 * file once per host and caches each HostCpu block under its derived instance name, along with the
 * list of those names. Later calls with the same context and host reuse that cache. Each call
 * converts one slot into a KPL value and sets it on the given fact, or on a new one when none is
 * given. The constructor's slot table decides which class/slot pairs are accepted and gives the
 * KPL type used for conversion.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.FactSlotException;
import com.sun.eras.kae.io.input.InputSourceContext;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.io.input.KCEHostCpu;
import com.sun.eras.kae.kpl.model.ConversionException;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.explorerDir.EDParsePsrinfovOut;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Fill in the objects from this input source.
 */
@SuppressWarnings("unchecked")
public class KCEInputExplorerDir_psrinfovOut
     implements ExplorerHandoff {

  private static Logger logger =
      Logger.getLogger(KCEInputExplorerDir_psrinfovOut.class.getName());

  /**
   * Per-host cache: the flag stops a second parse, m_data maps each HostCpu instance name to its
   * parsed block, and m_cpuInstances holds the same names as KPLStrings in the order the parser
   * returned the blocks.
   */
  class HostIdData {
    private boolean m_psrinfovOut_done = false;

    private Hashtable m_data = new Hashtable();
    private Vector m_cpuInstances = new Vector();
  }

  /**
   * Keys are FactKeyUtil class/slot keys and values are the KPL type names passed to
   * KPLObject.objectFromString; a pair missing here is rejected before any parsing happens.
   */
  private Hashtable m_supportedSlots = new Hashtable();

  public KCEInputExplorerDir_psrinfovOut()
  {
      // Slots supported

      m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "cpuInstances"), "list");
      m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "numCpus"), "integer");

      m_supportedSlots.put(FactKeyUtil.classSlotKey("HostCpu", "cpuFrequency"), "integer");
      m_supportedSlots.put(FactKeyUtil.classSlotKey("HostCpu", "cpuNumber"), "integer");
      m_supportedSlots.put(FactKeyUtil.classSlotKey("HostCpu", "cpuStatus"), "string");
      m_supportedSlots.put(FactKeyUtil.classSlotKey("HostCpu", "fppType"), "string");
  }

  /**
   * Extract a DataBlock slot, making the necessary conversions, if any.
   * Slot is assumed not to be a repeated one.
   *
   * @param sourceData  the block to examine.
   * @param slot   slot in the file.
   * @param kplType     KPL type.
   * @return  KPLObject for the slot, or null if the block or value is missing.
   * @throws ConversionException any problem converting the string to KPLObject.
   */
  private KPLObject DataBlockSlot( ParsedBlock sourceData, String slot, String kplType)
      throws ConversionException
  {
      // A missing block, such as an instance name with no cached HostCpu block, yields null, and
      // locateFact turns that into NO_VALID_DATA.
      if (sourceData == null)
          return null;

      String value = (String)sourceData.get(slot);

      if (value == null)
          return null;

      // Slot/Value normalization code
      if (slot.equals("boardNumber") && value.equals("SYS"))
          value = "0";

      // The string is converted to the kplType taken from the slot table; a conversion failure
      // surfaces as ConversionException, which locateFact reports as CANNOTCREATESLOTKEY.
      return KPLObject.objectFromString(kplType,value);
  }

  /**
   * Build a fact from the input source.
   *
   * @param fact the empty fact to fill with values
   * @param className  the class identifier
   * @param instanceName the instance identifier
   * @param slotName slot name
   * @return the Fact with the requested slot set.
   * @throws InputSourceException if file can't be read or parsed, or conversion errors.
   */
  public Fact locateFact(
      InputSourceContextExtension ctx,
      InputExplorerDir sourceData,
      String          className,
      String          instanceName,
      String          slotName,
      Fact             fact
      )  throws InputSourceException
  {
      final String INPUTSOURCE = "KCEInputExplorerDir_psrinfovOut";

      // The host table lives in the context, keyed by this source name and the explorer directory,
      // so parsed data lasts as long as that context and is reused by every call made with the
      // same context and directory.
      Hashtable m_systemHostIdData =
          (Hashtable) ((InputSourceContext) ctx).getOwnData( INPUTSOURCE,
                                      sourceData
                                    );
      if (m_systemHostIdData == null)
      {
          m_systemHostIdData = new Hashtable();
          ((InputSourceContext) ctx).putOwnData( INPUTSOURCE,
                          sourceData,
                          m_systemHostIdData
                        );
      }

      if (sourceData.path() == null)
          throw new InputSourceFactException(
              InputSourceFactException.NO_EXPLORER_DIR,
              "While building fact in {0}, explorer directory is null." ,
              new Object[] { INPUTSOURCE }, null, null);

      // Identify the hostId setup structure.
      HostIdData hostData = (HostIdData) m_systemHostIdData.get(sourceData.hostId());

      if (hostData == null)
      {
          hostData = new HostIdData();
          m_systemHostIdData.put(sourceData.hostId(), hostData);
      }

      // Rejecting unsupported class/slot pairs here means such requests never trigger a file
      // parse.
      if ( m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slotName)) == null)
          throw new InputSourceFactException(
              InputSourceFactException.CLASSSLOT_NOT_SUPPORTED,
              "While building fact in {0}, Slot {2} in class {1} is not supported." ,
              new Object[] { INPUTSOURCE, className, slotName }, null, null);

      //
      // LOAD ALL DATA.
      //
      try
      {
          // The flag is set only after the whole block list has been walked, so a ParserException
          // leaves it false and the next call parses again.
          if (!hostData.m_psrinfovOut_done)
          {
              EDParsePsrinfovOut parser = new EDParsePsrinfovOut(sourceData.path());
              Vector parsedBlocks = parser.parse();

              Iterator blockIterator = parsedBlocks.iterator();
              while (blockIterator.hasNext())
              {
                  ParsedBlock block = (ParsedBlock)blockIterator.next();

                  // Null entries, blocks of other names and HostCpu blocks without a cpuNumber are
                  // skipped and never counted as CPUs.
                  if ((block != null) && (block.name().equals("HostCpu")))
                  {
                      String cpuNumber = (String) block.get("cpuNumber");
                      if (cpuNumber == null)
                          continue;

                      // A HostCpu request must pass this same derived name as instanceName,
                      // because the block is looked up by it later.
                      String hostCpuName = KCEHostCpu.CpuToHostCpu(sourceData.hostId(), cpuNumber);

                      hostData.m_data.put(hostCpuName, block);
                      hostData.m_cpuInstances.add(new KPLString(hostCpuName));
                  }
              }
              hostData.m_psrinfovOut_done = true;
          }
      }
      catch (ParserException parserEx)
      {
          throw new InputSourceFactException(
              InputSourceFactException.PARSERERRORKEY,
              "The parser for {0} content had an unrecoverable error." ,
              new Object[] { className }, null,
              parserEx);
      }

      //
      // PUT DATA INTO FACT.
      //
      Fact retFact = fact;
      KPLObject value = null;
      try
      {
          if (retFact == null)
              retFact = new Fact(className, instanceName);

          if (className.equals("Host"))
          {
              if (slotName.equals("numCpus"))
              {
                  // An empty CPU list gives null rather than zero, so a host without HostCpu
                  // blocks gets NO_VALID_DATA; with three kept blocks the slot is set to 3.
                  if (hostData.m_cpuInstances.size() <= 0)
                      value = null;
                  else
                      value = new KPLInteger(hostData.m_cpuInstances.size());
              }
              else if (slotName.equals("cpuInstances"))
              {
                  if (hostData.m_cpuInstances.size() <= 0)
                      value = null;
                  else
                      value = new KPLList(hostData.m_cpuInstances);
              }
              else
                  value = DataBlockSlot( (ParsedBlock) hostData.m_data.get(sourceData.hostId()),
                                         slotName,
                                         (String) m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slotName))
                                       );
          }
          else if (className.equals("HostCpu"))
          {
              // The instance name selects the cached block, and the slot's KPL type comes from the
              // same table that gated the request.
              value = DataBlockSlot( (ParsedBlock) hostData.m_data.get(instanceName),
                                     slotName,
                                     (String) m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slotName))
                                   );
          }

          // A null here covers a missing block, a missing field in the block and an empty CPU list
          // alike.
          if (value == null)
              throw new InputSourceFactException(
                  InputSourceFactException.NO_VALID_DATA,
                  "No valid data were found for Class {0}, Instance {1} and Slot {2}." ,
                  new Object[] { className, instanceName, slotName }, null, null);

          retFact.set(slotName, value);
      }
      catch (ConversionException convertEx)
      {
          throw new InputSourceFactException(
              InputSourceFactException.CANNOTCREATESLOTKEY,
              "There was an error creating Class {0}, Instance {1} and Slot {2}." ,
              new Object[] { className, instanceName, slotName }, null,
              convertEx );
      }
      catch (FactSlotException factSlotEx)
      {
          throw new InputSourceFactException(
              InputSourceFactException.CANNOTADDSLOTKEY,
              "The value for slot {0} could not be added to the fact for class {1} and instance {2}." ,
              new Object[] { slotName, className, instanceName }, null,
              factSlotEx );
      }
      return retFact;
  }
}
