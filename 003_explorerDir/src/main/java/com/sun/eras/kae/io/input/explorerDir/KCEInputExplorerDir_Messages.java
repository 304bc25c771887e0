package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.Slot;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceConfigException;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.kpl.model.KPLBoolean;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.explorerDir.EDParse_MessageFiles;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * InputSourceModule to add Explorer /var/adm or messages file facts
 * to storage.
 */
//
// Messages Groups                  List of MessageGroup fact names
// Messages File Data               String containing the collected message file blocks
//
// MessageGroup Name                Name of the group
// MessageGroup Patterns            List of MessagePattern facts for the group
// MessageGroup Normal Termination  Boolean: true if the group is complete
// MessageGroup Error Message       String: empty or message from premature termination
//
// MessagePattern Name              Name of the pattern (String)
// MessagePattern Pattern           Regex pattern text (String)
// MessagePattern Matches           List of MessageMatch facts
//
// MessageMatch Match               Message text that matched the pattern (String)
// MessageMatch Occurrences         List of MessageOccurrence facts
//
// MessageOccurrence Date           Date-time when message matches pattern (String)
// MessageOccurrence Count          Number of occurrences of message string (integer)
// MessageOccurrence Pattern        Pattern used to find the message (String)
// MessageOccurrence Group          Group containing the pattern (String)
// MessageOccurrence Match          Matched message text (String)
//
// The hostName directive defaults to all.
// The messageDirPath directive defaults to var/adm (for a native "/" path) or messages.
// The timeoutSeconds directive defaults to 300 seconds.
// The maxLines directive defaults to 500,000 data lines.
// The maxMatchedParts directive defaults to 100.
// The matchesPerPattern directive defaults to -1.
// Patterns given in the instance name are named "cSDPatternN" in order of appearance.
//
public class KCEInputExplorerDir_Messages extends KCEExplorerHandoffBase implements ExplorerHandoff
{
    private static Logger logger = Logger.getLogger(KCEInputExplorerDir_Messages.class.getName());
    protected Logger getLogger() { return logger; }

    /**
     * Each default appears as a string and as a number; keep the pairs equal. The numeric value is
     * the fallback when a directive value does not parse.
     */
    private static final String defaultExplorerMessageDirPath = "messages";
    private static final String defaultNativeMessageDirPath = "var/adm";
    private static final String defaultTimeoutSecondsString = "300";
    private static final int defaultTimeoutSecondsInt = 300;
    private static final String defaultMaxLinesString = "500000";
    private static final long defaultMaxLinesLong = 500000;
    private static final String defaultMaxMatchedPartsString = "100";
    private static final int defaultMaxMatchedPartsInt = 100;
    /**
     * Per-call state for local() and its helpers. The method is synchronized because these fields
     * are shared by one instance.
     */
    private long startTimeMillis = 0;
    private long FactBuildingTimeoutMillis = 0;
    private boolean timedOut = false;
    private String groupErrorMessage = null;

    // Register the slots supported for the message fact classes
    public KCEInputExplorerDir_Messages()
    {
        // Registers the slot name and value type for every fact class this module creates.
        super();
        
        // Messages Groups                  List of MessageGroup fact names
        // Messages File Data               String containing the collected message file blocks
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Messages","groups"),"list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Messages","messageFileData"),"string");

        // MessageGroup Name                Name of the group
        // MessageGroup Patterns            List of MessagePattern facts for the group
        // MessageGroup Normal Termination  Boolean: true if the group is complete
        // MessageGroup Error Message       String: empty or message from premature termination
        m_supportedSlots.put(FactKeyUtil.classSlotKey("MessageGroup","name"),"string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("MessageGroup","patterns"),"list");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("MessageGroup","normalTermination"),"boolean");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("MessageGroup","errorMessage"),"string");

        // MessagePattern Name              Name of the pattern (String)
        // MessagePattern Pattern           Regex pattern text (String)
        // MessagePattern Matches           List of MessageMatch facts
        m_supportedSlots.put(FactKeyUtil.classSlotKey("MessagePattern","name"),"string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("MessagePattern","pattern"),"string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("MessagePattern","matches"),"list");

        // MessageMatch Match               Message text that matched the pattern (String)
        // MessageMatch Occurrences         List of MessageOccurrence facts
        m_supportedSlots.put(FactKeyUtil.classSlotKey("MessageMatch","match"),"string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("MessageMatch","occurrences"),"list");

        // MessageOccurrence Date           Date-time when message matches pattern (String)
        // MessageOccurrence Count          Number of occurrences of message string (integer)
        // MessageOccurrence Pattern        Pattern used to find the message (String)
        // MessageOccurrence Group          Group containing the pattern (String)
        // MessageOccurrence Match          Matched message text (String)
        m_supportedSlots.put(FactKeyUtil.classSlotKey("MessageOccurrence","group"),"string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("MessageOccurrence","pattern"),"string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("MessageOccurrence","match"),"string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("MessageOccurrence","date"),"string");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("MessageOccurrence","count"),"integer");
    }

    /**
     * Formats as minutes, whole seconds and tenths. For example, 125,340 ms gives 2 minutes, 5340
     * ms left, so "2 minutes 5.3 seconds".
     */
    private static String MillisToString(long millis)
    {
        return (((millis/60000) + " minutes " +
                 ((millis%60000)/1000) + "." + (((millis%60000)/100)%10) + " seconds"));
    }

    /**
     * Elapsed time counts from startTimeMillis, which local() sets on entry. An elapsed time
     * exactly equal to the limit counts as a timeout.
     */
    private boolean isTimeout(long timeoutMillis)
    {
        boolean isTimeout = false;

        long elapsedMillis = System.currentTimeMillis() - startTimeMillis;
        if (timeoutMillis <= elapsedMillis)
        {
            logger.finest("Processing time " + MillisToString(elapsedMillis) + " exceeded limit of " + MillisToString(timeoutMillis));
            isTimeout = true;
        }

        return isTimeout;
    }

    //
    // Parses the message files of the explorer directory, creating
    // Messages, MessageGroup, MessagePattern, MessageMatch and
    // MessageOccurrence facts in the local FactStore.
    // The group names are added to the groups slot of the Messages
    // instance for the host, creating it if necessary.
    //
    protected synchronized com.sun.eras.kae.facts.Fact local(InputSourceContextExtension co, InputExplorerDir explorerDir,
    		java.lang.String className, java.lang.String instance,
    		java.lang.String slotName, com.sun.eras.kae.facts.Fact filter)
	  throws InputSourceException
    {
        try
        {
            logger.finest("Called KCEInputExplorerDir_Messages.local(,,\"" + className + "\",\"" + instance + "\",\"" + slotName + "\",)");
        	Fact returnFact = filter;

           // Must be set before parsing, since the fact-building timeout includes the parse.
           startTimeMillis = System.currentTimeMillis();

           IFactStorage fs = getFactStore(co);

           String explorerHostString = explorerDir.hostId();
           String messageHostString = "all";
           // Only a path exactly equal to "/" uses var/adm; any other path uses messages.
           String messageDirPathString = "/".equals(explorerDir.path()) ?
                   defaultNativeMessageDirPath :
                   defaultExplorerMessageDirPath;
           String timeoutSecondsString = defaultTimeoutSecondsString;
           int timeoutSecondsInt = defaultTimeoutSecondsInt;
           String maxLinesString = defaultMaxLinesString;
           long maxLinesLong = defaultMaxLinesLong;
           String maxMatchedPartsString = defaultMaxMatchedPartsString;
           int maxMatchedPartsInt = defaultMaxMatchedPartsInt;
           String matchesPerPatternString = "-1";
           int matchesPerPatternInt = -1;

          	Object[] instanceArray = Fact.instanceToParts(instance).toArray();
          	// definitions come from the configuration unless a Messages instance name carries them
          	boolean MessagesFacts = !("Messages".equals(className) && (1 != instanceArray.length));
        	List directives = null;
        	Vector definitions = null;
        	Map names = null;	// "group|pattern text" to pattern name
           if (MessagesFacts)
           {
          	  KceMessageConfigBase config = new DefaultKceMessageConfig();
              logger.finest("Group and pattern definitions from configuration file:\n" + config.toString());
			  directives = config.getDirectives();
			  Map groups = config.getPatternGroups();
			  List groupNames = (List) groups.get("NameList");
			  Map groupPatterns = (Map) groups.get("DefinitionMap");
			  definitions = new Vector();
			  names = new HashMap();
        	  for (String iGroup:(List<String>)groupNames)
        	  {
        		  // Each group marker is added before that group's patterns, so the parser sees a
        		  // pattern's group from its position in the list.
        		  definitions.add("patternGroup="+iGroup);
        		  for (String definition:(List<String>)groupPatterns.get(iGroup))
        		  {
        			  int indexEquals = definition.indexOf("=");
        			  // Requires a non-empty name before the first "=". "=x" (index 0) and strings
        			  // without "=" (index -1) are skipped. The pattern keeps any later "="
        			  // characters.
        			  if (0 < indexEquals)
        			  {
        				  String name = definition.substring(0, indexEquals);
	            		  String pattern = definition.substring(indexEquals+1);
	            		  definitions.add(pattern);
	            		  // Key format "group|pattern text". MessagePatternsForGroup rebuilds the
	            		  // same key to find the pattern's name.
	            		  names.put(iGroup+"|"+pattern, name);
        			  }
        			  else
                    	  logger.finest("***INVALID name=pattern string ignored: \""+
                    		    				definition+"\"");
        		  }
        	  }
           }
           else
           {
               logger.finest("Group and pattern definitions from Messages instanceName:\n" + instance);
        	   directives = new ArrayList();
        	   definitions = new Vector();
        	   names = new HashMap();
        	   String iGroup = "";
        	   String base = "cSDPattern";
        	   int offset = 0;
        	   // Starts at 1, so the first instance part is never treated as a directive or
        	   // pattern.
        	   for (int ii=1; ii < instanceArray.length; ii++)
        	   {
        		   String iClause = (String)instanceArray[ii];
	              if (   iClause.startsWith("hostName=")
	            		  || iClause.startsWith("messageDirPath=")
	            		  || iClause.startsWith("timeoutSeconds=")
	            		  || iClause.startsWith("maxLines=")
	            		  || iClause.startsWith("maxMatchedParts=")
	            		  || iClause.startsWith("matchesPerPattern="))
	              {
            		  logger.finest("..parser directive: " + iClause);
            		  directives.add(iClause);
	              }
	              else if (iClause.startsWith("patternGroup="))
	              {
            		  logger.finest("..patternGroup definition: " + iClause);
            		  definitions.add(iClause);
            		  iGroup = iClause.substring("patternGroup=".length());
	              }
	              else
	              {
            		  logger.finest("..pattern definition: " + iClause);
            		  definitions.add(iClause);
            		  // Pre-increment numbers the patterns cSDPattern1, cSDPattern2 and so on, in
            		  // order of appearance.
            		  names.put(iGroup+"|"+iClause, base + (++offset));
	              }
        	   }
           }

           // All cases - process directive values
        	for (String iClause:(List<String>)directives)
        	{
        		logger.finest("..processing directive " + iClause);

        		if (iClause.startsWith("hostName="))          messageHostString = iClause.substring("hostName=".length());
        		else if (iClause.startsWith("messageDirPath="))    messageDirPathString = iClause.substring("messageDirPath=".length());
        		else if (iClause.startsWith("timeoutSeconds="))
        		{
        			timeoutSecondsString = iClause.substring("timeoutSeconds=".length());
        			try { timeoutSecondsInt = Integer.parseInt(timeoutSecondsString); } catch (NumberFormatException nfe)
        			{
        				logger.log(Level.FINEST, "NumberFormatException setting timeoutSeconds=\"" + timeoutSecondsString + "\"", nfe);
        				timeoutSecondsInt = defaultTimeoutSecondsInt;
        			}
        		}
        		else if (iClause.startsWith("maxLines="))
        		{
        			maxLinesString = iClause.substring("maxLines=".length());
        			try { maxLinesLong = Long.parseLong(maxLinesString); } catch (NumberFormatException nfe)
        			{
        				logger.log(Level.FINEST, "NumberFormatException setting maxLines=\"" + maxLinesString + "\"", nfe);
        				maxLinesLong = defaultMaxLinesLong;
        			}
        		}
        		else if (iClause.startsWith("maxMatchedParts="))
        		{
        			maxMatchedPartsString = iClause.substring("maxMatchedParts=".length());
        			try { maxMatchedPartsInt = Integer.parseInt(maxMatchedPartsString); } catch (NumberFormatException nfe)
        			{
        				logger.log(Level.FINEST, "NumberFormatException setting maxMatchedParts=\"" + maxMatchedPartsString + "\"", nfe);
        				maxMatchedPartsInt = defaultMaxMatchedPartsInt;
        			}
        		}
        		else if (iClause.startsWith("matchesPerPattern="))
        		{
        			matchesPerPatternString = iClause.substring("matchesPerPattern=".length());
        			try { matchesPerPatternInt = Integer.parseInt(matchesPerPatternString); } catch (NumberFormatException nfe)
        			{
        				logger.log(Level.FINEST, "NumberFormatException setting matchesPerPattern=\"" + matchesPerPatternString + "\"", nfe);
        				matchesPerPatternInt = -1;
        			}
        		}
        	}

        	// Build arguments for parse and make one call to the message file parser...
        	logger.finest("..Creating Messages Facts for one or more patterns");

        	// The fact-building limit is the parser timeout plus 60 seconds, computed in long so a
        	// large timeoutSeconds cannot overflow int. With the default 300 s this gives 360,000
        	// ms. The limit is measured from startTimeMillis, so parse time counts against it.
        	long timeoutMillis = 1000L*(timeoutSecondsInt + 60L);
        	FactBuildingTimeoutMillis = timeoutMillis;

        	// Parse pattern file data
        	List iParsedDataList = null;
        	FileIOException fioException = null;
        	try
        	{
        		// If the parser throws FileIOException, iParsedDataList stays null. No groups are
        		// built, but the Messages fact is still created or updated.
        		EDParse_MessageFiles parse = new EDParse_MessageFiles(explorerDir.path());

        		// parser directives followed by pattern items
        		parse.setHostName(messageHostString);
        		parse.setMessageDir(messageDirPathString);
        		parse.setTimeoutSeconds(timeoutSecondsInt);
        		parse.setMaxLines(maxLinesLong);
        		parse.setMaxMatchedParts(maxMatchedPartsInt);
        		parse.setMatchesPerPattern(matchesPerPatternInt);
        		parse.setPatterns(definitions);

        		logger.finest("..calling EDParse_MessageFiles.parse() by getRawDataFromParser");
        		iParsedDataList = getRawDataFromParser(parse, "Messages");
        		logger.finest("..EDParse_MessageFiles.parse() returned by getRawDataFromParser");
        	} catch (FileIOException fe)
        	{
        		logger.log(Level.FINEST, "FileIOException from EDParse_MessageFiles.parse", fe);
        		fioException = fe;
        	}

        	// Collect group -> pattern -> match -> dates from the parsed blocks
        	int ii=0;
        	Vector<ParsedBlock> parsedBlockVector = new Vector();
        	Map groupsMap = new HashMap();	// groupName -> patterns Map
        	String termination = "normal";
        	StringBuffer messageFileDataStringBuffer = new StringBuffer();
        	String messageFileDataSeparator = "";
        	if (null != iParsedDataList)
        	{
	        	for (ParsedBlock iBlock : (List<ParsedBlock>)iParsedDataList)
	        	{
	        		String blockType = iBlock.name();
	        		if ("messagefile".equals(blockType))
	        		{
	        			logger.finest("..".concat(iBlock.toString()));
	        			messageFileDataStringBuffer.append(messageFileDataSeparator);
	        			// Blocks are joined by newlines, with no separator before the first.
	        			messageFileDataSeparator = "\n";
	        			messageFileDataStringBuffer.append(iBlock.toString());
        				String iTermination = (String)iBlock.get("termination");
        				// If several files end abnormally, the last abnormal termination text is
        				// kept.
        				if (!"normal".equals(iTermination))
        				{
        					termination = iTermination;
        					logger.warning("KCEInputExplorerDir_Messages.local() parser abend:\n" + iTermination);
        				}
        			}
	        		else if ("messagedata".equals(blockType))
	        		{
	        			logger.finest("..".concat(iBlock.toString()));
	        			String groupName = (String) iBlock.get("patternGroup");
	        			String patternText = (String) iBlock.get("pattern");
	        			String matchedText = (String) iBlock.get("matchedPart");
	        			Map patternsMap = null;
	        			if (groupsMap.containsKey(groupName))	patternsMap = (Map)groupsMap.get(groupName);
	        			else
	        			{
	        				patternsMap = new HashMap();
	        				groupsMap.put(groupName, patternsMap);
	        			}
	        			Map datesMap = (Map) iBlock.get("dates");
	        			Map matchesMap = null;
	        			if (patternsMap.containsKey(patternText))	matchesMap = (Map)patternsMap.get(patternText);
	        			else
	        			{
	        				matchesMap = new HashMap();
	        				patternsMap.put(patternText, matchesMap);
	        			}
	        			// A repeated matched text for the same group and pattern replaces the
	        			// earlier dates map. The HashMaps leave group, pattern and match order
	        			// unspecified, and the p/m numbering follows that order.
	        			matchesMap.put(matchedText, datesMap);
	        		}
        		}
        	}
        	KPLString normalTermination = new KPLString(termination);

        	// Create or get the Messages Fact for this host
          	String messagesFactName = explorerHostString;

          	Fact messagesFact = getFactFromFactStore(fs, "Messages", messagesFactName);
          	if (null == messagesFact)
          	{
          		messagesFact = new Fact("Messages", messagesFactName);
          		putFactInFactStore(fs, messagesFact);
          		logger.finest("..created new Messages Fact instance=" + messagesFactName);
          	}
          	else
          	{
          		logger.finest("..used existing Messages Fact instance=" + messagesFactName);
          	}
          	// Any Messages request returns the host's Messages fact, whatever the instance name.
          	if ("Messages".equals(className) && explorerHostString.equals(messagesFactName))	returnFact = messagesFact;

          	// Update Messages.groups slot (the Vector is shared with an existing list).
          	Slot groupsSlot = messagesFact.getSlot("groups");
          	Vector tStringlist = null;
          	if (null == groupsSlot)
          	{
          		tStringlist = new Vector();
          		KPLList groupList = new KPLList(tStringlist);
          		addSlotToFact(messagesFact, "groups", groupList);
          	}
          	else
          	{
          		KPLList groupList = (KPLList) groupsSlot.value();
          		tStringlist = groupList.value();
          	}

          	// Reset on every call, since these fields persist on the instance between calls.
          	groupErrorMessage = "";
          	timedOut = false;
          	Iterator tGroupIter = groupsMap.keySet().iterator();
          	// After a timeout no further groups are created. Only the group in progress gets the
          	// error message, because the loop stops before the next group.
          	while (!timedOut && tGroupIter.hasNext())
          	{
          		String tGroupName = (String)tGroupIter.next();
          		// For host "h1" and group "g", the group is "h1|g". Its first pattern is
          		// "h1|g|p0", that pattern's first match "h1|g|p0|m0", and that match's first
          		// occurrence "h1|g|p0|m0|o0".
          		String tGroupFactName = messagesFactName+"|"+tGroupName;
          		tStringlist.add(new KPLString(tGroupFactName));

          		Fact tGroupFact = new Fact("MessageGroup", tGroupFactName);
          		putFactInFactStore(fs, tGroupFact);
          		addSlotToFact(tGroupFact, "name", new KPLString(tGroupName));
          		logger.finest("..created new MessageGroup Fact instance=" + tGroupFactName
          				+ " name=" + tGroupName);
          		if ("MessageGroup".equals(className) && tGroupFactName.equals(instance))	returnFact = tGroupFact;

          		addSlotToFact(tGroupFact, "patterns", MessagePatternsForGroup(tGroupName, groupsMap, names, tGroupFactName, fs));
          		// Reflects only the fact-building timeout, not the parser termination text.
          		addSlotToFact(tGroupFact, "normalTermination", new KPLBoolean((0 == groupErrorMessage.length()) ? true : false));
          		addSlotToFact(tGroupFact, "errorMessage", new KPLString(groupErrorMessage));
        	}
        	// Set again, wrapping the same Vector, so a newly created slot also holds the added
        	// names.
        	addSlotToFact(messagesFact, "groups", new KPLList(tStringlist));

        	// Append the message file data to the existing Messages.messageFileData slot
        	Slot dataSlot = messagesFact.getSlot("messageFileData");
        	String existingDataString = "";
        	if (null != dataSlot)
        		existingDataString = ((KPLString)dataSlot.value()).value() + "\n";
        	String newDataString = existingDataString + messageFileDataStringBuffer.toString();
          	addSlotToFact(messagesFact, "messageFileData", new KPLString(newDataString));

            logger.finest("KCEInputExplorerDir_Messages returns");
           return returnFact;

        } catch (Exception e)
        {
			// InputSourceException passes through unchanged. Any other exception, including a bad
			// cast of parsed block values, is wrapped in InputSourceConfigException.
			if (e instanceof com.sun.eras.kae.io.input.InputSourceException)
		  		throw (com.sun.eras.kae.io.input.InputSourceException)e;
			
        	logger.finest("Unexpected exception:\n" + stackTraceAsString(e));
        	throw new InputSourceConfigException(
        			new MessageKey("Exceptionprocessing"),
        			"=..Exception processing {0}", new Object[]{"Messages"},
        			null, e);
			
        }
    }

    // create the MessagePattern instances for this group and return their names
    private KPLList MessagePatternsForGroup(String groupName, Map groupsMap, Map names, String groupFactName, IFactStorage fs) throws InputSourceException
    {
 		Map patternsMap = (Map)groupsMap.get(groupName);
		Vector tStringlist = new Vector();
		String tPatternFactName = null;
		int nn = 0;
		Iterator tPatternIter = patternsMap.keySet().iterator();
		// The timeout is checked only inside the match loop. This loop stops once a match loop has
		// set timedOut.
		while (!timedOut && tPatternIter.hasNext())
		{
			String patternText = (String) tPatternIter.next();
    		tPatternFactName = groupFactName +"|p" + Integer.toString(nn++);
    		// Rebuilds the "group|pattern text" key from local(). A pattern with no entry gets a
    		// null name.
    		String tPatternName = (String)names.get(groupName+"|"+patternText);
     		tStringlist.add(new KPLString(tPatternFactName));

      		Fact tPatternFact = new Fact("MessagePattern", tPatternFactName);
      		putFactInFactStore(fs, tPatternFact);
      		addSlotToFact(tPatternFact, "name", new KPLString(tPatternName));
      		addSlotToFact(tPatternFact, "pattern", new KPLString(patternText));
       		logger.finest("..created new MessagePattern Fact instance=" + tPatternFactName
       					+ " name=" + tPatternName);

       		addSlotToFact(tPatternFact, "matches", MessageMatchesForPattern(groupName, patternText, tPatternName, patternsMap, tPatternFactName, fs));
		}

		return new KPLList(tStringlist);
    }

    // create the MessageMatch instances for this pattern; an "OTHER OCCURRENCES OF" match is listed last
    private KPLList MessageMatchesForPattern(String groupName, String pattern, String tPatternName, Map patternsMap, String patternFactName, IFactStorage fs)
    	throws InputSourceException
    {
   		Map matchesMap = (Map)patternsMap.get(pattern);
		Vector tStringlist = new Vector();
		String tMatchFactName = null;
		int nn = 0;
		String otherOccurrencesFactName = null;
		Iterator tMatchIter = matchesMap.keySet().iterator();
		while (!timedOut && tMatchIter.hasNext())
		{
			String matchText = (String)tMatchIter.next();
			tMatchFactName = patternFactName +"|m" + Integer.toString(nn++);
      		// The "OTHER OCCURRENCES OF" match keeps its number in iteration order but is listed
      		// last. It is still added if it was reached before a timeout.
      		if (matchText.startsWith("OTHER OCCURRENCES OF"))	otherOccurrencesFactName = tMatchFactName;
      		else tStringlist.add(new KPLString(tMatchFactName));

      		Fact tMatchFact = new Fact("MessageMatch", tMatchFactName);
      		putFactInFactStore(fs, tMatchFact);
      		addSlotToFact(tMatchFact, "match", new KPLString(matchText));
      		logger.finest("..created new MessageMatch Fact instance=" + tMatchFactName
      					+ " match=" + matchText);

      		addSlotToFact(tMatchFact, "occurrences", MessageOccurrencesForMessageMatch(groupName, pattern, matchText, matchesMap, tMatchFactName, fs));

			// stop building facts once the time limit is exceeded
    	    if (isTimeout(FactBuildingTimeoutMillis))
    	    {
				timedOut = true;

				long stopTimeMillis = System.currentTimeMillis();
				groupErrorMessage = "****FACT BUILDING TERMINATED, TIMEOUT " + MillisToString(stopTimeMillis-startTimeMillis);
				logger.warning(groupErrorMessage);
				break;
             }
		}

		if (null != otherOccurrencesFactName)	tStringlist.add(new KPLString(otherOccurrencesFactName));

		return new KPLList(tStringlist);
    }

    // create the MessageOccurrence instances for this match and return their names
    private KPLList MessageOccurrencesForMessageMatch(String groupName, String pattern, String match, Map matchesMap, String matchFactName, IFactStorage fs)
    	throws InputSourceException
    {
   		Map datesMap = (Map)matchesMap.get(match);
		Vector tStringlist = new Vector();
		String tOccurrencesFactName = null;
		int nn = 0;
		Iterator tDateIter = datesMap.keySet().iterator();
		// No timeout check here, so every date of a match is always built.
		while (tDateIter.hasNext())
		{
			String date = (String) tDateIter.next();
			// Date map values must be Integer.
			Integer count = (Integer) datesMap.get(date);
			tOccurrencesFactName = matchFactName + "|o" + Integer.toString(nn++);
     		tStringlist.add(new KPLString(tOccurrencesFactName));

      		Fact tOccurrencesFact = new Fact("MessageOccurrence", tOccurrencesFactName);
      		putFactInFactStore(fs, tOccurrencesFact);
      		addSlotToFact(tOccurrencesFact, "date", new KPLString(date));
      		addSlotToFact(tOccurrencesFact, "count", new KPLInteger(count.intValue()));
      		addSlotToFact(tOccurrencesFact, "pattern", new KPLString(pattern));
      		addSlotToFact(tOccurrencesFact, "group", new KPLString(groupName));
      		addSlotToFact(tOccurrencesFact, "match", new KPLString(match));
     		logger.finest("..created new MessageOccurrence Fact instance=" + tOccurrencesFactName
       					+ " date=" + date + " count=" + count);
		}

		return new KPLList(tStringlist);
    }
}
