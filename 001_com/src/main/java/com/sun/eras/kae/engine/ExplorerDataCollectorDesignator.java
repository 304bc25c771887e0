/*
 * Designates a data collector that reads explorer directories. Each directory added is registered
 * with the superclass as an input source of the InputExplorerDir class, built from one String
 * argument, and its name is also kept in a local list. setExplorerDirs starts a new local list and
 * adds each entry through addToExplorerDirs. getDescription and toString render that list.
 */
package com.sun.eras.kae.engine;

import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class
ExplorerDataCollectorDesignator extends ClassNameDataCollectorDesignator {
    /**
     * Fully qualified name of the input source class created for each directory.
     */
    private static final String explorerDirClassName =
            "com.sun.eras.kae.io.input.explorerDir.InputExplorerDir";
    /**
     * Constructor parameter types for that class: a single String, matched by the one-element
     * params array in addToExplorerDirs.
     */
    private static final Class types[] = {
        String.class,
    };
    private List explorerDirs = new ArrayList();
    
    public void setExplorerDirs(List explorerDirs) {
        // A null list is rejected with a localized NullPointerException. A null element fails in
        // addToExplorerDirs, and a non-String element fails the cast; entries before it stay
        // added.
        if (null == explorerDirs) {
            MessageKey messageKey = new MessageKey("listExplorerCantNull");
            String messageDefault =
                    "list of explorer directories cannot be null.";
            String message =
                    MessageLocalizer.makeLMS(this, messageKey, messageDefault, null, null);
            throw new NullPointerException(message);
        }
        this.explorerDirs = new ArrayList();
        Iterator iter = explorerDirs.iterator();
        while (iter.hasNext()) {
            addToExplorerDirs((String)iter.next());
        }
    }
    
    public void addToExplorerDirs(String explorerDir) {
        if (null == explorerDir) {
            MessageKey messageKey = new MessageKey("explorerCantNull");
            String messageDefault =
                    "explorer directory cannot be null.";
            String message =
                    MessageLocalizer.makeLMS(this, messageKey, messageDefault, null, null);
            throw new NullPointerException(message);
        }
        Object params[] = { explorerDir };
        // The source is registered before the name is recorded, so if addInputSource throws, the
        // local list is unchanged.
        super.addInputSource(explorerDirClassName, types, params);
        this.explorerDirs.add(explorerDir);
    }
    
    public List getExplorerDirs() {
        return(this.explorerDirs);
    }
    
    /**
     * Joins the names with ", ", so [a, b] gives "a, b" and [a] gives "a"; null and empty lists
     * give parenthesized placeholder texts.
     */
    public String getDescription() {
        StringBuffer descriptionBuffer = new StringBuffer();
        List explorerDirs = getExplorerDirs();
        // -1 is only an initial value; the real size is assigned inside the second test.
        int numExplorerDirs = -1;
        if (null == explorerDirs) {
            descriptionBuffer.append("(null list of explorer directories.)");
        } else if ((numExplorerDirs = explorerDirs.size()) == 0) {
            descriptionBuffer.append("(no explorer directories.)");
        } else if (numExplorerDirs != 1) {
            Iterator explorerDirsIter = explorerDirs.iterator();
            while (explorerDirsIter.hasNext()) {
                descriptionBuffer.append(explorerDirsIter.next());
                if (explorerDirsIter.hasNext()) {
                    descriptionBuffer.append(", ");
                }
            }
        } else {
            descriptionBuffer.append(explorerDirs.get(0));
        }       
        return(descriptionBuffer.toString());
    }
    
    public String toString() {
        StringBuffer toStringBuffer = new StringBuffer("ExplorerDataCollectorDesignator[");
        toStringBuffer.append(getDescription());
        toStringBuffer.append("]");
        return(toStringBuffer.toString());
    }
}
