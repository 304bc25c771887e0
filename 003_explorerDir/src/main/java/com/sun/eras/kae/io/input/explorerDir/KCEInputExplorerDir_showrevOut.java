package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactException;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.io.input.InputSourceContext;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.ParserException;
import com.sun.eras.parsers.explorerDir.EDParseShowrevOut;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * Supplies string Host slots from showrev output. The file is parsed once per host and cached in
 * the context's own data.
 */
public class KCEInputExplorerDir_showrevOut implements ExplorerHandoff
{

	/**
	 * Data gathered for one host.
	 */
	class HostIdData {

		// Whether this host's data have been gathered.
		private boolean      m_showrevOut_done = false;
		// Map of field name -> value from parse
		private Hashtable    m_data = new Hashtable();

}
    // ********** INSTANCE VARIABLES **********

    // Class name for logging
    private static com.sun.eras.common.logging4.Logger logger = com.sun.eras.common.logging4.Logger.getLogger(KCEInputExplorerDir_showrevOut.class.getName());
    /**
     * The trace messages go to this shared "cdt2client" logger and are built only when it has
     * handlers.
     */
    private static com.sun.eras.common.logging4.Logger tracelogger = com.sun.eras.common.logging4.Logger.getLogger("cdt2client");

    /**
     * Every slot registered here must also have an entry in slotNameToFieldName. The lookup below
     * passes the mapped name straight to Hashtable.get, which throws NullPointerException on a
     * null key.
     */
    private Hashtable m_supportedSlots = new Hashtable();

    /**
     * This map is static and shared by all instances, while m_supportedSlots is filled per
     * instance in the constructor.
     */
    private static HashMap slotNameToFieldName = null;


    // ********** METHODS **********

    /**
     * Constructor.
     */
    public KCEInputExplorerDir_showrevOut()
    {
        super();

	  m_supportedSlots.put( FactKeyUtil.classSlotKey("Host", "cpuArch"),"string");
	  m_supportedSlots.put( FactKeyUtil.classSlotKey("Host", "hardwareProvider"),"string");
	  m_supportedSlots.put( FactKeyUtil.classSlotKey("Host", "hostName"),"string");
	  m_supportedSlots.put( FactKeyUtil.classSlotKey("Host", "kernelArch"),"string");
	  m_supportedSlots.put( FactKeyUtil.classSlotKey("Host", "sunOSRevision"),"string");
	  m_supportedSlots.put( FactKeyUtil.classSlotKey("Host", "kernelVersion"),"string");
	  m_supportedSlots.put( FactKeyUtil.classSlotKey("Host", "kernelPatch"),"string");
	  m_supportedSlots.put( FactKeyUtil.classSlotKey("Host", "kernelUpdate"),"string");

    }

   /**
    * @param ifps The Active Interface for Evaluating Fact Providers.
    * @param dir The input explorer dir.
    * @param className The name of the class of which to look for a fact
    * instance.
    * @param instanceName The name of the instance for which to find a fact.
    * @param slotName The name of the slot for which to find a fact.
    * @param found The fact found so far.
    * @return The fact found by this component.
    */
    public Fact locateFact ( InputSourceContextExtension ifps,
			       InputExplorerDir dir,
			       String className,
			       String instanceName,
			       String slotName,
			       Fact found )
        throws InputSourceException
    {

      // Trace only when the trace logger has handlers.
      boolean traceEnabled = tracelogger.getHandlers().length > 0;

      if(traceEnabled) {
        tracelogger.fine("KCEInputExplorerDir_showrevOut.locateFact(,,"+
	                 className + "," + instanceName + "," + slotName + ",) called");
      }

      ///////////////////////////////////////////////////////////////////
      // Make sure data are present for current host.
      ///////////////////////////////////////////////////////////////////

      String kceName  = KCEInputExplorerDir_showrevOut.class.getSimpleName();

      // Get the data already gathered on possibly different hosts.
      Hashtable ed_data = (Hashtable)((InputSourceContext)ifps).getOwnData(kceName,dir);

      // If there is no data, create a Hashtable to hold said data.
      if ( ed_data==null)
      { ed_data = new Hashtable(); ((InputSourceContext)ifps).putOwnData(kceName,dir,ed_data);}

	// get the path for this explorer directory
	InputExplorerDir conDir = dir;

	String path = conDir.path();
	if ( path == null ) {
             throw new InputSourceFactException(
                    InputSourceFactException.NO_EXPLORER_DIR,
		    "While building fact in {0}, explorer directory is null.",
                    new Object[] { KCEInputExplorerDir_showrevOut.class.getSimpleName() },  null, null);
        }

	// Data associated with the current host
	HostIdData hostdata = (HostIdData)ed_data.get(conDir.hostId());
	if (hostdata==null) { hostdata = new HostIdData(); ed_data.put(conDir.hostId(),hostdata);}

        // if this slot is not supported, fail
	if (  m_supportedSlots.get( FactKeyUtil.classSlotKey(className, slotName)) == null )
	  {
	     // Unlike a missing value, an unsupported slot is an error here and not a null result.
	     throw new InputSourceFactException(
		InputSourceFactException.CLASSSLOT_NOT_SUPPORTED,
		"While building fact in {0}, Slot {2} in class {1} is not supported.",
                new Object[] {KCEInputExplorerDir_showrevOut.class.getSimpleName(), className, slotName },  null, null);
	  }



	//////////////////////////////////////////////////////////////////////
        // Gather data needed to construct all requested facts
        //*******************************************************************
        //
	// the parser returns a block holding name value pairs;
	// copy them into the host data for lookup by field name
	//

	try {
	// The done flag is set only after a successful copy. A ParserException leaves it false, so the
	// next call parses again.
	if(!hostdata.m_showrevOut_done)
	{
	  ExplorerDirEntityParser edeshowrevout = new EDParseShowrevOut(path);

	  if (traceEnabled) tracelogger.fine("..calling EDParseShowRevOut.parse");
	  // Only the first parsed block is used. If it is null, the host is still marked done with no
	  // fields, so every slot then fails with NO_VALID_DATA.
	  ParsedBlock ShowRevOutParsedBlock = (ParsedBlock) edeshowrevout.parse().elementAt(0);
	  if (traceEnabled) tracelogger.fine("..EDParseShowRevOut.parse returns ParsedBlock " + ShowRevOutParsedBlock);
          if (ShowRevOutParsedBlock != null)
          {
            Hashtable blockData = ShowRevOutParsedBlock.data();
            for( Object key : blockData.keySet() )
            {
              Object value = blockData.get( (String) key);
              // Every field is copied, not just the mapped ones. Values are cast to String, so the
              // parser must supply strings.
              hostdata.m_data.put( (String)key, (String)value);
            }
          }
	  hostdata.m_showrevOut_done = true;
	}
         } catch (ParserException pe) {
         throw new InputSourceFactException(
                    InputSourceFactException.PARSERERRORKEY,
                    "The parser for {0} content had an unrecoverable error.",
                    new Object[] {"patch+pkg/showrev.out"}, null, pe);
         }

	//////////////////////////////////////////////////////////////////////


        ///////////////////////////////////////////////////////////////////
	// Update the fact.
	///////////////////////////////////////////////////////////////////

	// Create a fact if needed
	try {
	    // The slot name is translated to a showrev field label before lookup. For example,
	    // "sunOSRevision" reads the "Release" field.
	    Fact fact = found;
	    if(fact == null)
		fact = new Fact(className, instanceName);
	    // Lookup data cached above
	    String slotValue = (String) hostdata.m_data.get( (String) slotNameToFieldName.get(slotName) );

	    // Insert the entity's fact

	    if ( slotValue == null )
	    {
	       // no value was parsed for this slot
	       throw new InputSourceFactException(
                    InputSourceFactException.NO_VALID_DATA,
		    "No valid data were found for Class {0}, Instance {1} and Slot {2}.",
                    new Object[] {className, instanceName, slotName }, null, null);
            }
            else
            fact.set(slotName, new com.sun.eras.kae.kpl.model.KPLString(slotValue));

	    return fact;
	} catch(FactException e) {
	    // Only FactException from creating or setting the fact is wrapped here.
	    throw new InputSourceFactException(
		InputSourceFactException.CANNOTCREATESLOTKEY,
		"There was an error creating Class {0}, Instance {1} and Slot {2}.",
		new Object[] {className, instanceName, slotName},null, e );
	}

    }

	static {
		slotNameToFieldName = new HashMap();
		slotNameToFieldName.put("hostName","Hostname");
		slotNameToFieldName.put("sunOSRevision","Release");
		slotNameToFieldName.put("kernelArch","Kernel architecture");
		slotNameToFieldName.put("cpuArch","Application architecture");
		slotNameToFieldName.put("hardwareProvider","Hardware provider");
		slotNameToFieldName.put("kernelVersion","Kernel version");
		// The labels must match the parser's field names exactly, including case. These two are
		// lowercase while "Kernel version" is capitalised.
		slotNameToFieldName.put("kernelPatch","kernel patch");
		slotNameToFieldName.put("kernelUpdate","kernel update");
	}

} // KCEInputExplorerDir_showrevOut
