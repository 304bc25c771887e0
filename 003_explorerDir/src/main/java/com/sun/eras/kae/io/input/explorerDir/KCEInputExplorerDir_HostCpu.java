/*
 * Answers fact requests for the Host CPU slots, HostCpu and HostCpuBoard by running
 * EDParse_HostCpu over the explorer path once per host and caching the resulting ParsedBlocks in
 * per-context data. locateFact first sends hostId requests to another handoff and drops any
 * class/slot pair not listed in m_supportedSlots. The first accepted request for a host then
 * parses. A first pass stores each HostCpu block under "hostId|cpuNumber". A second pass stores
 * each HostCpuBoard block under "hostId|boardNumber" and copies its OBP and POST values onto the
 * matching CPU blocks. Each request then reads one slot from those maps, converts it to a KPL
 * value and sets it on the fact.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactException;
import com.sun.eras.kae.facts.FactKeyUtil;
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
import com.sun.eras.parsers.explorerDir.EDParse_HostCpu;

import java.util.AbstractList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Finds and returns facts from ParsedBlocks from EDParse_HostCpu.
 *
 */

public class KCEInputExplorerDir_HostCpu implements ExplorerHandoff {
    private static Logger logger = Logger.getLogger(KCEInputExplorerDir_HostCpu.class.getName());

     /**
      * Joins the hostId to a cpuNumber or boardNumber to form instance names, e.g. host "h1" and
      * cpu "3" give "h1|3"; callers must pass instance names in this same form or lookups find
      * nothing.
      */
     private String instanceGlue;

     /**
      * Maps FactKeyUtil.classSlotKey(class, slot) to the type name handed to
      * KPLObject.objectFromString; it is both the list of slots locateFact accepts and the
      * conversion type for each.
      */
     private Hashtable m_supportedSlots;


     /**
      * Fills the slot table. Adding an entry here makes locateFact accept that slot, and the type
      * string decides how the parsed text is converted.
      */
     public KCEInputExplorerDir_HostCpu()
     {
          instanceGlue = "|";
          m_supportedSlots = new Hashtable();
          // Slots supported by Host

          // instance names
          m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","cpuInstances"),"list");
          m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","cpuBoardInstances"),"list");

          // pseudo slot
          m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","numCpus"),"integer");

          // slots supported by HostCpu

          m_supportedSlots.put(FactKeyUtil.classSlotKey("HostCpu","boardNumber"),"string");
          // For HostCpu and HostCpuBoard slots, the slot name is also the key read from the
          // ParsedBlock, so parser keys must match these names exactly.
          m_supportedSlots.put(FactKeyUtil.classSlotKey("HostCpu","cpuFrequency"),"integer");
          m_supportedSlots.put(FactKeyUtil.classSlotKey("HostCpu","cpuMask"),"string");
          m_supportedSlots.put(FactKeyUtil.classSlotKey("HostCpu","cpuModule"),"integer");
          m_supportedSlots.put(FactKeyUtil.classSlotKey("HostCpu","cpuNumber"),"integer");
          m_supportedSlots.put(FactKeyUtil.classSlotKey("HostCpu","cpuType"),"string");
          m_supportedSlots.put(FactKeyUtil.classSlotKey("HostCpu","cpuStatus"),"string");
          // ecacheSize is converted as "real", so its parsed text must be accepted by
          // objectFromString for that type or a ConversionException follows.
          m_supportedSlots.put(FactKeyUtil.classSlotKey("HostCpu","ecacheSize"),"real");
          m_supportedSlots.put(FactKeyUtil.classSlotKey("HostCpu","obpVersion"),"string");
          // HostCpu obpVersion and postVersion are not copied straight from the parser's HostCpu
          // blocks; locateFact writes them onto the CPU blocks from HostCpuBoard blocks.
          m_supportedSlots.put(FactKeyUtil.classSlotKey("HostCpu","postVersion"),"string");
          m_supportedSlots.put(FactKeyUtil.classSlotKey("HostCpu","fppType"),"string");

          // slots supported by HostCpuBoard
          m_supportedSlots.put(FactKeyUtil.classSlotKey("HostCpuBoard","boardNumber"),"string");
          // These two board slots are read from keys that locateFact creates by renaming the
          // parser's "OBP" and "POST" keys.
          m_supportedSlots.put(FactKeyUtil.classSlotKey("HostCpuBoard","obpVersion"),"string");
          m_supportedSlots.put(FactKeyUtil.classSlotKey("HostCpuBoard","postVersion"),"string");
      }


     /**
      * Reads one slot from a cached block. It yields null when the block is missing or lacks the
      * key, so the caller returns no fact. Otherwise the text is converted by slotType, and a
      * ConversionException reaches locateFact's catch as CANNOTADDSLOTKEY.
      */
     private KPLObject DataBlockSlot(ParsedBlock pb, String slotName, String slotType)
          throws ConversionException {

          if (pb == null) {
               return null;
          }

          // Block values are assumed to be Strings; the renamed OBP/POST entries are also stored
          // as Strings.
          String value = (String)pb.get(slotName);
          if (value == null) {
               return null;
          }
          return KPLObject.objectFromString(slotType, value);
     }

    /**
     * Returns the given or a new Fact with slotName set, or null when the path is null, the slot
     * is unsupported, or no value is found. Parsing happens inside the first call that passes
     * those checks for each host.
     */
    public Fact locateFact(InputSourceContextExtension ibe,
                          InputExplorerDir ex,
                          String className,
                          String instanceName,
                          String slotName,
                          Fact factStub)
            throws InputSourceException  {
          logger.finest("KCEInputExplorerDir_HostCpu.locateFact(,,"+className+","+
                                                          instanceName+","+slotName+
                                                          ",) called");
          // Handled before the context data, path check or slot filter, so hostId requests never
          // trigger this parser.
          if (slotName.equals("hostId")) {
               // ask InputExplorerDir.callHandoff to get the hostId from a parser
               return ex.callHandOff(ibe,"hostId",className,instanceName,slotName,
                                     factStub);
          }

          // get or create the context data (remember what data has
          // already been processed).
          String ourKey = "KCEInputExplorerDir_HostCpu";
          // The cached maps are stored in the context under a fixed key plus this explorer. Later
          // calls on the same context reuse them, which is what lets the parse run only once.
          Hashtable ourData = (Hashtable) (((InputSourceContext)ibe).getOwnData(ourKey, ex));
          // A null result means this is the first call in this context, so the three maps are
          // created empty and stored.
          if (ourData == null) {
               // initialize it
               ourData = new Hashtable();
               ourData.put("Host",new HashMap());
               ourData.put("HostCpu",new HashMap());
               ourData.put("HostCpuBoard",new HashMap());
               ((InputSourceContext)ibe).putOwnData(ourKey,ex,ourData);
          }

          // use the context data.
          // ourData is a Hashtable of maps indexed by class name.
          // The "Host" map holds HostIdData objects indexed by hostId.
          // The "HostCpu" and "HostCpuBoard" maps hold ParsedBlocks indexed
          // by instance name.  See the comments at the HostIdData class.
          HashMap hostsHash = (HashMap) ourData.get("Host");
          HashMap hostCpusHash = (HashMap) ourData.get("HostCpu");
          HashMap hostCpuBoardsHash = (HashMap) ourData.get("HostCpuBoard");


          // Returns before any HostIdData is created, so a host with no path is never marked as
          // parsed.
          if (ex.path() == null) {
               logger.finest("explorer.path() returned null\n");
               return null;
          }

          // One HostIdData per ex.hostId(); a freshly created one has its done flag false, which
          // forces the parse below.
          HostIdData hid = (HostIdData) hostsHash.get(ex.hostId());
          if (hid == null) {
               hid = new HostIdData();
               hostsHash.put(ex.hostId(),hid);
          }

          // Ignore the request if the (className,slotName) are not in
          // m_supportedSlots.
          if (m_supportedSlots.get(FactKeyUtil.classSlotKey(className,slotName))
              == null) {
               // Rejected pairs return null before the parse, so they never cost a parser run.
               logger.finest("className="+className+" slotName="+slotName+
                     " not in m_supportedSlots.\n");
               return null;
          }


          // Process those data files that have not yet been processed.

          boolean trace = false;
          try {
               // The flag is set only after both passes finish, so a ParserException leaves it
               // false and the next call parses again.
               if (!hid.m_HostCpu_done) {
                    logger.finest("..calling EDParse_HostCpu\n");
                    EDParse_HostCpu parser = new EDParse_HostCpu(ex.path());
                    parser.setTrace(trace);
                    // The list may hold nulls, "TRACE" blocks, HostCpu blocks and HostCpuBoard
                    // blocks; each pass below picks out its own kind.
                    AbstractList cpus = parser.parse(); // throws ParserException

                    String hostId = ex.hostId();
                    ParsedBlock pb;

                    Iterator it = cpus.iterator();
                    String cpuInstanceName;
                    String cpuNumber;
                    // HostCpu blocks must all be stored before the board pass runs, because that
                    // pass copies OBP/POST into the CPU blocks already in hostCpusHash.
                    while (it.hasNext()) {
                         pb = (ParsedBlock)it.next();
                         if (pb == null) {
                              continue;
                         }
                         String pbType = pb.name();
                         if (pbType.equals("TRACE")) {
                              logger.finest("EDParse_HostCpu Trace:\n"+
                                    pb.get("trace")+"\n");
                              continue;
                         }
                         logger.finest("ParsedBlock "+pb.toString());
                         if (pbType.equals("HostCpu")) {
                              cpuNumber = (String) pb.get("cpuNumber");
                              // A CPU block without a cpuNumber gets no instance name and is
                              // dropped, so it counts toward neither numCpus nor cpuInstances.
                              if (cpuNumber == null) {
                                  continue;
                              }
                              // E.g. hostId "h1" and cpuNumber "3" give "h1|3"; a second block
                              // with the same cpuNumber replaces the first.
                              cpuInstanceName = hostId+instanceGlue+cpuNumber;
                              logger.finest("HostCpus.put("+cpuInstanceName+", "+
                                    pb.toString()+")");
                              hostCpusHash.put(cpuInstanceName,pb);
                         }
                    }



                    it = cpus.iterator();
                    while (it.hasNext()) {
                         pb = (ParsedBlock)it.next();
                         if (pb != null && pb.name().equals("HostCpuBoard")) {
                            // find a ParsedBlock for this HostCpuBoard based
                            // on boardNumber
                            String boardNumber = (String) pb.get("boardNumber");
                            String cpuBoardInstanceName = hostId+instanceGlue+boardNumber;
                            // The versions are read from this block before any renaming, so they
                            // stay available for the CPU copy loop below.
                            String POST = pb.containsKey("POST") ? (String) pb.get("POST") : null;
                            String OBP = pb.containsKey("OBP") ? (String) pb.get("OBP") : null;
                            ParsedBlock hcbpb = null;
                            // If a board with this instance name was already stored during this
                            // pass, its versions are merged into that stored block; otherwise this
                            // block itself becomes the stored one.
                            if (hostCpuBoardsHash.containsKey(cpuBoardInstanceName)) {
                                 hcbpb = (ParsedBlock)
                                      hostCpuBoardsHash.get(cpuBoardInstanceName);
                            }
                            else {
                                 hcbpb = pb;
                            }

                            // Renaming OBP to obpVersion (and POST to postVersion) lets
                            // DataBlockSlot find them under the slot names in m_supportedSlots.
                            if (OBP != null) {
                                 hcbpb.remove("OBP");
                                 hcbpb.put("obpVersion",OBP);
                            }
                            if (POST != null) {
                                 hcbpb.remove("POST");
                                 hcbpb.put("postVersion",POST);
                            }

                            // put the altered ParsedBlock back into the
                            // map
                            logger.finest("HostCpuBoards.put("+cpuBoardInstanceName+", "+
                                          hcbpb.toString()+")");
                            hostCpuBoardsHash.put(cpuBoardInstanceName,hcbpb);


                            // when you have an OBP or POST for a HostCpuBoard,
                            // you must add it to each of the HostCpu parsed
                            // blocks that are affected.  If boardNumber is
                            // "MB" it affects all HostCpu parsed blocks of
                            // this host.  Otherwise it only affects HostCpus
                            // with matching boardNumber.

                            // Iterate over the hostCpusHash looking for
                            // matching boardNumber.
                            Iterator keyIt = hostCpusHash.keySet().iterator();
                            // Walks every CPU block in hostCpusHash to push this board's versions
                            // onto the affected ones.
                            while(keyIt.hasNext()) {
                                 String key = (String)keyIt.next();
                                 ParsedBlock cpuPb = (ParsedBlock)
                                           hostCpusHash.get(key);
                                 String CpuBoard = (String) cpuPb.get("boardNumber");
                                 // E.g. board "MB" with an OBP value sets obpVersion on every CPU
                                 // block; board "2" sets it only on CPU blocks whose boardNumber
                                 // is "2". A CPU block with no boardNumber is matched only by
                                 // "MB".
                                 if (boardNumber.equals("MB") ||
                                     boardNumber.equals(CpuBoard)) {
                                      // add the OBP and POST to this block
                                      if (OBP != null) {
                                           // put overwrites, so when several boards match one CPU,
                                           // the board that comes last in the parse list supplies
                                           // its version.
                                           cpuPb.put("obpVersion",OBP);
                                      }
                                      if (POST != null) {
                                           cpuPb.put("postVersion",POST);
                                      }
                                 }
                            }
                         }
                    }

                // take note that these files have been processed for this host
                    hid.m_HostCpu_done = true;
               }
          }
          catch (ParserException pe) {
               // A parser failure becomes a PARSERERRORKEY exception, and the host stays unmarked.
               throw new InputSourceFactException(
                    InputSourceFactException.PARSERERRORKEY,
                    "The parser for {0} content had an unrecoverable error.",
                    new Object [] { "HostCpu" },
                    null, pe);
          }

          // map data from these ParsedBlocks into the slots of the
          // requested fact.
          //
          Fact f = factStub;
          // Stays null unless a branch below finds a value; null makes the method return no fact.
          KPLObject valueObj = null;
          try {
               // With no stub, a new Fact is built from the requested class and instance names.
               if (f == null) {
                    f = new Fact(className,instanceName);
               }
               if (className.equals("Host")) {
                    // Both slots come from the same key set. E.g. keys "h1|0" and "h1|1" give a
                    // two-item list for cpuInstances and 2 for numCpus. List order follows HashMap
                    // iteration and is unspecified.
                    if (slotName.equals("cpuInstances") ||
                        slotName.equals("numCpus")) {
                         Vector instances = new Vector();
                         Iterator keyIt = hostCpusHash.keySet().iterator();
                         while (keyIt.hasNext()) {
                              String instanceId = (String) keyIt.next();
                              instances.add(new KPLString(instanceId));
                         }
                         int numInstances = instances.size();
                         if (slotName.equals("cpuInstances")) {
                              valueObj = new KPLList(instances);
                         }
                         else if (slotName.equals("numCpus")) {
                              valueObj = new KPLInteger(numInstances);
                         }
                    }
                    else if (slotName.equals("cpuBoardInstances")) {
                         // Board instance names come from the keys stored in the board pass, in
                         // HashMap iteration order.
                         Vector instances = new Vector();
                         Iterator keyIt = hostCpuBoardsHash.keySet().iterator();
                         while (keyIt.hasNext()) {
                              String instanceId = (String) keyIt.next();
                              instances.add(new KPLString(instanceId));
                         }
                         valueObj = new KPLList(instances);
                    }
                    else {
                         ParsedBlock pb = (ParsedBlock) hostsHash.get(
                                                        ex.hostId());
                         String slotType = (String) m_supportedSlots.get(
                                             FactKeyUtil.classSlotKey(
                                                  className,slotName));
                         valueObj = DataBlockSlot(pb,slotName,slotType);
                               // valueObj may be null at this point
                    }
               }
               else if (className.equals("HostCpu")) {
                    String slotType = (String) m_supportedSlots.get(
                                             FactKeyUtil.classSlotKey(
                                                  className,slotName));
                    // Looks up by the full instance name, e.g. "h1|3"; a miss gives null, and
                    // DataBlockSlot then returns null.
                    ParsedBlock pb = (ParsedBlock) hostCpusHash.get(
                                                        instanceName);
                    if (pb == null) {
                        pb = null;
                    }
                    valueObj = DataBlockSlot(pb,slotName,slotType);
                         // valueObj may be null at this point
               }

               else if (className.equals("HostCpuBoard")) {
                    String slotType = (String) m_supportedSlots.get(
                                             FactKeyUtil.classSlotKey(
                                                  className,slotName));
                    // Same lookup for boards, e.g. "h1|MB" or "h1|2".
                    ParsedBlock pb = (ParsedBlock) hostCpuBoardsHash.get(
                                                        instanceName);
                    if (pb == null) {
                        pb = null;
                    }
                    valueObj = DataBlockSlot(pb,slotName,slotType);
                         // valueObj may be null at this point
               }

               // When no value is found the stub is left unchanged and null is returned instead of
               // the stub.
               if (valueObj == null) {
                    return null;
               }
               f.set(slotName,valueObj);
          }
          catch (FactException fe) {
               // A FactException from creating or setting the fact is reported as
               // CANNOTPUTFACTKEY.
               throw new InputSourceFactException(
                    InputSourceFactException.CANNOTPUTFACTKEY,
                    "The Fact for class {0} and instance id {1} could not" +
                    " be put into the fact store.",
                    new Object[] {className,instanceName},
                    null,
                    fe);
          }
          catch (ConversionException ce) {
               // A ConversionException from DataBlockSlot is reported as CANNOTADDSLOTKEY, naming
               // the slot, class and instance.
               throw new InputSourceFactException(
                    InputSourceFactException.CANNOTADDSLOTKEY,
                    "The value for slot {0} could not be added to the " +
                    "fact for class {1} and instance {2}.",
                     new Object[] {slotName,className,instanceName},
                     null,
                     ce);
          }
          // Returns factStub itself when one was passed, now carrying the new slot value.
          return f;
    }


    /**
     * Objects of this type, one per hostId, are kept by the main object
     * in order to remember whether the data files have been processed for
     * that hostId.
     */
     class HostIdData {
          /**
           * Set once both parse passes have finished for this host; never reset, so later calls
           * only read the cached maps.
           */
          private boolean m_HostCpu_done;


          /**
           * Starts false, so the first accepted request for a new host runs the parser.
           */
          private HostIdData()
          {
               m_HostCpu_done = false;
          }
     }



}
