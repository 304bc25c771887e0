/*
 * Supplies slots for the SunHBAs fact by mapping the list slots SunHBAs and SunHBALogicalUnits to
 * the classes of the facts they hold. local does no work and returns the given fact unchanged.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

/** 
 * KAE Input Context Extension from Explorer, slots for SunHBAs.
 *
 */
public class KCEInputExplorerDir_SunHBAs extends KCEExplorerHandoffBase
	implements ExplorerHandoff {
	private static Logger logger =
		Logger.getLogger((KCEInputExplorerDir_SunHBAs.sunHBAsClass == null ? (KCEInputExplorerDir_SunHBAs.sunHBAsClass = classForName("com.sun.eras.kae.io.input.explorerDir.KCEInputExplorerDir_SunHBAs")
																 ) : KCEInputExplorerDir_SunHBAs.sunHBAsClass).getName());
	
	static Class sunHBAsClass;
	protected Logger getLogger()
	{
		return logger;
	}
	
	public KCEInputExplorerDir_SunHBAs()
	{
		super();
		// define supported slots.
		m_slots.put("SunHBAs","SunHBA");
		// Each entry pairs a list slot name with the class of the facts its entries name.
		m_slots.put("SunHBALogicalUnits","SunHBALogicalUnit");
	}
	
	public synchronized Fact local(InputSourceContextExtension ince,
									InputExplorerDir ied,
									String factClass, String id, 
									String sVName, Fact f)
	throws InputSourceException
	{
		// No parsing is done here; the caller's fact, possibly null, is returned as is.
		return f;
	}
	
	/**
	 * Wraps ClassNotFoundException as NoClassDefFoundError so the logger's static initializer
	 * needs no try block.
	 */
	static Class classForName(String ClassName)
	{
		try {
			return Class.forName(ClassName);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

}
