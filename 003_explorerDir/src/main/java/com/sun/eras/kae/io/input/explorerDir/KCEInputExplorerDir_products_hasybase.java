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
 * facts with hasybase product. <P>
 * <B>Facts Defined:</B><BR>
 *  <DL>
 *  <DT>HostProduct</DT>  <DD> - isFullyConfigured
 *  </DL>
 */

public class KCEInputExplorerDir_products_hasybase implements ExplorerHandoff
{
  static private Logger logger =
  Logger.getLogger(KCEInputExplorerDir_products_hasybase.class.getName());


  /**
   * Maps FactKeyUtil.classSlotKey(class, slot) to a type name. Only whether a key is present is
   * checked, so unlisted pairs are rejected.
   */
  private  Hashtable m_supportedSlots;

  /**
   * Per-host cache. m_data maps a factSlotKey to its KPLBoolean status.
   */
  class HostIdData {
      private boolean  m_hasybase_done;
      private Hashtable m_data; 
      
      HostIdData() {
	  m_hasybase_done = false;
	  m_data = new Hashtable();
      }
  }

  // Build the m_supportedSlots table.
  public KCEInputExplorerDir_products_hasybase()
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
      // is the HostProduct instance built from this host's hostId and "hasybase".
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
							    "hasybase");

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
    String pluginClassString = "KCEInputExplorerDir_products_hasybase";

    // extn must be an InputSourceContext; any other type fails here with ClassCastException.
    InputSourceContext context = (InputSourceContext) extn;
    // The table is kept per plugin name and explorer directory and is created on first use, so
    // later calls reuse the cached status.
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



    // Check to make sure we can handle this the hasybase class and
    // Slot.
    if (m_supportedSlots.get(FactKeyUtil.classSlotKey(clazz, slot)) == null) {
      Object[] insertions = new Object[] {"KCEInputExplorerDir_products_hasybase", 
					  clazz, slot};
          throw new InputSourceFactException(InputSourceFactException.
	    CLASSSLOT_NOT_SUPPORTED,
	    "While building fact in {0}, Slot {2} in class {1} is not supported.",
	    insertions, null, null);
    }

    // Scan the explorer directory only the first time we're called for a
    // given host, and cache the configuration status.
    while (hostIdDataHash.m_hasybase_done==false) {
	// Set before the checks, so the scan runs at most once per host. Every exit below stores a
	// status first, so later calls always find one.
	hostIdDataHash.m_hasybase_done = true;

 	// Quick sanity checks

	String sybaseRoot = tmpDir.path()
	    + "/cluster/var/opt/sybase";

	File sybaseFile = new File(sybaseRoot);
	if (sybaseFile.isDirectory() && sybaseFile.canRead() ) {
	    // Here are the /var/opt/sybase files we check...
	    //
	    // interfaces
	    // interfaces.NOTFOUND
	    // sybtab
	    // sybtab.NOTFOUND
	    //
	} else {
	    // A missing or unreadable sybase directory records false, so the host reads as not
	    // configured rather than having no data.
	    setConfigStatus(tmpDir, hostIdDataHash, false);
	    break;
	}

	// Checks run in this order and the first failure records false: interfaces.NOTFOUND present,
	// interfaces absent, sybtab.NOTFOUND present, sybtab absent. A NOTFOUND file counts only if it
	// is a readable regular file.
	String nxtRoot = sybaseRoot
	    + "/interfaces.NOTFOUND";
	sybaseFile = new File(nxtRoot);
	if ((sybaseFile.isFile()) && (sybaseFile.canRead())) {
	    setConfigStatus(tmpDir, hostIdDataHash, false);
	    break;
	}

	nxtRoot = sybaseRoot+ "/interfaces";
	sybaseFile = new File(nxtRoot);
	if (! ((sybaseFile.isFile()) && (sybaseFile.canRead())) ) {
	    setConfigStatus(tmpDir, hostIdDataHash, false);
	    break;
	}

	nxtRoot = sybaseRoot + "/sybtab.NOTFOUND";
	sybaseFile = new File(nxtRoot);
	if ((sybaseFile.isFile()) && (sybaseFile.canRead())) {
	    setConfigStatus(tmpDir, hostIdDataHash, false);
	    break;
	}

	nxtRoot = sybaseRoot + "/sybtab";
	sybaseFile = new File(nxtRoot);
	if (! ((sybaseFile.isFile()) && (sybaseFile.canRead())) ) {
	    setConfigStatus(tmpDir, hostIdDataHash, false);
	    break;
	}

	// Reached only when both interfaces and sybtab are readable regular files and neither NOTFOUND
	// file is.
	setConfigStatus(tmpDir, hostIdDataHash, true);
	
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

      // A null result here means inst did not name this host's hasybase instance.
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
      // The order is slot, class, instance, to match the placeholders in this message.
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
