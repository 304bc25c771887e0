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
import com.sun.eras.parsers.explorerDir.EDParseSupport;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Parses the support data once per host into one HostNetbackup fact per drive. The drive ids are
 * listed in the Host "netbackups" slot.
 */
public class KCEInputExplorerDir_HostNetbackup
                        extends KCEExplorerHandoffBase
			implements ExplorerHandoff {
    static private Logger	logger=
         Logger.getLogger(KCEInputExplorerDir_HostNetbackup.class.getName());

    protected Logger getLogger() { return(logger); }

    /**
     * Joins host id and drive number into a fact id. For example, "h1" and "0" give "h1|0".
     */
    static private String	instanceGlue= "|";

    /////////////////////////////////////////////////////////////////////////
    //
    //  CONSTRUCT THE INSTANCE
    //
    //  Just load the supported slot types.
    //
    /////////////////////////////////////////////////////////////////////////

    /**
     * Construct the instance and register the supported slot types.
     */
    public KCEInputExplorerDir_HostNetbackup()	{

	super();

	// Host facts:
	m_supportedSlots.put(FactKeyUtil.classSlotKey("Host", "netbackups"), "list");

        m_supportedSlots.put(FactKeyUtil.classSlotKey("HostNetbackup", "driveNumber"),     "string");
    }

    /////////////////////////////////////////////////////////////////////////
    //
    //				PUBLIC ACCESS
    //
    /////////////////////////////////////////////////////////////////////////

   /**
     * 'local' is the generic fact retrieval and propogation method
     * for explorerDir Sources.
     *
     * @param factType the ERAS class type (ie StorageDevice, Filesystem, etc)
     * @param factId instance key for the fact
     * @param name the method or slot being retrieved
     * @param fact the resulting fact retrieved if possible else null
     * @throws InputSourceException - if we can't find the info
     */
    synchronized
    public Fact local(InputSourceContextExtension context,
		      InputExplorerDir		dir,
		      String			factType,
		      String			factId,
		      String			name,
		      Fact			fact)
	throws InputSourceException {

	logger.finest("Called KCEInputExplorerDir_HostNetbackup.local(,,"
		      + factType + "," +  factId + "," +  name + ",)");

	IFactStorage	factStorage= getFactStore(context);
	String		hostKey= dir.hostId();
	Fact		hostFact= getFactFromFactStore(factStorage,
						       "Host",
						       hostKey);

	// The Host slot Netbackup_factsFound marks parsing as done. The caller's fact is then returned
	// unchanged, without a store lookup.
	if (null != (hostFact == null ?
		null :
		hostFact.getSlot("Netbackup_factsFound"))) {
	    return fact;
	}

	logger.finest("..Netbackup facts have not been found yet.");

        // Create the host fact instance if it doesn't exist already:
	if (hostFact == null)	{
	    // The caller's object is reused when it is the requested Host, so the stored fact and the
	    // returned one are the same object.
	    if ("Host".equals(factType) && hostKey.equals(factId))	{
		if (fact == null)	{
		    fact= new Fact("Host", hostKey);
		}
		hostFact= fact;
	    }
	    else	{
		hostFact= new Fact("Host", hostKey);
	    }
	    putFactInFactStore(factStorage, hostFact);
	}

	// Parse out the netbackup support data:

	boolean				trace= false;
	ExplorerDirEntityParser	parser=  null;
	AbstractList		parsedBlocks=  null;

	try	{
	    parser= new EDParseSupport(dir.path());
	    parser.setTrace(trace);
	    logger.finest("  ..calling EDParseSupport");
     	    parsedBlocks= getRawDataFromParser(parser, "HostNetbackup");
	}
	catch (FileIOException fioex)	{
	    logger.log(Level.FINEST, "FileIOException from EDParseSupport.parse", fioex);
	    parsedBlocks= null;
	}

	logger.finest("...parsed blocks=" + parsedBlocks);

        Vector 		driveSpaces= new Vector();
	if (null != parsedBlocks)	{

	    // Go through all the parsed blocks:
	    Iterator	iter= parsedBlocks.iterator();
	    while (iter.hasNext())    {
		ParsedBlock	pb;
                String	key;

		pb= (ParsedBlock) iter.next();

		String	blockName= pb.name();
		if (trace)	{
		    if ("TRACE".equals(blockName))	{
			logger.finest("...EDParseSupport parse trace log: \n");
			logger.finest((String) pb.get("trace"));
		    }
		    else	{
			logger.finest("..ParsedBlock:" + pb);
		    }
		}

		// Only driveStatus blocks yield drive facts.
		if ("driveStatus".equals(blockName))	{
		    logger.finest("...drive status: drive number=" +
				      (String) pb.get("driveNumber"));
                    key= (String) pb.get("driveNumber");
                    String fullKey= hostKey + instanceGlue + key;
                    // A repeated drive number adds its id to the list again but maps to the same
                    // stored fact.
                    driveSpaces.add(new KPLString(fullKey));
                    Fact	driveSpaceFact= getFactFromFactStore(factStorage,
                                                           "HostNetbackup",
                                                           fullKey);
                    // An existing stored fact is reused and only gets its driveNumber slot set
                    // again.
                    if (driveSpaceFact == null) {

                        // Create the drive fact, reusing the caller's fact if it is the one asked for
                        if ("HostNetbackup".equals(factType) && fullKey.equals(factId))	{
                            if (fact == null)	{
                                fact= new Fact("HostNetbackup", fullKey);
                            }
                            driveSpaceFact= fact;
                        } else {
                            driveSpaceFact= new Fact("HostNetbackup", fullKey);
                        }
                        putFactInFactStore(factStorage, driveSpaceFact);
                     }
                     addSlotToFact(driveSpaceFact, "driveNumber",
				   new KPLString(key));
		}
	    }
	}

	// Without any drives, the Host gets no "netbackups" slot at all.
	if (driveSpaces.size() > 0)	{
	    addSlotToFact(hostFact, "netbackups",
			  new KPLList(driveSpaces));
	}
	// Set even when nothing was parsed, so later calls return early.
	addSlotToFact(hostFact, "Netbackup_factsFound",
		  new KPLBoolean(true));

	return fact;
    }
}
