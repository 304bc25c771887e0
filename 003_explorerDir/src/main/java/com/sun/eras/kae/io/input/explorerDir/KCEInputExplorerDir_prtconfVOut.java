package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.FactSlotException;
import com.sun.eras.kae.io.input.InputFileParseException;
import com.sun.eras.kae.io.input.InputSourceContext;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.inputFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;

/**
 * KCE KAE input source plugin. Populates the Host obpVersion slot
 * from sysconfig/prtconf-V.out.
 */

public class KCEInputExplorerDir_prtconfVOut implements ExplorerHandoff
{
  static private Logger logger =
  Logger.getLogger(KCEInputExplorerDir_prtconfVOut.class.getName());


  /**
   * Maps FactKeyUtil.classSlotKey(class, slot) to a placeholder value. Only whether a key is
   * present is checked, so Host.obpVersion is the only accepted pair.
   */
  private Hashtable m_supportedSlots = new Hashtable();

  /**
   * Per-host cache. Unlike the product plugins, m_data here is keyed by the bare slot name, so
   * every Host instance on the same hostId gets the same value.
   */
  class HostIdData {
      private boolean  m_prtconfVOut_done = false;
      private Hashtable m_data = new Hashtable();
  }

  // Build the m_supportedSlots table.
  public KCEInputExplorerDir_prtconfVOut()
  {
    m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "obpVersion"), "");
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
    // so we can be more efficient. (For example, once we scan a prtconf
    // file, we'll want to save the data we found for possible reuse later.)
    String pluginClassString = "KCEInputExplorerDir_prtconfVOut";

    // extn must be an InputSourceContext; any other type fails here with ClassCastException.
    InputSourceContext context = (InputSourceContext) extn;
    // The table is kept per plugin name and explorer directory and is created on first use, so the
    // file is parsed once and reused.
    Hashtable hostIdTable = (Hashtable) context.getOwnData(pluginClassString, idir);
    if (hostIdTable == null)
    {
      hostIdTable = new Hashtable();
      context.putOwnData(pluginClassString, idir, hostIdTable);
    }
    InputExplorerDir tmpDir = idir;

    if (tmpDir.path() == null) {
      Object[] insertions = new Object[] {"KCEInputExploerDir_prtconfVOut"};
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

    // Check to make sure slot is supported.
    if (m_supportedSlots.get(FactKeyUtil.classSlotKey(clazz, slot)) == null)
    {
       Object[] insertions = new Object[] {"KCEInputExploerDir_prtconfVOut",
                                          clazz, slot};
       throw new InputSourceFactException(InputSourceFactException.
            CLASSSLOT_NOT_SUPPORTED,
            "While building fact in {0}, Slot {2} in class {1} is not supported.",
               insertions, null, null);
    }

    // Parse prtconf-V.out only until it has been read successfully once
    // for a given host, and cache the OBP version found in it.
    if ( !hostIdDataHash.m_prtconfVOut_done) {
    inputFile prtconf_VOut_file = null;
    try {
      prtconf_VOut_file =
	  new inputFile(tmpDir.path() + "/sysconfig/prtconf-V.out");
      // Group 1 is the first whitespace-free token after "OBP" or "OpenBoot" at the start of a
      // line. Example: "OpenBoot X.Y rest" yields "X.Y".
      prtconf_VOut_file.defineRegexp("OBPLine", "^(?:OBP|OpenBoot)\\s+(\\S+)");

      BufferedReader prtconfBR = prtconf_VOut_file.reader();
      String         nxtLine = "";
      MatchResult    prtconfResult;

      while ( (nxtLine = prtconfBR.readLine()) != null) {
        if ((prtconfResult =
            prtconf_VOut_file.matchRegexp("OBPLine", nxtLine)) != null) {
          String ver = prtconfResult.group(1);
          // Only the first matching line is used; later lines are never read.
          hostIdDataHash.m_data.put("obpVersion", ver);
          break;
        }
      }
      // Set only when reading finishes without an exception. An IOException leaves the flag false,
      // so the next call retries the file.
      hostIdDataHash.m_prtconfVOut_done = true;
    } catch (IOException e) {
      // Both failures are rethrown as InputFileParseException naming the file path relative to the
      // explorer directory.
      Object[] insertions = new Object[] {"sysconfig/prtconf-V.out"};
      throw new InputFileParseException(InputFileParseException.
        IOEXCEPTIONKEY,
        "IOException processing file {0}.", insertions, null, e);
    } catch (MalformedPatternException m) {
      Object[] insertions = new Object[] {"sysconfig/prtconf-V.out"};
      throw new InputFileParseException(InputFileParseException.
        ANYEXCEPTIONKEY,
      "Exception processing file {0}.", insertions, null, m);
    } finally {
      if (prtconf_VOut_file != null) {
        try {
          prtconf_VOut_file.close();
        } catch (Exception ce) {
        }
      }
    }
    }



    // Now we've brought the data from the prtconf file into our
    // Hash. Now we create our fact and return.

    Fact result = factPtr;

    try
    {
      // Create a fact to work with, if we weren't passed one.
      if (factPtr == null)
        result = new Fact(clazz, inst);

      // Only obpVersion passes the support check, so this branch is always taken for accepted
      // requests.
      if (slot.equals("obpVersion")) {
            String obp = (String) hostIdDataHash.m_data.get(slot);
         
            // A file with no matching line leaves no cached value. Because the file is not read
            // again once parsed successfully, every later call for this host ends here.
            if (obp == null) {
              Object[] insertions = new Object[] {clazz, inst, slot};
              throw new InputSourceFactException(InputSourceFactException.
                 NO_VALID_DATA,
                 "No valid data were found for Class {0}, Instance {1} and Slot {2}.",
                 insertions, null, null);
            }
            result.set(slot, new KPLString(obp));
      }
    } catch (FactSlotException e1)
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
