package com.sun.eras.kae.engine.kce;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.TreeSet;

/**
 * The Class KCECheckEnumeration.<br>
 * 
 */
public class KCECheckEnumeration implements Enumeration {

    /** The elements. */
    private TreeSet elements = new TreeSet();

    /** The iterator. */
    private Iterator iterator = null;

    /**
     * Instantiates a new k c e check enumeration.
     */
    public KCECheckEnumeration() {
        super();
    }

    /**
     * Adds the.
     * <p>
     * The added item at it's natural (alphabetic) position in the list.
     * </p>
     * 
     * @param item
     *                The item.
     */
    public void add(final String item) {
        // Null and empty items are ignored. Duplicates collapse, and items come out in String
        // natural order because elements is a TreeSet.
        if (item == null || item.equals("")) {
            return;
        }
        this.elements.add(item);
    }

    /**
     * Checks for more elements.
     * 
     * @return true, if successful
     */
    public boolean hasMoreElements() {
        // The iterator is created on first use, so every add made before then is seen.
        if (this.iterator == null) {
            this.iterator = this.elements.iterator();
        }
        return this.iterator.hasNext();
    }

    /**
     * Next element.
     * 
     * @return the object
     * @throws NoSuchElementException
     *                 the no such element exception
     */
    public Object nextElement() throws NoSuchElementException {
        if (this.iterator == null) {
            this.iterator = this.elements.iterator();
        }
        if (this.iterator.hasNext()) {
            return this.iterator.next();
        }
        throw new NoSuchElementException();
    }

    /**
     * Reset.
     */
    public void reset() {
        // The next call starts again from the first element. Adding after enumeration has begun
        // needs a reset first, since the TreeSet iterator is fail-fast.
        this.iterator = null;
    }
}
