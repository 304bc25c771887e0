/*
 * Answers slot requests for SCDomain facts, and for the Host slots that give the platform's
 * domains, their count and its serial number. All values come from the SunFire SC parser's output
 * for an explorer directory. locateFact keeps one HostIdData per hostId in the context's own data
 * and parses at most once. It reads the first SunFirePlatform block, its serial number, its SSC0
 * scname and its domains block, and stores each domain as an instance hostId|domain. getSlot then
 * answers requests from that cache. A while loop that runs once serves as a block that can be left
 * early by break.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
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
import com.sun.eras.parsers.explorerDir.EDParse_SunFireSC;

import java.util.AbstractList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * This is the fact builder for the SCDomain fact.
 *
 * @see com.sun.eras.kae.facts.Fact Fact
 *
 */
public class KCEInputExplorerDir_SCDomain implements ExplorerHandoff {
  private static Logger logger = Logger.getLogger(KCEInputExplorerDir_SCDomain.class.getName());
  private static Logger tracelogger = Logger.getLogger("cdt2client");

  // The supported slots map
  private static Hashtable m_supportedSlots = new Hashtable();
  static { //Initialize static constants
    // Each classSlotKey maps to the type name used by KPLObject.objectFromString; locateFact
    // rejects any class/slot pair not listed here.
    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","scPlatformDomains"), "list");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","numScPlatformDomains"), "integer");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","sunfireSerialNumber"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SCDomain","domainId"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SCDomain","node"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SCDomain","status"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SCDomain","keyswitch"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SCDomain","configured"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SCDomain","macAddress"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("SCDomain","hostId"), "string");
  }

  /**
   * Creates a KPLObject that corresponds to the object implied by the input class, instance,
   * slot and the slot data. Some special logic is done up here for some of the slots (domains).
   * But the real work is done by the kplobjects themselves.
   * @param hostIdData the data unique to the HostId
   * @param cls
   * @param inst
   * @param slot
   * @return a KPLObject representing the desired instance
   * @see com.sun.eras.kae.kpl.model.KPLObject KPLObject
   */
  private KPLObject getSlot(HostIdData hostIdData, String cls, String inst, String slot) throws ConversionException {
    // Host slots come from the domain list and serial number whatever inst is. SCDomain slots come
    // from the block stored under factKey(cls, inst). A null return means the class, block, value
    // or slot type was not found, and locateFact reports it as NO_VALID_DATA.
    KPLObject result = null;
    if (cls.equals("Host")){
      // Host is a pseudo fact. Understand these slots:
      if (slot.equals("scPlatformDomains"))
        result = new KPLList(hostIdData.m_domains);
      else if (slot.equals("numScPlatformDomains"))
        result = new KPLInteger(hostIdData.m_domains.size());
      else if (slot.equals("sunfireSerialNumber"))
        result = new KPLString(hostIdData.m_systemSerialNumber);
    }else if(cls.equals("SCDomain")){
      ParsedBlock fact = (ParsedBlock) hostIdData.m_data.get(FactKeyUtil.factKey(cls, inst));
      if (fact == null)
        return null;
      String data_value = (String) fact.get(slot);
      if (data_value == null)
        return null;
      String slot_factType = (String) m_supportedSlots.get(FactKeyUtil.classSlotKey(cls,slot));
      if (slot_factType == null)
        return null;
      // Conversion failures surface as ConversionException, which locateFact wraps as
      // CANNOTCREATESLOTKEY.
      result = KPLObject.objectFromString(slot_factType, data_value);
    }
    return result;
  }

  /**
   *
   * @param isce InputSourceContextExtension
   * @param explorer InputExplorerDir
   * @param c String
   * @param inst String
   * @param slot String
   * @param f Fact
   * @return Fact
   * @exception InputSourceException
   */
  public Fact locateFact(InputSourceContextExtension isce, InputExplorerDir explorer,
                         String c, String inst, String slot, Fact f) throws InputSourceException {
    // A compile-time false, so the FINEST log calls below never run.
    final boolean DEBUG = false;
    final String ownKey = "KCEInputExplorerDir_SCDomain";

    // Get the context-level data
    Hashtable ifcedata = (Hashtable) ((InputSourceContext) isce).getOwnData(ownKey, explorer);
    if (ifcedata == null) {
      ifcedata = new Hashtable();
      ((InputSourceContext) isce).putOwnData(ownKey, explorer, ifcedata);
    }
    InputExplorerDir hostIdExplorer = explorer;

    // Check Explorer Path
    String explorerDirRoot = hostIdExplorer.path();
    if (explorerDirRoot == null) {
      throw new InputSourceFactException(InputSourceFactException.NO_EXPLORER_DIR,
                                         "While building fact in {0}, explorer directory is null.",
                                         new Object[] {ownKey},
                                         null, null);
    }
    // Serves both as the cache key and as the prefix of every SCDomain instance name.
    final String hostId = hostIdExplorer.hostId();

    // See if we have already parsed this hostId
    HostIdData hostIdData = (HostIdData)ifcedata.get(hostId);
    if (hostIdData == null) {
      hostIdData = new HostIdData(hostIdExplorer);
      ifcedata.put(hostId, hostIdData);
    }

    // Check class and slot
    if (m_supportedSlots.get(FactKeyUtil.classSlotKey(c,slot)) == null)
      throw new InputSourceFactException(InputSourceFactException.CLASSSLOT_NOT_SUPPORTED,
                                         "While building fact in {0}, Slot {2} "+
                                         "in class {1} is not supported.",
                                         new Object[] {ownKey, c, slot},
                                         null, null);

    // if not already done, parse this HostID's data
    while(hostIdData.m_SCDomain_done==false){
      // Set first so the body runs only once. Every path through it ends in break or throw, so a
      // failed or partial parse is never retried for this hostId.
      hostIdData.m_SCDomain_done=true;
      EDParse_SunFireSC p = new EDParse_SunFireSC(explorerDirRoot);
      AbstractList toparse=null;
      try{
        // The flag is already set, so a parser error here leaves this hostId with no domains on
        // later calls.
        toparse = p.parse();
      }catch(ParserException pe){
        throw new InputSourceFactException(InputSourceFactException.PARSERERRORKEY,
                                           "The parser for {0} content had an unrecoverable error.",
                                           new Object[] {"SCDomain"},null,pe);
      }
      ParsedBlock sfp=null;
      // Only the first SunFirePlatform block is used.
      for(Iterator bit = toparse.iterator(); bit.hasNext();) {
        ParsedBlock pb = (ParsedBlock)bit.next();
          if ("SunFirePlatform".equals(pb.name())) {
            sfp=pb;
            break;
          }
      }
      // Without a platform block the serial number stays null and the domain list stays empty.
      if (sfp == null){
        break;
      }
      // Read before the SSC0 and domains checks, so the serial number is kept even if either block
      // is missing.
      hostIdData.m_systemSerialNumber = (String)sfp.get("systemSerialNumber");
      ParsedBlock scb=null;
      if (sfp.containsKey("SSC0")){
        scb=(ParsedBlock)sfp.get("SSC0");
      }
      else{
        if(DEBUG)logger.log(Level.FINEST, "KCEInputExplorerDir_SCDomain.locateFact: no SSC0 block.");
        break;
      }
      // Keeps the SSC0 scname for this hostId.
      hostIdData.m_mainPlatform=(String)scb.get("scname");
      ParsedBlock domains = null;
      if (sfp.containsKey("domains"))
        domains = (ParsedBlock)sfp.get("domains");
      else{
        if(DEBUG)logger.log(Level.FINEST, "KCEInputExplorerDir_SCDomain.locateFact: no SSC0 domains block.");
        // Leaving here keeps the serial number but no domains, so numScPlatformDomains answers 0.
        break;
      }
      // Domains are added in the iteration order of the domains block's map, which sets the order
      // of the scPlatformDomains list.
      Iterator domainIt = domains.data().keySet().iterator();
      String instanceKey=null;
      while(domainIt.hasNext()){
        String domain = (String) domainIt.next();
        ParsedBlock domainBlock = (ParsedBlock)domains.get(domain);
        // Copies nodename under the key "node", the slot name the supported-slots map exposes.
        domainBlock.put("node",domainBlock.get("nodename"));
        // hostId h1 and domain A give instance key h1|A, which is also the name callers pass back
        // as inst.
        instanceKey = new StringBuffer().append(hostId).append("|").append(domain).toString();
        hostIdData.m_data.put(FactKeyUtil.factKey("SCDomain",instanceKey),domainBlock);
        hostIdData.m_domains.add(new KPLString(instanceKey));
      }
      // Ends the single pass once every domain is stored.
      break;
    }
    KPLObject theValue = null;
    // Fills the caller's fact if one was given; otherwise a new one is created for c and inst.
    Fact returnFact = f;
    try {
      // Create the fact if we have to
      if (f == null) {
        returnFact = new Fact(c, inst);
      }
      theValue = getSlot(hostIdData, c, inst, slot);
      if (theValue == null)
        throw new InputSourceFactException(InputSourceFactException.NO_VALID_DATA,
                                           "No valid data were found for "+
                                           "Class {0}, Instance {1} and Slot {2}.",
                                           new Object[] {c, inst, slot},
                                           null, null);
      // Fact.set may throw FactSlotException, reported as CANNOTADDSLOTKEY.
      returnFact.set(slot, theValue);
    }
    catch(ConversionException e) {
      throw new InputSourceFactException(InputSourceFactException.CANNOTCREATESLOTKEY,
                                         "There was an error creating "+
                                         "Class {0}, Instance {1} and Slot {2}.",
                                         new Object[] {c, inst, slot},
                                         null, e);
    }
    catch(FactSlotException e) {
      throw new InputSourceFactException(InputSourceFactException.CANNOTADDSLOTKEY,
                                         "The value for slot {0} could not be added to"+
                                         " the fact for class {1} and instance {2}.",
                                         new Object[] {slot, c, inst},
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
     * True once parsing for this hostId has been attempted, whether or not it succeeded.
     */
    private boolean m_SCDomain_done;
    /**
     * scname from the SSC0 block.
     */
    private String m_mainPlatform;
    //For domain fact Host
    private String m_systemSerialNumber;
    //Parsed blocks of the SCDomain facts
    private Hashtable m_data;
    //For domain fact Host
    private Vector m_domains;

    HostIdData(InputExplorerDir ex) {
      m_explorer = ex;
      m_SCDomain_done = false;
      m_data = new Hashtable();
      m_domains = new Vector();
    }
  }
}
