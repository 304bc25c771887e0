/*
 * Answers swap file fact requests by passing them on through explorerDir.callHandOff with the same
 * arguments. Requests for the hostId slot go to the "hostId" handoff, and requests for every other
 * slot go to the "swaplOut" handoff.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

public class KCEInputExplorerDir_HostSwapfile
    implements ExplorerHandoff
{
    private static Logger logger =
            Logger.getLogger((null==KCEInputExplorerDir_HostSwapfile.hostSwapfileClass?(KCEInputExplorerDir_HostSwapfile.hostSwapfileClass=KCEInputExplorerDir_HostSwapfile.classForName("com.sun.eras.kae.io.input.explorerDir.KCEInputExplorerDir_HostSwapfile")):KCEInputExplorerDir_HostSwapfile.hostSwapfileClass).getName());


    public Fact locateFact(
        InputSourceContextExtension   context,
        InputExplorerDir              explorerDir,
        String                        factType,
        String                        factId,
        String                        slotName,
        Fact                          argFact)
        throws InputSourceException
    {
        // slotName must not be null, or the equals call throws NullPointerException.
        if (slotName.equals("hostId"))
            return explorerDir.callHandOff(context,"hostId",factType,factId,slotName, argFact);
        return explorerDir.callHandOff(context, "swaplOut", factType, factId,slotName, argFact);
    }


    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError so the lookup can run
     * inside the static logger initializer.
     */
    static Class classForName(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
    static Class hostSwapfileClass;
    
}
