/*
 * Answers one slot request at a time for class HostEtcSystem by parsing the etc/system file of an
 * explorer directory and caching the parsed blocks. locateFact first gets or creates a Hashtable
 * that the context keeps under a fixed name and the explorer dir, then a HostIdData inside it for
 * the dir's host id. On the first request for that host id, it parses the file and stores each
 * EtcSystem block under a key built by TypeVarToHostEtcSystem. Every request then looks up
 * objectName in that map and sets the slot on the given or a new Fact. Parser, conversion and slot
 * errors are rethrown as InputSourceFactException.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactSlotException;
import com.sun.eras.kae.io.input.InputSourceContext;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.io.input.KCEHostEtcSystem;
import com.sun.eras.kae.kpl.model.ConversionException;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.explorerDir.EDParseEtcSystem;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Implements ExplorerHandoff for retrieving {@see Fact} objects from the
 * a 'etc/system' file contained in an explorer directory.
 *
 */
public class KCEInputExplorerDir_system implements ExplorerHandoff {

  private static Logger logger = Logger.getLogger(KCEInputExplorerDir_system.class.getName());
  

  /**
   * slotName is not used. A null block gives null, which locateFact reports as NO_VALID_DATA. A
   * block with no "value" entry becomes the string "true", so a setting with no value reads as
   * set.
   */
  private KPLObject DataBlockSlot(ParsedBlock block, String slotName) throws ConversionException {
    
    if (block == null) return null;
    
    String value = (String) block.get("value");
    if (value == null) value = "true";
    return KPLObject.objectFromString("string", value);
  }
  
  /**
   * Constructs a Fact from the etc/system data for a class, slot, and instance.
   *
   * Multiple slots used for the same Fact will cause this method to be called
   * repeatedly. Certain class-slots in this class will only be parsed once, 
   * and will store that data for future use.
   */
  public Fact locateFact(
          InputSourceContextExtension context, InputExplorerDir inputExplorerDir,
          String className, String objectName, String slotName,
          Fact fact) throws InputSourceException {
    
    final String KCEInputExplorerDir_system = "KCEInputExplorerDir_system";
    
    // The cache is keyed by the fixed name and by this explorer dir object, so each dir gets its
    // own table, which is in turn keyed by host id.
    Hashtable ownData = (Hashtable)((InputSourceContext) context).getOwnData(KCEInputExplorerDir_system, inputExplorerDir);
    if (ownData == null) {
      ownData = new Hashtable();
      ((InputSourceContext) context).putOwnData(KCEInputExplorerDir_system, inputExplorerDir, ownData);
    }
    
    // Get the explorer directory for the given host id.
    InputExplorerDir inputData = inputExplorerDir;
    String pathToExplorerDir = inputData.path();
    if (pathToExplorerDir == null) {
      throw new InputSourceFactException(
              InputSourceFactException.NO_EXPLORER_DIR,
              "While building fact in {0}, explorer directory is null.",
              new Object[] {KCEInputExplorerDir_system}, null, null);
      
    }

    // Now we know the explorer dir from the HostId. See if there is something
    // stored for that dir.
    
    HostIdData hostIdData = (HostIdData)ownData.get(inputData.hostId());
    // A new HostIdData starts with m_system_done false, so the parse below runs once per host id
    // and later calls reuse m_data.
    if (hostIdData == null) {
      hostIdData = new HostIdData();
      ownData.put(inputData.hostId(), hostIdData);
    }
    
    // This check comes after the cache entries are made, so a request for an unsupported class
    // still leaves an empty HostIdData behind.
    if (! className.equals("HostEtcSystem")) {
      throw new InputSourceFactException(
              InputSourceFactException.CLASSSLOT_NOT_SUPPORTED,
              "While building fact in {0}, Slot {2} in class {1} is not supported.",
              new Object[] {KCEInputExplorerDir_system, className, slotName}, null, null);
    }
    
    try {
    // If the parser throws, m_system_done stays false and the next call parses again. Blocks
    // stored before the failure stay in m_data.
    if (hostIdData.m_system_done == false) {
      
      EDParseEtcSystem etcSystem = new EDParseEtcSystem(pathToExplorerDir);
      
      Vector systems = etcSystem.parse();
      
      for (Iterator sIter = systems.iterator(); sIter.hasNext();) {
        ParsedBlock system = (ParsedBlock) sIter.next();
        // Blocks with other names are skipped, as are blocks missing variableClass or variable,
        // since the key needs both.
        if (system.name().equals("EtcSystem") == false) continue;
        
        String variableClass = (String) system.get("variableClass");
        String variable = (String) system.get("variable");
        if (variableClass == null || variable == null) continue;
        
        String key = 
                KCEHostEtcSystem.TypeVarToHostEtcSystem(
                inputData.hostId(), variableClass, variable);
        // If two blocks give the same key, the later one replaces the earlier.
        hostIdData.m_data.put(key, system);
      }
      
      hostIdData.m_system_done = true;
    }
    } catch (ParserException ex) {
      throw new InputSourceFactException(
              InputSourceFactException.PARSERERRORKEY,
              "The parser for {0} content had an unrecoverable error.",
              new Object[] {"etc/system"}, null, ex);
    }
    
    // Now we have our data, get the specific item this call is asking for
    
    Fact newFact = fact;
    try {
      // With a caller's fact, the slot is added to that fact and the same object is returned.
      // Otherwise a new Fact is made for className and objectName.
      if (newFact == null) newFact = new Fact(className, objectName);
      
      // objectName must equal the key built from this host id's variableClass and variable, or the
      // lookup finds nothing.
      KPLObject slotValue = DataBlockSlot(
              (ParsedBlock)hostIdData.m_data.get(objectName), slotName);
      
      if (slotValue == null) {
        throw new InputSourceFactException(
                InputSourceFactException.NO_VALID_DATA,
                "No valid data were found for Class {0}, Instance {1} and Slot {2}.",
                new Object[] { className, objectName, slotName }, null, null);
      }
      
      newFact.set(slotName, slotValue);
      
    } catch (ConversionException ex) {
      throw new InputSourceFactException(
              InputSourceFactException.CANNOTCREATESLOTKEY,
              "There was an error creating Class {0}, Instance {1} and Slot {2}.",
              new Object[] { className, objectName, slotName }, null, ex);
              
    } catch (FactSlotException ex) {
      throw new InputSourceFactException(
              InputSourceFactException.CANNOTADDSLOTKEY,
              "The value for slot {0} could not be added to the fact for class {1} and instance {2}.",
              new Object[] {slotName, className, objectName}, null, ex);
    }

    return newFact;
  }
    
  /**
   * Per-host cache, holding a flag set after a full parse and a map from the built key to its
   * ParsedBlock.
   */
  class HostIdData {
    
    private boolean m_system_done;
    private Hashtable m_data;
    public HostIdData() {
      m_system_done = false;
      m_data = new Hashtable();
    }
  }
  
}
