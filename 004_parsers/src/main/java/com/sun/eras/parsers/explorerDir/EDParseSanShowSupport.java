package com.sun.eras.parsers.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.parsers.EntityParserImpl;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Returns one SANSwitch block for each readable subdirectory of "san" that holds a non-empty
 * show_support.out. It also returns one SANSwitchPort block for each LinkSpeed line inside a
 * SANbox2 "show config port" section.
 */
public class
    EDParseSanShowSupport extends ExplorerDirEntityParser
    implements EntityParserImpl
{
    // this class's Logger
    private static Logger logger = Logger.getLogger(EDParseSanShowSupport.class.getName());


    // return this class's Logger
    protected  Logger getLogger() { return logger; }


    // constructor

    public
    EDParseSanShowSupport(String path)
    {
	super(path);

    } // ctor

    // parse
    public Vector
    parse()
	throws ParserException
    {
	// This stays null until the first usable show_support.out is found. The caller gets null, not
	// an empty vector, when "san" is missing, unlistable or empty, or when no subdirectory
	// qualifies.
	Vector vector = null;
	String sanDirName = null;

	try
	{
	    // create String sanDirName
	    sanDirName = new String(path() + File.separator + "san");

	    // get a java.io.File on that file
	    File sanDirFile = new File(sanDirName);

	    // if the file doesn't exist
	    if(false == sanDirFile.exists()) { 

		// jump out
		return(vector);

	    } // if not exist
	    else { 

		getLogger().finer("DEBUG: SAN directory '" + sanDirName + "' exists.");

	    } // else exists

	    // if it is not a directory
	    if(false == sanDirFile.isDirectory()) {

		throw(
		      new FileParseException(
					     FileIOException.NOT_DIR, 
					     "Cannot get SAN switch data.\nExplorer file '" + sanDirFile + "' must be a directory.\n",
					     new Object[] { sanDirName, "SANswitches" },
					     null, 
					     new Exception()));


	    } // if sanDirFile is not a directory
	    else { 

		getLogger().finer("DEBUG: SAN directory '" + sanDirName + "' is a directory.");

	    } // else directory

	    // if it cannot be read
	    if(false == sanDirFile.canRead())
	    {
		throw(
		      new FileParseException(
					     FileIOException.NOT_READABLE,
					     "Cannot get SAN switch data.\nExplorer directory '" + sanDirFile + "' is not readable.\n",
					     new Object[] {  sanDirName, "SANswitches" },
					     null,
					     new Exception()));
	    }
	    else { // readable

		getLogger().finer("DEBUG: SAN directory '" + sanDirName + "' is readable.");

	    } // else readable

            // allocate and instantiate the file array that will hold the file and directory names in san
	    String[] sanDirFiles =  (new File(sanDirName)).list();

	    if(null == sanDirFiles)      return(vector); // directory could not be listed

	    int sanDirFilesLen = sanDirFiles.length;

	    getLogger().finer("DEBUG: Found " + sanDirFilesLen + " file(s) in SAN directory '" + sanDirName + "'.");

	    if(0 == sanDirFilesLen) return(vector); // zero length file list


	    String sanDirFileName = null;


	    // process the found files

	    String showSupportOutFileNameString = null;
	    ParsedBlock showSupportOutPB = null;
	    File showSupportOutFileObj = null;
	    ParsedBlock PBcurrentSANswitch = null;
	    String SANswitchName = null; // NULL until then
	    String FabricVenderName = null; // NULL until then
	    String switchType = null; // NULL until then
	    ParsedBlock currentSANswitchPort = null;

	    // needed to keep 'notFound' from reacting without having parsed all required values
	    // these values are set on first parse of a new item in the ParsedBlock, and reset/cleared with
	    //    new ParsedBlock creation (when we begin the parse of a new top-level file/directory in 'san'
	    int notFoundSwitchType          = 1;
	    int notFoundDomainID            = 1;
	    int notFoundFWActiveImageVersion= 1;
	    int notFoundFWFlashVersion      = 1;
	    int notFoundLogLevel            = 1;
	    int notFoundRemoteLogEnabled    = 1;
	    int notFoundRemoteLogHostAddr   = 1;
	    int notFoundSWImageVersion      = 1;
	    int notFoundSwitchUptime        = 1;
	    // ports don't use the 'notFound' trick, this entity is allowed to have zero items
	    // in the vector

            // used in show_support.out parsing to check position in file
	    int inLogSettingsBlock = 0;
	    int inUptimeBlock      = 0;
	    int inConfigPortBlock  = 0;

	    String currentSwitchDomainID    = null;
	    String currentSwitchSwitchUptime= null;
	    String currentSwitchType        = null;
	    String currentSwitchFWActiveImageVersion= null;
	    String currentSwitchFWFlashVersion= null;
	    String currentSwitchLogLevel       = null;
	    String currentSwitchRemoteLogEnabled=null;
	    String currentSwitchRemoteLogHostAddr=null;
	    String currentSwitchSWImageVersion=null;
	    String currentPortNumForLinkSpeed=null;

	    // loop through the 'san' files
	    for(int i = 0;  i < sanDirFilesLen;  ++i)
	    {
		// Switches are handled in the order File.list() returns, which the platform does not fix,
		// so block order in the vector follows it.
		sanDirFileName = new String(	sanDirName + File.separator +  sanDirFiles[i] );
		getLogger().finer("DEBUG: Found file or directory '" + sanDirFileName + "' in SAN directory.");

		File sanDirFileObj = new File(sanDirFileName);

		// if the file is directory and it is readable...
		if((sanDirFileObj.isDirectory()) && (sanDirFileObj.canRead()))
		{
		    // set PB name & ... ready to parse

		    // create String to hold show_support.out file name
		    showSupportOutFileNameString = new String(sanDirFileName + File.separator + "show_support.out");

		    // get a new java.io.File object 
		    showSupportOutFileObj = new File(showSupportOutFileNameString);

		    // if the file exists, is a normal file, it is readable, and its length is greater than 0 (zero)
		    if((showSupportOutFileObj.exists()) && 
			(showSupportOutFileObj.isFile()) && 
			    (showSupportOutFileObj.canRead()) &&
				(showSupportOutFileObj.length() > 0)
				)
		    {
			getLogger().finer("DEBUG: Reading SAN show_support.out file '" + sanDirName + "'.");
			// BEGIN: set up for first statistics item
			if(null == vector) { // if it is the first time here
			    vector = new Vector(); //  Instantiate the Vector to be returned here
			} // if vector is null
			// create a ParsedBlock for this switch
			showSupportOutPB = new ParsedBlock("SANSwitch");
			//add it to the Vector to be returned
			vector.add(showSupportOutPB);

			// track the switch's ParsedBlock as currentSANswitch
			PBcurrentSANswitch = showSupportOutPB;

			// the switch name is the name of its directory in 'san'
			SANswitchName = sanDirFiles[i];
			getLogger().finer("DEBUG: SANSwitchName is '" + SANswitchName + "'.");
			// END: set up for first statistics item

			// set up for the file parsing loop

			String   showSupportOutLine;
			int      showSupportOutIntVal;
			String   showSupportOutStringVal;

			// open the file to read its lines
			BufferedReader in = new BufferedReader(new FileReader(showSupportOutFileNameString));
			try {

			switchType = null; // no SWitchType found yet
			FabricVenderName = null; // no fabricVenderName found yet

			// clear the per-switch state
			notFoundSwitchType          = 1;
			notFoundDomainID            = 1;
			notFoundFWActiveImageVersion= 1;
			notFoundFWFlashVersion      = 1;
			notFoundLogLevel            = 1;
			notFoundRemoteLogEnabled    = 1;
			notFoundRemoteLogHostAddr   = 1;
			notFoundSWImageVersion      = 1;
			notFoundSwitchUptime        = 1;
			inLogSettingsBlock = 0;
			inUptimeBlock      = 0;
			inConfigPortBlock  = 0;
			currentSwitchDomainID    = null;
			currentSwitchSwitchUptime= null;
			currentSwitchFWActiveImageVersion= null;
			currentSwitchFWFlashVersion= null;
			currentSwitchLogLevel       = null;
			currentSwitchRemoteLogEnabled=null;
			currentSwitchRemoteLogHostAddr=null;
			currentSwitchSWImageVersion=null;
			currentPortNumForLinkSpeed=null;
			// Log-settings and config-port lines are only examined once a SANbox2 SwitchType line
			// has been read. For other switch types logLevel is never found, so the whole file is
			// read.
			int sanbox2 = 0; // set when the switch type is SANbox2

			// until every item is found (a SANbox2 file is read to the end for its ports) or we run out of lines to read
			while(((notFoundSwitchType != 0) || 
				(sanbox2 != 0) ||
				(notFoundDomainID != 0) ||
				(notFoundFWActiveImageVersion != 0) ||
				(notFoundFWFlashVersion != 0) ||
				(notFoundLogLevel != 0) ||
				(notFoundRemoteLogEnabled != 0) ||
				(notFoundRemoteLogHostAddr != 0) ||
				(notFoundSWImageVersion != 0) ||
				(notFoundSwitchUptime != 0)) &&
				null != (showSupportOutLine = in.readLine()))
			{
			    if((notFoundSwitchType != 0) && 
				(showSupportOutLine.trim().startsWith("SwitchType"))) { // if we haven't resolved switchtype yet, try again

				getLogger().finer("DEBUG: Found switchType in '" + showSupportOutFileNameString + "'.");
				// handle possible SANbox1 formats
				//SANbox1 (32 ports)  3.5.0B24 v03/31/2005   Interop Mode
				//SANbox1 Product ID      9.0.0 v12/22/2003  Interop Mode
				StringTokenizer switchTypeLine = new StringTokenizer(showSupportOutLine, " :");
				// The tokenizer splits on spaces and colons. "SwitchType: SANbox1 (32 ports) ..."
				// gives "SANbox1 (32 ports)", and "SwitchType: SANbox2-80 v..." gives "SANbox2-80"
				// with sanbox2 set. Any type not starting SANbox1 or SANbox2 throws. A SwitchType
				// line with too few tokens throws NoSuchElementException.
				String initialTok = switchTypeLine.nextToken(); // should be 'SwitchType'

				// get the next token

				String secondTok = switchTypeLine.nextToken();
				if(0 == secondTok.compareTo("SANbox1"))
				{
				    //       has '(TTT ports)' so this is no ID
				    switchType =	new String
					(secondTok + " " 
					 + switchTypeLine.nextToken() + " "
					 + switchTypeLine.nextToken()
					 );
				   // END:  SANbox1 format combine next three checks
				} // if SANbox1
				else 
				{
				    // SANbox2-80 v.N.M.P<spc>
				    switchType = new String(secondTok);
				    int sanbox1 = 0;
				    if(switchType.startsWith("SANbox1"))         sanbox1 = 1;
				    else if(switchType.startsWith("SANbox2"))	sanbox2 = 1;
				    else {
					notFoundSwitchType = 0;

					throw(
					      new FileParseException(
								     FileIOException.NOT_READABLE,
								     "Unexpected switchType '" + switchType + "'.\n",
								     new Object[] {  sanDirName, "SANswitches" },
								     null,
								     new Exception()));
				    } // else unknown switch type
				} // else not SANbox1; this is SANbox2 format
				getLogger().finer("DEBUG: switchType is '" + switchType + "'.");
				// no need to look more for this particular item
				notFoundSwitchType = 0;
			    } // end of if switch type not found and the line trimmed starts with SwitchType

			    // if we can set the domain ID
			    if((notFoundDomainID != 0) && 
				((showSupportOutLine.trim().startsWith("Domain ID")) || // SANbox1.
				(showSupportOutLine.trim().startsWith("Switch domain ID:")))) // SANbox2
			    {
				//                Domain IDs:  Switch  8
				// or Domain ID        8
				StringTokenizer fields = new StringTokenizer(showSupportOutLine, " :");
				// "Domain ID 8" gives Domain, ID, 8, and "Switch domain ID: 8" gives Switch,
				// domain, ID, 8. In both cases the token after "ID" becomes the domain id, "8".
				String firstField = fields.nextToken();
				String secondField;
				if(0 == firstField.compareTo("Switch"))
				{
				    // it should be the domain IDs line; now skip two
				    secondField = fields.nextToken(); // should be 'domain'
				}
				secondField = fields.nextToken(); // thas' the one
				if(0 == secondField.compareTo("IDs")) secondField = fields.nextToken(); // skip 'Switch'
				currentSwitchDomainID = new String(fields.nextToken());
				getLogger().finer("DEBUG: domainId is '" + currentSwitchDomainID + "'.");
				notFoundDomainID = 0;
			    } // end of if notFoundDomainID
			    // if firmwareActiveImageVersion wasn't found
			    if((notFoundFWActiveImageVersion != 0) && (showSupportOutLine.trim().startsWith("ActiveImageVersion - build date")))
			    {
				getLogger().finer("DEBUG: Found firmwareActiveImageVersion in '" + showSupportOutFileNameString + "'.");
				// ActiveImageVersion - build date: v.N.M.P (mmm dd yyyy hh:mm am|pm)
				StringTokenizer activeImageLine = new StringTokenizer(showSupportOutLine);
				// Whitespace tokens only. Four label tokens are dropped, then six tokens are
				// re-joined with single spaces. So "v.N.M.P (mmm dd yyyy hh:mm am|pm)" keeps the
				// version plus the bracketed build time. A shorter line throws.
				int lineIdx;
				// skip four fields to get to the date
				for(lineIdx = 0; lineIdx < 4; ++lineIdx) {final String skipField = activeImageLine.nextToken();}
				// grab five to get the date
				StringBuffer fwImageBld = new StringBuffer();
				for(lineIdx = 4; lineIdx < 9; ++lineIdx) { fwImageBld.append(activeImageLine.nextToken() + " "); }
				fwImageBld.append(activeImageLine.nextToken());
				currentSwitchFWActiveImageVersion = fwImageBld.toString();
				getLogger().finer("DEBUG: firmwareActiveImageVersion is '" + currentSwitchFWActiveImageVersion + "'.");
				notFoundFWActiveImageVersion = 0;
			    } // end of if notFoundFWActiveImageVersion
			    if(notFoundFWFlashVersion != 0)
			    {
				// try to grab and set FWFlash version if we're not done with this yet.
				if(showSupportOutLine.trim().startsWith("Flash Version")) {

				    getLogger().finer("DEBUG: Found firmwareFlashVersion in '" + showSupportOutFileNameString + "'.");

				    // get and pass along the firmware flash version
				    StringTokenizer fwFlashV = new StringTokenizer(showSupportOutLine, " :");
				    final String skipVersion = fwFlashV.nextToken();
				    final String skipString =  fwFlashV.nextToken();
				    String fwFlashVersion = fwFlashV.nextToken();
				    currentSwitchFWFlashVersion = fwFlashVersion;

				    getLogger().finer("DEBUG: firmwareFlashVersion is '" + currentSwitchFWFlashVersion + "'.");

				    notFoundFWFlashVersion = 0; // got it, don't waste time looking any more
				} // end of if flash version
			    } // end of if FWFlash not yet found
			    if(sanbox2 != 0)
			    {

				// if we're in the log settings block and this is the end
				if((inLogSettingsBlock != 0) && (showSupportOutLine.trim().startsWith("CMD:")))
				{
				    inLogSettingsBlock = 0;
				    getLogger().finer("DEBUG: show log settings command block closed.");
				} // end of if
				// The second whitespace token is the level. Each further "level" line in the
				// section overwrites it, since this check ignores notFoundLogLevel.
				if((inLogSettingsBlock != 0) && (showSupportOutLine.trim().startsWith("level")))
				{
				    getLogger().finer("DEBUG: Found logLevel in '" + showSupportOutFileNameString + "'.");
				    StringTokenizer fields = new StringTokenizer(showSupportOutLine);
				    String firstField = fields.nextToken();
				    String secondField = fields.nextToken();
				    currentSwitchLogLevel = secondField;
				    getLogger().finer("DEBUG: logLevel is '" + currentSwitchLogLevel + "'.");

				    notFoundLogLevel = 0;
				}
				// if we're not in the log settings block and this is the log settings block command
				if((inLogSettingsBlock == 0) && (showSupportOutLine.trim().startsWith("CMD: show log settings")))
				{
				    inLogSettingsBlock = 1;
				    getLogger().finer("DEBUG: show log settings command block opened.");
				}
			    } // end of if sanbox2

			    if((notFoundRemoteLogEnabled != 0) && 
			       ((showSupportOutLine.trim()).startsWith("RemoteLogEnabled")))
			    {

				getLogger().finer("DEBUG: Found remote log enabled status in '" + showSupportOutFileNameString + "'.");

				// find the value that may be 'True' or 'False'
				StringTokenizer fields = new StringTokenizer(showSupportOutLine);
				final String    nameField = fields.nextToken(); // skip the name
				// The value is lower-cased, so only "true" or "false" in any case is accepted.
				// Anything else throws and ends the whole parse.
				String valField = fields.nextToken().toLowerCase(); // get the value and lowercase it just to be safe

				// make certain that the value doesn't mean something else ... it will either be 'true' or 'false'
				if((0 == valField.compareTo("true")) || (0 == valField.compareTo("false")))
				{
				    currentSwitchRemoteLogEnabled =  valField;
				}
				else // something other than true or false
				{
				    throw(
					  new FileParseException(
								 FileIOException.NOT_READABLE,
								 "Cannot get SAN switch data RemoteLogEnabled.\nExplorer directory '" + sanDirFile + "' has value that is neither 'True' nor 'False'.\n",
								 new Object[] {  sanDirName, "SANswitches" },
								 null,
								 new Exception()));
				} // remoteLogEnabled has unexpected value
							
				getLogger().finer("DEBUG: remoteLogEnabled is '" + currentSwitchRemoteLogEnabled + "'.");

				notFoundRemoteLogEnabled = 0;
			    } // end of if RemoteLogEnabled found but not yet processed

			    if((notFoundRemoteLogHostAddr != 0) && 
			       ((showSupportOutLine.trim()).startsWith("RemoteLogHostAddress")))
			    {

				getLogger().finer("DEBUG: Found remote log host address in '" + showSupportOutFileNameString + "'.");

				// discard 'RemoteLogHostAddress' and get the address
				StringTokenizer fields = new StringTokenizer(showSupportOutLine);
				final String    nameField = fields.nextToken(); // skip the name
				// The second whitespace token is kept exactly as written.
				String valField = fields.nextToken(); // get the value 

				currentSwitchRemoteLogHostAddr =  valField;
							
				getLogger().finer("DEBUG: remoteLogHostAddress is '" + currentSwitchRemoteLogHostAddr + "'.");

				notFoundRemoteLogHostAddr = 0;
			    } // end of if RemoteLogHostAddr found but not yet processed

			    if((notFoundSWImageVersion != 0) && 
			       (showSupportOutLine.trim().startsWith("SWImageVersion (1) - build date")))
			    {
				getLogger().finer("DEBUG: Found SWImageVersion in '" + showSupportOutFileNameString + "'.");

				// SWImageVersion (1) - build date v.N.M.P       (mmm dd yyyy hh:mm am|pm)
				// get the SWImageVersion ... need to parse it
				StringTokenizer fields = new StringTokenizer(showSupportOutLine);
				int fieldsIdx;
				// Skips SWImageVersion, (1), -, build and date, then joins the next six tokens as
				// for ActiveImageVersion.
				for(fieldsIdx = 0; fieldsIdx < 5; ++fieldsIdx)
				{
				    final String    waste = fields.nextToken(); 
				} // end of skip over unwanted fields
				final StringBuffer buildBuff = new StringBuffer();
				for(fieldsIdx = 5; fieldsIdx < 10; fieldsIdx++)
				{
				    final String dateField = fields.nextToken();
				    buildBuff.append(dateField + " ");
				} // end of put date together
				buildBuff.append(fields.nextToken()); // just need the am/pm now. attach it
				String SWImageV = buildBuff.toString();

				currentSwitchSWImageVersion =  SWImageV;

				getLogger().finer("DEBUG: SWImageVersion is '" + currentSwitchSWImageVersion + "'.");

				notFoundSWImageVersion = 0;
			    } // end of if SWImageVersion not yet found


			    // if we're in the uptime block and this is the end
			    if((inUptimeBlock != 0) && (showSupportOutLine.trim().startsWith("CMD:")))
			    {
				inUptimeBlock = 0;
				getLogger().finer("DEBUG: uptime command block closed.");

			    } // end of if
			    if((inUptimeBlock != 0) && (showSupportOutLine.trim().startsWith("Elapsed up time")))
			    {
				getLogger().finer("DEBUG: Found switch uptime in '" + showSupportOutFileNameString + "'.");
					    
				// get that uptime 
				StringTokenizer fields = new StringTokenizer(showSupportOutLine, " :,");
				// skip names
				String idx = fields.nextToken(); // skip elapsed
				idx = fields.nextToken(); // skip up
				idx = fields.nextToken(); // skip time
				// get values and convert to seconds
				String days = fields.nextToken(); final int dayVal = Integer.parseInt(days);
				idx = fields.nextToken(); // skip days
				String hours = fields.nextToken();  final int hourVal = Integer.parseInt(hours);
				idx = fields.nextToken(); // skip hours
				String minutes = fields.nextToken(); final int minVal = Integer.parseInt(minutes);
				idx = fields.nextToken(); // skip minutes
				String seconds = fields.nextToken(); final int secVal = Integer.parseInt(seconds);
				// For example, "Elapsed up time: 2 days, 3 hours, 4 minutes, 5 seconds" gives 5 +
				// 240 + 10800 + 172800 = 183845. This is int arithmetic, which wraps past about
				// 24855 days.
				final int totalUptimeSeconds = (secVal) + (minVal * 60) + (hourVal * 60 * 60) + (dayVal * 60 * 60 * 24);
				currentSwitchSwitchUptime = String.valueOf(totalUptimeSeconds);
							    
				getLogger().finer("DEBUG: switchUptime (raw) is '" + showSupportOutLine + "'.");
				getLogger().finer("DEBUG: switchUptime is '" + currentSwitchSwitchUptime + "'.");

				notFoundSwitchUptime = 0;
			    }
			    // if we're not in the uptime block and this is the uptime block command
			    if((inUptimeBlock == 0) && (showSupportOutLine.trim().startsWith("CMD: uptime")))
			    {
				inUptimeBlock = 1;
				getLogger().finer("DEBUG: uptime command block opened.");

			    } // end of if CMD: uptime 
			    // get the linkspeed for current port (if we're sanbox 2 and there's a port)
			    if(sanbox2 != 0)
			    {
				// if we're in the config port block and this is the end
				if((inConfigPortBlock != 0) && (true == (showSupportOutLine.trim().startsWith("CMD:"))))
				{
				    inConfigPortBlock = 0;
				    getLogger().finer("DEBUG: show config port command block closed.");

				} // end of if
				if((inConfigPortBlock != 0) && ((showSupportOutLine.trim()).startsWith("LinkSpeed")))
				{
				    getLogger().finer("DEBUG: Found linkSpeedSetting in '" + showSupportOutFileNameString + "'.");

				    // get the speed
				    StringTokenizer fields = new StringTokenizer(showSupportOutLine);

				    // drop the linkspeed label and get the link speed setting
				    String typeField = fields.nextToken();
				    String linkSpeedSetting = fields.nextToken();
				    getLogger().finer("DEBUG: linkSpeedSetting is '" + linkSpeedSetting + "'.");
				    boolean getLinkSpeed = true;

				    if(getLinkSpeed)
				    {
					// one SANSwitchPort block per LinkSpeed line
					currentSANswitchPort = new ParsedBlock("SANSwitchPort");

					vector.add(currentSANswitchPort);
																
					// if we have switch name, store it in the pb
					if(SANswitchName != null)
					{
					    currentSANswitchPort.put( "SANSwitchName", SANswitchName);
					}
					// if we have a port number
					if(currentPortNumForLinkSpeed != null)
					{
					    // The port number comes from the most recent "show config port" command
					    // line. It is reset only when a new switch starts.
					    currentSANswitchPort.put( "portNum", currentPortNumForLinkSpeed);
					}
					// if we have switch name, store it in the pb
					if(SANswitchName != null)
					{
					    currentSANswitchPort.put( "SANSwitchName", SANswitchName);
					}
					// if we have a link speed setting
					if(linkSpeedSetting != null)
					{
					    currentSANswitchPort.put( "linkSpeedSetting", linkSpeedSetting);
					}

					// we don't reset 'notFound' as allowed to repeat
				    }
				} // end of if
				if((inConfigPortBlock == 0) && (true == (showSupportOutLine.trim().startsWith("CMD: show config port"))))
				{
				    // parse out the port number
				    StringTokenizer showConfigPortStatsLine = new StringTokenizer(showSupportOutLine, " :");

				    // skip the command words; the next token, if any, is the port number
				    int hasNext = 0;
				    // "CMD: show config port 3" gives CMD, show, config, port, 3. Without a fifth
				    // token the section is not opened, and its LinkSpeed lines are ignored.
				    for(int idx = 0; idx < 4; ++idx) {final String skipField = showConfigPortStatsLine.nextToken();}
				    if(showConfigPortStatsLine.hasMoreTokens()) hasNext = 1;
				    else hasNext = 0;
				    String showConfigPortPortNumString = null;
				    if(hasNext != 0){ // if there are more tokens
					showConfigPortPortNumString = showConfigPortStatsLine.nextToken();
					currentPortNumForLinkSpeed = showConfigPortPortNumString; // set port num
					getLogger().finer("DEBUG: portNum is '" + currentPortNumForLinkSpeed + "'.");
					inConfigPortBlock = 1;
					getLogger().finer("DEBUG: show config port command block opened.");
				    } // if(hasNext)
				    else {
					inConfigPortBlock = 0;
				    } // if has another token
														
				} // end of if CMD: show config port
			    } // end of if sanbox2
			} // END:  while((in.readLine() laundry list

			// save the data that surely is there to the pb we're still tracking

			if(SANswitchName != null)
			{
			    PBcurrentSANswitch.put( "SANSwitchName", SANswitchName);
			}
			if(switchType != null)
			{
			    PBcurrentSANswitch.put( "switchType", switchType);
			}

			if(currentSwitchDomainID != null)
			{
			    PBcurrentSANswitch.put( "domainId", currentSwitchDomainID);
			}
			if(currentSwitchFWActiveImageVersion != null)
			{
			    PBcurrentSANswitch.put( "firmwareActiveImageVersion", currentSwitchFWActiveImageVersion);
			}
			if(currentSwitchFWFlashVersion != null)
			{
			    PBcurrentSANswitch.put( "firmwareFlashVersion", currentSwitchFWFlashVersion);
			}
			if(currentSwitchLogLevel != null)
			{
			    PBcurrentSANswitch.put("logLevel", currentSwitchLogLevel);
			} // end of if report CurrentSwitchLogLevel
			if(currentSwitchRemoteLogEnabled != null)
			{
			    PBcurrentSANswitch.put("remoteLogEnabled", currentSwitchRemoteLogEnabled);
			} // end of if report currentSwitchRemoteLogEnabled
			if(currentSwitchRemoteLogHostAddr != null)
			{
			    PBcurrentSANswitch.put("remoteLogHostAddress", currentSwitchRemoteLogHostAddr);
			} // end of if report currentSwitchRemoteLogHostAddr

			if(currentSwitchSWImageVersion != null)
			{
			    PBcurrentSANswitch.put("SWImageVersion", currentSwitchSWImageVersion);
			} // end of if SWImageVersion 
			if(currentSwitchSwitchUptime != null)
			{
			    PBcurrentSANswitch.put("switchUptime", currentSwitchSwitchUptime);
			} // end of if switchUptime 

			// reset each switch variable
			currentSwitchRemoteLogEnabled    = null;
			currentSwitchRemoteLogHostAddr   = null;
			currentSwitchSWImageVersion      = null;
			currentSwitchSwitchUptime        = null;

			// close the file
			} finally {
			    try { in.close(); } catch (java.io.IOException closeExc) { } /* close each file when completed with it */
			}
		    }
		} // if directory
	    } // for each san file
	} // end of try
	catch(Exception ce) {
	    // Every exception raised in the try is rewrapped here as IO_EXCEPTION with the original as
	    // its cause. That includes the FileParseExceptions thrown above, and token or number
	    // errors from short lines. One bad file therefore ends the parse and discards blocks from
	    // switches already read.
	    throw(
		  new FileParseException(
					 FileIOException.IO_EXCEPTION,
					 "Cannot get SAN switch data.\n",
					 new Object[] {  sanDirName, "SANswitches" },
					 null,
					 ce));
	}

	return vector;

    } // parse()

    // used from command line
    public static void main( String[] args ) 
    {
	testExplorerDirEntityParser( "EDParseSanShowSupport", args );
    }


} // class EDParseSanShowSupport
