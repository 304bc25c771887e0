package com.sun.eras.kae.io.input.explorerDir;

import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;
import com.sun.eras.kae.engine.ClassNameDataCollectorDesignator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Defines which explorer directories the KAE will analyze.
 */
public class ExplorerDataCollectorDesignator extends ClassNameDataCollectorDesignator  {
    // ----- CLASS CONSTANTS -----

    /**
     * the name of the expected input source implementation.
     */
    private static final String INPUT_EXPLORER_DIR_CLASSNAME = "com.sun.eras.kae.io.input.explorerDir.InputExplorerDir";

    /**
     * the call signature expected for the explorer directory input source constructor.
     */
    private static final Class []   CONSTRUCTOR_SIGNATURE = { loadClass("java.lang.String") };

    // ----- INSTANCE MEMBERS -----
    /**
     * the base data collector designator class will hold the input sources but we'll maintain a parallel list
     * of input directories, storing them as direct string references.
     */
    private List    explorerDirs = new ArrayList();

    // ----- METHODS -----
    /**
     * sets the list of explorer dirs and adds them as input sources as well.
     * @param v the explorer directories
     */
    public void setExplorerDirs(List v) {

	// A null argument is rejected before the current list is replaced, so the existing directories
	// remain.
	if(v == null) {
	    String msg = MessageLocalizer.makeLMS(this, new MessageKey("listExplorerCantNull"),
			                                  "list of explorer directories cannot be null.", null, null);

	    throw new NullPointerException(msg);
	}

	// Only this list is replaced here; each entry is then registered again through
	// addToExplorerDirs.
	explorerDirs = new ArrayList(); // overwrite existing

	// add each of the dirs to the input source list

	for(Iterator it = v.iterator();it.hasNext();) {
	    // Every element must be a String. A non-String element causes a ClassCastException, and a
	    // null element causes a NullPointerException, in both cases after the earlier entries have
	    // already been added.
	    String name = (String) it.next();
	    addToExplorerDirs(name);
	}
    }

    /**
     * adds another explorer directory to process.
     * @param v the explorer directory
     */
    public void addToExplorerDirs(String v) {
	if(v == null) {
	    String msg = MessageLocalizer.makeLMS(this, new MessageKey("explorerCantNull"),
			                                  "explorer directory cannot be null.", null, null);

	    throw new NullPointerException(msg);
	}

	// The directory is the single String argument for the input source's constructor. It is
	// recorded below only after registration succeeds.
	super.addInputSource(INPUT_EXPLORER_DIR_CLASSNAME, CONSTRUCTOR_SIGNATURE, new Object [] { v });
	explorerDirs.add(v);
    }

    /**
     * returns the list of explorer directories.
     * @return the explorer directories
     */
    public List getExplorerDirs() {
	// Callers receive the live list, so changes they make to it bypass addToExplorerDirs.
	return explorerDirs;
    }

    /**
     * returns a comma-separated list of the explorer directories (used for user-readable displays).
     * @return the description
     */
    public String getDescription() {
	StringBuffer    sb = new StringBuffer();
	int i = 0;

	if(explorerDirs == null)
	    sb.append("(null list of explorer directories.)");
	else {
	    int q;

	    // With no entries this gives "(no explorer directories.)"; with ["a"] it gives "a"; with
	    // ["a", "b"] it gives "a, b".
	    if((q = explorerDirs.size()) == 0)
		sb.append("(no explorer directories.)");
	    else {
		if(q == 1)
		    sb.append(explorerDirs.get(0));
		else {
		    for(Iterator it = explorerDirs.iterator();it.hasNext();) {
			sb.append(it.next());
			if(it.hasNext())
			    sb.append(", ");
		    }
		}
	    }
	}

	return sb.toString();
    }

    /**
     * for debugging only; please use {@link ExplorerDataCollectorDesignator#getDescription getDescription}.
     * @return the debug string
     */
    public String toString() {
	StringBuffer    sb = new StringBuffer("explorerDir.ExplorerDataCollectorDesignator[");

	sb.append(getDescription());
	sb.append("]");

	return sb.toString();
    }

    // ----- HELPER METHODS -----
    static Class loadClass(String pClassName) {
	try {
	    return Class.forName(pClassName);
	}
	catch (ClassNotFoundException e) {
	    // A checked exception becomes an Error so that this can be called from a static field
	    // initializer.
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }

}
