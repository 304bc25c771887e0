package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

/**
 * ExplorerHandoff for PhotonBoxSubSystem facts.
 * Redirects to the "photon" handoff.
 */
public class KCEInputExplorerDir_PhotonBoxSubSystem implements ExplorerHandoff
{
    /** The Logger to use for this class. */
    private static Logger logger =
    Logger.getLogger(KCEInputExplorerDir_PhotonBoxSubSystem.class.getName());

    /**
     * Retrieve, create, or destroy a single Fact.  Find the value for the
     * given fact from a InputSource.  If the get request is not processed
     * successfully,  return the supplied default value.
     *
     * @param ictx The context information passed in the request for the Fact.
     * @param dir The InputExplorerDir object which manages external content
     *            sources.
     * @param factName A Fact name or class name for a Fact instance.
     * @param key The search key of the Fact or slot to retrieve.
     * @param slotName The name of the slot requested, or null if all
     *             slots are requested.
     * @param defaultValue The default value to return.
     * @return A Fact with the value found, or null.
     * @exception InputSourceException Thrown when an error occurs related to the processing
     * of the InputSource.  Such as facts not found.
     */
    public Fact locateFact(InputSourceContextExtension ictx,
        InputExplorerDir dir,
        String factName,
        String key,
        String slotName,
        Fact defaultValue)
        throws InputSourceException
    {
        // Every PhotonBoxSubSystem request is passed unchanged to the "photon" handoff, shared
        // with PhotonBox and PhotonBoxSlot. Its result is returned as is, null included, and no
        // locking is done here.
        return dir.callHandOff(ictx, "photon", factName,  key, slotName, defaultValue);
    }
}
