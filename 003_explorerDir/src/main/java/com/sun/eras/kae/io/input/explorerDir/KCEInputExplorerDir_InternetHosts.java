package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

/**
 * Placeholder implementation of ExplorerHandoff for InternetHosts.
 * Maps the internetHosts slot to InternetHost facts.
 */
public class KCEInputExplorerDir_InternetHosts extends KCEExplorerHandoffBase implements ExplorerHandoff
{
	private static Logger logger = Logger.getLogger( KCEInputExplorerDir_InternetHosts.class.getName() );

	protected Logger getLogger() { return logger; }
	public KCEInputExplorerDir_InternetHosts()
	{
		super();
		// Maps the internetHosts slot to the InternetHost class.
		m_slots.put("internetHosts","InternetHost");
	}

	/**
	 * Returns the known result (if any).
	 */
	public synchronized Fact local(InputSourceContextExtension extension,
			    InputExplorerDir explorerdir,
			    String classname, 
			    String instance, 
			    String slot, 
			    Fact result) throws InputSourceException
	{
	    // Does no parsing; returns the caller's result unchanged, which may be null.
	    return result;
	}
}
