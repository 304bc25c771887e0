package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

/**
 * ExplorerHandoff for ParticularNetworkConfig facts.
 * Requests for the hostId slot go to the "hostId" handoff, all others
 * to the "SunFire15kSC" handoff.
*/
public class KCEInputExplorerDir_ParticularNetworkConfig implements ExplorerHandoff
{
    /** The Logger to use for this class. */
    private static Logger logger =
    Logger.getLogger(
      "com.sun.eras.kae.io.input.explorerDir.KCEInputExplorerDir_ParticularNetworkConfig");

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
    synchronized public Fact locateFact(InputSourceContextExtension ictx,
        InputExplorerDir dir,
        String factName,
        String key,
        String slotName,
        Fact defaultValue)
        throws InputSourceException
    {

        // Only the slot name chooses the target: "hostId" goes to the hostId handoff and every
        // other slot to SunFire15kSC. factName, key and the default are passed on unchanged, and
        // the result is returned as is.
        if ("hostId".equals(slotName))
            return dir.callHandOff(ictx, "hostId", factName,  key, slotName, defaultValue);

        else return dir.callHandOff(ictx, "SunFire15kSC", factName,  key, slotName, defaultValue);
    }
}
