package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactException;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.io.input.InputFileParseException;
import com.sun.eras.kae.io.input.InputSourceContext;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.KPLString;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The embedded data handler for the  sysdefOut embedded data type.
 * The sysdef.out file is read directly from the explorer directory.
 */


public class KCEInputExplorerDir_sysdefOut 
    implements ExplorerHandoff
{
    /**
     * The log4 logger.
     */
    private static Logger logger = Logger.getLogger(KCEInputExplorerDir_sysdefOut.class.getName());

    /**
     * The supported class/slot keys.
     */
    private Hashtable m_supportedSlots;
    
    /**
     * A class to hold the data read for a given HostId. The
     * HostIdData is cached by host Id.
     */
    class HostIdData 
    {
	/**
	 * Flag indicating whether sysdefOut file has been read.
	 */
	private boolean m_sysdefOut_done = false;
	/**
	 * The data read from sysdefOut for each slot.
	 */
	private Hashtable m_data = new Hashtable();
 	/**
	 * Constructor.
 	 */
	HostIdData()
	{
	}
    }


    /**
     * Registers the class slots this handler supports.
     */

    public KCEInputExplorerDir_sysdefOut()
    {
	// The values are empty because only the presence of a key is checked. Values read from the
	// file are stored as KPLString with no type conversion.
	m_supportedSlots = new Hashtable();
	/**
	 * Slots that this content type supports.
	 */
	m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","osName"), "");
	m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","osVersion"), "");
   }

    /**
     * Looks up a fact using class name, instance name, and slot information. If a fact is
     * supplied the slot information is added to it. If no fact is supplied one is
     * created with the correct class name and instance information.
     *
     * @param theContext The input source context holding the per-directory data.
     * @param dir The explorer dir for which we are to find facts.
     * @param theClassName the class name. This one must be "Host"
     * @param theInstanceName the instance name.
     * @param theSlotName The requested slot.
     * @param aFact Fact to add slot too. Can be null.
     * @return Returns the fact with the slot set.
     */
    public Fact
    locateFact(
	InputSourceContextExtension theContext,
	InputExplorerDir dir,
	String        theClassName, 
	String        theInstanceName, //Name of the Host.
	String        theSlotName ,
	Fact          aFact)
	throws InputSourceException
    {
	// Get our per-directory data from the context.
	String dataKey = "KCEInputExplorerDir_sysdefOut";
        Hashtable data = (Hashtable)((InputSourceContext) theContext).
	    	getOwnData(dataKey,dir);
	if (data == null)
	{
	    data = new Hashtable();
	    ((InputSourceContext) theContext).
		putOwnData(dataKey, dir, data);
	}

// Make sure that they gave us an explorer dir to go at.
	InputExplorerDir erd = dir;
	if (erd.path() == null)
	{
	    throw new InputSourceFactException(
		InputSourceFactException.NO_EXPLORER_DIR,
		"While building fact in {0}, explorer directory is null.",
		new Object[] {dataKey},null,null);
	}
	else { // Check the host map to see if we have this host's data in the table.
	    HostIdData hostData = (HostIdData)data.
		get(erd.hostId());
	    if (hostData == null) 
	    {
		hostData = new HostIdData();
		data.put(erd.hostId(),hostData);
	    }
	    // Now fall through with our hostData.

	    // Make sure that the classSlot Key is supported.
	    if (m_supportedSlots.get(FactKeyUtil.classSlotKey(theClassName,theSlotName)) == null)
	    {
		throw new InputSourceFactException(
		    InputSourceFactException.CLASSSLOT_NOT_SUPPORTED,
		    "While building fact in {0}, Slot {2} in class {1} is not supported.",
		    new Object[] {dataKey,theClassName,theSlotName},null,null);
	    }
// Read the file to make sure that we have its data.
	    if (!hostData.m_sysdefOut_done) {
		String fileName = "sysconfig/sysdef.out";
		BufferedReader reader = null;
		try {
		    reader = new BufferedReader(new FileReader(erd.path()+"/"+fileName));
		    
		    while (reader.ready()) {
			String textLine = reader.readLine();
			// search for system name
			int sysIndex = textLine.indexOf("system name (SYS)");
			if (sysIndex >= 0) {
			    // found it: the value is the first token of the trimmed line.
			    String trimmed = textLine.trim();
			    StringTokenizer getOS =  new StringTokenizer(trimmed);
			    // If several lines match, the last one wins.
			    hostData.m_data.put("osName",getOS.nextToken());
			    // Because of the continue, a line containing both labels only sets osName.
			    continue;
			}
			int verIndex = textLine.indexOf("version (VER)");
			if (verIndex >= 0) {
			    // found it: the value is the first token of the trimmed line.
			    String trimmed = textLine.trim();
			    StringTokenizer getOS =  new StringTokenizer(trimmed);
			    hostData.m_data.put("osVersion",getOS.nextToken());
			    continue;
			}
		    }
		}
		catch (IOException e) {
		    // Any IOException, including a missing file, aborts the call. The done flag is not
		    // set, so the next call reads the file again.
		    throw new InputFileParseException(
			InputFileParseException.IOEXCEPTIONKEY,  
			"IOException processing file {0}.",
			new Object[] {fileName},null,e);
		}
		finally {
		    if (reader != null) {
			try {
			    reader.close();
			}
			catch (IOException e) {
			    // Nothing more can be done if closing fails.
			}
		    }
		}
		// The flag is set only after the whole file has been read without an IOException.
		hostData.m_sysdefOut_done = true;
	    }
	    Fact workingFact = aFact;
	    try {
		if (workingFact == null)
		    workingFact = new Fact(theClassName,theInstanceName);
		
		String aValue = (String)hostData.m_data.
		    get(theSlotName);
		// A file with no matching label line gives NO_VALID_DATA for that slot.
		if (aValue == null) {
		    throw new InputSourceFactException(
			InputSourceFactException.NO_VALID_DATA,
			"No valid data were found for Class {0}, Instance {1} and Slot {2}.",
			new Object[] {theClassName,theInstanceName, theSlotName},null,null);
		}
		// A supplied fact is changed only here, so a missing value leaves it untouched.
		workingFact.set(theSlotName,new KPLString(aValue));
	    }
	    catch (FactException e) {
		throw new InputSourceFactException(
		    InputSourceFactException.CANNOTCREATESLOTKEY,
		    "There was an error creating Class {0}, Instance {1} and Slot {2}.",
		    new Object[] {theClassName,theInstanceName, theSlotName},null,e);
	    }
	    return workingFact;
	}
    }
}
