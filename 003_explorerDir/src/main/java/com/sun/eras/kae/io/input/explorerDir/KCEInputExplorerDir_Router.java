package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.io.File;

/** This class is the input source class for ERAS Explorer data directory facts/slots
 * for the Router slot mayAdvertiseAsRouter.
 *
 * It is based on KCEExplorerHandoffBase, which provides a local method to use if needed. 
 */
public class KCEInputExplorerDir_Router
     extends KCEExplorerHandoffBase
  implements ExplorerHandoff
{
    private static Logger logger =
        Logger.getLogger(KCEInputExplorerDir_Router.class.getName());




    /** Local method to get the common KCE logger
     * @return the Logger
     */
    protected Logger getLogger()
    {
        return logger;
    }




    /** Constructor
     */
    public KCEInputExplorerDir_Router()
    {
        // Call the superclass constructor
        super();

        // Add each supported slot
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey(
                "Router",
                "mayAdvertiseAsRouter"),
            "boolean");
    }




    /** Input Explorer directory module has found entries that match a the given className and instanceName,
     * call this routine.
     *
     * @param ctxExtension The context extension of the caller.
     * @param input The Input Source record saying where to go find the content.
     * @param className The className parameter passed to local().
     * @param instanceName The instanceName parameter passed to local().
     * @param slotName The slotName parameter passed to local(); may be null.
     * @param origFact Fact identified by className and instanceName; created if null.
     * @throws InputSourceException If the etc directory is missing or the slot cannot be saved.
     */
	public synchronized Fact local(
		InputSourceContextExtension ctxExtension,
		InputExplorerDir input,
		String className,
		String instanceName,
		String slotName,
		Fact origFact )
		throws InputSourceException
	{
		// The method is synchronized on this instance, so calls on one object run one at a time.
		logger.finest("Called KCEInputExplorerDir_Router.local(,,"+className+","+instanceName+","+slotName+",)");
	
	    Fact result = origFact;
	
		try
		{
			// A new fact is made when none was passed in, so the slot always has a fact to go on.
			if (result == null)
				result = new Fact(className, instanceName);
			
			String path = input.path() + "/etc";
			File dirF = new File(path);
			// A missing etc path, or one that is not a directory, ends the call before any slot is
			// saved.
			if (!dirF.exists())
			{
				logger.fine("Directory \'"+path+"\' not found.  Invalid explorer.");
	            throw new InputSourceFactException(
	                FileIOException.NOT_FOUND,
	                "Directory {0} was not found for {1} data.",
	                new Object[] { path, "Router"},
	                null,
	                new Exception() );
			}
			if (!dirF.isDirectory())
			{
				logger.fine("'"+path+"\' is not a directory.  Invalid explorer.");
	            throw new InputSourceFactException(
	                FileIOException.NOT_DIR,
	                "File {0} is expected to be a directory for {1} data.",
	                new Object[] { path, "Router"},
	                null,
	                new Exception() );
			}
			
			// The slot value is "false" when the file "/etc/notrouter" exists,
			// else "true".
			File fNotRouter = new File(path + "/notrouter");
			// exists() is true for either a file or a directory with that name. Nothing else in
			// etc is read.
			boolean slotValue = !fNotRouter.exists();
	        
	        // If slot does not exist, create it.  Else replace it.
	        try
	        {
	        	if (slotValue)
					saveSlot(result,
							 "mayAdvertiseAsRouter",
							 1, "true" );
	        	else
					saveSlot(result,
							 "mayAdvertiseAsRouter",
							 1, "false" );
	        }
			catch (Exception e)
			{
				logger.fine("Unable to save slot 'Router.mayAdvertiseAsRouter'.");
	            throw new InputSourceFactException(
	                FileIOException.NOT_DIR,
	                "File {0} unable to save slot {1} data.",
	                new Object[] { path, "Router"},
	                null,
	                new Exception() );
			}
			logger.fine(className+".local(): slotName = mayAdvertiseAsRouter, slotValue = "+slotValue);
		}
		catch (Exception e)
		{
            // Every exception from the try block, including the NOT_FOUND and NOT_DIR ones above,
            // is replaced here by a CANNOTCREATESLOTKEY exception naming the class, instance and
            // slot.
            throw new InputSourceFactException(
            	InputSourceFactException.CANNOTCREATESLOTKEY,
                "There was an error creating Class {0}, Instance {1} and Slot {2}.",
                new Object[] { className, instanceName, slotName },
                null,
                new Exception() );
		}

		logger.finest("KCEInputExplorerDir_Router.local returns.");
		return result;
	}


}

// End of KCEInputExplorerDir_Router.java source file.
