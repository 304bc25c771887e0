/*
 * Builds ClassTemplate facts for one host from an explorer directory, parsing the directory at
 * most once per fact store. The constructor registers the three supported slots and their types in
 * the inherited slot table. local first makes sure a Host fact exists for the host. It then checks
 * for a ClassTemplateFactsFound marker fact keyed by host name. If the marker is present it
 * answers from the store; otherwise it runs the parser, turns each matching block into a
 * ClassTemplate fact, stores the marker and returns the requested fact or the caller's fp.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Level;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactKeyUtil;
import com.sun.eras.kae.facts.store.IFactStorage;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.kpl.model.KPLInteger;
import com.sun.eras.kae.kpl.model.KPLList;
import com.sun.eras.kae.kpl.model.KPLString;
import com.sun.eras.parsers.ParsedBlock;
import com.sun.eras.parsers.explorerDir.EDParse_ClassTemplate;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.Vector;

public class KCEInputExplorerDir_ClassTemplate 
    extends KCEExplorerHandoffBase
{
    /**
     * One logger per class, exposed through the getLogger override.
     */
    private static Logger logger  = Logger.getLogger ( KCEInputExplorerDir_ClassTemplate.class.getName () );
    protected Logger getLogger () { return logger; }

    public KCEInputExplorerDir_ClassTemplate () {
        super ();
        // Keys pair class and slot name, and values name the slot type; for example
        // FirstAttributeNames is "integer", matching the KPLInteger that local adds.
        super.m_supportedSlots.put (
              FactKeyUtil.classSlotKey ( "ClassTemplate", "FirstAttributeName" ),
              "string"
        );
        super.m_supportedSlots.put (
              FactKeyUtil.classSlotKey ( "ClassTemplate", "FirstAttributeNames" ),
              "integer"
        );
        super.m_supportedSlots.put (
              FactKeyUtil.classSlotKey ( "ClassTemplate", "ListAttributeName" ),
              "list"
        );
    }

    /**
     * Synchronized, so on one object the marker check and the parse that sets the marker cannot
     * interleave between two callers.
     */
    public synchronized Fact local (
        InputSourceContextExtension iseCtx, InputExplorerDir explorer,
        String classID, String instanceID, String slotID, Fact fp
    ) throws InputSourceException {
        logger.finest (
            "KCEInputExplorerDir_ClassTemplate."
            + "local(,," + classID + "," + instanceID + "," + slotID + ",) called"
        );

	// get the fact store for this context
        IFactStorage fs = super.getFactStore (iseCtx);

        // get the host instance name
        String hostName = explorer.hostId ();

        // get host fact, if any, from this explorer dir
        Fact fpHost = null;
        if ( null != super.getFactFromFactStore ( fs, "Host", hostName )) {
            // Host Fact was already found
        } else {
            // need to add the Host Fact to the factstore
            fpHost = new Fact ( "Host", hostName );
            super.putFactInFactStore ( fs, fpHost );
            // The Host fact is created only when it is missing. When the caller asked for class
            // Host, the new fact replaces fp so that it is what gets returned.
            if ( "Host".equals ( classID ) ) { fp = fpHost; }
        }

        // see if our facts were already found and collected from this explorer dir
        if ( null != super.getFactFromFactStore ( fs, "ClassTemplateFactsFound", hostName ) ) {
            // Facts were already found.
            logger.finest ( ".." + "KCEInputExplorerDir_ClassTemplate Facts were already found." );
            // Once parsed, the answer comes from the store, or is the caller's fp if none matches.
            Fact fpStored = super.getFactFromFactStore ( fs, classID, instanceID );
            return ( null != fpStored ) ? fpStored : fp;
        } else {
            logger.finest ( ".." + "KCEInputExplorerDir_ClassTemplate Facts were not found yet." );
        }

        // Read and parse data from the file(s) in this explorer dir.
        Vector vpb = null;
        Object objUseful = null;
        FileIOException ioe = null;
        // A FileIOException is caught and kept in ioe rather than thrown, so a missing or
        // unreadable file still leads to the marker being stored and fp being returned.
        try {
            EDParse_ClassTemplate parser = new EDParse_ClassTemplate ( explorer.path () );
            vpb = super.getRawDataFromParser ( parser, "ClassTemplate" );
            logger.finest (
                ".." +"EDParse_ClassTemplate.parse() returned " + vpb.size () + " elements"
            );
        } catch ( FileIOException caught ) {
            logger.log (
                Level.FINEST, "FileIOException from EDParse_ClassTemplate.parse()", caught
            );
            ioe = caught;
        }

        // vpb stays null when the parser threw, which skips fact creation entirely.
        if ( null != vpb ) {
            // Make specific facts from the "ParsedBlock"s (vpb)
            int cntBlocks = 0;
	    for ( ParsedBlock pb : (Vector<ParsedBlock>) vpb ) {
                String blockName = pb.name ();
                logger.finest ( ".." + "processing ParsedBlock " + pb.toString () );
                // Only blocks named "Content type 1" produce facts; other blocks are ignored.
                if ( "Content type 1".equals ( blockName ) ) { 
                    // Generate a ClassTemplate Fact
                    cntBlocks++;
                    // Every matching block gets the same instance name, e.g. "h1|ClassTemplate"
                    // for host h1. FirstAttributeNames records the running count of matches: 1 for
                    // the first matching block, 2 for the second.
                    String instName = hostName + "|" + "ClassTemplate";
                    Fact f = new Fact ( "ClassTemplate", instName );
                    super.putFactInFactStore ( fs, f );    // Cache for later
                    // fp is replaced only when the caller asked for exactly this class and
                    // instance name.
                    if ( "ClassTemplate".equals ( classID ) ) {
                        if ( instName.equals ( instanceID ) ) { fp = f; }
                    }
                    super.mergeParsedBlockIntoFact ( f, pb );
                    super.addSlotToFact ( f, "FirstAttributeNames", new KPLInteger ( cntBlocks ) );
                    
                    // ListAttributeName holds the three supported slot names as KPL strings.
                    Vector vA  = new Vector ();
                    vA.add ( new KPLString ( "FirstAttributeName" ) );
                    vA.add ( new KPLString ( "FirstAttributeNames" ) );
                    vA.add ( new KPLString ( "ListAttributeName" ) );
                    super.addSlotToFact ( f, "ListAttributeName", new KPLList ( vA ) );
                }
            }

        }

        // The marker is stored even after a parse failure, so later calls for this host take the
        // early-return path and do not parse again.
        super.putFactInFactStore ( fs,
            new Fact ( "ClassTemplateFactsFound", hostName )
        );
        if ( null != ioe ) logger.log ( Level.FINEST, "\nException from ClassTemplate parser", ioe );
        // Returns the matching ClassTemplate fact, the newly created Host fact, or the caller's fp
        // unchanged, which may be null.
        return fp;

    } // method local
} // class KCEInputExplorerDir_ClassTemplate
