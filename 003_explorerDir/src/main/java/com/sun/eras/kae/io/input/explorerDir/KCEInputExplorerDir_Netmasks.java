package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

/**
 * ExplorerHandoff for Netmasks objects.  A host has a list of Netmask objects.
 */
public class KCEInputExplorerDir_Netmasks extends KCEExplorerHandoffBase
    implements ExplorerHandoff {

    /** The Logger to use for this class. */
    private static Logger logger =
        Logger.getLogger(KCEInputExplorerDir_Netmasks.class.getName());

    /**
     * Return the Logger that this class uses.
     * @return The Logger used here.
     */
    protected Logger getLogger() {
        return logger;
    }

    /**
     * Constructor for a KCEInputExplorerDir_Netmasks.
     */
    public KCEInputExplorerDir_Netmasks() {
        super();

        // This is registered in m_slots, not in the m_supportedSlots map used by the Netmask
        // handoff.
        m_slots.put(
            "netmasks"              // A list of class Netmask facts.
            , "Netmask");           // Class name of the list values.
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

        // This handoff reads nothing itself and always returns the default unchanged. The netmasks
        // slot of Netmasks facts is filled by KCEInputExplorerDir_Netmask.
        return defaultValue;
    }

}
