package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.FactSlotException;
import com.sun.eras.kae.io.input.InputSourceContext;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.ConversionException;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.explorerDir.EDParse_Sonoma;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class handles the Sonoma CTD, drive and controller class/slots
 * from the Sonoma RAID data in the explorer.
 *
 */

public class KCEInputExplorerDir_sonomactds implements ExplorerHandoff {
    private static Logger logger = Logger.getLogger(KCEInputExplorerDir_sonomactds.class.getName());
    /**
     * Tracing is on only while this logger has handlers. Each call checks this again.
     */
    private static Logger tracelogger = Logger.getLogger("cdt2client");
    /**
     * A "glue" string used to construct instance names for those instances
     * that are not directly defined in the explorer.
     * Example: host1|sonomactd1
     */
    private static String instanceGlue = "|";

    /**
     * Per-host parse cache. m_factdata maps factKey(class, instance) to its ParsedBlock.
     * drive_data and controller_data map a raidutil controller name to a Vector of instance names.
     * m_instances lists the SonomaCTD instance names.
     */
    class HostIdData {
	HostIdData(InputExplorerDir ie) {
	    m_explorer = ie;
	    m_done = false;
            hasA3000 = false;
	    m_instances = new Vector();
            drive_data = new Hashtable();
            controller_data = new Hashtable();
	    m_factdata = new Hashtable();
	}
        private InputExplorerDir m_explorer;
	private boolean m_done;
        private boolean hasA3000;
	private Vector m_instances;
        private Hashtable drive_data;
        private Hashtable controller_data;
	private Hashtable m_factdata;
    }

    /** maps of supported (class,slot) name pairs. */
    static private Hashtable m_supportedSlots = new Hashtable();

    /** tray and target ranges of the disks in an A3000 enclosure. */
    private static final int minA3Ktray = 1;
    private static final int maxA3Ktray = 5;
    private static final int minA3Ktarget = 8;

    // static initializer for our supported slots.
    static {
        // Slots for HOST fact's
	m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","SonomaCTDs"),"list");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","numSonomaCTDs"),"integer");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","hasA3000"),"boolean");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","hasRSM2000"),"boolean");

        // Slots for SonomaCTD fact's
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaCTD","sonomaCTDId"),"string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaCTD","SonomaDrives"),"list");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaCTD","raidModule"),"string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaCTD","numSonomaDrives"),"integer");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaCTD","SonomaControllers"),"list");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaCTD","numSonomaControllers"),"integer");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaCTD","luns"),"string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaCTD","lunsWithRaid"),"string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaCTD","vendorId"),"string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaCTD","productId"),"string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaCTD","productRev"),"string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaCTD","bootLevel"),"string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaCTD","bootLevelDate"),"string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaCTD","firmLevel"),"string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaCTD","firmDate"),"string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaCTD","raidModule"),"string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaCTD","controllerType"),"string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaCTD","isA3000"),"boolean");

	// Slots for SonomaDrive fact's
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaDrive","sonomaDriveId"),"string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaDrive","tray"),"string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaDrive","target"),"string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaDrive","location"),"string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaDrive","capacity"),"string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaDrive","status"),"string");
        /* productID is accepted as an alias for productId.
	 */
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaDrive", "vendor"),"string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaDrive", "productID"),"string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaDrive", "productId"),"string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaDrive", "firmwareVer"),"string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaDrive", "serialNum"),"string");

	// Slots for SonomaController fact's
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaController","sonomaControllerId"),"string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaController","status"),"string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaController","name"),"string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaController","ctd"),"string");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("SonomaController","luns"),"string");

    } // end static initializer

    /**
     * Return a KPLObject value for a given slot name.
     * 
     * @param hostIdData the HostIdData object for the host being processed.
     * @param className the class name of the requested fact.
     * @param instanceName the instance name of the requested fact.
     * @param slotName the name of the slot to be returned.
     * @return the KPLObject for the slot value, or null if there is no such slot.
     * @exception ConversionException if the KPL object cannot be obtained from a string.
     */
    private KPLObject getSlot(HostIdData hostIdData, String className,
                              String instanceName, String slotName)
        throws ConversionException {
	boolean tracing = tracelogger.getHandlers().length > 0;
        if (className.equals("Host")) {
            if(slotName.equals("SonomaCTDs")) {
                return new KPLList(hostIdData.m_instances);
            } else if(slotName.equals("numSonomaCTDs")) {
                return new KPLInteger(hostIdData.m_instances.size());
            } else if(slotName.equals("hasA3000") || slotName.equals("hasRSM2000")){
                return new KPLBoolean(hostIdData.hasA3000);
            } else {
                return null;
            }
        } else if(className.equals("SonomaCTD")) {
	    Vector drives, controllers;
            // get the Sonoma CTD id from the CTD instance name
            String controllerId = instanceName.substring(instanceName.
							 lastIndexOf(instanceGlue)+1);
            ParsedBlock instanceData = (ParsedBlock)hostIdData.m_factdata.get(FactKeyUtil.factKey(className,instanceName));
            if(instanceData==null)
                return null;
            // SonomaCTD slots must be in the supported table before the list slots below are
            // answered.
            String slotType = (String)m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slotName));
            if(slotType == null)
                return null;
            if(slotName.equals("SonomaDrives")) {
                return new KPLList((Vector)(hostIdData.drive_data.get(controllerId)));
	    } else if (slotName.equals("numSonomaDrives")) {
		drives = (Vector)(hostIdData.drive_data.get(controllerId));
		return new KPLInteger(drives == null ? 0 : drives.size());
	    } else if(slotName.equals("SonomaControllers")) {
                controllers = (Vector)(hostIdData.controller_data.get(controllerId));
                return new KPLList(controllers);
	    } else if (slotName.equals("numSonomaControllers")) {
                controllers = (Vector)(hostIdData.controller_data.get(controllerId));
                return new KPLInteger(controllers == null ? 0 : controllers.size());
            }
	    
	    String s = (String)instanceData.get(slotName);
            if ( null==s ) {
                // isA3000 is only written on blocks that testForA3000 marked, so an absent value
                // means false, not an unknown slot.
                if ( "isA3000".equals(slotName) ) {
                    return new KPLBoolean("false");
                } else {
                    return null;
                }
            }
            return KPLObject.objectFromString(slotType, s);
        } else if(className.equals("SonomaDrive") || className.equals("SonomaController")) {
	    ParsedBlock instanceData = (ParsedBlock)hostIdData.m_factdata.get(FactKeyUtil.factKey(className, instanceName));
            if(instanceData==null) return null;
	    // productID is folded into productId before both the block lookup and the type lookup, so
	    // both spellings return the same value.
	    if ("productID".equals(slotName)) {
		slotName = "productId";
	    }
            String s = (String)instanceData.get(slotName);
            if(s == null) return null;
            String slotType = (String)m_supportedSlots.get(FactKeyUtil.classSlotKey(className,slotName));
            if(slotType==null) return null;
            return KPLObject.objectFromString(slotType,s);
        }

        return null;
    } // end getSlot()

    /**
     * Get a fact from some data source, given a class, instance, and slot name.
     * This is the core of a KCEExplorerDir object.
     * 
     * @param ieCtx explorer context.
     * @param ie current explorer directory.
     * @param className name of the requested class.
     * @param instName name of the requested instance.
     * @param slotName name of the requested slot.
     * @param fact the fact to set the slot in, or null.
     * @return The passed fact with the requested slot set, or a newly created fact.
     * @exception InputSourceException if an error occurred.
     */
    public Fact locateFact(InputSourceContextExtension ieCtx, InputExplorerDir ie, String className, String instName , String slotName, Fact fact) throws InputSourceException {
		boolean tracing = tracelogger.getHandlers().length > 0;
		if(tracing) tracelogger.fine("KCEInputExplorerDir_sonomactds.locateFact(,,"+className+","+instName+","+slotName+",) called");
        String tagName = "KCEInputExplorerDir_sonomactds";
        // Per-context cache for this handler and explorer directory. It maps hostId to HostIdData,
        // so parsed data is shared across calls for the same host.
        Hashtable ownData = (Hashtable)((InputSourceContext)ieCtx).getOwnData(tagName,ie);
        if(ownData==null){
            ownData = new Hashtable();
            ((InputSourceContext)ieCtx).putOwnData(tagName,ie,ownData);
        }
        String hostId;
        InputExplorerDir curDir = ie;
        String path = curDir.path();
        if(path==null) return null;
        hostId = curDir.hostId();
        HostIdData hostIdData= (HostIdData)ownData.get(hostId);
        if(hostIdData==null) {
            hostIdData= new HostIdData(ie);
            ownData.put(hostId,hostIdData);
        }

        // find out if we support this (class,slot) pair
        String slotType = (String)m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slotName));
        if(slotType==null)
            return null;
        
        // if we haven't parsed the file do so now
        ParsedBlock cb, pointerBlock;
        String name, controllerId = null;
        File dir;
	
        if(!hostIdData.m_done) {
            // The flag is set before parsing. A parse failure clears it again, so a later call
            // retries; other failures are not retried, and later calls see whatever was stored
            // before the failure.
            hostIdData.m_done=true;
            Vector parsedBlocks = null;
            try {
	    try {
		EDParse_Sonoma edsonoma = new EDParse_Sonoma(path);
		edsonoma.setTrace(tracing);
		if(tracing) {
		    tracelogger.fine("..KCEInputExplorerDir_sonomactds.locateFact: calling EDParse_Sonoma.parse()");
		}
		parsedBlocks = edsonoma.parse();

	    } catch(ParserException pe) {
		// A parse failure is logged when tracing, then passed on so that a later call parses again.
		String emsg = MessageLocalizer.makeLMS(this,new MessageKey("EDParseSonomaparseException"),
						       "EDParse_Sonoma.parse Exception",null,null);
		if(tracing) tracelogger.log(Level.WARNING, emsg, pe);
		hostIdData.m_done = false;
		throw pe;
	    }
	    Vector lad = new Vector(); // SonomaLad blocks from lad.out

	    /* COLLECT THE SonomaLad BLOCKS, SO CONTROLLERS NOT LISTED IN LAD.OUT CAN BE SKIPPED
	     */
	    for(Iterator pbit = parsedBlocks.iterator(); pbit.hasNext(); ) {
		cb = (ParsedBlock)pbit.next();
		if("SonomaLad".equals(cb.name())) {
		    lad.add(cb);
		} else if("TRACE".equals(cb.name())) {
		    if(tracing) {
			tracelogger.fine("..EDParse_Sonoma.parse() trace log:");
			tracelogger.fine((String)cb.get("trace"));
		    }
		}
	    }		    

	    String OSRole = "disks";
	    String osType = "sonoma";
	    String osFilesRoot = OSRole+File.separatorChar+osType;
	    String RaidutilName = "raidutil-i";
	    // Example: <path>/disks/sonoma/raidutil-i, with one entry per RAID controller, named by
	    // its id.
	    String path2Sonoma = path+File.separatorChar+osFilesRoot+File.separatorChar+RaidutilName;
	    dir = new File(path2Sonoma);
	    if ( dir.exists() && dir.isDirectory() ) {
		File[] children = dir.listFiles();
		// File.listFiles gives no fixed order, so the order of SonomaCTDs follows the directory
		// listing.
		for ( int ix=0; ix<children.length; ix++ ) {
		    File controller = children[ix];
		    if ( controller.exists() ) {
			name = controller.getName();
			if(tracing) tracelogger.fine("..Processing raid controller anId="+name+"\n");

			/* IF THE CONTROLLER IS NOT LISTED IN LAD.OUT, IGNORE IT
			 * the lad.out id of the controller must match the raidutil-i file name
			*/
			boolean haveLad = false;
			String luns = "";
			for ( int ladix=0; ladix < lad.size(); ladix++ ) {
			    ParsedBlock pbLad = (ParsedBlock)lad.elementAt(ladix);
			    Hashtable ladht = pbLad.data();
			    String anId = (String)ladht.get("sonomaCTDId");
			    // The first lad.out block whose sonomaCTDId equals the file name supplies the luns
			    // string. If there is no match, the controller is skipped.
			    if ( anId.equals(name) ) {
				haveLad = true; 
				luns = (String)ladht.get("luns");
				break;
			    }
			}
			if ( !haveLad ) {
			    tracelogger.fine("..skipping controller "+name+", not listed in lad.out");
			    continue; //Don't add this ctd - controller is not in lad.out
			}
			
			// FIND THE RAIDUTIL BLOCK that goes with this RAID controller
			ParsedBlock sonomactdBlock = null;
			String ctdAppName = null;
    
			for(Iterator pbit = parsedBlocks.iterator(); pbit.hasNext(); ) {
			    cb = (ParsedBlock)pbit.next();
			    if("SonomaRaidutilCtd".equals(cb.name())) {
				if ( name.equals((String)cb.get("sonomaCTDId"))) {
				    sonomactdBlock = cb;
				    // luns from lad.out is copied into the raidutil block so that getSlot reads it
				    // like any other SonomaCTD slot.
				    sonomactdBlock.put("luns",luns);
				    ctdAppName = (String)sonomactdBlock.data().get("sonomaCTDId");
				    break;
				}
			    }
			}
			
			if ( null == sonomactdBlock ) {
			    if(tracing) tracelogger.fine("DID NOT FIND MATCHING SonomaRaidutilCtd block\n");
			    continue;
			}
			
			String instanceName = curDir.hostId()+instanceGlue+ctdAppName;
			// The Host block is created only once, and only after at least one controller has both
			// lad.out and raidutil data.
			if((ParsedBlock)hostIdData.m_factdata.get(FactKeyUtil.factKey("Host", curDir.hostId()))==null){
			    ParsedBlock hb = new ParsedBlock("Host");
			    hostIdData.m_factdata.put(FactKeyUtil.factKey("Host",curDir.hostId()), hb);
			}
			// The CTD is registered here, before its enclosure is looked up.
			hostIdData.m_factdata.put(FactKeyUtil.factKey("SonomaCTD",instanceName),sonomactdBlock);
			hostIdData.m_instances.add(new KPLString(instanceName));
			
			/* set sonomactdDrives array 
			 * The enclosure block is the one whose controller list has the resolved ctd name in it.
			 */
			
			String enclosureName, diskId;
			Vector sonomaDrives;
			ParsedBlock enclosureBlock = null;
			
			// FIND THE enclosure block that built this RAID controller
			for(Iterator pbit = parsedBlocks.iterator(); pbit.hasNext(); ) {
			    cb = (ParsedBlock)pbit.next();
			    if(!"enclosure".equals(cb.name())) continue;
			    if ( ((String)cb.get("name")).equals(name) ) {
				enclosureBlock = cb;
				break;
			    }
			    
			    Iterator controllersIt = ((List)cb.get("controllers")).iterator();
			    while ( controllersIt.hasNext() ) {
				ParsedBlock cpb = (ParsedBlock)controllersIt.next();
				if(!"rdacutil".equals(cpb.name())) continue;
				if( name.equals((String)cpb.get("ctd")) ){
				    enclosureBlock = cb;
				}
			    }
			}
			
			if ( null != enclosureBlock ) {
			    enclosureName = (String)enclosureBlock.get("name");
			    sonomaDrives = new Vector();
			    // go through all the disks and find the one's for this raid controller
			    if ( enclosureBlock.containsKey("disks") ) {
				List slotsit = (List)enclosureBlock.get("disks");
				java.util.ListIterator slit = slotsit.listIterator();
				//SonomaDrives is a list of drive instance names
				while ( slit.hasNext() ) {
				    ParsedBlock slo = (ParsedBlock)slit.next();
				    diskId = (String)slo.get("sonomaDriveId");
				    // Drive instance names join host, enclosure and disk id, e.g. host1|encl0|d1,
				    // so equal disk ids in different enclosures stay distinct.
				    String diskInstanceName = curDir.hostId()+instanceGlue+enclosureName+instanceGlue+diskId;
				    hostIdData.m_factdata.put(FactKeyUtil.factKey("SonomaDrive",diskInstanceName),slo);
				    sonomaDrives.add(new KPLString(diskInstanceName));
				}
			    }
			    // This stored value is never read back for this slot. getSlot answers SonomaDrives
			    // from drive_data, keyed by the same controller name.
			    sonomactdBlock.put("SonomaDrives",name);  // RESOLVE ID, NOT DISK NAME
			    // The enclosure name is the default raidModule. It is replaced below when the
			    // enclosure carries its own raidModule block.
			    sonomactdBlock.put("raidModule",enclosureName);
			    // here SonomaDrives is RESOLVED entities and will be called in get slot
			    hostIdData.drive_data.put(name, sonomaDrives);
			    
			    /* gather raid module info from the enclosure's raidModule block
			     */
			    if ( enclosureBlock.containsKey("raidModule") ) {
				pointerBlock = (ParsedBlock)enclosureBlock.get("raidModule");
				sonomactdBlock.put("raidModule",pointerBlock.get("name"));
				sonomactdBlock.put("controllerType",pointerBlock.get("controllerType"));
			    }
			    
			    // create the SonomaControllers list so it will be created on the first getSlot call
			    Vector sonomaControllers = new Vector();
			    if ( enclosureBlock.containsKey("controllers") ) {
				List slotsit = (List)enclosureBlock.get("controllers");
				java.util.ListIterator slit = slotsit.listIterator();
				while ( slit.hasNext() ) {
				    ParsedBlock slo = (ParsedBlock)slit.next();
				    controllerId = (String)slo.get("sonomaControllerId");
				    // Only controller entries whose id equals this raidutil name are kept for this
				    // CTD.
				    if ( controllerId.equals(name) ) {
					String controllerInstanceName = curDir.hostId()+instanceGlue+enclosureName+instanceGlue+controllerId;
					hostIdData.m_factdata.put(FactKeyUtil.factKey("SonomaController",controllerInstanceName),slo);
					sonomaControllers.add(new KPLString(controllerInstanceName));
				    }
				}
			    }
			    sonomactdBlock.put("SonomaControllers",name);
			    // here SonomaControllers is RESOLVED entities and will be matched in get slot
			    hostIdData.controller_data.put(name, sonomaControllers);
			}
			else {
			    if(tracing) tracelogger.fine("No disk enclosure block associated with controller id="+name+"\n");
			    continue;
			}
		    }
		}

		/* HOST LEVEL RESOLVING - hasA3000
		 */
		boolean hasA3KEnclosure = testForA3000(parsedBlocks,tracing);
		hostIdData.hasA3000 = hasA3KEnclosure;
		if ( tracing ) {
		    tracelogger.fine("..hostIdData.hasA3000="+hostIdData.hasA3000);
		}
	    } else {
		if ( tracing ) {
		    tracelogger.fine("..not a Sonoma system.");
		}
		// With no raidutil-i directory, no CTDs are registered and the host reports no A3000.
		hostIdData.hasA3000 = false;
	    }
	    
            } catch(Exception e) { // catch general exception just in case
                throw new InputSourceFactException(InputSourceFactException.CANNOTCREATESLOTKEY,
						   "There was an error creating Class {0}, Instance {1} and Slot {2}.",
						   new Object[] {className,instName,slotName},null,e);
            }
        }
        Fact returnFact = fact;
        KPLObject obj = null;
        
        // try to add the slot and return the fact
        try {
            // A new Fact is made only when none was passed in. It is dropped if the slot has no
            // value.
            if(fact==null) {
                returnFact = new Fact(className,instName);
            }
            
            obj = getSlot(hostIdData, className, instName, slotName);
            if(obj==null) return null;

            returnFact.set(slotName,obj);
            return returnFact;
        } catch(ConversionException e) {
            throw new InputSourceFactException(InputSourceFactException.CANNOTCREATESLOTKEY,
					       "There was an error creating Class {0}, Instance {1} and Slot {2}.",
					       new Object[] {className,instName,slotName},null,e);
	} catch(FactSlotException e) {
            throw new InputSourceFactException(InputSourceFactException.CANNOTADDSLOTKEY,
					       "The value for slot {0} could not be added to the fact for class {1} and instance {2}.",
					       new Object[] {slotName,className,instName},null,e);
	}
    }

    /* input
       parsedBlocks, tracing
       output: marks the SonomaRaidutilCtd blocks of A3000 enclosures with isA3000,
       and returns whether any enclosure is an A3000
    */
    private boolean testForA3000(Vector parsedBlocks,boolean tracing) {
	ParsedBlock enclosureBlock;
	boolean hasA3KEnclosure = false;
	for ( Iterator pbit=parsedBlocks.iterator(); pbit.hasNext(); ) {
	    enclosureBlock = (ParsedBlock)pbit.next();
	    if ( !"enclosure".equals(enclosureBlock.name()) ) {
		continue;
	    }
	    if ( !enclosureBlock.containsKey("disks") ) {
		continue;
	    }
	    if ( tracing ) {
		tracelogger.fine("A3000LOOP for enclosure block "+
				 (String)enclosureBlock.get("name")+"\n");
	        }
	    //
	    // Is this enclosure an A3000?
	    //  It is iff it has disks and all of them are in trays 1-5 with target 8 or above
	    boolean isA3000 = false;
	    List disks;
	    ParsedBlock eb;
	    disks = (List)enclosureBlock.get("disks");
	    for ( Iterator dpbit=disks.iterator(); dpbit.hasNext(); ) {
		eb = (ParsedBlock)dpbit.next();
		int tray,target;
		try {
		    tray = Integer.parseInt((String)eb.get("tray"));
		    target = Integer.parseInt((String)eb.get("target"));
		} catch(NumberFormatException nfe) {
		    // A missing or non-numeric tray or target, including null from Integer.parseInt,
		    // becomes -1, which always fails the A3000 test.
		    tray = -1;
		    target = -1;
		}
		// An enclosure counts as an A3000 only if every disk has tray 1 to 5 and target 8 or more.
		// Tray 3, target 8 passes; tray 6 or target 7 stops the loop as non-A3000. An empty disk
		// list leaves it false.
		if ( minA3Ktray<=tray && tray<=maxA3Ktray && minA3Ktarget<=target ) {
		    if ( tracing ) {
			tracelogger.fine("..found A3000 tray="+tray+" target="+target+"\n");
		    }
		    isA3000 = true;
		} else {
		    if ( tracing ) {
			tracelogger.fine("..found non-A3000 tray="+tray+" target="+target+"\n");
		    }
		    isA3000 = false;
		    break;
		}
	    }
	    if(isA3000) {
		// This is the same Vector, not a copy, so the marks land on the shared parsed blocks.
		Vector sonomactds = parsedBlocks;
		ParsedBlock sonomactd;
		//
		// Find controller and mark its sonomactd as A3000.
		for ( Iterator sonomactdit=sonomactds.iterator(); sonomactdit.hasNext(); ) {
		    sonomactd = (ParsedBlock)sonomactdit.next();
		    if ( !"SonomaRaidutilCtd".equals(sonomactd.name()) ) {
			continue;
		    }
		    String sonomactdId = (String)sonomactd.get("sonomaCTDId");
		    List controllerNames = (List)enclosureBlock.get("controllers");
	      
		    for ( Iterator clit=controllerNames.iterator(); clit.hasNext(); ) {
			ParsedBlock controllerBlock = (ParsedBlock)clit.next();
                
			String controllerId = (String)controllerBlock.get("sonomaControllerId");
			// Only the SonomaRaidutilCtd whose id equals one of this enclosure's controller ids is
			// marked, not every CTD on the host.
			if (sonomactdId.equals(controllerId)) {
			    // mark just the controller's sonomactd, not the whole box
			    sonomactd.put("isA3000","true");
			}
		    }
		}
		// One qualifying enclosure is enough for the host. The same value answers both hasA3000
		// and hasRSM2000.
		hasA3KEnclosure = true;
	    }
	} // end for(enclosures)
	return hasA3KEnclosure;
    } // end testForA3000()
}
