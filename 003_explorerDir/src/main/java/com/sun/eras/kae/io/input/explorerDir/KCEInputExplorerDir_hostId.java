/*
 * Answers only the hostId slot. When the explorer has a path and the requested slot is hostId, it
 * writes the explorer's host id as a KPLString onto the fact and returns that fact. For any other
 * slot, or when the explorer has no path, it returns null without touching any fact.
 */
package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.kae.facts.Fact;
import com.sun.eras.kae.facts.FactException;
import com.sun.eras.kae.io.input.InputSourceContextExtension;
import com.sun.eras.kae.io.input.InputSourceException;
import com.sun.eras.kae.io.input.InputSourceFactException;
import com.sun.eras.kae.kpl.model.KPLString;

public class KCEInputExplorerDir_hostId implements ExplorerHandoff {

    private static Logger logger = Logger.getLogger(KCEInputExplorerDir_hostId.class.getName());


    /**
     * Return a slot from a fact from the explorer directory
     * of a Host
     */
    public Fact locateFact( InputSourceContextExtension cxt,
			    InputExplorerDir explorer,
			    String inClass, String inInstance,
			    String inSlot, Fact inFact)
	throws InputSourceException
    {
	Fact newFact = null;
	KPLString value;

	if (explorer.path() == null)	// No explorer directory
	    return null;

	if (!inSlot.equals("hostId"))
	    return null;			// Not my job

	try {
	    // Reusing the caller's fact lets the slot be added to a fact already in progress; a fresh
	    // fact is built only when none was passed in.
	    if (inFact != null)
		newFact = inFact;
	    else
		newFact = new Fact(inClass, inInstance);

	    value = new KPLString(explorer.hostId());
	    if (value == null)
		return null;

	    newFact.set(inSlot, value);

	} catch (FactException e) {
	    // A FactException from creating or setting the fact is rethrown wrapped, with the class
	    // and instance filling placeholders {0} and {1}.
	    throw new InputSourceFactException(InputSourceFactException.CANNOTPUTFACTKEY,
					     "The Fact for class {0} and instance id {1} could not be put into the fact store.",
					     new Object[] {inClass,inInstance},
					     null, e);
	}
	return newFact;

    }


}
