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
import com.sun.eras.kae.kpl.model.KPLObject;

import java.util.Hashtable;

/**
 * KCE KAE input source plugin. Populates HostProduct
 * facts with haoracle product. <P>
 * <B>Facts Defined:</B><BR>
 *  <DL>
 *  <DT>HostProduct</DT>  <DD> - isFullyConfigured
 *  </DL>
 */

public class KCEInputExplorerDir_products_haoracle implements ExplorerHandoff
{
  static private Logger logger =
  Logger.getLogger(KCEInputExplorerDir_products_haoracle.class.getName());


  /**
   * Maps FactKeyUtil.classSlotKey(class, slot) to a type name. Only whether a key is present is
   * checked, so unlisted pairs are rejected.
   */
  private  Hashtable m_supportedSlots;

  /**
   * Per-host cache. m_data maps a factSlotKey to a KPLObject, and the done flag marks the host as
   * processed.
   */
  class HostIdData {
      private boolean  m_haoracle_done;
      private Hashtable m_data; 
      
      HostIdData() {
	  m_haoracle_done = false;
	  m_data = new Hashtable();
      }
  }

  // Build the m_supportedSlots table.
  public KCEInputExplorerDir_products_haoracle()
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

    // Classes other than HostProduct yield null, which locateFact reports as NO_VALID_DATA.
    if (clazz.equals("HostProduct")) {
      String key = FactKeyUtil.factSlotKey(clazz, inst, slot);
      result = (KPLObject) hostData.m_data.get(key);
    }

    return (result);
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
    String pluginClassString = "KCEInputExplorerDir_products_haoracle";

    // extn must be an InputSourceContext; any other type fails here with ClassCastException.
    InputSourceContext context = (InputSourceContext) extn;
    // The table is kept per plugin name and explorer directory and is created on first use. It is
    // registered before the path check, so it exists even when that check throws.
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

    // Within one explorer directory, entries are kept separately for each hostId.
    hostIdDataHash = (HostIdData) hostIdTable.get(tmpDir.hostId());
    if (hostIdDataHash == null)
    {
      hostIdDataHash = new HostIdData();
      hostIdTable.put(tmpDir.hostId(), hostIdDataHash);
    }



    // Check to make sure we can handle this the haoracle class and
    // Slot.
    if (m_supportedSlots.get(FactKeyUtil.classSlotKey(clazz, slot)) == null) {
      // Only HostProduct.isFullyConfigured, registered in the constructor, gets past this check.
      Object[] insertions = new Object[] {"KCEInputExplorerDir_products_haoracle", 
					  clazz, slot};
          throw new InputSourceFactException(InputSourceFactException.
	    CLASSSLOT_NOT_SUPPORTED,
	    "While building fact in {0}, Slot {2} in class {1} is not supported.",
	    insertions, null, null);
    }

    // Mark this host as processed; no data is collected for haoracle.
    while (hostIdDataHash.m_haoracle_done==false) {
	// The body runs at most once per host, because the flag is set and break follows.
	hostIdDataHash.m_haoracle_done = true;

	break;
    }



    // A Fact passed in as factPtr is filled in and returned; a new Fact is created only when
    // factPtr is null.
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
      // getSlot declares ConversionException; building the fact-slot key does not throw it.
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
