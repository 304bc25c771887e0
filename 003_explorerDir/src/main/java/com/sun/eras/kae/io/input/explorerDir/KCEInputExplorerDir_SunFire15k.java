package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.explorerDir.EDParseMancf;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.AbstractList;
import java.util.Iterator;

/**
 * This class associates an attribute of a SunFire15k object with
 * an object creation request through the local() method.
 */
public class KCEInputExplorerDir_SunFire15k
  extends KCEExplorerHandoffBase implements ExplorerHandoff {

  // PUT: platformName, derived from block 'platformName'
  private static Logger logger =
    Logger.getLogger((KCEInputExplorerDir_SunFire15k.loggerClass == null ?
        (loggerClass = classForName("com.sun.eras.kae.io.input.explorerDir.KCEInputExplorerDir_SunFire15k")) :
        KCEInputExplorerDir_SunFire15k.loggerClass).getName());

  protected Logger getLogger() { return logger; }

  public KCEInputExplorerDir_SunFire15k () {
    super.m_supportedSlots.put(
        com.sun.eras.kae.facts.FactKeyUtil.classSlotKey("SunFire15k", "platformName"),
        "String"
    );
    super.m_slots.put( "domains", "SunFire15kDomain" );
  }

     /**
	 * This method is the local() entry point for the class.
	 */
	public synchronized Fact local(
        InputSourceContextExtension inputSourceContext,
        InputExplorerDir dir,
        String className,
        String instanceId,
        String slotName,
        Fact instance)
	throws InputSourceException {

	logger.finest("Called KCEInputExplorerDir_SunFire15k.local(,," +
			     className + "," + instanceId + "," + slotName + ",)");

	IFactStorage fs = getFactStore(inputSourceContext);
	String hostId = dir.hostId();

	Fact sf15kFact = getFactFromFactStore(fs, "SunFire15k", hostId);
	// The SunFire15k_FactFound slot records that mancf was already parsed for this host. Later
	// calls return the caller's instance unchanged and do not parse again.
	if (null != (sf15kFact == null ? null : sf15kFact.getSlot("SunFire15k_FactFound"))) {
        return instance; // the parsers have already run once for this host
    }
	logger.finest("..SunFire15k facts have not been found yet.");

	// if the Fact is not in the Fact Store then create it.
	//
	if (sf15kFact == null) {
		// The caller's instance is used only when it is this very fact. Otherwise a separate fact
		// is stored, and the caller's instance is not changed.
		if ("SunFire15k".equals(className) && hostId.equals(instanceId)) {
			if (instance == null) {
				instance = new Fact("SunFire15k", hostId);
			}
			sf15kFact = instance;
		} else {
			sf15kFact = new Fact("SunFire15k", hostId);
		}
		putFactInFactStore(fs, sf15kFact);
	}

	//
	// Parse output from mancf
	//
	boolean parserTrace = false;
	ExplorerDirEntityParser edMancfdataParser;
	ParsedBlock pbInfo;
	AbstractList mancfParsedBlocks = null;
	String msg;

	// A FileIOException is logged at FINEST and not thrown. The fact is still marked as found
	// below, so the parse is not tried again.
	try {
		edMancfdataParser = new EDParseMancf(dir.path());
		edMancfdataParser.setTrace(parserTrace);
		logger.finest("  ..calling EDParseMancf");
		mancfParsedBlocks = getRawDataFromParser(edMancfdataParser, "SunFire15k");
	} catch (FileIOException fe) {
		msg = "FileIOException from EDParseMancf.parse";
		logger.log(Level.FINEST, msg, fe);
		mancfParsedBlocks = null;
    }
	logger.finest("...parsed blocks=" + mancfParsedBlocks);

	// Translate parsed information into attributes values.
	//
	if (mancfParsedBlocks != null) {
		for (Iterator iter = mancfParsedBlocks.iterator(); iter.hasNext();) {
			pbInfo = (ParsedBlock) iter.next();
			String blockName = pbInfo.name();
			if (parserTrace) {
				if ("TRACE".equals(blockName)) {
					logger.finest("...EDParseMancf parse trace log: \n");
					logger.finest((String) pbInfo.get("trace"));
				} else {
					logger.finest("..ParsedBlock:" + pbInfo);
				}
			}
			// Only the "platformName" block sets a slot; all other blocks are ignored.
			if ("platformName".equals(blockName)) {
				addSlotToFact(sf15kFact, "platformName",
                    new KPLString((String)pbInfo.get("platformName")));
			}
		}
	}

	//
    // This attribute marks that the SunFire15k parsers have run once,
    //  even if no attribute values were set...
    //
    addSlotToFact(sf15kFact, "SunFire15k_FactFound", new KPLBoolean(true) );

	// set the Fact to return
	//
	logger.finest(String.valueOf(instance));
	// Returns the caller's instance, not sf15kFact, so the result is null when the caller passed
	// null for a different class or instance.
	return instance;
  }

  // class-level utilities
  //
  static Class loggerClass;

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

} // end of class KCEInputExplorerDir_SunFire15k...
