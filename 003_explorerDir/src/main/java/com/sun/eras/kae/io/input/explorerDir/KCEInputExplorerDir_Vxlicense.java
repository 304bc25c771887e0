/*
 * Forwards each Vxlicense request, unchanged, to the handler that the explorer directory resolves
 * for "License", so this class does no parsing or caching of its own.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;

public class KCEInputExplorerDir_Vxlicense
	implements ExplorerHandoff 
{

	//
	//  ----------------   ExplorerHandoff interface
	//
	public Fact locateFact(
					InputSourceContextExtension inputCon, InputExplorerDir dir, 
					String className, String instanceId, String slotName, 
					Fact opNewFact) 
		throws InputSourceException 
        {

		boolean debug = false;
		
        	if (debug) 
		{
		    inputCon.logger().logTrace (
						dir + "Vxlicense -> licenses " +
						className + "," + instanceId + ", " + slotName);
		}

		// Class, instance, slot and any supplied fact pass through as given, and the License
		// handler's result or exception goes straight back to the caller.
		return dir.callHandOff (inputCon, "License", 
					className, instanceId, slotName, 
					opNewFact);
        }


}
