package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.explorerDir.EDParseHosts;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.AbstractList;
import java.util.Vector;

public class KCEInputExplorerDir_InternetHost extends KCEExplorerHandoffBase implements ExplorerHandoff
{
	private static Logger logger = Logger.getLogger( KCEInputExplorerDir_InternetHost.class.getName() );
	/**
	 * Joins hostId and IP address into an InternetHost instance id, so the same IP on two hosts
	 * gives two facts.
	 */
	private static String instanceGlue = "|";	// used to build fact instance id's

	protected Logger getLogger() { return logger; }
	public KCEInputExplorerDir_InternetHost()
	{
		super();
		// Keys pair a class with a slot. "InternetHosts" and "Internethost" differ in case from
		// the class names used in local().
		m_supportedSlots.put(FactKeyUtil.classSlotKey("InternetHosts","internetHosts"),"list");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("Internethost","IPAddress"),"string");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("Internethost","hostName"),"string");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("Internethost","nicknames"),"string");
	}

	/**
	 * Parses an explorer directory file using an embedded entity parser,
	 * builds facts and slot values based on the parsed contents, and
	 * sets the "InternetHost_factsFound" slot.
	 */
	public synchronized Fact local(InputSourceContextExtension extension,
			    InputExplorerDir explorerdir,
			    String classname, 
			    String instance, 
			    String slot, 
			    Fact result) throws InputSourceException
	{
	    logger.finest( "Called KCEInputExplorerDir_InternetHost.local(,,"+classname+","+instance+","+slot+",)" );
	    String hostId = explorerdir.hostId();
	    IFactStorage factStore  = getFactStore(extension);

	    // Check whether facts have already been parsed/found.
	    Fact hostFact = getFactFromFactStore(factStore, "InternetHosts", hostId);
	    // The flag is set only after a parse attempt, so each host's file is parsed at most once.
	    Object factsFound = (null==hostFact) ? null : hostFact.getSlot("InternetHost_factsFound");
	    if (null!=factsFound)	// data and facts we need are already available
		return result;		
	    logger.finest("..InternetHost facts have not been found yet.");

	    // else, we're parsing: add anything we create to the factStore.
	    if (null==hostFact)
	    {
		hostFact = new Fact("InternetHosts", hostId);
		putFactInFactStore(factStore, hostFact);
	    }
	    // Hands back the host-level fact when the caller asked for it, so it is returned even if
	    // parsing finds nothing.
	    if ("InternetHosts".equals(classname) && hostId.equals(instance))
		result = hostFact;

	    // Get parsed data
	    AbstractList pb = null;
	    boolean trace = true;
	    EDParseHosts mEdParseHosts = null;
	    try 
	    {
		mEdParseHosts = new EDParseHosts(explorerdir.path());
		mEdParseHosts.setTrace(trace);
		logger.finest( "  ..calling EDParseHosts" );
		pb = getRawDataFromParser(mEdParseHosts, "InternetHost");
	    }
	    catch (FileIOException fx)	{	logger.log(Level.FINEST,"FileIOException from EDParseHosts.parse",fx);  }
	    logger.finest( "...parsed blocks="+pb);

	    // Assemble the list of all hosts.
	    Vector hostsList = new Vector();	// will hold list of InternetHosts
	    ParsedBlock b = null;
	    if (null!=pb)
	    {
		for (int i = 0; i<pb.size(); i++)
		{
		    b = (ParsedBlock)pb.get(i);
		    String bName = b.name();
		    if (trace)
		    {
			if ("TRACE".equals(bName))
			{
			    logger.finest("..EDParseHosts.parse trace log: \n");
			    logger.finest( (String) b.get("trace") );
			}
			else
			{
			    logger.finest("..ParsedBlock:"+b);
			}
		    }
		    if ("host".equals(bName))
		    {
			/* create an InternetHost Fact for this host */
			String ip = (String)(b.get("IPAddress"));
			String instanceId = hostId+instanceGlue+ip;	// id is composite key!
			hostsList.add(new KPLString(instanceId));
			// A repeated IP reuses one fact, so later blocks overwrite its slots and hostsList
			// holds the id twice.
			Fact internetHost = getFactFromFactStore(factStore, "InternetHost", instanceId);
			if (null==internetHost)
			{
			    internetHost = new Fact("InternetHost", instanceId);
			    putFactInFactStore(factStore, internetHost);
			}
			if ("InternetHost".equals(classname) && instanceId.equals(instance))
			    result = internetHost;
			addSlotToFact(internetHost, "IPAddress", new KPLString(ip));
			addSlotToFact(internetHost, "hostName", new KPLString((String)(b.get("hostName"))));
			addSlotToFact(internetHost, "nicknames", new KPLString((String)(b.get("nicknames"))));

		    }
		} // for each parsed block
	    }
	    // An empty list is never stored, so internetHosts stays unset when no host blocks were
	    // parsed.
	    if (hostsList.size()>0)
		addSlotToFact(hostFact, "internetHosts", new KPLList(hostsList));

	    // Done parsing!  Flag that we have (tried) everything we can 
	    addSlotToFact(hostFact, "InternetHost_factsFound", new KPLBoolean(true));
	    if (result!=null)
		logger.finest("result="+result);
	    return result;
	}
}
