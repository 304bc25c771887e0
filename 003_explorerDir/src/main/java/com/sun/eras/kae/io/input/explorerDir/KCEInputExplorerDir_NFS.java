/*
 * Computes the boolean slot NFS.isNFSServer for an explorer directory. local first requires an etc
 * directory under the explorer path. It stores "true" only when etc/sharetab exists, is non-empty,
 * and the process blocks parsed by EDParsePsaceflOut include a "process" whose CMD names nfsd;
 * otherwise it stores "false". The slot is saved into the caller's Fact, or into a new Fact for
 * className and instanceId when none is passed. Every exception inside local, including the
 * missing-directory one, is rewrapped by the outer catch as InputSourceFactException with code
 * CANNOTCREATESLOTKEY.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.KPLObject;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.explorerDir.EDParsePsaceflOut;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.io.File;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.Vector;

/**
 * A class for collecting NFS server information.
 */
public class KCEInputExplorerDir_NFS extends KCEExplorerHandoffBase
    implements ExplorerHandoff
{
    private static Logger logger=
	Logger.getLogger(KCEInputExplorerDir_NFS.class.getName());

    protected Logger getLogger()
    {
	return logger;
    }

    public KCEInputExplorerDir_NFS()
    {
	super();
	// Records the one slot this handoff supplies, with its type, in the map inherited from
	// KCEExplorerHandoffBase.
	m_supportedSlots.put(FactKeyUtil.classSlotKey("NFS","isNFSServer"),"boolean");
    }


    /**
     * synchronized, so concurrent calls on the same instance run one at a time.
     */
    public synchronized Fact local(InputSourceContextExtension context, InputExplorerDir inputDir, String className, String instanceId, String requestedSlotName, Fact result) throws InputSourceException
    {
	logger.finest("Called KCEInputExplorerDir_NFS.local("+
		      ",,"+className+","+instanceId+","+requestedSlotName+",)");

	Fact handoffFact=result;
	try
	{
	    if(null==handoffFact)
	    {
		// With no fact from the caller, a new one keyed by the requested class and instance
		// receives the slot and is returned.
		handoffFact= new Fact(className,instanceId);
	    }
		
	    String filename=inputDir.path()+"/etc";
	    File etcDirFile=new File(filename);
	    if (!etcDirFile.exists())
	    {
		logger.fine("Directory '"+filename+"' not found.  Invalid explorer.");
		// This exception is caught by the outer catch below and replaced, so callers see
		// CANNOTCREATESLOTKEY rather than NOT_FOUND.
		throw new InputSourceFactException(FileIOException.NOT_FOUND,
						   "Directory {0} was not found for {1} data.",
						   new Object[]{filename,"NFS"},
						   null,new Exception());
	    }
	    // A non-empty sharetab means this host shares filesystems.
	    String etcsharetabFile=filename+"/sharetab";
	    File nfsServerShareFile= new File(etcsharetabFile);
	    // slotValue only records whether sharetab exists; it is what gets logged later, not the
	    // value saved in the slot.
	    boolean slotValue=nfsServerShareFile.exists();

	    try {
	    	// A missing or zero-length sharetab skips process parsing and yields false.
	    	if (slotValue && nfsServerShareFile.length()>0)
	    	{
	    	    // Check if there are any nfsd daemons that indicate it is an NFS service
	    	    
	    	    ExplorerDirEntityParser psaceflParser = new EDParsePsaceflOut(inputDir.path());
		    AbstractList psaceflFacts;
	    	    try
	    	    {
	    	        psaceflFacts = psaceflParser.parse();
	    	    }
	    	    catch (ParserException ex)
	    	    {
	    	        // A parse failure is treated as an empty process list, which leaves
	    	        // isNFSServer false.
	    	        psaceflFacts = new Vector();
	    	    }
	    	    
	    	    boolean isNFSServer = false;
		    Iterator iter = psaceflFacts.iterator();
	    	    while(iter.hasNext())
	    	    {
	    	        ParsedBlock parsedFact = (ParsedBlock)iter.next();
	    	        // CMD is trimmed so padding in the listing does not break the comparisons
	    	        // below; it stays null when the block has no CMD.
	    	        String cmd = (null==parsedFact.get("CMD")) ? null : ((String)parsedFact.get("CMD")).trim();
	    	        String tcmd = parsedFact.name();
	    	        
	    	        // Matches a bare "nfsd", a path ending in "/nfsd" such as "/usr/lib/nfs/nfsd",
	    	        // or such a path followed by arguments as in "/usr/lib/nfs/nfsd -a 16"; a name
	    	        // like "nfsd2" or "mountd" does not match.
	    	        if (    ("process".equals(tcmd))
	    	             && (null!=cmd)
	    	             && (cmd.length()>0)
	    	             && (
	    	                  ("nfsd".equals(cmd))
	    	               || (cmd.endsWith("/nfsd"))
	    	               || (cmd.indexOf("/nfsd ")>=0)
	    	                )
	    	           )
	    	        {
	    	            isNFSServer = true;
	    	        }
	    	    }
		    saveSlot(handoffFact,"isNFSServer",KPLObject.BOOLEAN,new Boolean(isNFSServer).toString());
		}
		else
		{
		    saveSlot(handoffFact,"isNFSServer",KPLObject.BOOLEAN,"false");
		}
	    } 
	    catch (Exception e)
	    {
		logger.fine("Unable to save slot 'NFS.isNFSServer'.");
	        // Also rewrapped by the outer catch, so this NOT_DIR code does not reach the caller
	        // either.
	        throw new InputSourceFactException(FileIOException.NOT_DIR,
				   "File {0} unable to save slot {1} data.",
				   new Object[]{filename,"NFS"},
				 	null,new Exception());
	    }

	    logger.fine(className+".local(): slotName = "+"isNFSServer"+
	    		  							", slotValue = "+slotValue);
	}
	catch(Exception e)
	{
	    throw new InputSourceFactException(InputSourceFactException.CANNOTCREATESLOTKEY,
					       "There was an error creating Class {0}, Instance {1} and Slot {2}.",
					       new Object[]{className,instanceId, requestedSlotName},
					       null,new Exception());
	}

	logger.finest("KCEInputExplorerDir_NFS.local returns.");
	return handoffFact;
    }
}
