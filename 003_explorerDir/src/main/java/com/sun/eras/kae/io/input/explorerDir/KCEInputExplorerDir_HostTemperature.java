/*
 * Builds HostTemperature facts for one host from the parsed explorer directory and links them to
 * that host's Host fact. The constructor registers the slots this handler serves, and local() does
 * the work. It makes sure a Host fact exists, then checks for a HostTemperatureFactsFound marker.
 * On the first call for a host it runs the temperature parser and creates one HostTemperature fact
 * per Temperature block, copying that block's fields into slots. It then lists the new ids on the
 * Host fact and stores the marker, so later calls only look facts up in the store.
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
import com.sun.eras.parsers.explorerDir.EDParse_HostTemperature;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.Iterator;
import java.util.Vector;

/**
 *****************************************************************************
 *
 * Generate a fact of HostTemperature from explorer directory.
*/
public class KCEInputExplorerDir_HostTemperature
extends KCEExplorerHandoffBase
{
    /**
     * One logger shared by every instance; getLogger hands it out so code working through the
     * overridable method logs under this class's name.
     */
    private static Logger      logger = Logger.getLogger(KCEInputExplorerDir_HostTemperature.class.getName());

    protected Logger           getLogger() { return logger; }

    public KCEInputExplorerDir_HostTemperature()
    {
        // Each entry maps a class/slot key to the type name of the value this handler puts in that
        // slot.
        super();

        // handles these HostTemperature slots:
        m_supportedSlots.put( FactKeyUtil.classSlotKey("HostTemperature","id"),          "string");
        // temperature and maxTemperature are declared integer because local() converts their
        // parsed text with Integer.parseInt.
        m_supportedSlots.put( FactKeyUtil.classSlotKey("HostTemperature","temperature"), "integer");
        m_supportedSlots.put( FactKeyUtil.classSlotKey("HostTemperature","maxTemperature"), "integer");
        m_supportedSlots.put( FactKeyUtil.classSlotKey("HostTemperature","trend"),       "string");

        // also handles this multi-valued slot of a Host:
        m_supportedSlots.put( FactKeyUtil.classSlotKey("Host", "temperatureInstances"),   "list");
    }


    /*****************************************
     * Create the HostTemperature facts for this host from the
     * parsed explorer data, and return the requested fact.
     */
    public synchronized Fact local(InputSourceContextExtension source,
                                   InputExplorerDir           explorerDir,
                                   String                     requestedFactType,
                                   String                     requestedFactId,
                                   String                     requestedSlot,
                                   Fact                       askingFact)
    throws InputSourceException
    {
        logger.finest( "KCEInputExplorerDir_HostTemperature.local(,,"+
                       requestedFactType+","+requestedFactId+","+
                       requestedSlot+",) called");

        // All facts this call creates or reads go through this one store, which is also where the
        // marker that prevents re-parsing is kept.
        IFactStorage factStore = getFactStore(source);

        // The host id is the Host fact id, the marker fact id and the prefix of every
        // HostTemperature id.
        String hostId        = explorerDir.hostId();

        // The externally asked for object can actually be a more
        // specific request, matching one of the multiple
        // HostTemperature slots for this host.
        Fact soughtFact      = askingFact;

        // The Host fact which gets the list of temperature instances.
        Fact hostFact        = getFactFromFactStore( factStore,
                                              /* factType = */ "Host",
                                              /* factId   = */ hostId
                                           );

        // The Host fact is created before the marker check, so it exists even when the temperature
        // facts were built earlier.
        if ( null == hostFact )
        {
            hostFact = new Fact("Host", hostId);
            putFactInFactStore( factStore, hostFact );

            // soughtFact switches to the Host only when it was just created here; otherwise the
            // caller's askingFact is what gets returned for a Host request.
            if ( "Host".equals(requestedFactType) )
            {
                soughtFact = hostFact;
            }
        }

        // Have we already looked up and created facts from the
        // input for this host?
        Fact   facts_found = getFactFromFactStore( factStore,
                                   /* factType = */ "HostTemperatureFactsFound",
                                   /* factId   = */ hostId
                                                 );

        // The marker means a previous call already parsed this host, so the requested fact is
        // fetched from the store by type and id instead of being rebuilt.
        if ( null != facts_found )
        {
            logger.finest("..HostTemperature Facts were already found.");

            return getFactFromFactStore( factStore,
                                  /* factType = */ requestedFactType,
                                  /* factId   = */ requestedFactId
                               );
        }

        logger.finest("..KCEInputExplorerDir_HostTemperature Facts were not found yet.");

        // Stays null when parsing fails, which skips the block loop below.
        Vector rawParsedData = null;

        try
        {
            rawParsedData = getRawDataFromParser( new EDParse_HostTemperature( explorerDir.path() ),
                                                  "HostTemperature"  );

            logger.finest("..EDParse_HostTemperature.parse() returned "+rawParsedData.size()+" elements");
        } 
        catch (FileIOException fioe) 
        {
            // A file error is logged only at FINEST. The marker is still stored below, so this
            // host is not parsed again and simply has no temperature facts.
            logger.log(Level.FINEST, "FileIOException from HostTemperature parser", fioe);
            // Intentionally leave rawParsedData null.
        }

        // Collects the new fact ids as KPLStrings, in block order, for the Host's
        // temperatureInstances list.
        Vector cstk_temperatureInstances = new Vector();

        if ( null != rawParsedData )
        {
            // block is an explorerParser-generated ParsedBlock
            // object:
            ParsedBlock    block     = null;

            // For generating hostId|TemperatureN fact ids
            int            seqno = 0;

            String         parsedValue = null;

            Iterator o_iter          = rawParsedData.iterator();
 
            while ( o_iter.hasNext() )
            {
                block = (ParsedBlock) o_iter.next();

                String blockName = block.name();

                logger.finest( "..processing ParsedBlock "+block.toString());

                // Blocks with any other name are ignored and do not advance seqno.
                if ( "Temperature".equals(blockName) )
                {
                    // We have temperature facts to extract.
                    String instanceFactId = hostId + "|" + "Temperature" + (++seqno);

                    // The pre-increment makes numbering start at 1, so a host "h1" with two
                    // Temperature blocks yields ids "h1|Temperature1" and "h1|Temperature2".
                    Fact p_temperatureInstanceFact
                                 = new Fact("HostTemperature", instanceFactId);
                    putFactInFactStore( factStore, p_temperatureInstanceFact );
                    // Each fact is stored and listed as soon as it is created, even if none of its
                    // slots parse.
                    cstk_temperatureInstances.add( new KPLString(instanceFactId) );

                    if ( "HostTemperature".equals(requestedFactType) &&
                         instanceFactId.equals(requestedFactId)
                       )
                    {
                        // Picks this instance when it is the exact one requested; a
                        // HostTemperature id with no matching block leaves soughtFact as
                        // askingFact.
                        soughtFact = p_temperatureInstanceFact;
                    }

                    // Each optional slot is added only when the parser put that key in the block.
                    if ( block.containsKey("id") )
                    {
                        parsedValue = (String) block.get("id");

                        addSlotToFact( p_temperatureInstanceFact,
                                       "id",
                                       new KPLString(parsedValue)
                                     );
                    }


                    if ( block.containsKey("temperature") )
                    {
                        // Cleared so the warning below never shows the id left over from the
                        // previous slot.
                        parsedValue = null;

                        try {
                            // parseInt also throws NumberFormatException on a null value, so an
                            // entry with no text is logged as "Invalid temperature null".
                            parsedValue = (String) block.get("temperature");
                            addSlotToFact( p_temperatureInstanceFact,
                                           "temperature",
                                           new KPLInteger(Integer.parseInt(parsedValue))
                                         );
                        } catch (NumberFormatException nfe) {
                            // A bad value such as "42.5" only drops this slot; the fact keeps its
                            // other slots, and "42" would have become KPLInteger 42.
                            logger.log(Level.WARNING, "Invalid temperature "+parsedValue,nfe);
                        }
                    }


                    // The block key is all lower case, while the slot it fills is named
                    // maxTemperature.
                    if ( block.containsKey("maxtemperature") )
                    {
                        parsedValue = null;

                        try {
                            parsedValue = (String) block.get("maxtemperature");
                            addSlotToFact( p_temperatureInstanceFact,
                                           "maxTemperature",
                                           new KPLInteger(Integer.parseInt(parsedValue))
                                         );
                        } catch (NumberFormatException nfe) {
                            // As with temperature, only this slot is skipped on bad input.
                            logger.log(Level.WARNING, "Invalid maxtemperature "+parsedValue,nfe);
                        }
                    }


                    if ( block.containsKey("trend") )
                    {
                        parsedValue = (String) block.get("trend");
                        addSlotToFact( p_temperatureInstanceFact,
                                       "trend",
                                       new KPLString(parsedValue)
                                     );
                    }
                } // end of a block
            } // end of while blocks

        } // ( null != rawParsedData )
        
        // With no Temperature blocks, or after a parse failure, the Host gets no
        // temperatureInstances slot at all rather than an empty list.
        if ( 0 < cstk_temperatureInstances.size() )
        {
            addSlotToFact( hostFact,
                            "temperatureInstances",
                            new KPLList(cstk_temperatureInstances)
                         );
        }

        // Record that these facts exist, so we don't
        // recalculate them.
        putFactInFactStore( factStore,
                     new Fact("HostTemperatureFactsFound", hostId)
                 );

        // Returns askingFact unless this call created the requested Host or HostTemperature fact;
        // facts built on this first call are not fetched from the store.
        return soughtFact;
    } // end of method local

}
