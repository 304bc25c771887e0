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
import com.sun.eras.parsers.explorerDir.EDParseNetmasks;
import com.sun.eras.parsers.explorerDir.ExplorerDirEntityParser;
import com.sun.eras.parsers.explorerDir.FileIOException;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.Vector;

/**
 * ExplorerHandoff for Netmasks and Netmask facts.
 * The /etc/inet/netmasks parser reads and parses the entire netmasks file.
 * This KCE parses each line into Netmasks and Netmask facts.
 */
public class KCEInputExplorerDir_Netmask extends KCEExplorerHandoffBase
    implements ExplorerHandoff {

    /** The Logger to use for this class. */
    private static Logger logger =
        Logger.getLogger(KCEInputExplorerDir_Netmask.class.getName());

    /**
     * Return the Logger that this class uses.
     * @return The Logger used here.
     */
    protected Logger getLogger() {
        return logger;
    }

    /**
     * Constructor for a KCEInputExplorerDir_Netmask.
     */
    public KCEInputExplorerDir_Netmask() {
        super();

        // These entries tell the base class which class and slot pairs this handoff answers.
        // Netmasks.netmasks holds a list of Netmask keys, and each Netmask holds two strings.
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey("Netmasks", "netmasks")
            , "list");
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey("Netmask", "networkNumber")
            , "String");
        m_supportedSlots.put(
            FactKeyUtil.classSlotKey("Netmask", "netmask")
            , "String");
    }

    /**
     * Retrieve, create, or destroy a single Fact.  Find the value for the
     * given fact from a InputSource.  If the get request is not processed
     * successfully,  return the supplied default value.
     *
     * @param ctx The context information passed in the request for the Fact.
     * @param src The InputExplorerDir object which manages external content
     *            sources.
     * @param factName A Fact name or class name for a Fact instance.
     * @param key The search key of the Fact or slot to retrieve.
     * @param slot The name of the slot requested, or null if all
     *             slots are requested.
     * @param defaultValue The default value to return.
     * @return A Fact with the value found, or null.
     * @exception InputSourceException Thrown when an error occurs related to the processing of
     * the InputSource.  Such as facts not found.
     */
    public synchronized Fact local(
        InputSourceContextExtension ctx
        , InputExplorerDir src
        , String factName
        , String key
        , String slot
        , Fact defaultValue
    ) throws InputSourceException {

        logger.finest("Called KCEInputExplorerDir_Netmask" +
            ".local(,,"+factName+","+key+","+slot+",)");

        IFactStorage store = getFactStore(ctx);

        // Get the hostname.
        String hostname = src.hostId();

        // First check to see if we have loaded this host already, since the
        //    parser loads the entire file with all hosts.
        // Any net address fact for the host will do, I'll pick the Netmasks.

        Fact netmasksFact = getFactFromFactStore (store, "Netmasks", hostname);

        // The Netmask_FactsFound slot on this host's Netmasks fact marks that the netmasks file
        // has already been read. Once it is set, every later call returns defaultValue unchanged
        // and does not read the file again, whatever fact or key is asked for.
        if (null != (
                (null != netmasksFact)
                ? netmasksFact.getSlot("Netmask_FactsFound")
                : null)) {
            // We have been here and done this.
            return defaultValue;
        }

        // Call a parser for *all* the hosts Netmask.
        logger.finest("..Netmask facts have not been found yet.");

        // When the request is for this host's Netmasks fact, the caller's default (or a new fact
        // if it is null) becomes the stored fact. That way the object handed back is the same one
        // that gets the slots.
        if (null == netmasksFact) {
            // Create a Netmasks for the host.
            if ("Netmasks".equals(factName) &&
                hostname.equals(key)) {

                if (null == defaultValue) {
                    defaultValue = new Fact("Netmasks", hostname);
                }
                netmasksFact = defaultValue;
            } else {
                netmasksFact = new Fact("Netmasks", hostname);
            }

            // Keep track of all of our Facts.
            putFactInFactStore (store, netmasksFact);
        }

        // Set parser.setTrace(true) to print a parse trace file
        //      where the Explorer file is located.
        boolean traceParser = false;

        // Make data objects for the parser to use.
        ExplorerDirEntityParser p = null;
        AbstractList plist = null;
        // A FileIOException leaves plist null. The pass still finishes and sets
        // Netmask_FactsFound, so a missing file is not tried again for this host.
        try {
            p = new EDParseNetmasks(src.path());
            p.setTrace(traceParser);
            logger.finest("  ..calling EDParseNetmasks");
            plist = getRawDataFromParser(p, "Netmask");
        } catch (FileIOException e) {
            logger.log(Level.FINEST, "FileIOException from EDParseNetmasks.parse",
                e);
        }

        logger.finest("...parsed blocks="+plist);

        Vector allNetmaskNames = new Vector();

        if (null != plist) {
            // process the parser result
            for (Iterator pblocksi = plist.iterator(); pblocksi.hasNext(); ) {
                ParsedBlock thisPB = (ParsedBlock)pblocksi.next();

                String thisPBname = thisPB.name();
                // This runs only when traceParser is set. The TRACE block carries the parse log
                // under "trace".
                if (traceParser) {
                    if ("TRACE".equals(thisPBname)) {
                        logger.finest("...EDParseNetmasks parse trace log: \n");
                        logger.finest((String)thisPB.get("trace"));
                    } else {
                        logger.finest("..ParsedBlock:"+thisPB);
                    }
                }

                // Only blocks named "netmask" make facts. Blocks with any other name are skipped.
                if ("netmask".equals(thisPBname)) {
                    logger.finest("...networkNumber ="
                        +(String)thisPB.get("networkNumber"));

                    String netNumber = (String)thisPB.get("networkNumber");
                    String fullNetmaskName = hostname
                        + instanceGlue + netNumber;

                    allNetmaskNames.add(new KPLString(fullNetmaskName));

                    Fact netmsk =
                        getFactFromFactStore (store, "Netmask", fullNetmaskName);
                    // This is the same rule as for Netmasks. A stored fact is reused; otherwise
                    // the caller's default is used when it is the one asked for.
                    if (null == netmsk) {
                        if ("Netmask".equals(factName) &&
                            fullNetmaskName.equals(key)) {

                            if (null == defaultValue) {
                                defaultValue =
                                    new Fact("Netmask", fullNetmaskName);
                            }
                            netmsk = defaultValue;
                        } else {
                            netmsk = new Fact("Netmask", fullNetmaskName);
                        }

                        // Does not change the value of defaultValue.
                        putFactInFactStore (store, netmsk);
                    }

                    // Slots are set on reused facts as well as on new ones.
                    addSlotToFact(
                        netmsk
                        , "networkNumber"
                        , new KPLString(netNumber));

                    addSlotToFact(
                        netmsk
                        , "netmask"
                        , new KPLString((String)thisPB.get("netmask")));
                }

            }
        } // if plist not null

        // With no netmask blocks the netmasks slot is left off rather than set to an empty list.
        if (allNetmaskNames.size() > 0) {
            addSlotToFact (
                netmasksFact
                , "netmasks"
                , new KPLList(allNetmaskNames));
        }

        // The marker is set even when parsing failed or found nothing.
        addSlotToFact(
            netmasksFact
            , "Netmask_FactsFound"
            , new KPLBoolean(true));

        // The caller's default is returned. It may be a new Netmasks or Netmask fact made above,
        // when it was null and the request matched.
        return defaultValue;
    }
}
