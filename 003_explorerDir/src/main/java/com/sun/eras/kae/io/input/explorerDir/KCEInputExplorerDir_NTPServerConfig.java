/*
 * Builds NTPServerConfig facts from the "server" entries that EDParseNtpconf reads from the
 * explorer directory, and links them to the host's NTPConfig fact. All facts live in the shared
 * fact store: local fetches or creates the NTPConfig fact keyed by host id, then fetches or
 * creates one NTPServerConfig fact per server keyed by host id, instanceGlue and IP, sets
 * IPAddress and isPreferred, and stores the server ids as the serverConfigs list. A
 * NTPServerConfig_factsFound slot on the NTPConfig fact marks the collection as done. The fact
 * returned is the stored one matching className and instanceId, or else the passed result.
 */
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
import com.sun.eras.parsers.explorerDir.EDParseNtpconf;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.AbstractList;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

public class KCEInputExplorerDir_NTPServerConfig extends KCEExplorerHandoffBase
    implements ExplorerHandoff
{
    private static Logger logger=
	    Logger.getLogger(KCEInputExplorerDir_NTPServerConfig.class.getName());

    protected Logger getLogger()
    {
	    return logger;
    }

    public KCEInputExplorerDir_NTPServerConfig()
    {
	    super();
	    // Registers the three slots this handoff fills, with their types, in the inherited map.
	    m_supportedSlots.put(FactKeyUtil.classSlotKey("NTPConfig","serverConfigs"), "list");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("NTPServerConfig","IPAddress"), "string");
		m_supportedSlots.put(FactKeyUtil.classSlotKey("NTPServerConfig","isPreferred"), "boolean");
    }


    /**
     * synchronized so the look-up-then-create steps on the store do not interleave between calls
     * on this instance.
     */
    public synchronized Fact local(InputSourceContextExtension context, 
    				InputExplorerDir dir, 
    				String className, 
    				String instanceId, 
    				String requestedSlotName, 
    				Fact result) throws InputSourceException
    {
    	logger.finest("Called KCEInputExplorerDir_NTPServerConfig.local(,,"
    				+className+","+instanceId+","+requestedSlotName+",)");

    	// get the fact store
	    IFactStorage store = getFactStore(context);
	    
	    String hostId = dir.hostId();

        // look up the host's "NTPConfig" fact; its flag slot marks a finished collection
        Fact factFromStore = getFactFromFactStore(store, "NTPConfig", hostId);
        // Only the presence of the flag slot is tested, not its value; it is a different slot from
        // the peer flag, so server and peer collection are tracked separately.
        Object ntpSrvCfgsFound = (factFromStore!=null?factFromStore.getSlot("NTPServerConfig_factsFound"):null);
        // Both must hold to skip work: a call with a null result re-parses even after collection,
        // so the matching fact can be found and returned; existing facts are reused and their
        // slots set again.
        if (   (null!=ntpSrvCfgsFound) && (null != result) ) {
            return result;	    	
        } else {
            // gather information
            logger.finest("..NTPServerConfig facts have not been found yet.");

            Fact infoFact = null;
            
            // The NTPConfig fact is stored before parsing, so it exists in the store even when
            // parsing fails.
            if (null==factFromStore) {
                infoFact = new Fact( "NTPConfig", hostId );
                putFactInFactStore(store, infoFact);
            } else {
                infoFact = factFromStore;
            }
            // A request for the host's own NTPConfig fact is answered with the stored fact.
            if (("NTPConfig".equals(className))&&(hostId.equals(instanceId)))
            {
            	result = infoFact;
            }
        	
            // collect information into the Fact
            AbstractList parsedFacts = null;
    		// Fixed true, so every parsed block, and the parser's TRACE output, is logged at
    		// finest level.
    		boolean isTrace = true;
    		TimeZone tz = null;
    		Date today = null;
    		
    		ExplorerDirEntityParser parser = null;
    		try {
    			parser = new EDParseNtpconf(dir.path());
    			parser.setTrace(isTrace);
    			if (isTrace) {
    				logger.finest("  ..calling EDParseNtpconf");
    			}
    			parsedFacts = getRawDataFromParser(parser, "NTPServerConfig");
    		} catch (FileIOException ex) {
    			logger.log(Level.FINEST, "FileIOException from EDParseNtpconf.parse", ex);
    		}

    		logger.finest("...parsed blocks=" + parsedFacts);
    		
    		// create an NTPServerConfig fact for each server entry
    		if (parsedFacts != null) {
    			Iterator ipx = parsedFacts.iterator();
    			Vector mavs = new Vector();
	    	    while (ipx.hasNext()) {
	    	    	ParsedBlock parsedFact = (ParsedBlock)ipx.next();
		            String tcmd = parsedFact.name();
	                if (isTrace) {
	                	if ("TRACE".equals(tcmd)) {
	                		logger.finest("..EDParseNtpconf.parse trace log: \n");
	                		logger.finest((String)parsedFact.get("trace"));
	                	} else {
	                		logger.finest("..ParsedBlock:" + parsedFact);
	                	}
	                }

	    	    	// Only "server" blocks make facts; TRACE and other blocks are just logged.
	    	    	if ("server".equals(tcmd)) {
	    	    		String ip = (String)parsedFact.get("IPAddress");
	    	    		String newId = hostId + KCEExplorerHandoffBase.instanceGlue + ip;
	    	    		// The same IP listed twice adds its id twice to the list but maps to the
	    	    		// same single fact.
	    	    		mavs.add(new KPLString(newId));

	    	    		// Reusing a stored fact keeps repeated calls from making duplicate
	    	    		// NTPServerConfig facts.
	    	    		Fact thisFact = getFactFromFactStore( store, "NTPServerConfig", newId );
	    	    		if ( thisFact == null ) {
	    	    			thisFact = new Fact( "NTPServerConfig", newId );
	    	    			// add the new fact to the store 
	    	    			putFactInFactStore(store, thisFact);
	    	    		}
                        if (("NTPServerConfig".equals(className))&&(newId.equals(instanceId)))
                        {
                        	result = thisFact;
                        }
                        
	    	    		addSlotToFact(thisFact, "IPAddress", new KPLString(ip));
	    	    		// isPreferred is built from the parser's string value for the entry.
	    	    		addSlotToFact(thisFact, "isPreferred", new KPLBoolean((String)parsedFact.get("isPreferred")));
	    	    	}
	    	    }
	    	    // With no servers, serverConfigs is left unset rather than set to an empty list.
	    	    if (mavs.size() >0)
	    	    {
	    		    addSlotToFact(infoFact, "serverConfigs", new KPLList(mavs));
	    	    }
    		}

		    // set a flag telling that the collection has already been done 
		    addSlotToFact(infoFact,"NTPServerConfig_factsFound", new KPLBoolean(true));
        }

    	logger.finest("result="+result);
	    return result;
    }
}
