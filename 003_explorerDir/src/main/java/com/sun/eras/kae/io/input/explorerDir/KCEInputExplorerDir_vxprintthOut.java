/*
 * Answers slot requests for Host and HostVx* facts from the vxprint output of an explorer
 * directory. On the first request for a host, locateFact runs EDParseVxprintthOut once and walks
 * the parsed blocks in order. As it goes, it builds instance names and indexes each block in a
 * per-host HostIdData, which is cached in the context's own data for the directory. Later requests
 * read only that cache. Host slots return counts and lists, while HostVx* slots look up the stored
 * block by instance name and convert one of its fields. Block order matters, because plex and
 * subdisk names take the disk group, volume and plex seen most recently.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.FactSlotException;
import com.sun.eras.kae.io.input.InputSourceContext;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.io.input.KCEHostVxPlex;
import com.sun.eras.kae.io.input.KCEHostVxPlexSd;
import com.sun.eras.kae.io.input.KCEHostVxVolume;
import com.sun.eras.kae.kpl.model.ConversionException;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.explorerDir.EDParseVxprintthOut;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;

import java.util.AbstractList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 Input source Fact extension for KAE inputs from parsing explorerDir contents.
 This implementation is specialized to produce the HostVx* facts from the
 vxprint output of an explorer directory.
*/
public class KCEInputExplorerDir_vxprintthOut implements ExplorerHandoff
{
  /* CONSTANTS */
  private static final String INSTANCE_PARTS_GLUE = "|";

  /* CLASSES */

  // Parsed vxprint data for one host
  class HostIdData
  {
    /**
     * Set only after the whole block walk finishes; if parsing throws, it stays false, so the next
     * request for this host parses again.
     */
    private boolean m_vxprintthOut_done = false; //flag--did the parse
    private Hashtable m_dataVxVolume = new Hashtable(); //volume info indexed by volume fact name
    private Vector m_vxVolume; // volume list for Host
    /**
     * Holds the same ParsedBlock objects as m_dataVxVolume, but only for volumes whose usetype
     * contains "raid5".
     */
    private Hashtable m_dataVxRaid = new Hashtable(); //volume info indexed by volume fact name
    private Vector m_vxRaid; // raid list for Host
    /**
     * Keyed by disk group + "|" + the plex block's own "volume" field; each value is a Vector of
     * KPLString plex instance names, in parse order.
     */
    private Hashtable vxPlexes; // list of plexes indexed by dg|volume name
    private Hashtable m_dataVxPlex = new Hashtable(); //plex info indexed by plex fact name
    private Hashtable m_dataVxPlexSd = new Hashtable(); //slice info indexed by slice fact name
    private Vector m_vxPlex; // plex list for Host
    private Vector m_vxPlexSd; // slice list for Host
    
    /**
     * Only the Vectors and the plex grouping table are created here; the other tables are created
     * where they are declared.
     */
    HostIdData()
    {
      m_vxVolume = new Vector();
      m_vxRaid = new Vector();
      m_vxPlex = new Vector();
      m_vxPlexSd = new Vector();
      vxPlexes = new Hashtable();
    }
  }

  /* DATA MEMBERS */
  private static com.sun.eras.common.logging4.Logger logger =
    com.sun.eras.common.logging4.Logger.getLogger(KCEInputExplorerDir_vxprintthOut.class.getName());
  private static com.sun.eras.common.logging4.Logger
    tracelogger = com.sun.eras.common.logging4.Logger.getLogger("cdt2client");   
  /**
   * Maps each supported class/slot key to the KPL type name handed to KPLObject.objectFromString;
   * locateFact rejects any pair not listed here before doing any parsing.
   */
  private static Hashtable m_supportedSlots = new Hashtable(); // list of supported class|slot keys 
  static
  {
    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","numVxPlexes"),"integer");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","vxPlexes"),"list");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","numVxPlexSds"),"integer");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","vxPlexSds"),"list");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","numVxRaids"),"integer");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","vxRaids"),"list");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","numVxVolumes"),"integer");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","vxVolumes"),"list");

    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostVxRaid","diskGroup"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostVxRaid","volume"),"string");

    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostVxVolume","diskGroup"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostVxVolume","type"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostVxVolume","volume"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostVxVolume","numVxPlexes"),"integer");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostVxVolume","vxPlexes"),"list");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostVxVolume","kstate"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostVxVolume","state"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostVxVolume","length"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostVxVolume","rdpol"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostVxVolume","prefplex"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostVxVolume","rvg"),"string");

    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostVxPlex","diskGroup"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostVxPlex","volume"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostVxPlex","plex"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostVxPlex","kstate"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostVxPlex","state"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostVxPlex", "sdInstances"), "list");

    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostVxPlexSd","diskGroup"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostVxPlexSd","volume"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostVxPlexSd","plex"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostVxPlexSd","sd"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostVxPlexSd","device"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostVxPlexSd","mode"),"string");
  }

  public KCEInputExplorerDir_vxprintthOut()
  {
  }
  //private methods 
  private KPLObject DataBlockSlot(ParsedBlock pblock, String slot, String type) 
    throws ConversionException 
  {
    // Returns null when there is no block for the instance or the block lacks the field;
    // locateFact turns that null into NO_VALID_DATA. For example, slot "state" with type "string"
    // converts the raw text of the block's "state" entry.
    if (pblock == null) return null;
    String value = (String)pblock.get(slot);
    if (value == null) return null;
    return KPLObject.objectFromString(type, value);
  }

  /**
   Locates a datum or list of data for given class, instance, and slot
   within the given InputExplorerDir.
   @param extctx InputSourceContextExtension for the execution requiring this service
   @param directory InputExplorerDir containing the data of interest
   @param className Name of class being filled
   @param instanceName Opaque name of class instance being filled
   @param slotName Name of slot within class instance being loaded
   @param inFact Fact to fill, or null to create a new one
   @return Fact with the given slot set
      @exception InputSourceException Indicates a problem found
     within the InputSource that should be reported to the caller
   */
  public Fact locateFact(InputSourceContextExtension extctx,
                         InputExplorerDir directory,
                         String className,
                         String instanceName,
                         String slotName,
                         Fact inFact)
    throws InputSourceException
  {
    // Tracing is on only when the "cdt2client" logger has at least one handler attached; the same
    // flag is passed to the parser.
    boolean isTrace =
      tracelogger.getHandlers().length > 0;

    if (isTrace)
      { tracelogger.fine("KCEInputExplorerDir_vxprintthOut.locateFact("
	 +",,"+className+","+instanceName+","+slotName+",) called");
      }
    String EDparsername = "KCEInputExplorerDir_vxprintthOut";
    // The cache is a Hashtable stored under this parser's name and the directory, mapping host id
    // to HostIdData, so each host's output is parsed at most once per context.
    Hashtable plocliststuff =
     (Hashtable)((InputSourceContext) extctx).getOwnData(EDparsername,
							 directory);
    if (plocliststuff == null)
      {
      plocliststuff = new Hashtable();
       ((InputSourceContext) extctx).putOwnData(EDparsername,
                                                directory,
						plocliststuff);
      }
    String dirpath = directory.path();
    if (dirpath == null)
      {
      throw new InputSourceFactException(InputSourceFactException.NO_EXPLORER_DIR,
             "While building fact in {0}, explorer directory is null.",
             new Object[] {EDparsername},
             null, null);
      }

    String hostid = directory.hostId();
    HostIdData hiddata = (HostIdData)plocliststuff.get(directory.hostId());
    if (hiddata == null)
      { hiddata = new HostIdData();
        plocliststuff.put(hostid, hiddata);
      }

    //Verify the slotname is defined
    if (m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slotName)) == null)
      {
      // This check runs after the HostIdData entry is created but before parsing, so an
      // unsupported class/slot pair never triggers a parse.
      throw new InputSourceFactException(InputSourceFactException.CLASSSLOT_NOT_SUPPORTED,
             "While building fact in {0}, Slot {2} in class {1} is not supported.",
             new Object[] {EDparsername, className, slotName},
             null, null);
      }


    try
      {
        
        //parse the vxprint output once per host
        if (!hiddata.m_vxprintthOut_done)
          {
            ExplorerDirEntityParser ppf =
              new EDParseVxprintthOut(directory.path());
            ppf.setTrace(isTrace);
            AbstractList lvefb = ppf.parse();
            
            //handle multiple disk groups, volumes and plexes
            String dg = "";
            String vol = "";
            String plex = "";
            String sd = "";
            Vector plexsds = null;
            // Maps a disk name to its device; only diskMap blocks that come before a subdisk can
            // supply that subdisk's device.
            HashMap diskMap = new HashMap();

            for (Iterator efbit = lvefb.iterator(); efbit.hasNext();)
              {
                ParsedBlock pb =(ParsedBlock) efbit.next();
                if (pb == null)
                  {
                    continue;
                  }
                String tbl = pb.name();
                if (isTrace) {
                if (tbl.equals("TRACE")) {
                  tracelogger.fine("EDParseVxprintthOut trace: "+pb);
                }
                }
                
                // Sets the current disk group for the blocks that follow; the diskGroup block
                // itself is not indexed.
                if (tbl.equals("diskGroup")) {
                  dg = (String)pb.get("name");
                  pb.put("diskGroup", dg);
                }
                else if (tbl.equals("diskMap")) {
                  diskMap.put(pb.get("name"),pb.get("device"));
                }
                else if (tbl.equals("HostVxVolume"))
                  {
                    // Reset so that a volume block without "name" gets "" rather than the previous
                    // volume's name.
                    vol = "";
                    if (pb.containsKey("name")) {
                      vol = (String)pb.get("name");
                      pb.put("volume", vol);
                    }
                    String usetype ="";
                    if (pb.containsKey("usetype")) {
                      usetype=((String)pb.get("usetype")).toLowerCase();
                      pb.put("type", usetype);
                    }
                    // usetype is never null here, since it defaults to ""; for example, "RAID5"
                    // lowercases to "raid5" and marks the volume as raid.
                    boolean isRaid = (usetype != null && 
                                      usetype.indexOf("raid5") >= 0);
                    
                    // This name is both the key into m_dataVxVolume and the entry added to
                    // m_vxVolume, and it is the instanceName that later HostVxVolume requests must
                    // pass.
                    String volname =
                      KCEHostVxVolume.
                      DgVolumeToHostVxVolume(directory.hostId(), dg, vol);
                    if (vol != null)
                      {
                        hiddata.m_vxVolume.add(new KPLString(volname));  
                        hiddata.m_dataVxVolume.put(volname, pb);

                        if (isRaid){
                          hiddata.m_vxRaid.add(new KPLString(volname));  
                          hiddata.m_dataVxRaid.put(volname, pb);
                        }
                      }
                    
                  }
                else if (tbl.equals("HostVxPlex"))
                  {
                    // A fresh plexsds Vector is stored in the plex block under "sdInstanceIds";
                    // each later subdisk block appends to it until the next plex block replaces
                    // it.
                    plex = (String)pb.get("name");
                  pb.put("plex", plex);
                  plexsds= new Vector();
                  pb.put("sdInstanceIds", plexsds);
                  String plxname =
                    KCEHostVxPlex.DgVolumePlexToHostVxPlex(hostid ,dg, vol,plex);
                  hiddata.m_dataVxPlex.put(plxname,pb);
                  hiddata.m_vxPlex.add(new KPLString(plxname));
                  
                  // Grouping uses the plex block's own "volume" field, not the current vol. A
                  // volume's vxPlexes lookup therefore matches only when this field equals the
                  // volume name; if the field is absent, the key ends in "null".
                  String plexvol = (String)pb.get("volume");
                  String lvol = null;
                  Vector alplexname = (Vector)hiddata.vxPlexes.get(dg+INSTANCE_PARTS_GLUE+plexvol);
                  if (alplexname == null)
                    {
                      alplexname = new Vector();
                    }
                  alplexname.add(new KPLString(plxname));
                  hiddata.vxPlexes.put(dg+INSTANCE_PARTS_GLUE+plexvol, alplexname);
                  
                  }
                else if (tbl.equals("HostVxPlexSd"))
                  {
                    sd = (String)pb.get("name");
                    // Subdisks whose name ends in "-B0" are dropped entirely: they are not
                    // indexed, not counted and not added to any plex.
                    if (sd.endsWith("-B0")) continue;
                    pb.put("sd",sd);
                    // The disk name is everything before the last '-'; for example, "disk01-02"
                    // gives "disk01", which is looked up in diskMap to fill "device". A name with
                    // no '-' gets no device.
                    int ind = sd.lastIndexOf('-');
                    if (ind >= 0) {
                      String disk = sd.substring(0,ind);
                      if (diskMap.containsKey(disk)) {
                        pb.put("device",diskMap.get(disk));
                      }
                    }
                    String sdname =
                      KCEHostVxPlexSd.
                      DgVolumePlexSdToHostVxPlexSd(hostid,dg, vol, plex,sd);
                    hiddata.m_dataVxPlexSd.put(sdname, pb);
                    hiddata.m_vxPlexSd.add(new KPLString(sdname));
                    // plexsds is null when a subdisk comes before any plex; such a subdisk is
                    // still indexed and counted for the host, but it belongs to no plex.
                    if (plexsds != null){
                      plexsds.add(new KPLString(sdname));
                    }
                  }
              }
            hiddata.m_vxprintthOut_done = true;
          }
      }
    catch (ParserException pex)
      {
      // Parser failures are rethrown as PARSERERRORKEY, and the done flag stays false.
      throw new InputSourceFactException(InputSourceFactException.PARSERERRORKEY,
             "The parser for {0} content had an unrecoverable error.",
						      new Object[] {"HostVx*"},
             null, pex);
      }

    //
    //Fill the requested slot
    //
    Fact ret = inFact;
    KPLObject result = null;
    try
      {
      if (inFact == null)
	{
	  // When a fact is supplied, the slot is set on that same object and the same object is
	  // returned.
	  ret = new Fact(className, instanceName);
	}
      if (className.equals("Host"))
	{
	if (slotName.equals("numVxPlexes"))
	  {
	     // Host counts are the sizes of the Vectors filled during parsing, and the list slots wrap
	     // those same Vectors.
	     result =  new KPLInteger(hiddata.m_vxPlex.size());
	  }
	else if (slotName.equals("numVxPlexSds"))
	  {
	    result = new KPLInteger(hiddata.m_vxPlexSd.size());
	  }
	else  if (slotName.equals("vxPlexes"))
	  {
	    result = new KPLList(hiddata.m_vxPlex);
	  }
	else  if (slotName.equals("vxPlexSds"))
	  {
	    result = new KPLList(hiddata.m_vxPlexSd);
	  }
	else  if (slotName.equals("numVxRaids"))
	  {
	    result = new KPLInteger(hiddata.m_vxRaid.size());
	  }
	else  if (slotName.equals("numVxVolumes"))
	  {
	    result = new KPLInteger(hiddata.m_vxVolume.size());
	  }
	else  if (slotName.equals("vxRaids"))
	  {
	    result = new KPLList(hiddata.m_vxRaid);
	  }
	else  if (slotName.equals("vxVolumes"))
	  {
	    result = new KPLList(hiddata.m_vxVolume);
	  }

	}
      else if (className.equals("HostVxVolume"))
	{
	  // The name is split on '|' into host id, disk group and volume. StringTokenizer skips empty
	  // tokens, and a name with fewer than three tokens makes nextToken throw
	  // NoSuchElementException, which is not caught here.
	  StringTokenizer st = new StringTokenizer(instanceName,INSTANCE_PARTS_GLUE);
	  st.nextToken(); // hostId
	  String dg = st.nextToken();
	  String vol = st.nextToken();
	  
	  Vector alplexname = (Vector)hiddata.vxPlexes.get(dg+INSTANCE_PARTS_GLUE+vol);
	  // A known volume without plexes has none; an unknown volume has no data.
	  if (alplexname == null && hiddata.m_dataVxVolume.containsKey(instanceName)) alplexname = new Vector();
	  if (slotName.equals("numVxPlexes")) {
	    if (alplexname != null) result = new KPLInteger(alplexname.size());
	  }
	  else if (slotName.equals("vxPlexes")) {
            if (alplexname != null) result = new KPLList(alplexname);
	  }
	  else {
	    // Every other volume slot is read from the stored block, with its type taken from
	    // m_supportedSlots.
	    result = DataBlockSlot((ParsedBlock)hiddata.m_dataVxVolume.get(instanceName), 
             slotName, (String)m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slotName)));
	  }
	}
      else if (className.equals("HostVxRaid"))
	{
	  result = DataBlockSlot((ParsedBlock)hiddata.m_dataVxRaid.get(instanceName), 
             slotName, (String)m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slotName)));
	}
      else if (className.equals("HostVxPlex"))
	{
	  // sdInstances returns the Vector attached during parsing; every other plex slot goes through
	  // DataBlockSlot.
	  ParsedBlock pb = (ParsedBlock) hiddata.m_dataVxPlex.get(instanceName);
          String slotType = (String)m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slotName));
          if (slotName.equals("sdInstances"))
	  {
            result = new KPLList((Vector)pb.get("sdInstanceIds"));
          }
          else {
            result = DataBlockSlot(pb, slotName, slotType);
          }
	}
      else if (className.equals("HostVxPlexSd"))
	{
	  result = DataBlockSlot((ParsedBlock)hiddata.m_dataVxPlexSd.get(instanceName), 
             slotName, (String)m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slotName)));
	}
      // result stays null for an unknown instance, for a missing field, or for a Host slot with no
      // branch above; all three are reported as NO_VALID_DATA.
      if (result == null) {
         throw new InputSourceFactException(InputSourceFactException.NO_VALID_DATA,
                   "No valid data were found for Class {0}, Instance {1} and Slot {2}.",
                   new Object[] {className, instanceName, slotName},
                   null, null);
      }
      ret.set(slotName, result);
    }
      catch (ConversionException cev) {
         // Raised when KPLObject.objectFromString cannot convert a field's text to the slot's
         // declared type.
         throw new InputSourceFactException(InputSourceFactException.CANNOTCREATESLOTKEY,
                   "There was an error creating Class {0}, Instance {1} and Slot {2}.",
                   new Object[] {className, instanceName, slotName},
                   null, cev);
      }
      catch (FactSlotException fex) {
	throw new InputSourceFactException(InputSourceFactException.CANNOTADDSLOTKEY,
           "The value for slot {0} could not be added to the fact for class {1} and instance {2}.",
           new Object[] {slotName, className, instanceName}, null, fex);
      }
    return ret;
  }

}
