/*
 * Answers slot requests for SCBoardProm facts, and for the Host slots that list and count them,
 * using data parsed from an explorer directory. locateFact keeps one HostIdData per hostId in the
 * context's own data under ownKey, so the parse runs at most once per hostId. It finds the first
 * SunFirePlatform block from the SC parser and takes its SSC0 scname. It then parses that service
 * controller's showboards_-p_proms.out and files each board prom block under its fact key. getSlot
 * then reads those cached blocks and turns the requested value into the slot's type from
 * m_supportedSlots.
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
import com.sun.eras.kae.kpl.model.ConversionException;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.explorerDir.EDParseSCShowboardspromsOut;
import com.sun.eras.parsers.explorerDir.EDParse_SunFireSC;

import java.io.File;
import java.util.AbstractList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * This is the fact builder for the SCBoardProm fact.
 *
 * @see com.sun.eras.kae.facts.Fact Fact
 *
 */
public class KCEInputExplorerDir_SCBoardProm implements ExplorerHandoff {
  private static Logger logger = Logger.getLogger(KCEInputExplorerDir_SCBoardProm.class.getName());
  private static Logger tracelogger = Logger.getLogger("cdt2client");

  /**
   * Joins hostId and boardPromId into an instance name: hostId h1 with boardPromId p2 gives
   * instance h1|p2.
   */
  private static String instanceGlue = "|";

  // The supported slots map
  private static Hashtable m_supportedSlots = new Hashtable();
  static { //Initialize static constants
    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","SCBoardProms"), "list");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","numSCBoardProms"), "integer");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SCBoardProm","boardPromId"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SCBoardProm","promType"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SCBoardProm","fwVersion"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SCBoardProm","date"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SCBoardProm","time"), "string");
  }

  /**
   * Creates a KPLObject that corresponds to the object implied by the input class, instance,
   * slot and the data. Some special logic is done up here for the Host slots.
   * But the real work is done by the kplobjects themselves.
   * @param data the data unique to the hostId
   * @param cls
   * @param inst
   * @param slot
   * @return a KPLObject representing the desired instance
   * @see com.sun.eras.kae.kpl.model.KPLObject KPLObject
   */
  private KPLObject getSlot(HostIdData data, String cls, String inst, String slot) throws ConversionException {
    // Host slots are built from the whole instance list whatever inst is. SCBoardProm slots come
    // from the block stored under factKey(cls, inst). A null return, whether from an unknown
    // class, a missing block, a missing value or an unmapped slot, becomes NO_VALID_DATA in
    // locateFact.
    KPLObject result = null;
    if (cls.equals("Host")){
      // Host is a pseudo fact. Understand these slots:
      if (slot.equals("SCBoardProms"))
        result = new KPLList(data.m_instances);
      else if (slot.equals("numSCBoardProms"))
        result = new KPLInteger(data.m_instances.size());
    }else if(cls.equals("SCBoardProm")){
      ParsedBlock fact = (ParsedBlock) data.m_factdata.get(FactKeyUtil.factKey(cls, inst));
      if (fact == null)
        return null;
      String data_value = (String) fact.get(slot);
      if (data_value == null)
        return null;

      String slot_factType = (String) m_supportedSlots.get(FactKeyUtil.classSlotKey(cls,slot));
      if (slot_factType == null)
        return null;

      // Conversion may throw ConversionException, which locateFact wraps as CANNOTCREATESLOTKEY.
      result = KPLObject.objectFromString(slot_factType, data_value);
    }
    return result;
  }

public Fact locateFact(InputSourceContextExtension isce, InputExplorerDir explorer,
                      String className, String instance, String slot,
                      Fact fact) throws InputSourceException {
    // Keys this builder's cache inside the shared context so it stays apart from other builders'
    // data.
    final String ownKey = "KCEInputExplorerDir_SCBoardProm";

    // Get the context-level data
    Hashtable ifcedata = (Hashtable) ((InputSourceContext) isce).getOwnData(ownKey, explorer);
    // The first call for a given context and explorer creates the cache table that holds every
    // hostId's HostIdData.
    if (ifcedata == null) {
      ifcedata = new Hashtable();
      ((InputSourceContext) isce).putOwnData(ownKey, explorer, ifcedata);
    }
    InputExplorerDir hostIdExplorer = explorer;

    // Check Explorer Path
    String explorerDirRoot = hostIdExplorer.path();
    // A null path fails before any cache entry or parse is made.
    if (explorerDirRoot == null) {
      throw new InputSourceFactException(InputSourceFactException.NO_EXPLORER_DIR,
                                         "While building fact in {0}, explorer directory is null.",
                                         new Object[] {ownKey},
                                         null, null);
    }

    // See if we have already parsed this hostId
    HostIdData hostIdData = (HostIdData)ifcedata.get(hostIdExplorer.hostId());
    // Later calls for the same hostId reuse this object and its parsed results.
    if (hostIdData == null) {
      hostIdData = new HostIdData(hostIdExplorer);
      ifcedata.put(hostIdExplorer.hostId(), hostIdData);
    }

    // Check class and slot
    if (m_supportedSlots.get(FactKeyUtil.classSlotKey(className,slot)) == null)
      throw new InputSourceFactException(InputSourceFactException.CLASSSLOT_NOT_SUPPORTED,
                                         "While building fact in {0}, Slot {2} "+
                                         "in class {1} is not supported.",
                                         new Object[] {ownKey, className, slot},
                                         null, null);

    // if not already done, parse the data
    if (hostIdData.m_done == false){
      // Set before parsing, so a parser error or a missing scname is never retried. Later calls
      // then see zero instances, and SCBoardProm lookups get NO_VALID_DATA.
      hostIdData.m_done = true;
      try{
        EDParseSCShowboardspromsOut p = new EDParseSCShowboardspromsOut(explorerDirRoot);
        // With a '/' separator and scname X, the string handed to the parser becomes
        // /sc/X/showboards_-p_proms.out.
        String SCfile = new StringBuffer().append(File.separatorChar).append("sc").toString();
        EDParse_SunFireSC scParser = new EDParse_SunFireSC(explorerDirRoot);
        AbstractList hostParsedBlocks = scParser.parse();
        ParsedBlock scPlatformBlock = null;
        String scname = null;
        // Only the first SunFirePlatform block is used. Its SSC0 sub-block supplies the scname
        // that picks the proms file.
        for(Iterator bit = hostParsedBlocks.iterator(); bit.hasNext();) {
          ParsedBlock pb = (ParsedBlock)bit.next();
          if ("SunFirePlatform".equals(pb.name())) {
            scPlatformBlock=pb;
            ParsedBlock ssc0 = (ParsedBlock)scPlatformBlock.get("SSC0");
            scname=(String)ssc0.get("scname");
            break;
          }
        }
        // With no scname the method returns a null Fact rather than throwing.
        if (scname==null) return null;
        Vector data = p.parse(new StringBuffer().append(SCfile).append(File.separatorChar)
            .append(scname).append("/showboards_-p_proms.out").toString());
        // Each parsed block becomes one SCBoardProm instance, added in the order the parser
        // returned them.
        for (int i=0 ; i<data.size() ; i++){
           ParsedBlock block = (ParsedBlock ) data.elementAt(i);
           String boardPromId = (String)block.data().get("boardPromId");
           String thisinstance = new StringBuffer().append(hostIdExplorer.hostId()).append(instanceGlue).append(boardPromId).toString();
           // The Host block is created only for the first board prom and stays empty; Host slots
           // are answered from m_instances instead.
           ParsedBlock host = (ParsedBlock) hostIdData.m_factdata.get(FactKeyUtil.factKey("Host", hostIdExplorer.hostId()));
           if ( host == null){
             host = new ParsedBlock("Host");
             hostIdData.m_factdata.put(FactKeyUtil.factKey("Host", hostIdExplorer.hostId()), host);
           }
           // A repeated boardPromId replaces the earlier block under the same key, but m_instances
           // gets a second entry for it.
           hostIdData.m_factdata.put(FactKeyUtil.factKey("SCBoardProm", thisinstance), block);
           hostIdData.m_instances.add(new KPLString (thisinstance));
        }
      }
      catch(ParserException pe){
        // m_done is already true here, so the failed parse is not repeated on the next request.
        throw new InputSourceFactException(InputSourceFactException.PARSERERRORKEY,
                                           "The parser for {0} content had an unrecoverable error.",
                                           new Object[] {"SCBoardProm"},null,pe);
      }
    }
    KPLObject theValue = null;
    // Fills the caller's fact if one was given; otherwise a new one is created for className and
    // instance.
    Fact returnFact = fact;
    try {
      // Create the fact if we have to
      if (fact == null) {
        returnFact = new Fact(className, instance);
      }
      theValue = getSlot(hostIdData, className, instance, slot);
      if (theValue == null)
        throw new InputSourceFactException(InputSourceFactException.NO_VALID_DATA,
                                           "No valid data were found for "+
                                           "Class {0}, Instance {1} and Slot {2}.",
                                           new Object[] {className, instance, slot},
                                           null, null);
      // Fact.set may throw FactSlotException, reported as CANNOTADDSLOTKEY.
      returnFact.set(slot, theValue);
    }
    catch(ConversionException e) {
      throw new InputSourceFactException(InputSourceFactException.CANNOTCREATESLOTKEY,
                                         "There was an error creating "+
                                         "Class {0}, Instance {1} and Slot {2}.",
                                         new Object[] {className, instance, slot},
                                         null, e);
    }
    catch(FactSlotException e) {
      throw new InputSourceFactException(InputSourceFactException.CANNOTADDSLOTKEY,
                                         "The value for slot {0} could not be added to"+
                                         " the fact for class {1} and instance {2}.",
                                         new Object[] {slot, className, instance},
                                         null, e);
    }
    return returnFact;
  }

  /**
   * This class defines a particular hostId's data
   */
  class HostIdData {
    private InputExplorerDir m_explorer;
    /**
     * Becomes true once the parse for this hostId has been attempted, whatever its outcome.
     */
    private boolean m_done;
    /**
     * KPLString instance names, which back the SCBoardProms list and the numSCBoardProms count.
     */
    private Vector m_instances;
    /**
     * Parsed blocks keyed by FactKeyUtil.factKey of class and instance.
     */
    private Hashtable m_factdata;
    HostIdData(InputExplorerDir ex) {
      m_explorer = ex;
      m_done = false;
      m_instances = new Vector();
      m_factdata = new Hashtable();
    }
  }
}
