/*
 * Builds SunHBA facts for one explorer host from two luxadm parser outputs and stores them in the
 * fact store. local first checks the host's SunHBAs fact for a SunHBA_FactsFound slot so it need
 * not parse again. It then reads EDParseLuxadmfcodedownloadpout blocks to create or update one
 * SunHBA fact per opening device path. Last it reads EDParseLuxadmeportout blocks to set
 * isConnected on those same facts, so the first parse must run before the second. The SunHBAs fact
 * collects the titles of the HBAs found and is marked as found at the end.
 */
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
import com.sun.eras.parsers.explorerDir.EDParseLuxadmeportout;
import com.sun.eras.parsers.explorerDir.EDParseLuxadmfcodedownloadpout;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.Vector;

public class KCEInputExplorerDir_SunHBA extends KCEExplorerHandoffBase
                                        implements ExplorerHandoff {

    // Setup logging
   static private Logger logger =
       Logger.getLogger(KCEInputExplorerDir_SunHBA.class.getName());

    protected Logger getLogger() {
       return logger;
    }


    /**
     * Registers the slot types this source answers for. The connections entry goes into m_slots,
     * not m_supportedSlots, and maps that slot to the SunHBAConnection class.
     */
    public KCEInputExplorerDir_SunHBA() {
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey(
            "SunHBAs", "SunHBAs"),
            "list");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey(
            "SunHBA", "openingDevicePath"),
            "string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey(
            "SunHBA", "FCodeVersion"),
            "string");
        super.m_supportedSlots.put(FactKeyUtil.classSlotKey(
            "SunHBA", "isConnected"),
            "boolean");
         super.m_slots.put("connections","SunHBAConnection");
    }


    /**
       * ExplorerHandoff - explorer directory handoff point
       *
       **/
    public synchronized Fact local( InputSourceContextExtension factStoreContext,
                                   InputExplorerDir            inputExplorerDir,
                                   String                      inputSourceClassName,
                                   String                      instanceName,
                                   String                      slotName,
                                   Fact                        fact
                                 )
       throws InputSourceException
    {

        // Passed to both parsers, and gates the TRACE-block logging in both loops below.
        boolean trace = false;

         logger.finest("Called KCEInputExplorerDir_SunHBA.local(,," +
                       inputSourceClassName + "," +
                       instanceName + "," +  slotName + ",)");

        // look through the fact store for the SunHBAs fact of this host
         //
         IFactStorage factStore = getFactStore(factStoreContext);

         String inputHostName = inputExplorerDir.hostId();

         // The SunHBAs fact, titled by host id, doubles as the marker that a parse already ran;
         // its SunHBA_FactsFound slot is only added at the end of this method.
         Fact factsFoundFact = getFactFromFactStore(factStore, "SunHBAs", inputHostName);

         // if fact is provide and SunHBA_FactsFound slot exists then all facts have already been found
         if ((factsFoundFact != null) &&
                        (factsFoundFact.getSlot("SunHBA_FactsFound") != null) &&
                        (fact != null)) {
             // The early return applies only when the caller passed a fact. With fact null the
             // check falls through, and both parsers run again and re-add slots to the facts
             // already stored.
             return fact;
         }
         logger.finest("..SunHBA facts have not been found yet.");

         // create SunHBAs fact if not already created
         if (factsFoundFact == null) {
              // When the request is for this host's SunHBAs fact, the caller's fact (or a new one)
              // becomes the stored fact, so the object returned is the same one kept in the store.
              if (("SunHBAs".equals(inputSourceClassName)) &&
                      (inputHostName.equals(instanceName))) {
                  if (fact == null) {
                      fact = new Fact("SunHBAs", inputHostName);
                  }
                  factsFoundFact = fact;
              } else {
                  factsFoundFact = new Fact("SunHBAs", inputHostName);
              }
              putFactInFactStore(factStore, factsFoundFact);
         }


        AbstractList parsedBlocks = null;     // list of ParsedBlock

         //
         // the explorer parsers put out all of the information for the SunHBA
         // Entity.  If this entity is queried we can parse once and
         // generate all of the facts needed and store in the factStore.
         // Various queries on SunHBA instances may result in this method
         // being called.  So before parsing again, we check to see if a
         // parse for this host/instance has already been performed.
         // It is assumed that one host will not generate multiple instances
         // of SunHBAs
        try {

	    ExplorerDirEntityParser parser =
	     new EDParseLuxadmfcodedownloadpout(inputExplorerDir.path());
	    parser.setTrace(trace);

            logger.finest("  ..calling EDParseLuxadmfcodedownloadpout");
            
            parsedBlocks = getRawDataFromParser(parser, "SunHBA");
            
        } catch (  FileIOException  pe  ) {
            // Only FileIOException is absorbed: it leaves parsedBlocks null so the loop is
            // skipped, and any other exception propagates to the caller.
            logger.log(Level.FINEST, "FileIOException from .parse",  pe);
            parsedBlocks = null;
        }
        logger.finest("...parsed blocks="+parsedBlocks);

        // Holds the title of each SunHBA block from the first parse, in order and including
        // repeats; it becomes the SunHBAs list slot.
        Vector SunHBArefs = new Vector();

        if (parsedBlocks != null) {

            // Convert each SunHBA
            for (Iterator t = parsedBlocks.iterator(); t.hasNext(); ) {
                ParsedBlock parsedBlock = (ParsedBlock) t.next();
                String blockName = parsedBlock.name();

                // With trace on, TRACE blocks carry the parser's log text, so they are logged and
                // skipped instead of being treated as HBA data.
                if ( trace ) {
                    if ("TRACE".equals(blockName)) {
                        logger.finest("...EDParseLuxadmfcodedownloadpout parse trace log: \n");
                        logger.finest((String) parsedBlock.get("trace"));
                        continue;
                    } else {
                        logger.finest("..ParsedBlock:"+ parsedBlock);
                    }
                }
                if ("SunHBA".equals(blockName)) {
                    logger.finest("...opening device path ="+(String)parsedBlock.get("openingDevicePath"));
                    String openingDevicePath = (String)parsedBlock.get("openingDevicePath");

                    // The title joins host id, instanceGlue and device path; for example, host
                    // "h1" and path "/dev/x" give "h1", then the glue, then "/dev/x". The second
                    // parse builds the same key to find this fact.
                    String factTitle = inputHostName + instanceGlue + openingDevicePath;

                    // save referenced SunHBA in SunHBAs List
                    SunHBArefs.add(new KPLString(factTitle));

                    // get existing or create new SunHBA fact
                    Fact sunHBAfact = getFactFromFactStore(factStore, "SunHBA", factTitle);

                    // An existing fact is reused, so a repeated call or a repeated device path
                    // updates one fact. The caller's fact is adopted only when it is the requested
                    // SunHBA.
                    if (sunHBAfact == null) {
                        if (("SunHBA".equals(inputSourceClassName)) &&
                                (factTitle.equals(instanceName))) {
                            if (fact == null) {
                                fact = new Fact("SunHBA", factTitle);
                            }
                            sunHBAfact = fact;
                        } else {
                           sunHBAfact = new Fact("SunHBA", factTitle);
                        }
                        putFactInFactStore(factStore, sunHBAfact);
                    }


                    addSlotToFact(sunHBAfact, "openingDevicePath", new KPLString(openingDevicePath));


                    addSlotToFact(sunHBAfact, "FCodeVersion",
                                      new KPLString((String) parsedBlock.get("FCodeVersion")));

                }

            }

        }


	try {

	    ExplorerDirEntityParser parser =
	     new EDParseLuxadmeportout(inputExplorerDir.path());
	    parser.setTrace(trace);

            logger.finest("  ..calling EDParseLuxadmeportout");
            // Reuses parsedBlocks for the second parser; the HBA blocks found in the first parse
            // have already been turned into facts by this point.
            parsedBlocks = getRawDataFromParser(parser, "SunHBA");
        } catch (  FileIOException  pe  ) {
            logger.log(Level.FINEST, "FileIOException from .parse",  pe);
            parsedBlocks = null;
        }
        logger.finest("...parsed blocks="+parsedBlocks);
        if (parsedBlocks != null) {

            // Convert each SunHBA
            for (Iterator t = parsedBlocks.iterator(); t.hasNext(); ) {
                ParsedBlock parsedBlock = (ParsedBlock) t.next();
                String blockName = parsedBlock.name();

                if ( trace ) {
                    if ("TRACE".equals(blockName)) {
                        logger.finest("...EDParseLuxadmeportout parse trace log: \n");
                        logger.finest((String) parsedBlock.get("trace"));
                        continue;
                    } else {
                        logger.finest("..ParsedBlock:"+ parsedBlock);
                    }
                }
                if ("SunHBA".equals(blockName)) {
                    String openingDevicePath = (String)parsedBlock.get("openingDevicePath");

                    // get existing SunHBA fact
                    Fact sunHBAfact = getFactFromFactStore(factStore, "SunHBA",
                                                           inputHostName + instanceGlue + openingDevicePath);

                    // A device path the first parser did not report has no fact, so its
                    // isConnected value is dropped and no new HBA fact is created.
                    if (sunHBAfact != null) {
                        addSlotToFact(sunHBAfact, "isConnected",
                                      new KPLBoolean((String) parsedBlock.get("isConnected")));
                    }
                    logger.finest("isconnected "+sunHBAfact);
                }


            }

       }
        // The list slot is added only when at least one HBA was found. The found marker below is
        // set in every case, so a later call that passes a fact skips both parses.
        if (SunHBArefs.size() > 0) {
            addSlotToFact(factsFoundFact, "SunHBAs", new KPLList(SunHBArefs));
        }

        // put a slot on factsFoundFact to indicate that all SunHBA facts have been found
        addSlotToFact(factsFoundFact, "SunHBA_FactsFound", new KPLBoolean(true));

        // Returns the caller's fact, or the fact created when the request matched SunHBAs or a
        // SunHBA title; for any other request with fact null, this is null.
        return (fact);
    }
}
