/*
 * Builds facts about photon storage enclosures (Host, PhotonBox, PhotonBoxSlot, PhotonBoxSubSystem
 * and HostA5000 classes) from an explorer directory. locateFact first checks the requested
 * class/slot against the static supported-slot table. It then gets or creates the per-host
 * HostIdData cached in the context's own data. On the first request for a host it runs
 * EDParse_Photon once and spreads each enclosure block into HostIdData's tables and lists. getSlot
 * answers later requests only from those tables, converting stored strings with the type name from
 * the supported-slot table, so the parse in locateFact must always run before getSlot.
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
import com.sun.eras.parsers.explorerDir.EDParse_Photon;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * API for extracting fact class/slot/value data for photon storage
 * enclosures from explorer data.  Parsed data is stored per host in
 * a hashtable keyed by class name and instance name.  It is the
 * responsibility of this class to do the conversion from raw "String"
 * data to the KPL objects.  After the data is returned, no other
 * conversion will be attempted.  So, the correct data types are essential.
 *
 * @see ExplorerHandoff
 */
public class KCEInputExplorerDir_photon implements ExplorerHandoff {
  private static Logger logger = Logger.getLogger("com.sun.eras.kae.io.input.explorerDir.KCEInputExplorerDir_photon");
  /**
   * Joins host id, enclosure name and slot id into instance names, for example "h1|encA"; getSlot
   * takes the text after the last "|" to get back the bare enclosure name "encA".
   */
  private static String instanceGlue = "|";

  // Hashtable of supported Classes and Slots.
  private static Hashtable m_supportedSlots = new Hashtable();

  static {
    // Keys are FactKeyUtil class/slot keys and values are type names passed to
    // KPLObject.objectFromString; for slots whose value getSlot builds itself (all Host slots
    // here, and PhotonBox list and path slots) the entry only serves as the membership check in
    // locateFact.
    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","PhotonBoxes"),"list");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","numPhotonBoxes"),"integer");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","numA5000"),"integer");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","a5000NameInstances"),"list");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","a5000WWNInstances"),"list");
    
    // PhotonBox slots are read from the enclosure block stored under the PhotonBox fact key during
    // parsing, after the parse loop has added photonboxId, numPBSLOTs and the flattened esiIB and
    // diskBackplane strings.
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBox","photonboxId"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBox","fullpath"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBox","relativepath"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBox","PBSLOTs"),"list");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBox","numPBSLOTs"),"integer");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBox","enclosureName"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBox","fwVersion"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBox","boxId"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBox","nodeWWN"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBox","powerSupplies"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBox","fans"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBox","esiIB"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBox","diskBackplane"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBox","interconnect"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBox","loop"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBox","language"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBox","physicalPathes"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBox","logicalPathes"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBox","PhotonBoxSubSystems"),"list");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBox","numPhotonBoxSubSystems"),"integer");
    
    // PhotonBoxSlot slots are read from the individual disk blocks taken from an enclosure's
    // "Disks" list.
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBoxSlot","pbslotId"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBoxSlot","frontDiskStatus"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBoxSlot","frontDiskWWN"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBoxSlot","rearDiskStatus"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBoxSlot","rearDiskWWN"),"string");
    
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBoxSubSystem","enclosureName"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBoxSubSystem","fwVersion"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBoxSubSystem","boxId"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBoxSubSystem","nodeWWN"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBoxSubSystem","powerSupplies"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBoxSubSystem","fans"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBoxSubSystem","esiIB"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBoxSubSystem","diskBackplane"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBoxSubSystem","interconnect"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBoxSubSystem","loop"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("PhotonBoxSubSystem","language"),"string");
    
    // HostA5000 uses the same instance names and the same enclosure block as PhotonBox, so these
    // slots return the same values as their PhotonBox namesakes.
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostA5000","photonboxId"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostA5000","fullpath"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostA5000","relativepath"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostA5000","numPBSLOTs"),"integer");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostA5000","enclosureName"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostA5000","fwVersion"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostA5000","boxId"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostA5000","nodeWWN"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostA5000","powerSupplies"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostA5000","fans"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostA5000","esiIB"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostA5000","diskBackplane"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostA5000","interconnect"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostA5000","loop"),"string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostA5000","language"),"string");
  }

  /* Run through the storage hashtables and return the desired data, or null. */
  private KPLObject getSlot(HostIdData iddata, String className, String instanceName, String slotName) throws ConversionException {

    // Host slots come from the lists filled in the parse loop; numPhotonBoxes and numA5000 both
    // count m_boxnames, so three accepted enclosures give 3 for both, and an unknown Host slot
    // returns null, which locateFact turns into NO_VALID_DATA.
    if (className.equals("Host")) {
      if(slotName.equals("PhotonBoxes")) return new KPLList(iddata.m_boxnames);
      if (slotName.equals("numPhotonBoxes")) return new KPLInteger(iddata.m_boxnames.size());
      
      if (slotName.equals("numA5000")) return new KPLInteger(iddata.m_boxnames.size());
      if (slotName.equals("a5000NameInstances")) return new KPLList(iddata.m_a5000NameInstances);
      if (slotName.equals("a5000WWNInstances")) return new KPLList(iddata.m_a5000WWNInstances);      
      return null;
    }
	
    if (className.equals("PhotonBox")) {
       // Instance names here have the form "hostId|enclosure" as built in the parse loop; an
       // unknown instance finds no block and yields null.
       ParsedBlock boxinfo = (ParsedBlock)iddata.m_data.get(FactKeyUtil.factKey(className,instanceName));
	   if(boxinfo == null) return null;
		   
	   // The list holds exactly one element, the instance name itself, which is also the instance
	   // under which the same block was stored as a PhotonBoxSubSystem.
	   if(slotName.equals("PhotonBoxSubSystems")) {
		   KPLString val = new KPLString(instanceName);
		   Vector v = new Vector();
		   v.add(val);
		   return new KPLList(v);
	   }
	   
	   // Kept consistent with the one-element list returned for PhotonBoxSubSystems.
	   if(slotName.equals("numPhotonBoxSubSystems")) return new KPLInteger(1); //need to unhardcode this.
	   
	   if(slotName.equals("PBSLOTs")) {
			// strip the instance name back to the enclosure name
			int startindex = instanceName.lastIndexOf(instanceGlue);
			// For "h1|encA" this gives "encA", the key slot_data was filled under; with no "|"
			// lastIndexOf returns -1 and the whole name is used.
			String bluebox = instanceName.substring(startindex+1);
		   return new KPLList((Vector)iddata.slot_data.get(bluebox));
	   }
	   if(slotName.equals("logicalPathes")) {			   
		   int startindex = instanceName.lastIndexOf(instanceGlue);
		   String bluebox = instanceName.substring(startindex+1);
		   // An entry exists only when the enclosure block was named "PhotonBox" and had at least
		   // one logical path, because the parse loop puts the list inside its element loop.
		   Vector v = (Vector)iddata.m_logicalPathes.get(bluebox);
		   return new KPLList(v);

	   }
	   if(slotName.equals("physicalPathes")) {
		   	   int startindex = instanceName.lastIndexOf(instanceGlue);
		   String bluebox = instanceName.substring(startindex+1);
		   // Same rule as logicalPathes: an entry exists only for "PhotonBox" blocks with at least
		   // one physical path.
		   Vector v = (Vector)iddata.m_physicalPathes.get(bluebox);
		   return new KPLList(v);
	   }
	   
	   //everything else is a string.
	   String value = (String)boxinfo.get(slotName);
	   // Null when the parser supplied no value under this slot name.
	   if(value == null) return null;
	   	   
	   String convertType = (String)m_supportedSlots.get(FactKeyUtil.classSlotKey(className,slotName));
	   if(convertType == null) return null;
	   
	   // The stored string is converted by type name, for example "string" for fwVersion.
	   return KPLObject.objectFromString(convertType,value);
    } // if class==photon


    if (className.equals("PhotonBoxSlot")) {
	   // The lookup uses the instance name unchanged, so it finds a block only when the name
	   // equals one of the fact-key strings listed in that enclosure's PBSLOTs.
	   ParsedBlock pbslot = (ParsedBlock)iddata.m_data.get(instanceName);
	   if(pbslot==null) return null;
	   
	   String value = (String)pbslot.get(slotName);
	   if(value == null) return null;
	   
	   String convertType = (String)m_supportedSlots.get(FactKeyUtil.classSlotKey(className,slotName));
	   if(convertType == null) return null;
	   return KPLObject.objectFromString(convertType,value);
    } // if class==box_slot
	
    if (className.equals("PhotonBoxSubSystem")) {
      // This is the same enclosure block the parse loop stored under the box and subsystem keys, so
      // box and subsystem read the same values.
      ParsedBlock subsys = (ParsedBlock)iddata.m_data.get(FactKeyUtil.factKey(className,instanceName));
	  if(subsys == null) return null;
	  
	  String value = (String)subsys.get(slotName);
	  if(value == null) return null;
	  String convertType = (String)m_supportedSlots.get(FactKeyUtil.classSlotKey(className,slotName));
	  if(convertType == null) return null;
	  
	  return KPLObject.objectFromString(convertType,value);
    } // if class==subsystem

    
    // The block is looked up under the PhotonBox fact key, so HostA5000 instances are named
    // exactly like PhotonBox instances.
    if (className.equals("HostA5000")) {
      String instancekey = FactKeyUtil.factKey("PhotonBox",instanceName);
      ParsedBlock subsys = (ParsedBlock)iddata.m_data.get(instancekey);
      if(null == subsys) return null;
      // Cannot be null here, because locateFact rejects unsupported class/slot pairs before
      // calling getSlot.
      String convertType = (String)m_supportedSlots.get(FactKeyUtil.classSlotKey(className,slotName));

      String value = (String)subsys.get(slotName);
      if(value==null) return null;
      return KPLObject.objectFromString(convertType,value);
    } // if class==HostA5000

    // Any class not handled above returns null.
    return null;
  } //getslot


  /**
   * Method for building facts from InputExplorerDir data.  This is
   * the only method called from kae.  The other methods are only
   * for simplifying logic and parsing.
   */
  public Fact locateFact(InputSourceContextExtension extension,
			 InputExplorerDir explorerDir,
			 String className,
			 String instanceName,
			 String slotName,
			 Fact inputFact) throws InputSourceException {
      
      // Gates only the logging of "TRACE" blocks in the parse loop.
      boolean trace = false;

    // The token together with explorerDir keys the hashtable kept in the context; that hashtable
    // maps host id to HostIdData, so parsed data is reused across calls that share the context.
    String ownDataToken = "KCEInputExplorerDir_photon";
    Hashtable hidhash = (Hashtable)((InputSourceContext)extension).getOwnData(ownDataToken,explorerDir);
    if (hidhash == null) {
      hidhash = new Hashtable();
      ((InputSourceContext)extension).putOwnData(ownDataToken,explorerDir,hidhash);
    }
    
    /* Get input file path from the explorerDir info.  If there is no
     * path, nothing can be read.
     * 
     * Then, make sure the input class/slot is supported.
     */
	 Fact outputFact = inputFact;
    // The path check runs before any per-host data is created or parsed.
    String path = explorerDir.path();
    if (path == null) {
      throw new InputSourceFactException(
					 InputSourceFactException.NO_EXPLORER_DIR,
					 "While building fact in {0}, explorer directory is null.",
					 new Object[] { "KCEInputExplorerDir_photon" },
					 null,
					 null);
    }
    // One HostIdData per host id, created on first use and filled by the parse below.
    HostIdData iddata = (HostIdData)hidhash.get(explorerDir.hostId());
    if (iddata == null) {
      iddata = new HostIdData(explorerDir);
      hidhash.put(explorerDir.hostId(),iddata);
    }

    // Unsupported pairs are rejected before parsing, so such a request never triggers a parse.
    if (m_supportedSlots.get(FactKeyUtil.classSlotKey(className,
						      slotName))
        == null) {
      throw new InputSourceFactException(
					 InputSourceFactException.CLASSSLOT_NOT_SUPPORTED,
					 "While building fact in {0}, Slot {2} in class {1} is not supported.",
					 new Object[] { "KCEInputExplorerDir_photon", className, slotName },
					 null,
					 null);
    }

    /* Parse the photon data once per host.  The flag is set before
     * parsing, so a failed parse is not retried.
     */
    if (!iddata.m_done) {
      // If the parse throws, later calls for this host skip parsing and find empty tables, giving
      // NO_VALID_DATA for box slots and zero counts for Host.
      iddata.m_done = true;
      try {
	
	  EDParse_Photon edparse_photon = new EDParse_Photon(path);
	  // Parsing returns a vector of ParsedBlocks; only blocks named "TRACE" and "Photon" are
	  // handled, and all others are ignored.
	  Vector photonli = edparse_photon.parse();
			
	
	  for (Iterator it = photonli.iterator(); it.hasNext();) {
	    ParsedBlock pdb = (ParsedBlock) it.next();
	    String name = pdb.name();
	    if ("TRACE".equals(name)) {
	      if(trace) logger.fine( "ParsedBlock " + pdb + "\n");
	    } 
	    else if ("Photon".equals(name)) {
    
												
		//process enclosures
		Map enclosures = (Map)pdb.get("Enclosures");
		
		// Each map entry is an enclosure ParsedBlock keyed by enclosure name; null entries and
		// blocks without "boxname" are skipped and get no instance.
		for(Iterator boxit = enclosures.keySet().iterator(); boxit.hasNext() ;) {
			String enclosurename = (String) boxit.next();
			
			ParsedBlock tmp = (ParsedBlock)enclosures.get(enclosurename);
			if(null == tmp) continue;
			if(null == tmp.get("boxname")) continue; //garbage
			
			//host.photonboxes
			String photonboxname = explorerDir.hostId() +instanceGlue+enclosurename;
			iddata.m_boxnames.add(new KPLString(photonboxname));
			iddata.m_a5000NameInstances.add(new KPLString(photonboxname));
			// The three lists are appended together for each accepted enclosure, so index i in
			// each refers to the same box.
			iddata.m_a5000WWNInstances.add(new KPLString((String)tmp.get("nodeWWN")));
			
			// The lookup repeats the one above, so boxtmp is the same block as tmp.
			ParsedBlock boxtmp = (ParsedBlock)enclosures.get(enclosurename);
			String nodeboxName = boxtmp.name();
			// Path lists are recorded only for blocks named "PhotonBox".
			if(nodeboxName.equals("PhotonBox")) {
              Vector logicalPathes = (Vector) boxtmp.get("logicalPathes");
              Vector logicalPathList = new Vector();
              for (int ii = 0; ii < logicalPathes .size(); ii++) {
                  String logicalPath = (String) logicalPathes.elementAt(ii);
                  logicalPathList.add(new KPLString(logicalPath));
                  // The same list object is stored again on each pass, so the entry holds every
                  // path, and no entry is made when the vector is empty.
                  iddata.m_logicalPathes.put(enclosurename, logicalPathList);
                  
              }
              Vector physicalPathes = (Vector) boxtmp.get("physicalPathes");
              Vector physicalPathList = new Vector();
              for (int ii = 0; ii < physicalPathes.size(); ii++) {
                  String physicalPath = (String) physicalPathes.elementAt(ii);
                  physicalPathList.add(new KPLString(physicalPath));
                  iddata.m_physicalPathes.put(enclosurename, physicalPathList);
                  
              }
              
              
            }

			
			//PhotonBox.photonboxId = boxname.
			tmp.put("photonboxId",tmp.get("boxname"));
	
						
				// A missing "Disks" list counts as empty, giving numPBSLOTs "0" and an empty slot
				// key list.
				List disks = (List)tmp.get("Disks");
				if(null == disks) disks = new ArrayList();
					int cnt = disks.size();
				// Stored as a string, because getSlot converts it with the "integer" type; 14
				// disks give "14".
				tmp.put("numPBSLOTs",String.valueOf(disks.size()));
				Vector boxslotkeys = new Vector();
				if(null != disks) {
					for(Iterator diskit = disks.iterator();diskit.hasNext();) {
						ParsedBlock slottmp = (ParsedBlock)diskit.next();  
	
						String localslotkey = (String) slottmp.get("pbslotId");
						// The slot instance is "hostId|enclosure|pbslotId", wrapped as a
						// PhotonBoxSlot fact key; that key both stores the disk block and is
						// listed in PBSLOTs.
						String slotkey = FactKeyUtil.factKey("PhotonBoxSlot",explorerDir.hostId() +instanceGlue+enclosurename+instanceGlue+localslotkey);
						
						iddata.m_data.put(slotkey,slottmp);
						boxslotkeys.add(new KPLString(slotkey));
					}
				}
				// Keyed by the bare enclosure name, which getSlot recovers from the instance name.
				iddata.slot_data.put(enclosurename,boxslotkeys);
			
				//flatten the map into "key: value" lines
				Map esi = (Map)tmp.get("esiIB");
				// A map {a=1, b=2} becomes "a: 1\nb: 2" in the map's iteration order; glue starts
				// empty so the string has no leading newline.
				if(null != esi) {
					StringBuffer sb = new StringBuffer();
					String glue = "";
					for(Iterator keyit = esi.keySet().iterator(); keyit.hasNext();) {
						String key = (String) keyit.next();
						String value = (String)esi.get(key);
						sb.append(glue);
						sb.append(key);
						sb.append(": ");
						sb.append(value);
						glue = "\n";
					}
					tmp.put("esiIB", sb.toString());
				}
				
				
				// Flattened the same way as esiIB, replacing the map in the block with a string
				// that getSlot can convert.
				Map diskBackplane = (Map)tmp.get("diskBackplane");
				if(null!= diskBackplane) {
					StringBuffer sb = new StringBuffer();
					String glue = "";
					for(Iterator keyit = diskBackplane .keySet().iterator(); keyit.hasNext();) {
						String key = (String) keyit.next();
						String value = (String)diskBackplane.get(key);
						sb.append(glue);
						sb.append(key);
						sb.append(": ");
						sb.append(value);
						glue = "\n";
					}
					tmp.put("diskBackplane", sb.toString());
				}
										
			
				tmp.put("PhotonBoxSubSystems",new KPLString(photonboxname));
				// The same block object is stored under the subsystem and the box key (PhotonBox and
				// HostA5000 read the latter), so every put above is visible when getSlot reads them.
				iddata.m_data.put(FactKeyUtil.factKey("PhotonBoxSubSystem",photonboxname),tmp);
				iddata.m_data.put(FactKeyUtil.factKey("PhotonBox",photonboxname),tmp);
			} //photon
		
		  List fibrechannelts = (List)pdb.get("FibreChannelDevices");
		  
	} // if parseblock == photon
      } //for (Iterator it = photonli.iterator()
	
  
      } catch (ParserException pe) {
		// The parser failure is rethrown as PARSERERRORKEY; m_done is already true, so the parse
		// is not retried.
		throw (new InputSourceFactException(
											InputSourceFactException.PARSERERRORKEY,
											"The parser for {0} content had an unrecoverable error.",
											new Object[] { "Photon" },
											null,
											pe));
      } 
	 
    } // if done
	
    /* Create the fact and put the data in the correct slot. If we
     * didn't find any data, we don't have it, so error via an exception.
     */
    try {
      // With no input fact a new one is created; otherwise the slot is set on the caller's fact
      // and that same fact is returned.
      if ( inputFact == null ) {
	    outputFact = new Fact(className, instanceName);
      }
  
	 	
	  // A null result means the data is absent and is reported as NO_VALID_DATA rather than
	  // setting an empty slot.
	  KPLObject val = getSlot(iddata, className, instanceName, slotName);
	  if (val == null) {
	    throw new InputSourceFactException(
					       InputSourceFactException.NO_VALID_DATA,
					       "No valid data were found for Class {0}, Instance {1} and Slot {2}.",
					       new Object[] { className, instanceName, slotName },
					       null,
					       null);
	  }
	
	  outputFact.set(slotName,val);
	  return outputFact;
    } catch (ConversionException ce) {
      // Raised when getSlot cannot convert a stored string to the requested KPL type.
      throw (new InputSourceFactException(
					  InputSourceFactException.CANNOTCREATESLOTKEY,
					  "There was an error creating Class {0}, Instance {1} and Slot {2}.",
					  new Object[] { className, instanceName, slotName },
					  null,
					  ce));
    } catch (FactSlotException fse) {
      // Raised when the fact refuses the slot value.
      throw (new InputSourceFactException(
	    InputSourceFactException.CANNOTADDSLOTKEY,
	    "The value for slot {0} could not be added to the fact for class {1} and instance {2}.",
	    new Object[] { slotName, className, instanceName },
	    null,
	    fse));
    }
  }	 
    
   /** Parsed data for one explorer directory and host.
	*
	* @see com.sun.eras.kae.io.input.explorerDir.KCEInputExplorerDir_photon#locateFact
	*/
	class HostIdData {
	
		private InputExplorerDir m_explorer;
		/**
		 * Parse-once flag; locateFact sets it before parsing.
		 */
		private boolean m_done;
		/**
		 * KPLString instance names "hostId|enclosure", one per accepted enclosure.
		 */
		private Vector m_boxnames;

		/**
		 * Bare enclosure name mapped to a Vector of KPLString PhotonBoxSlot fact keys.
		 */
		private Hashtable slot_data;
		/**
		 * Fact key mapped to ParsedBlock; holds each enclosure block under both the PhotonBox and
		 * the PhotonBoxSubSystem key, plus every disk block under its slot key.
		 */
		private Hashtable m_data;

		// HostA5000
		private Vector m_a5000NameInstances;
		/**
		 * Node WWNs in the same order as m_a5000NameInstances.
		 */
		private Vector m_a5000WWNInstances;
		  
	  /**
	   * Bare enclosure name mapped to a Vector of KPLString paths; filled only for "PhotonBox"
	   * blocks.
	   */
	  private Hashtable m_logicalPathes;
	  private Hashtable m_physicalPathes;

		HostIdData(InputExplorerDir explorer) {
		m_explorer = explorer;
		m_done = false;
		m_boxnames = new Vector();

		slot_data = new Hashtable();
		m_data = new Hashtable();
		m_a5000NameInstances = new Vector();
				m_a5000WWNInstances = new Vector();
		
		m_logicalPathes = new Hashtable();
		m_physicalPathes = new Hashtable();

			}
	 }
	 
	 
} // KCEInputExplorerDir_photon class
