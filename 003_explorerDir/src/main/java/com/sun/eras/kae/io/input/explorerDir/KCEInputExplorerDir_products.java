/*
 * Reports which of three cluster products are present, based on whether a readable directory for
 * each exists under the explorer directory. locateFact caches one HostIdData per host in the
 * context's own data and, on that host's first request, runs checkInstalledProduct for each
 * product. Each check stores a HostProduct isInstalled boolean and, for installed products only,
 * adds the host-product name to the instance list. getSlot then answers Host counts and lists and
 * HostProduct flags from those results alone.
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
import com.sun.eras.kae.io.input.KCEHostProduct;
import com.sun.eras.kae.kpl.model.ConversionException;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.kae.kpl.model.KPLString;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

/** API for extracting products data defined by the presence of a
 * directory in the explorer output.
 *
 * @see ExplorerHandoff
 */

public class KCEInputExplorerDir_products implements ExplorerHandoff {
  private static Logger logger = Logger.getLogger(KCEInputExplorerDir_products.class.getName());

  /**
   * Only membership is checked; getSlot returns values already built as KPL objects, so the type
   * names are never used for conversion.
   */
  private Hashtable m_supportedSlots;

  public KCEInputExplorerDir_products() {
    m_supportedSlots = new Hashtable();

    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","numProducts"),"integer");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","productInstances"),"list");
    m_supportedSlots.put(FactKeyUtil.classSlotKey("HostProduct","isInstalled"),"boolean");
  }
  

  /**
   * Records isInstalled under the fact-slot key and lists only installed products, so if only
   * cluster/oracle is readable, numProducts is 1 and hasybase reads false.
   */
  private void checkInstalledProduct(String product, InputExplorerDir explorerDir,
      String localPathFragment, HostIdData iddata) {
    String hostproduct = KCEHostProduct.ProductToHostProduct(explorerDir.hostId(),product);
    File fh = new File(explorerDir.path() + "/" + localPathFragment);	
    // A plain file, a missing path or an unreadable directory all count as not installed.
    if(fh.isDirectory() && fh.canRead()) {
      iddata.m_data.put(FactKeyUtil.factSlotKey("HostProduct",hostproduct,"isInstalled"),new KPLBoolean(true));
      iddata.m_productInstances.add(new KPLString(hostproduct));
    }
    else {
      iddata.m_data.put(FactKeyUtil.factSlotKey("HostProduct",hostproduct,"isInstalled"),new KPLBoolean(false));
    }
    return;
  }  //checkInstalledProduct
  
  

  /* Run through the storage hashtables and return the desired data,
     * or null.
     */
  private KPLObject getSlot(HostIdData iddata, String className,
      String instanceName, String slotName)
                             throws ConversionException {
    // Only two Host slots are handled here; any other Host slot falls through to null.
    if (className.equals("Host")) {
      if (slotName.equals("numProducts")) return new KPLInteger(iddata.m_productInstances.size());
      if (slotName.equals("productInstances")) return new KPLList(iddata.m_productInstances);
    } else if (className.equals("HostProduct")) {
      // Null unless the instance name equals a name produced by
      // KCEHostProduct.ProductToHostProduct for one of the checked products.
      KPLObject val = (KPLObject) iddata.m_data.get(FactKeyUtil.factSlotKey(className, instanceName, slotName));
      return val;
    }
    return null;
  }
  
  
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
      Fact inputFact)
               throws InputSourceException {

    // Together with explorerDir this keys the per-context hashtable that maps host id to
    // HostIdData.
    String ownDataToken = "KCEInputExplorerDir_products";
    Hashtable hidhash = (Hashtable)(((InputSourceContext)extension).getOwnData(ownDataToken,explorerDir));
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
    String path = explorerDir.path();
    if (path == null) {
      throw new InputSourceFactException(
					 InputSourceFactException.NO_EXPLORER_DIR,
					 "While building fact in {0}, explorer directory is null.",
					 new Object[] { "KCEInputExplorerDir_products" },
					 null,
					 null);
    }
    HostIdData iddata = (HostIdData)hidhash.get(explorerDir.hostId());
    if (iddata == null) {
      iddata = new HostIdData();
      hidhash.put(explorerDir.hostId(),iddata);
    }
    // Unsupported pairs are rejected before any directory check runs.
    if (m_supportedSlots.get(FactKeyUtil.classSlotKey(className,
						      slotName))
        == null) {
      throw new InputSourceFactException(
					 InputSourceFactException.CLASSSLOT_NOT_SUPPORTED,
					 "While building fact in {0}, Slot {2} in class {1} is not supported.",
					 new Object[] { "KCEInputExplorerDir_products", className, slotName },
					 null,
					 null);
    }

    if (!iddata.m_products_done) {
      // Set before the checks, so each host's directories are examined at most once per context.
      iddata.m_products_done = true;
//HAInformix
      checkInstalledProduct("hainformix",explorerDir,"cluster/informix",iddata);
//HAOracle
      checkInstalledProduct("haoracle",explorerDir,"cluster/oracle",iddata);
//HASybase
      checkInstalledProduct("hasybase",explorerDir,"cluster/sybase",iddata);

    }



    // Create the fact and put the data in the requested slot.

    try {
      // A new fact is made only when none is passed; otherwise the caller's fact receives the
      // slot.
      if ( inputFact == null ) {
		outputFact = new Fact(className, instanceName);
      }

      // A null result, such as an unchecked product name, becomes NO_VALID_DATA.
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
      throw (new InputSourceFactException(
					  InputSourceFactException.CANNOTCREATESLOTKEY,
					  "There was an error creating Class {0}, Instance {1} and Slot {2}.",
					  new Object[] { className, instanceName, slotName },
					  null,
					  ce));
    } catch (FactSlotException fse) {
      throw (new InputSourceFactException(
	    InputSourceFactException.CANNOTADDSLOTKEY,
	    "The value for slot {0} could not be added to the fact for class {1} and instance {2}.",
	    new Object[] { slotName, className, instanceName },
	    null,
	    fse));
    }
  }	 
    
   /** Product data for one explorer directory and host.
	*/
  class HostIdData {
    /**
     * Once-per-host flag for the product checks.
     */
    private boolean m_products_done = false;
    /**
     * Fact-slot key mapped to a KPLBoolean isInstalled value, one per checked product.
     */
    private Hashtable m_data;
    /**
     * KPLString host-product names of installed products only; its size is numProducts.
     */
    private Vector    m_productInstances;
   

    HostIdData() {
      m_data = new Hashtable();
      m_productInstances = new Vector();
    }
  }
}
