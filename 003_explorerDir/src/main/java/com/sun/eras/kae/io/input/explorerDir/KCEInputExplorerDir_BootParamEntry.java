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
import com.sun.eras.parsers.explorerDir.EDParseBootparams;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Handoff class to support additional slots from fact BootParamEntry.
 *
 * <p>SLOTS:</p>
 * <pre>
 * (fact BootParamEntry (slot key)(slot value))
 * </pre>
 *
 */
public class KCEInputExplorerDir_BootParamEntry extends KCEExplorerHandoffBase
    implements ExplorerHandoff
{
    private static Logger logger = 
    			Logger.getLogger(KCEInputExplorerDir_BootParamEntry.class.getName());

    protected Logger getLogger()
    {
    	return logger;
    }
    
    /**
     * The constructor initializes the slots supported by this class
     * and their types.
     */
    public KCEInputExplorerDir_BootParamEntry() {
    	// These entries make locateFact call local() for each listed pair. The values are the type
    	// names addSlotToFact passes to KPLObject.objectFromString.
    	super.m_supportedSlots
		.put(FactKeyUtil.classSlotKey("BootParams", "bootParams"), "list");	
	super.m_supportedSlots.put(FactKeyUtil.classSlotKey("BootParam", "bootParamEntries"), 
		"list");
	super.m_supportedSlots.put(FactKeyUtil.classSlotKey("BootParam", "clientName"), 
		"String");
	super.m_supportedSlots.put(FactKeyUtil.classSlotKey("BootParamEntry", "key"), 
		"string");
	super.m_supportedSlots.put(FactKeyUtil.classSlotKey("BootParamEntry", "value"), 
		"string");
    }
    
    /**
     * Parses the bootparams data at most once per host and fills the store. BootParams is keyed by
     * hostId, BootParam by hostId|client, and BootParamEntry by hostId|client|key. Returns the
     * built fact that matches factClass and inst, or else the fact passed in.
     */
    public synchronized Fact local(InputSourceContextExtension context,
	    InputExplorerDir fromDir, String factClass, String inst, String slotName, Fact fact)
	    throws InputSourceException
    {
	Logger l = getLogger();
	l.finest("Called KCEInputExplorerDir_BootParamEntry.local(,,"+factClass+","+inst+","+slotName+",)");
	
	IFactStorage factStore = getFactStore(context);

        // establish the bootparams fact.
	String bootParamsInst = fromDir.hostId();
	// Try to retrieve the fact
        Fact bootParamsFact = getFactFromFactStore(factStore, "BootParams", bootParamsInst);
        // The marker slot is written only after every fact has been built. An exception partway
        // through leaves it unset, so the next call parses again.
        boolean parsedBootParamFilesAlready = null != bootParamsFact &&
	  null != bootParamsFact.getSlot("bootParam_FactsFound");

	if(parsedBootParamFilesAlready)
	{
            // Once parsed, the incoming fact is returned as is, not one looked up from the store.
            return fact;
        }
	else
	{
	    l.finest(".."+"bootparam facts have not been found yet.");
	    // ==========================================
          // If the fact is not in the store then create one
          // ==========================================
          if ( null == bootParamsFact )
          {
            // Created even when parsing yields nothing, so the marker can still be set on it.
            bootParamsFact = new Fact("BootParams", bootParamsInst);
            
            putFactInFactStore( factStore, bootParamsFact );
          }
          if ( "BootParams".equals(factClass) && bootParamsInst.equals(inst) )
          {
            fact = bootParamsFact;
          }
          
          boolean parseTrace = false;
          String mainBPFileType = "bootparams";
          
	  ExplorerDirEntityParser edParserBP = null;
          Vector rawDataBP = null;
          try
          {
            edParserBP = new EDParseBootparams( fromDir.path() );
            edParserBP.setTrace( parseTrace );
	    l.finest("  .."+"calling EDParseBootparams");
            rawDataBP = getRawDataFromParser( edParserBP, "bootparams" );
          }
          catch( FileIOException fioe )
          {
	    // A missing or unreadable bootparams file is not an error. BootParams ends with an empty
	    // bootParams list and is still marked as found.
	    l.log(Level.FINEST,"FileIOException from EDParseBootparams.parse",fioe);
            // rawDataBP stays null
          }
	  l.finest("...parsed blocks="+rawDataBP);
	  
	  // Fill the BootParamEntry facts with key and value, and collect their
	  //     instances per BootParam.
	  //       BootParamEntry instance = bootparamInst|key
	  //       BootParam instance      = hostId|clientName
	  // Fill the bootParamEntries slot of each BootParam fact with the
	  //      collected BootParamEntry instances.
	  // Fill the bootParams slot of the BootParams fact with the
	  //      collected BootParam instances.

	  String bootparamInst = null;
	  String entryInst = null;
	  String clientName = null;
	  Fact bootparamFact = null;
	  Fact bootparamEntryFact = null;
	  String key = null;
	  String value = null;
	  ParsedBlock block = null;
	  Map blockField = null;	  
	  StringBuffer buf = null;
	  Set keys = null;
	  Iterator iter = null;
	  Hashtable bootparamInsts = new Hashtable(); //  keys=bootparamInst  vals=Vector bootparamEntryInsts
	  Vector bootparamInstKeys = new Vector();    // vector of bootparamInst for the collective  bootparams file set
	  
	  if( rawDataBP != null )
	  {
	      for(iter = rawDataBP.iterator();iter.hasNext(); )
	      {
		  block = (ParsedBlock)iter.next();
		  String fileKey = block.name();

                  if(parseTrace)
                  {
		      if("TRACE".equals(fileKey))
		      {
			  l.finest("...EDParseBootparams parse trace log: \n");
			  l.finest((String)block.get("trace"));
		      }
                      else
		      {
			  l.finest("..ParsedBlock:"+block);
		      }
	          }
		  // Only blocks named "bootparams" are used; all other blocks are ignored.
		  if(mainBPFileType.equals(fileKey))
		  {
		      l.finest("...client name ="+(String)block.get("client"));
		      clientName = (String)block.get("client");
		      buf = new StringBuffer();
		      buf.append(bootParamsInst).append(instanceGlue).append(clientName);
		      bootparamInst = buf.toString();
		      // One entry is added per block, so a client named in two blocks is listed twice.
		      bootparamInstKeys.add(new KPLString(bootparamInst));		      
		      // Build the BootParam Fact
		      bootparamFact = getFactFromFactStore(factStore, "BootParam", bootparamInst);
		      if ( null == bootparamFact )
		      {
			 bootparamFact = new Fact("BootParam",bootparamInst);

                         putFactInFactStore( factStore, bootparamFact );

			// clientName is set only on a newly created BootParam; an existing one keeps its
			// value.
			addSlotToFact( bootparamFact, "clientName",new KPLString(clientName) );
		      }

		      if ( "BootParam".equals(factClass) && bootparamInst.equals(inst) )
		      {
			fact = bootparamFact;
		      }
		      // Registered before the empty-block check, so a client without entries still gets an
		      // empty bootParamEntries list.
		      Vector btparamEntryInsts = (Vector) bootparamInsts.get(bootparamInst);
		      if(btparamEntryInsts == null)
		      {
			  btparamEntryInsts = new Vector();
			  bootparamInsts.put(bootparamInst,btparamEntryInsts);
		      }
		      blockField = (Map) block.get("bootparams");
		      if(blockField==null || blockField.size()<=0)
		      {
			  continue;
		      }
		      // Build the BootParamEntry facts and holding vector for BootParam facts
                      // FACT BootParamEntry
		      // SLOT key
		      // SLOT value
		      //  instance = bootparamInst|key
		      keys = blockField.keySet();
		      for(Iterator tabSetIter = keys.iterator(); tabSetIter.hasNext();)
		      {
			  key = (String)tabSetIter.next();
			  value = (String)blockField.get(key);
			  buf = new StringBuffer();
			  // For example, "h1|c1" with key "root" gives "h1|c1|root".
			  buf.append(bootparamInst).append(instanceGlue).append(key);
			  entryInst = buf.toString();
			  btparamEntryInsts.add(new KPLString(entryInst));
			  bootparamEntryFact = getFactFromFactStore(factStore, "BootParamEntry", entryInst);
			  if ( null == bootparamEntryFact )
			  {
					bootparamEntryFact = new Fact("BootParamEntry",entryInst);
					putFactInFactStore( factStore, bootparamEntryFact );
			  }

			  if ( "BootParamEntry".equals(factClass) && entryInst.equals(inst) )
			  {
				fact = bootparamEntryFact;
			  }

			  // key and value are rewritten on every parse, whether the entry fact is new or came
			  // from the store.
			  addSlotToFact( bootparamEntryFact, "key",
				new KPLString(key) );
			  addSlotToFact( bootparamEntryFact, "value",
				new KPLString(value) );			  
		      }			  
		  }		  
	      }
	  }

	  Vector tmpVector = null;
	  if(bootparamInsts != null && bootparamInsts.size() > 0)
	  {
	      //  load all the instance vectors of BootPamEntry to each  named BootParam
	      for(iter = bootparamInsts.keySet().iterator(); iter.hasNext(); )
	      {
		  key = (String)iter.next();
		  tmpVector = (Vector)bootparamInsts.get(key);
		  // Looked up again by instance. If the lookup returns null, addSlotToFact does nothing.
		  bootparamFact = getFactFromFactStore(factStore, "BootParam", key);
		  addSlotToFact(bootparamFact, "bootParamEntries", new KPLList(tmpVector));
		  l.finest("bootparam fact="+bootparamFact);
	      }
	  }
	  
	  // add collected list of bootParam instances to the BootParams Fact
	  addSlotToFact(bootParamsFact, "bootParams", new KPLList(bootparamInstKeys));
	  // mark the fact as being 'found', i.e. the fact is populated.
          addSlotToFact( bootParamsFact, "bootParam_FactsFound",
                         new KPLBoolean(true) );
	}
			
	if(fact != null)
	{
	    l.finest("result="+fact);
	}
	
	return fact;
    }
}
