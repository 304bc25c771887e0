package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.io.input.InputSourceContext;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.parsers.explorerDir.EDParsePsaceflOut;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.AbstractList;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.oro.text.perl.Perl5Util;

/**
 * Supplies boolean Host slots describing Sun Fire 15K, CP1500 and system controller status.
 * Results are cached per host in the context's own data, keyed by this class's simple name and
 * dir, then by hostId.
 */
public class KCEInputExplorerDir_sf15ks implements ExplorerHandoff
{
    // Class name for logging
    static com.sun.eras.common.logging4.Logger logger = com.sun.eras.common.logging4.Logger.getLogger(KCEInputExplorerDir_sf15ks.class.getName());

    // ********** VARIABLES **********

    private static Hashtable m_supportedSlots = new Hashtable();


    // ********** METHODS **********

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

        ///////////////////////////////////////////////////////////////////
        // Make sure data are present for current host.
        ///////////////////////////////////////////////////////////////////

        String kceName = KCEInputExplorerDir_sf15ks.class.getSimpleName();

        // Get the data already gathered on possibly different hosts.
        Hashtable ed_data = (Hashtable)((InputSourceContext)ifps).getOwnData(kceName,dir);

        // If there is no data, create a Hashtable to hold said data.
        if ( ed_data == null)
        {
          ed_data = new Hashtable(); ((InputSourceContext)ifps).putOwnData(kceName,dir,ed_data);
        }

	// get the path for this explorer directory
	InputExplorerDir conDir = dir;
	String path = conDir.path();
	// With no path, there is no fact and no host data is touched.
	if ( path == null ) return null;

        // Data associated with the current host
        HostIdData hostdata = (HostIdData)ed_data.get(conDir.hostId());
        // The host entry is created before the slot check, so an unsupported slot still leaves an
        // empty, not-done entry.
        if (hostdata==null)
        { hostdata = new HostIdData(); ed_data.put(conDir.hostId(),hostdata);}

        // if this slot is not supported, log a warning
        if ( m_supportedSlots.get( FactKeyUtil.classSlotKey(className, slotName)) == null  )
        {
	    StringBuffer sb = new StringBuffer();
            sb.append("Slot ").append(slotName).append(" is not supported.");
            // log a localized warning
            String lmsTxt = com.sun.eras.common.util.MessageLocalizer.makeLMS(this, new com.sun.eras.common.util.MessageKey("Slotisnotsupported"),
                                                                          sb.toString(),
                                                                          new Object[]{slotName}, null);
            logger.warning(lmsTxt);
            // An unsupported slot yields no fact and only a warning, not an exception.
            return null;
        }

        // The gathering runs once per host and computes all four values together, whatever slot
        // was asked for. A later call for another slot only reads from m_data.
        if (! hostdata.m_done)
        {
        	
          ///////////////////////////////////////////////////////////////////
          // Gather Data
          ///////////////////////////////////////////////////////////////////
          String isSF15K = "false";
          String isCP1500 = "false";
          String isSf15kSc = "false";
          String isMainSf15kSc = "false";
          // the output may be in an sf15k or an sf15000 directory
          String[] sfDirNames = {"sf15k","sf15000"};
          String goodName = "";

          com.sun.eras.parsers.explorerDir.EDParsePrtdiagvOut prt2p
         		= new com.sun.eras.parsers.explorerDir.EDParsePrtdiagvOut(conDir.path());

          AbstractList bl;

          try
          {
            bl = prt2p.parse();
          }
          catch (Exception e)
          {
        	// Any parse failure leaves an empty list, so isCp1500 and isSf15k stay "false" instead
        	// of failing the lookup.
        	bl = new Vector();
          }
          
          
          for( com.sun.eras.parsers.ParsedBlock pb : (AbstractList<com.sun.eras.parsers.ParsedBlock>)bl )
          {
            if ( pb == null ) continue;

            if ( pb.name().equals("Host") )
            {
              String ret = (String)pb.get("System Configuration");
	      Perl5Util util = new Perl5Util();
	      if(ret!=null) {
      		      // These are regex substring matches on the configuration text. Any text
      		      // containing "Sun Fire 15" counts, not only an exact model name.
      		      isCP1500 = (util.match("/CP 1500/", ret) ? "true" : "false" );
      		      isSF15K = (util.match("/Sun Fire 15/", ret) ? "true" : "false" );
		      // Only the first Host block with a "System Configuration" value is used.
		      break;
		}	
		
            }
          }

          hostdata.m_data.put("isCp1500", isCP1500);
          hostdata.m_data.put("isSf15k", isSF15K);
          hostdata.m_data.put("isCP1500", isCP1500);
          hostdata.m_data.put("isSF15K", isSF15K);

          //
          // rules for isSf15kSc
          //  isCP1500 == true
          // && SUNWSMSr is in /var/sadm/pkg && STATUS=completely installed
          // && fomd, mand, frad, hwad processes are running.
          //

          for (int lpi=0; lpi < sfDirNames.length; lpi++)
          {
            File modFile = new File(conDir.path()+File.separatorChar+sfDirNames[lpi]);
            if ( modFile.exists() && modFile.isDirectory() )
            {
              // sf15k is checked before sf15000, and the first existing directory wins. If neither
              // exists, goodName stays empty, so the path becomes path + "//showfailover_-r.out".
              goodName = sfDirNames[lpi];
              // no need to continue looking for a 'better path'
              break;
            }
          }

          com.sun.eras.parsers.explorerDir.EDParsePkginfol p = new com.sun.eras.parsers.explorerDir.EDParsePkginfol(conDir.path());
          AbstractList pl;

          boolean gotPkgInfo = false;
          try {
            pl = p.parse(null, null, "SUNWSMSr");
          } catch (com.sun.eras.parsers.ParserException ex) {
            // A parser error counts as the package being absent. Only ParserException is caught
            // here.
            pl = new Vector();
          }
          for (com.sun.eras.parsers.ParsedBlock b : (AbstractList<com.sun.eras.parsers.ParsedBlock>) pl) {
            if (("HostPackage").equals(b.name()) && ("SUNWSMSr").equals(b.get("packageId"))) {
              // The status must equal "completely installed" exactly. Any other status leaves
              // gotPkgInfo false.
              if  ( "completely installed".equals(b.get("status")) ) {
                gotPkgInfo = true;
                break;
              }
            }
          }

          ExplorerDirEntityParser edepsaceflout = new EDParsePsaceflOut(path);
          AbstractList blocks;
          try {
            blocks = edepsaceflout.parse();
          }
          catch (com.sun.eras.parsers.ParserException pe) {
            blocks = new Vector();
          }
          Hashtable h = new Hashtable();

          for( com.sun.eras.parsers.ParsedBlock pb : (AbstractList<com.sun.eras.parsers.ParsedBlock>)blocks ) {

            // Only command names are kept, as a set. A daemon counts as running only when its CMD
            // value equals the bare name exactly.
            if ( ("process").equals(pb.name()) ) h.put( ((String)pb.get("CMD")), "1" );
          }
          boolean gotProcsInfo = false;

          //
          // check the process list for the 4 important proc names: fomd, mand, frad, hwad
          //

          if ( (isCP1500).equals("true") && gotPkgInfo ) {
            if (h.get("fomd") != null && h.get("mand") != null && h.get("frad") != null && h.get("hwad") != null) gotProcsInfo = true;
          }

          if ( gotProcsInfo ) {
            isSf15kSc = "true";
          }

          hostdata.m_data.put("isSf15kSc", isSf15kSc);

          String showfailoverOutputAbsolutePathName
             = conDir.path()+File.separatorChar+goodName+File.separatorChar+"showfailover_-r.out";

          File showfailoverOutputFile = new File(showfailoverOutputAbsolutePathName);

          // the first line of showfailover output names the main SC
          if ( showfailoverOutputFile.exists() )
          {
            try {
              FileReader sffr = new FileReader(showfailoverOutputFile);
              BufferedReader sffbr = new BufferedReader(sffr);
              String sffOutputFirstLine  = sffbr.readLine();
              sffbr.close();
              sffr.close();

              if ( sffOutputFirstLine != null) {
                // The value is true only when this host already qualifies as a controller and the
                // first line is "MAIN", ignoring case. A missing or empty file leaves it "false".
                isMainSf15kSc = isSf15kSc.equals("true") && sffOutputFirstLine.equalsIgnoreCase("MAIN") ? "true" : "false";
              }
            } catch(FileNotFoundException e) {} catch(IOException e) {
              logger.severe(e.getLocalizedMessage());
              // This return comes before m_done is set, so the next call for this host gathers
              // everything again. isMainSf15kSc is not stored this time.
              return null;
            }
          }

          hostdata.m_data.put("isMainSf15kSc", isMainSf15kSc);

          // group for this host is done
          hostdata.m_done = true;
        }

	///////////////////////////////////////////////////////////////////
	// Update the fact.
	///////////////////////////////////////////////////////////////////

	// Create a fact if needed
	try {
	    Fact fact = found;
	    if(fact == null)
		fact = new Fact(className, instanceName);
	    // Lookup data cached above
	    String slotValue = (String)hostdata.m_data.get(slotName);
	    // Insert the entity's fact

	    if(slotValue == null) {
		// A missing value on an "is" or "has" slot is reported as false rather than left unset.
		// Since every supported slot starts with "is", a supported slot always gets a value here.
		if(slotName.startsWith("is") ||
		   slotName.startsWith("has") ) {	
		    fact.set( slotName, new com.sun.eras.kae.kpl.model.KPLBoolean(false));
		}		
	    }
            else
            {
	        // Any stored value other than exactly "true" becomes false.
	        fact.set( slotName,
	        ( slotValue.equals("true") ?
	        new com.sun.eras.kae.kpl.model.KPLBoolean(true) :
	        new com.sun.eras.kae.kpl.model.KPLBoolean(false) ) );
            }

	    return fact;
	} catch(Exception e) {
	    throw new InputSourceFactException(
		InputSourceFactException.CANNOTCREATESLOTKEY,
		"There was an error creating Class {0}, Instance {1} and Slot {2}.",
		new Object[] {className, instanceName, slotName},null, e );
	}

    }

	/**
	 * Data gathered for one host.
	 */
	class HostIdData {

		// Whether this host's data have been gathered.
		private boolean      m_done = false;

		// Map of slot name -> value from parse
		// contains already converted data -> boolean slot will contain
		// a value of "true" or "false"
		private Hashtable    m_data = new Hashtable();

	}

	static {
        // Lookup only tests whether a key is present. The "boolean" value is just a tag. The
        // cached data is read by exact slot name.
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","isSf15k"),"boolean");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","isSF15K"),"boolean");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","isCp1500"),"boolean");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","isCP1500"),"boolean");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","isSf15kSc"),"boolean");
        m_supportedSlots.put(FactKeyUtil.classSlotKey("Host","isMainSf15kSc"),"boolean");
	}

} // KCEInputExplorerDir_sf15ks
