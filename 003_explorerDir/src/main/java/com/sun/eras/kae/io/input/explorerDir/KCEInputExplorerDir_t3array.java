package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.FactSlotException;
import com.sun.eras.kae.io.input.InputFileParseException;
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
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * <p>Title: KCEInputExplorerDir_t3array.java</p>
 * <p>Description: explorerDir parser for T3 arrays</p>
 *
 */

public class KCEInputExplorerDir_t3array implements ExplorerHandoff
{
  // user-friendly name of this input source, for log messages
  //
  private static final String JXP_EXPLORER_DIR_T3ARRAY = "KCEInputExplorerDir_t3array";

  private static Logger logger = Logger.getLogger(KCEInputExplorerDir_t3array.class.getName());

  // Used to glue instance strings together for more global determination of fact keys.
  //
  private static String instanceGlue = "|";

  // Hash all the slots so we know which slots have been defined and so we
  // know which ones are for the Host and which ones are for the T3Array.
  //
  private static Hashtable m_supportedSlots = new Hashtable();
  /**
   * Every class and slot pair this source answers must appear here. locateFact rejects any pair
   * that is missing before any parsing happens. Each value is the type name that getSlot passes to
   * KPLObject.objectFromString for scalar slots.
   */
  static 
  {
    // Since we gather all of the T3Arrays while processing the Host class slots,
    // we must make sure the slot value is returned correctly for any of the slots
    // in the Host class or it will throw an exception.
    //
    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "T3Arrays"), "list");
    // These two Host slots are computed from m_t3arrays in getSlot rather than read from a
    // ParsedBlock. They must stay listed, because a Host request reaches the table check first.
    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "numT3Arrays"), "integer");
    
    m_supportedSlots.put(FactKeyUtil.classSlotKey("T3Array", "arrayId"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("T3Array", "fullpath"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("T3Array", "relativepath"), "string");
    
    // For the list slots, the value stored in the T3Array block is the array ID. getSlot uses it
    // to look up the real Vector in fru_data, vol_data or dv_data.
    m_supportedSlots.put(FactKeyUtil.classSlotKey("T3Array", "FRUs"), "list");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("T3Array", "numFRUs"), "integer");

    m_supportedSlots.put(FactKeyUtil.classSlotKey("T3Array", "VOLs"), "list");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("T3Array", "numVOLs"), "integer");

    m_supportedSlots.put(FactKeyUtil.classSlotKey("T3Array", "DiskVersions"), "list");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("T3Array", "numDiskVersions"), "integer");

    m_supportedSlots.put(FactKeyUtil.classSlotKey("T3FRU", "fruId"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("T3FRU", "type"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("T3FRU", "vendor"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("T3FRU", "model"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("T3FRU", "revision"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("T3FRU", "serial"), "string");

    m_supportedSlots.put(FactKeyUtil.classSlotKey("T3VOL", "volumeId"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("T3VOL", "capacity"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("T3VOL", "raid"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("T3VOL", "data"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("T3VOL", "standby"), "string");

    m_supportedSlots.put(FactKeyUtil.classSlotKey("T3DiskVersion", "diskVersionId"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("T3DiskVersion", "vendor"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("T3DiskVersion", "product"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("T3DiskVersion", "revision"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("T3DiskVersion", "serial"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("T3DiskVersion", "FWRev"), "string");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("T3DiskVersion", "ROMRev"), "string");
  }

  // A container the run-time data (e.g. hashtables) that are passed back
  // to the reiterating KCEInputSource.
  //
  class HostIdData
  {
    // The Explorer the HostIdData refers to.
    private InputExplorerDir m_explorer;

    // Whether the T3Arrays have already been gathered, and the list of them.
    private boolean  m_t3array_done;
    private Vector m_t3arrays;             // The list of the different T3 arrays. Their location in the Explorer is
                                           // the key to the ParsedBlock in data.

    // Extra storage for our data calculations.
    private Hashtable fru_data;            // The key into the hashtable is the T3Array name and the
                                           // element is a Vector of T3FRU strings.
    private Hashtable vol_data;            // The key into the hashtable is the T3Array name and the
                                           // element is a Vector of T3VOL strings.
    private Hashtable dv_data;            // The key into the hashtable is the T3Array name and the
                                           // element is a Vector of T3DiskVersion strings.
    private Hashtable m_data;              // The hashtable of ParsedBlock data indexed by class and instance string.

    /**
     *  Constructs a <code>HostIdData</code> that can be held in a hashtable
     *  indexed by host ID.
     *
     */
    HostIdData(InputExplorerDir explorer)
    {
      m_explorer = explorer;

      // Nothing is gathered until the first locateFact call for this host.
      m_t3array_done = false;
      m_t3arrays = new Vector();

      fru_data = new Hashtable();
      vol_data = new Hashtable();
      dv_data = new Hashtable();

      m_data = new Hashtable();
    }
  }

  /**
   * <p>Calculate and load a fact for the given class and instance using the
   * given ExplorerDir.</p>
   *
   * <p>Only one of these may call into the object at a time so it's the caller's
   * responsibility to synchronize.</p>
   *
   * @param context The InputSource Contextual Extension in force.
   * @param explorer The explorer to read.
   * @param factClass The class referenced in this call.
   * @param factInstance The instance referenced in this call.
   * @return An initialized fact with valid information using the explorer or null.
   * @exception InputSourceException 
   */
  public Fact locateFact(InputSourceContextExtension context, InputExplorerDir explorer, 
			 String factClass, String factInstance,
			 String factSlot, Fact outFact)
      throws InputSourceException
  {
    // Get our input-source own-data for this extension and explorer.
    // If not present, make it.
    //
    Hashtable hostIDData = (Hashtable)((InputSourceContext)context).getOwnData(JXP_EXPLORER_DIR_T3ARRAY, explorer);
    // Own data is kept per input-source name and explorer. Inside it, one HostIdData is kept per
    // host ID, so parsed results are reused across calls for the same host.
    if (hostIDData == null)
    {
      hostIDData = new Hashtable();
      ((InputSourceContext)context).putOwnData(
        JXP_EXPLORER_DIR_T3ARRAY,
        explorer,
        hostIDData);

    }

    // Load the path of the explorer and see if we are in multi-host mode.
    // If we are in multi-host mode, it is the caller's responsibility to
    // set the path properly.  If it is not set properly, throw an exception.
    //
    String s_explorer_path = explorer.path();
    // This check runs on every call, including when cached data for the host already exists.
    if (s_explorer_path == null)
    {
      throw new InputSourceFactException(InputSourceFactException.NO_EXPLORER_DIR,
         "While building fact in {0}, explorer directory is null.",
          new Object[] { JXP_EXPLORER_DIR_T3ARRAY },
          null, null);
    }

    // Look up the HostIdData information in our hashtable based on our hostId
    // in the Explorer.  If the HostIdData does not exist in our hashtable,
    // we create a new one and add it to the hashtable based on the hostID
    //
    HostIdData t3array_data = (HostIdData)hostIDData.get(explorer.hostId());
    if (t3array_data == null)
    {
      t3array_data = new HostIdData(explorer);
      hostIDData.put(explorer.hostId(), t3array_data);
    }
    InputExplorerDir hostidExplorer = explorer;

    // Exit early if we don't recognize the supplied class and slot.
    //
    if (m_supportedSlots.get(FactKeyUtil.classSlotKey(factClass, factSlot)) == null)
    {
      // The check comes before the directory scan, so an unsupported pair never causes any files
      // to be read.
      throw new InputSourceFactException(InputSourceFactException.CLASSSLOT_NOT_SUPPORTED,
         "While building fact in {0}, Slot {2} in class {1} is not supported.",
          new Object[] { JXP_EXPLORER_DIR_T3ARRAY, factClass, factSlot },
          null, null);
    }

    // The flag is set once disks/t3 is found, so the directory is scanned at most once per
    // HostIdData. While disks/t3 is absent, every call returns null. Later calls for the same host
    // skip straight to the slot lookup.
    if (!t3array_data.m_t3array_done)
    {
      //
      // Retrieve the T3Arrays for this Host

      // With a '/' separator this is "disks/t3". The array's relativepath extends it, for example
      // "disks/t3/t3a".
      String s_relativeDir = "disks" + File.separatorChar + "t3";
      String disksT3dir = s_explorer_path + File.separatorChar + s_relativeDir;
      File f_t3dir = new File(disksT3dir);
      if (!f_t3dir.exists() || !f_t3dir.isDirectory())
      {
        // If the explorer does not contain T3Arrays, just return.
        //
        return null;
      }

      t3array_data.m_t3array_done = true;
      File[] t3arrays = f_t3dir.listFiles();

      for (int t = 0; t < t3arrays.length; t++)
      {
        File t3dir = t3arrays[t];
        // Only subdirectories count as arrays, and plain files in disks/t3 are skipped. Each
        // directory name becomes the arrayId.
        if (t3dir.exists() && t3dir.isDirectory())
        {
          String s_t3arrayID = t3dir.getName();
          String s_t3path = t3dir.getAbsolutePath();
          String s_t3relative = s_relativeDir + File.separatorChar + s_t3arrayID;

          // Instance keys are built by joining the host ID and the array directory name with
          // instanceGlue. For example, host "h1" and directory "t3a" give "h1|t3a", and FRU "u1d1"
          // in that array gives "h1|t3a|u1d1". Callers must pass these exact glued strings as
          // factInstance for the T3 classes.
          String s_factKey = hostidExplorer.hostId() + instanceGlue + s_t3arrayID;

          // Add the ParsedBlock to the list of T3Arrays.
          //
          ParsedBlock t3pb = new ParsedBlock("T3Array");
          t3pb.put("arrayId", s_t3arrayID);
          t3pb.put("fullpath", s_t3path);
          t3pb.put("relativepath", s_t3relative);

          // Make sure we create a parsed block for the Host so if there isn't a
          // Host data file, we still fill in the slots from inferencing.
          //
          ParsedBlock pb = (ParsedBlock)t3array_data.m_data.get(FactKeyUtil.factKey("Host", hostidExplorer.hostId()));
          // The Host block is created only for the first array and reused for the rest. It is not
          // overwritten.
          if (pb == null)
          {
            pb = new ParsedBlock("Host");
            t3array_data.m_data.put(FactKeyUtil.factKey("Host", hostidExplorer.hostId()), pb);
          }

          // File away the T3Array ParsedBlock and add it to the list of T3Arrays.
          //
          t3array_data.m_data.put(FactKeyUtil.factKey("T3Array", s_factKey), t3pb);
          // The order of the T3Arrays list follows File.listFiles, which java.io.File does not
          // guarantee to be in any particular order.
          t3array_data.m_t3arrays.add(new KPLString(s_factKey));

          // Parse the T3's fru_l.out.
          //
          try
          {
            // A failure in any of the three files leaves only that file's slots unset; the rest
            // of this array and the later arrays are still read.
            Vector  v = parseFru(s_t3path + File.separatorChar + "fru_l.out");
            // The count is stored as a string and turned into an integer by objectFromString when
            // the slot is read.
            t3pb.put("numFRUs", String.valueOf(v.size()));
            String naturalKey = null;
            Vector naturalKeys = new Vector();
            ParsedBlock pb_entry = null;
            for (int i = 0; i < v.size(); i++)
            {
              pb_entry = (ParsedBlock)v.elementAt(i);
              // If a file repeats a fruId, the later block replaces the earlier one in m_data.
              // Both keys are still added to naturalKeys, so the FRUs list can hold the same key
              // twice, while numFRUs counts both lines.
              naturalKey = (String)pb_entry.data().get("fruId");
              String t3fruID = s_factKey + instanceGlue + naturalKey;
              t3array_data.m_data.put(FactKeyUtil.factKey("T3FRU", t3fruID), pb_entry);
              naturalKeys.add(new KPLString(t3fruID));
            }

            // The slot holds the array ID, not the list. getSlot uses the ID as the key into
            // fru_data. Directory names are unique within one t3 directory, and HostIdData is per
            // host, so the keys cannot clash.
            t3pb.put("FRUs", s_t3arrayID);
            t3array_data.fru_data.put(s_t3arrayID, naturalKeys);
          }
          catch (InputFileParseException e)
          {
            // Skip the file that failed and go on with the rest of the scan.
            //
            logger.log(Level.FINEST, "Exception parsing a T3 file", e);
          }

          // Parse the T3's vol_list.out.
          //
          try
          {
            Vector  v = parseVol(s_t3path + File.separatorChar + "vol_list.out");
            t3pb.put("numVOLs", String.valueOf(v.size()));
            String naturalKey = null;
            Vector naturalKeys = new Vector();
            ParsedBlock pb_entry = null;
            for (int i = 0; i < v.size(); i++)
            {
              pb_entry = (ParsedBlock)v.elementAt(i);
              naturalKey = (String)pb_entry.data().get("volumeId");
              String t3volID = s_factKey + instanceGlue + naturalKey;
              t3array_data.m_data.put(FactKeyUtil.factKey("T3VOL", t3volID), pb_entry);
              naturalKeys.add(new KPLString(t3volID));
            }

            t3pb.put("VOLs", s_t3arrayID);
            t3array_data.vol_data.put(s_t3arrayID, naturalKeys);
          }
          catch (InputFileParseException e)
          {
            // Skip the file that failed and go on with the rest of the scan.
            //
            logger.log(Level.FINEST, "Exception parsing a T3 file", e);
          }

          // Parse the T3's disk_version.out.
          //
          try
          {
            // The u1 file is always parsed. The u2 file is parsed only if it exists, and its
            // entries are appended after the u1 entries. numDiskVersions counts both files.
            Vector v = parseDiskVersion(s_t3path + File.separatorChar + "disk_version_u1d1-9.out");
            if (new File(s_t3path + File.separatorChar + "disk_version_u2d1-9.out").exists())
           {
               v.addAll(parseDiskVersion(s_t3path + File.separatorChar + "disk_version_u2d1-9.out"));
           }
            t3pb.put("numDiskVersions", String.valueOf(v.size()));
            String naturalKey = null;
            Vector naturalKeys = new Vector();
            ParsedBlock pb_entry = null;
            for (int i = 0; i < v.size(); i++)
            {
              pb_entry = (ParsedBlock)v.elementAt(i);
              naturalKey = (String)pb_entry.data().get("diskVersionId");
              String t3diskVersionId = s_factKey + instanceGlue + naturalKey;
              t3array_data.m_data.put(FactKeyUtil.factKey("T3DiskVersion", t3diskVersionId), pb_entry);
              naturalKeys.add(new KPLString(t3diskVersionId));
            }

            t3pb.put("DiskVersions", s_t3arrayID);
            t3array_data.dv_data.put(s_t3arrayID, naturalKeys);
          }
          catch (InputFileParseException e)
          {
            // Skip the file that failed and go on with the rest of the scan.
            //
            logger.log(Level.FINEST, "Exception parsing a T3 file", e);
          }
        }
      }
    }

    try
    {
      Fact fact = outFact;

      KPLObject obj = null;

      // Create a new fact if one wasn't passed in.
      //
      if (fact == null)
      {
        // When the caller supplies outFact, the slot is added to that fact instead of to a new
        // one.
        fact = new Fact(factClass, factInstance);
      }

      // Get the slot KPL object for the given slot.
      //
      obj = getSlot(t3array_data, factClass, factInstance, factSlot);

      // We have KPL data now. If no data was found, throw a NO_VALID_DATA exception.
      //
      if (obj == null)
      {
        // A null result covers an unknown instance key, a field missing from the block, and a list
        // slot whose ID has no entry in the matching Hashtable.
        throw new InputSourceFactException(InputSourceFactException.NO_VALID_DATA,
           "No valid data were found for Class {0}, Instance {1} and Slot {2}.",
            new Object[] { factClass, factInstance, factSlot },
            null, null);
      }

      // If we found a valid value, set the fact's slot.
      //
      fact.set(factSlot, obj);

      return fact;
    }
    catch (ConversionException e)
    {
      // Re-throw the exception so the caller can figure out what to do.
      //
      throw new InputSourceFactException(InputSourceFactException.CANNOTCREATESLOTKEY,
         "There was an error creating Class {0}, Instance {1} and Slot {2}.",
          new Object[] { factClass, factInstance, factSlot },
          null, e);
    }
    catch (FactSlotException e)
    {
      throw new InputSourceFactException(InputSourceFactException.CANNOTADDSLOTKEY,
         "The value for slot {0} could not be added to the fact for class {1} and instance {2}.",
          new Object[] { factSlot, factClass, factInstance },
          null, e);
    }
  }

  /**
   * Get a slot KPLObject from the data object for the given className, instanceName, and slotName.  If
   * the contents of the slot are not available, then null is returned.
   *
   * @param t3data The data structure that has all the parsed information.
   * @param className The class we are looking in.
   * @param instanceName The instance we are looking in.
   * @param slotName The slot we are looking in.
   *
   */
  private KPLObject getSlot(HostIdData t3data, String className, 
                            String instanceName, String slotName)
    throws ConversionException
  {
    // Find the slots for the Host.
    //
    if (className.equals("Host"))
    {
      if (slotName.equals("T3Arrays"))
      {
        // A new KPLList is built from the Vector on each call, so it reflects all arrays gathered
        // for this host.
        return new KPLList(t3data.m_t3arrays);
      }
      else if (slotName.equals("numT3Arrays"))
      {
        return new KPLInteger(t3data.m_t3arrays.size());
      }

      // If we get this far, then the slotName is not a valid slot for the Host
      // class.  Return null since we don't have any KPL object to give back.
      //
      return null;
    }
    else if (className.equals("T3Array"))
    {
      // instanceName must be the glued key, for example "h1|t3a", because blocks are stored under
      // the class plus that key.
      ParsedBlock t3pb = (ParsedBlock)t3data.m_data.get(FactKeyUtil.factKey(className, instanceName));

      // If we don't have any ParsedBlock data, then we can just return null.
      //
      if (t3pb == null)
      {
        return null;
      }

      // Using the name of the slot, get the actual string representation from
      // the ParsedBlock.  If it is null, we have no valid data.
      //
      String t3arraySlotValue = (String)t3pb.get(slotName);
      if (t3arraySlotValue == null)
      {
        return null;
      }

      // See if we recognize the slot name and extract its type.
      //
      String  t3arraySlotType = (String)m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slotName));

      // getSlot is only called from locateFact after the same table check, so for the shown
      // callers this lookup always finds a type.
      if (t3arraySlotType == null)
      {
        return null;
      }

      // Construct the fact using the HashTable entries.
      //
      if (slotName.equals("FRUs"))
      {
        // The slot actually points to a Vector of T3FRUs.  We need to make
        // a new KPLList and return it to the caller.
        //
        return new KPLList((Vector)t3data.fru_data.get(t3arraySlotValue));
      }
      else if (slotName.equals("VOLs"))
      {
        // The slot actually points to a Vector of T3VOLs.  We need to make
        // a new KPLList and return it to the caller.
        //
        return new KPLList((Vector)t3data.vol_data.get(t3arraySlotValue));
      }
      else if (slotName.equals("DiskVersions"))
      {
        // The slot actually points to a Vector of T3DiskVersions.  We need to make
        // a new KPLList and return it to the caller.
        //
        return new KPLList((Vector)t3data.dv_data.get(t3arraySlotValue));
      }
      else
      {
        // Otherwise we just have a valid value that can be stored in a slot.
        //
        return KPLObject.objectFromString(t3arraySlotType, t3arraySlotValue);
      }
    }
    else if (className.equals("T3FRU") || className.equals("T3VOL") || className.equals("T3DiskVersion"))
    {
      // FRU, volume and disk version blocks are all stored flat in m_data under a class-qualified
      // key, so one lookup path serves all three classes.
      ParsedBlock t3pb = (ParsedBlock)t3data.m_data.get(FactKeyUtil.factKey(className, instanceName));

      // If we don't have any ParsedBlock data, then we can just return null.
      //
      if (t3pb == null)
      {
        return null;
      }

      // Since we arrive here, we must be dealing with a certain class.  Using
      // the name of the slot, get the actual string representation from
      // the ParsedBlock.  If it is null, we have no valid data.
      //
      String t3classSlotValue = (String)t3pb.get(slotName);
      // Each block holds only the fields its parser put into it. Asking a T3VOL for a slot it does
      // not have returns null here.
      if (t3classSlotValue == null)
      {
        return null;
      }
      
      // See if we recognize the slot name and extract its type.
      //
      String  t3classSlotType = (String)m_supportedSlots.get(FactKeyUtil.classSlotKey(className, slotName));
      if (t3classSlotType == null)
      {
        return null;
      }
      
      // Construct the KPL Object for this class and slot.
      //
      return KPLObject.objectFromString(t3classSlotType, t3classSlotValue);
    }

    // If we get this far, return null.
    //
    return null;
  }

  /* Parse an T3's ver file. The output file for version information looks like this:

raidarray           Release ARRAY 3.1.6 build 001 2002.03.12 08:06:14 (1fa486)
u1ctr               Release CTR   1.6.2 build 001 2002.02.14 00:28:30 (b1ba95)
u1ifc               Release IFC   7.15.00       2002.02.06 04:25:55   (0e95b5)
u1gl                Release GLM   1.1.10        2002.03.17 01:00:43   (c89bf6)
u1sysdiag           Release 6.14.00             11/24/97 18:37  192.168.128.87
u1array             Release ARRAY 3.1.6 build 8       03/12/02 08:02  192.168.128.87

u2ctr               Release CTR   1.6.2 build 001 2002.02.14 00:29:05 (1c7611)
u2ifc               Release IFC   7.15.00       2002.02.06 04:42:28   (9d8224)
u2gl                Release GLM   1.1.10        2002.03.17 01:00:43   (c89bf6)
u2sysdiag           Release 6.14.00             11/24/97 18:37  192.168.128.87
u2array             Release ARRAY 3.1.6 build 8       03/12/02 08:02  192.168.128.87

  * Entries for each version type are added to a vector position.
  */
  public static Vector parseVer(String ver_str_fullpath) throws InputFileParseException
  {
    // The result is empty, not null, when no line matches.
    Vector return_vec = new Vector();
    
    try
    {
      inputFile fverfile = new inputFile(ver_str_fullpath);
      
      // define the regexp to be used to extract ver information
      //
      // the last field is the next non-space run, or the third one when a timezone and a
      // year follow the time
      //
      fverfile.defineRegexp("ver", "^(\\S+)\\s+Release\\s+(\\S+)\\s+(.{10})\\s+(.{8})\\s+(?:\\S+\\s+\\S+\\s+)?(\\S+)");
      
      BufferedReader fverbread = fverfile.reader();
      
      String line = "";
      
      try
      {
      while ((line = fverbread.readLine()) != null)
      {
      	MatchResult r;
      	
        // Lines that do not match, such as blank separator lines, are skipped. Groups 3 and 4 take
        // exactly 10 and 8 characters, so the date and time are cut by column width and then
        // trimmed.
        if ((r = fverfile.matchRegexp("ver", line)) != null)
        {
          // We have a valid ver data line if the regexp can get a match using
          // our supplied line. The ParsedBlock is tagged with the type of
          // data we're extracting.
          //
          ParsedBlock pb = new ParsedBlock("T3VER");
          
          // The block is added before its fields are filled. This works because the Vector holds
          // the same block reference.
          return_vec.add(pb);
          
          // Add the data to the ParsedBlock. Group(0) contains the entire
          // matched string.
          //
          pb.put("type", r.group(1).trim());
          pb.put("release", r.group(2).trim());
          pb.put("date", r.group(3).trim());
          pb.put("time", r.group(4).trim());
          pb.put("ipaddr", r.group(5).trim());
        }
      }
      }
      finally
      {
        try
        {
          fverbread.close();
        }
        catch (IOException cioe)
        {
        }
      }
    }
    catch(IOException ioex)
    {
      throw new InputFileParseException(InputFileParseException.IOEXCEPTIONKEY,
         "IOException processing file {0}.",
          new Object[] { ver_str_fullpath },
          null, ioex);
    }
    catch(MalformedPatternException mpex)
    {
      throw new InputFileParseException(InputFileParseException.ANYEXCEPTIONKEY,
         "Exception processing file {0}.",
          new Object[] { ver_str_fullpath },
          null, mpex);
    }
    
    return return_vec;
  }

  /* Parse an T3's fru_l file. The output file for fru_l information looks like this:

    u1d1        14 Volts Power Supply, rev 2.1       SUNW,300-1432-01 000         FW4930000000
    u1d2                          Blower, rev 2.1    SUNW,315-0003-01 000         FW4930000000
    u1d3        14 Volts Power Supply, rev 2.1       SUNW,300-1432-01 000         FW4930000000
    u1d4                          Blower, rev 2.1    SUNW,315-0003-01 000         FW4930000000
    u1d5                       T3 Battery, rev 3.1   SUNW,370-5364-01 FW000       FW4930000000
    u1d6                       T3 Battery, rev 3.1   SUNW,370-5364-01 FW000       FW4930000000
    u1c1              T3 Controller, rev 2.1.0*000  SUNW,CSG-SCSI-02             FW4930000000
    u1c1p1  T3, rev 2.1.1 (T3, 16 MB)         16 MB   SUNW,ASC-A1000Cache    000 FW4930000000
    u1c1p2                              Loop/Media LOOP/MEDIA/AI/UNI/RAID3 000         FW4930000000
    u1r1         Controller Rack, Single, rev 20* SUNW,501-5365-01             FW000   FW4930000000
    u1t1           Tray, fiber, rev 1 ,T3 remote T4818               A0                FW4930000000

    u2d1        14 Volts Power Supply, rev 2.1       SUNW,300-1432-01 000         FW4930000000
    u2d2                          Blower, rev 2.1    SUNW,315-0003-01 000         FW4930000000
    u2d3        14 Volts Power Supply, rev 2.1       SUNW,300-1432-01 000         FW4930000000
    u2d4                          Blower, rev 2.1    SUNW,315-0003-01 000         FW4930000000
    u2d5                       T3 Battery, rev 3.1   SUNW,370-5364-01 FW000   FW4930000000
    u2d6                       T3 Battery, rev 3.1   SUNW,370-5364-01 FW000   FW4930000000
    u2c1              T3 Controller, rev 2.1.0*000  SUNW,CSG-SCSI-02             FW4930000000
    u2c1p1  T3, rev 2.1.1 (T3, 16 MB)         16 MB   SUNW,ASC-A1000Cache    000 FW4930000000
    u2c1p2                              Loop/Media LOOP/MEDIA/AI/UNI/RAID3 000         FW4930000000
    u2r1         Controller Rack, Single, rev 20* SUNW,501-5365-01             FW000   FW4930000000
    u2t1           Tray, fiber, rev 1 ,T3 remote T4818               A0                FW4930000000


  * Entries for each FRU in the array are added to a vector position.
  */
  public static Vector parseFru(String fru_str_fullpath) throws InputFileParseException
  {
    // The result is empty, not null, when no line matches. The caller then records zero FRUs and
    // an empty list.
    Vector return_vec = new Vector();
    
    try
    {
      inputFile ffrufile = new inputFile(fru_str_fullpath);

      // define the regexp to be used to extract fru information
      //
      ffrufile.defineRegexp("fru", "^(u\\S+)\\s+(.{18})\\s+(\\S+)\\s+(\\S+)\\s+(.{13})\\s+(\\S+)");

      BufferedReader ffrubread = ffrufile.reader();
      
      String line = "";
      
      try
      {
      while ((line = ffrubread.readLine()) != null)
      {
      	MatchResult r;

        // Only lines whose first token starts with "u" match. Group 2 takes exactly 18 characters
        // and group 5 exactly 13, so type and revision are cut by width and then trimmed. The
        // other fields are single whitespace-free tokens.
        if ((r = ffrufile.matchRegexp("fru", line)) != null)
        {
          // We have a valid fru data line if the regexp can get a match using
          // our supplied line. The ParsedBlock is tagged with the type of
          // data we're extracting.
          //
          ParsedBlock pb = new ParsedBlock("T3FRU");
          
          return_vec.add(pb);
          
          pb.put("fruId", r.group(1).trim());
          
          pb.put("type", r.group(2).trim());
          
          pb.put("vendor", r.group(3).trim());
          
          
          pb.put("model", r.group(4).trim());
          
          pb.put("revision", r.group(5).trim());
					
          pb.put("serial", r.group(6).trim());
        }
      }
      }
      finally
      {
        try
        {
          ffrubread.close();
        }
        catch (IOException cioe)
        {
        }
      }
    }
    catch(IOException ioex)
    {
      throw new InputFileParseException(InputFileParseException.IOEXCEPTIONKEY,
         "IOException processing file {0}.",
          new Object[] { fru_str_fullpath },
          null, ioex);
    }
    catch(MalformedPatternException mpex)
    {
      throw new InputFileParseException(InputFileParseException.ANYEXCEPTIONKEY,
         "Exception processing file {0}.",
          new Object[] { fru_str_fullpath },
          null, mpex);
    }
    
    return return_vec;
  }



  /* Parse an T3's vol_list file.

    SYSTEM       9  295   1     HEALTHY u1d4 u1d5 u1d6 u1d7 u1d8 u1d9
    SYSTEM       L                                BYPASSED   u2d4 u2d5 u2d6 u2d7 u2d8 u2d9

   * Entries for each element (system, hsp, etc) in the array are added to a vector position.
   */
  protected static Vector parseVol(String vol_str_fullpath) throws InputFileParseException
  {
    // The result is empty, not null, when no line matches.
    Vector return_vec = new Vector();
    
    try
    {
      inputFile fvolfile = new inputFile(vol_str_fullpath);
      
      // define the regexp to be used to extract volume information
      //
      fvolfile.defineRegexp("volume", "^(\\S+)\\s+(.{8})\\s+(\\d+)\\s+(u\\d+\\S+)\\s+(\\S+)");
      
      BufferedReader fvolbread = fvolfile.reader();
      
      String line = "";
      
      try
      {
      while ((line = fvolbread.readLine()) != null)
      {
        MatchResult r;

        // The first token is any non-space text, capacity is a fixed 8-character field, raid must
        // be digits, and data must be a token starting with "u" and a digit. Lines that do not fit
        // this layout are skipped.
        if ((r = fvolfile.matchRegexp("volume", line)) != null)
        {
          // We have a valid volume data line if the regexp can get a match using
          // our supplied line. The ParsedBlock is tagged with the type of
          // data we're extracting.
          //
          ParsedBlock pb = new ParsedBlock("VOLUME");
          
          return_vec.add(pb);
          
          // Add the data to the ParsedBlock. Group(0) contains the entire
          // matched string.
          //
          pb.put("volumeId", r.group(1).trim());

	  
          pb.put("capacity", r.group(2).trim());

	  
          pb.put("raid", r.group(3).trim());

	  
          pb.put("data", r.group(4).trim());

	  
          pb.put("standby", r.group(5).trim());
					
        }
      }
      }
      finally
      {
        try
        {
          fvolbread.close();
        }
        catch (IOException cioe)
        {
        }
      }
    }
    catch(IOException ioex)
    {
      throw new InputFileParseException(InputFileParseException.IOEXCEPTIONKEY,
         "IOException processing file {0}.",
          new Object[] { vol_str_fullpath },
          null, ioex);
    }
    catch(MalformedPatternException mpex)
    {
      throw new InputFileParseException(InputFileParseException.ANYEXCEPTIONKEY,
         "Exception processing file {0}.",
          new Object[] { vol_str_fullpath },
          null, mpex);
    }

    return return_vec;
  }

  /* Parse an T3's disk_version file.

  * Entries for each disk in the array are added to a vector position.
  */
  protected static Vector parseDiskVersion(String s_diskversion_fullpath) throws InputFileParseException
  {
    // The result is empty, not null, when no line matches. The caller may append the u2 results to
    // this Vector.
    Vector return_vec = new Vector();
    
    try
    {
      inputFile fdiskverfile = new inputFile(s_diskversion_fullpath);
      
      //
      // define the regexp to be used to extract disk version information
      //
      fdiskverfile.defineRegexp("diskver", "^(u\\dd\\d+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)");
      
      BufferedReader fdiskverbread = fdiskverfile.reader();
      
      String line = "";
      
      try
      {
      while ((line = fdiskverbread.readLine()) != null)
      {
        MatchResult r;

        // The ID must be "u", one digit, "d" and digits, for example "u1d1". The seven fields are
        // split on whitespace, so a field containing a space shifts every later field by one.
        // Extra tokens after the seventh field are ignored.
        if ((r = fdiskverfile.matchRegexp("diskver", line)) != null)
        {
          // We have a valid disk version data line if the regexp can get a match using
          // our supplied line. The ParsedBlock is tagged with the type of
          // data we're extracting.
          //
          ParsedBlock pb = new ParsedBlock("T3DiskVer");
          
          return_vec.add(pb);
          
          // Add the data to the ParsedBlock. Group(0) contains the entire
          // matched string.
          //
          pb.put("diskVersionId", r.group(1).trim());

	  
          pb.put("vendor", r.group(2).trim());

	  
          pb.put("product", r.group(3).trim());

	  
          pb.put("revision", r.group(4).trim());

	  
          pb.put("serial", r.group(5).trim());

          pb.put("FWRev", r.group(6).trim());

          pb.put("ROMRev", r.group(7).trim());

        }
      }
      }
      finally
      {
        try
        {
          fdiskverbread.close();
        }
        catch (IOException cioe)
        {
        }
      }
    }
    catch(IOException ioex)
    {
      throw new InputFileParseException(InputFileParseException.IOEXCEPTIONKEY,
         "IOException processing file {0}.",
          new Object[] { s_diskversion_fullpath },
          null, ioex);
    }
    catch(MalformedPatternException mpex)
    {
      throw new InputFileParseException(InputFileParseException.ANYEXCEPTIONKEY,
         "Exception processing file {0}.",
          new Object[] { s_diskversion_fullpath },
          null, mpex);
    }

    return return_vec;
  }

}
