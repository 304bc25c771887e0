package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.FactSlotException;
import com.sun.eras.kae.io.input.InputSourceContext;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.io.input.KCEHostProduct;
import com.sun.eras.kae.kpl.model.ConversionException;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLObject;

import java.io.File;
import java.util.Hashtable;

/**
 * KCE KAE input source plugin. Populates HostProduct
 * facts with hainformix product. <P>
 * <B>Facts Defined:</B><BR>
 *  <DL>
 *  <DT>HostProduct</DT>  <DD> - isFullyConfigured
 *  </DL>
 */

public class KCEInputExplorerDir_products_hainformix implements ExplorerHandoff
{
  static private Logger logger =
  Logger.getLogger(KCEInputExplorerDir_products_hainformix.class.getName());


  /**
   * Maps FactKeyUtil.classSlotKey(class, slot) to a type name. Only whether a key is present is
   * checked, so any pair missing here is rejected before the scan.
   */
  private  Hashtable m_supportedSlots;

  /**
   * Per-host cache. m_data maps a factSlotKey to its KPLBoolean status.
   */
  class HostIdData {
      private boolean  m_hainformix_done;
      private Hashtable m_data; 
      
      HostIdData() {
	  m_hainformix_done = false;
	  m_data = new Hashtable();
      }
  }

  // Build the m_supportedSlots table.
  public KCEInputExplorerDir_products_hainformix()
  {
    m_supportedSlots = new Hashtable();
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostProduct",
						  "isFullyConfigured"),
			 "boolean");
  }

  // This method attempts to look up a KPLObject representing a slot for a
  // specified Class, Instance and Slot. The HostIdData containing the cached data
  // we should be checking is the first parameter. If we don't have a slot for
  // the given parameters, we return null.
  private KPLObject getSlot(HostIdData hostData, 
			    String clazz, String inst, String slot) 
    throws ConversionException
  {
    KPLObject result = null;

    if (clazz.equals("HostProduct")) {
      // This key must match the one built in setConfigStatus, so a lookup succeeds only when inst
      // is the HostProduct instance built from this host's hostId and "hainformix".
      String key = FactKeyUtil.factSlotKey(clazz, inst, slot);
      result = (KPLObject) hostData.m_data.get(key);
    }

    return (result);
  }

  /**
   * Stores the status for the single instance this plugin serves, replacing any earlier value
   * under the same key.
   */
  private void setConfigStatus(InputExplorerDir tmpDir,
			       HostIdData hostData, boolean status) {
      String instance = KCEHostProduct.ProductToHostProduct(tmpDir.hostId(),
							    "hainformix");

      String key      = FactKeyUtil.factSlotKey("HostProduct", instance,
						"isFullyConfigured");
      hostData.m_data.put(key, new KPLBoolean(status));
  }

  // Our main entry into this plugin. To use this class, call this method
  // with the extension that has been created for it in the
  // InputSourceContext, as well as the InputExplorerDir associated with it.
  public Fact locateFact(InputSourceContextExtension extn, InputExplorerDir idir,
                         String clazz, String inst, String slot, Fact factPtr)
  throws InputSourceException
  {
    // We store the HostIdData hashtable in the extension for our use in
    // this plugin. This hashtable saves data across runs in this plugin
    // so we can be more efficient.
    Hashtable hostIdTable = null;
    String pluginClassString = "KCEInputExplorerDir_products_hainformix";

    // extn must be an InputSourceContext; any other type fails here with ClassCastException.
    InputSourceContext context = (InputSourceContext) extn;
    // The table is kept per plugin name and explorer directory, and is created on first use so
    // later calls reuse earlier scan results.
    hostIdTable = (Hashtable) context.getOwnData(pluginClassString, idir);
    if (hostIdTable == null)
    {
      hostIdTable = new Hashtable();
      context.putOwnData(pluginClassString, idir, hostIdTable);
    }
    InputExplorerDir tmpDir = idir;

    if (tmpDir.path() == null) {
      Object[] insertions = new Object[] {pluginClassString};
      throw new InputSourceFactException(InputSourceFactException.
        NO_EXPLORER_DIR,
        "While building fact in {0}, explorer directory is null.",
        insertions, null, null);
    }

    HostIdData hostIdDataHash = null;

    // Within one explorer directory, cached results are kept separately for each hostId.
    hostIdDataHash = (HostIdData) hostIdTable.get(tmpDir.hostId());
    if (hostIdDataHash == null)
    {
      hostIdDataHash = new HostIdData();
      hostIdTable.put(tmpDir.hostId(), hostIdDataHash);
    }



    // Check to make sure we can handle this the hainformix class and
    // Slot.
    if (m_supportedSlots.get(FactKeyUtil.classSlotKey(clazz, slot)) == null) {
      Object[] insertions = new Object[] {"KCEInputExplorerDir_hainformix", 
					  clazz, slot};
          throw new InputSourceFactException(InputSourceFactException.
	    CLASSSLOT_NOT_SUPPORTED,
	    "While building fact in {0}, Slot {2} in class {1} is not supported.",
	    insertions, null, null);
    }

    // Scan the explorer directory only the first time we're called for a
    // given host, and cache the configuration status.
    while (hostIdDataHash.m_hainformix_done==false) {
	// Set before scanning, so a return below still marks the host as done. A later call then skips
	// the scan, finds no status and throws NO_VALID_DATA.
	hostIdDataHash.m_hainformix_done = true;

	boolean isConfig = true;
	String nxtRoot =tmpDir.path()
	    + "/cluster/informix";

	File nxtFile = new File(nxtRoot);
	// A missing or unreadable informix directory returns null without recording a status.
	if (!nxtFile.isDirectory() || !nxtFile.canRead() ) {
	    return null;
	}
	    
	// Only subdirectories are judged and plain files are ignored. With no subdirectories, isConfig
	// stays true.
	File[] farray = nxtFile.listFiles();
	for (int i=0; i < farray.length; i++) {
	    // For each directory under /cluster/informix
	    File farraye = farray[i];
	    if (farraye.isDirectory()) {
		if (farraye.canRead() )  {
		    boolean has_sqlhosts=false;
		    boolean has_notfound=false;

		    File[] nxtarray = farraye.listFiles();
		    // A subdirectory passes only if it holds exactly three entries, one named "sqlhosts"
		    // and none whose name contains "NOTFOUND". Example: {sqlhosts, a, b} passes, but
		    // {sqlhosts, a} and {sqlhosts, x.NOTFOUND, b} fail.
		    if (nxtarray.length==3) {
			for (int k=0;k<nxtarray.length;k++) {
			    String filename = nxtarray[k].getName();
			    if (filename.equals("sqlhosts")) has_sqlhosts = true;
			    else if (filename.indexOf("NOTFOUND")>=0 ) {
				has_notfound = true;
			    }
			}
		    } else {
			isConfig = false;
			// One failing subdirectory makes the result false. Scanning goes on, so a later
			// unreadable subdirectory still returns null.
			continue;
		    }
		    if (!has_sqlhosts || has_notfound) {
			isConfig = false;
			continue;
		    }
		} else {
		    // An unreadable entry leaves the status unset.
		    return null;
		}
	    }
	}

	if (isConfig == true) {
	    setConfigStatus(tmpDir, hostIdDataHash, true);
	} else {
	    setConfigStatus(tmpDir, hostIdDataHash, false);
	}
	// The body runs at most once; break and return are the only ways out.
	break;
    }



    Fact result = factPtr;

    try
    {
      // Create a fact to work with, if we weren't passed one.
      if (factPtr == null)
        result = new Fact(clazz, inst);

      // Now, attempt to find the instance that belongs to this slot,
      // then use the result to populate the Fact.
      KPLObject inputs = getSlot(hostIdDataHash, clazz, inst, slot);

      if (inputs != null)
        result.set(slot, inputs);
      else {
          Object[] insertions = new Object[] {clazz, inst, slot};
          throw new InputSourceFactException(InputSourceFactException.
            NO_VALID_DATA,
            "No valid data were found for Class {0}, Instance {1} and Slot {2}.",
            insertions, null, null);
      }
    }

      // Wrap conversion and slot errors in InputSourceFactExceptions.
    catch (ConversionException e0)
    {
      Object[] strings = new Object[] {clazz, inst, slot};
      throw new InputSourceFactException(InputSourceFactException.
        CANNOTCREATESLOTKEY,
        "There was an error creating Class {0}, Instance {1} and Slot {2}.",
        strings, null, e0);
    }
    catch (FactSlotException e1)
    {
      Object[] strings = new Object[] {slot, clazz, inst};
      throw new InputSourceFactException(InputSourceFactException.
        CANNOTADDSLOTKEY,
        "The value for slot {0} could not be added to the fact for class {1} and instance {2}.",
        strings, null, e1);
    }
    return (result);
  }

  static Class cachedClass;

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers need not
   * declare it.
   */
  static Class loadClass(String className) {
      try {
	  return (Class.forName(className));
      } catch (ClassNotFoundException e) {
	  throw new NoClassDefFoundError(e.getMessage());
      }
  }      
}
