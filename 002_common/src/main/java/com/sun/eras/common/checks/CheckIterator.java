/*
 * Walks the checks of a CheckList through the backing list's own list iterator, which CheckList
 * hands out through package-private methods. Moving forward and back, index queries and removal go
 * straight to that iterator, and nextCheck and previousCheck just cast the element to Check.
 * Setting and adding throw, so elements can only enter through CheckList, where the duplicate id
 * check runs.
 */
package com.sun.eras.common.checks;

import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Iterator over the checks of a CheckList. Setting and adding are not supported.
 */
public class CheckIterator implements ListIterator {

    /**
     * Filled on first use by loadClass while the logger is being set up.
     */
    static Class checkIteratorClass;

    /**
     * Standard Logger object
     */
    private static final Logger logger = Logger.getLogger((checkIteratorClass == null ? (checkIteratorClass = loadClass("com.sun.eras.common.checks.CheckIterator")) : checkIteratorClass).getName());


    private ListIterator underlyingIterator;

    /**
     * withIndex chooses between starting at index and starting at the front; index goes to the
     * backing list unchecked, so an out of range value fails there.
     */
    private CheckIterator(CheckList list, boolean withIndex, int index) {
        if (list == null) {
            MessageKey mk = new MessageKey("checklistcannotbenull");
            String m = MessageLocalizer.makeLMS(this, mk, "checklist cannot be null", null, null);
            throw new IllegalArgumentException(m);
        }
        if (withIndex) {
            underlyingIterator = list.underlyingIterator(index);
        } else {
            underlyingIterator = list.underlyingIterator();
        }
    }

    public CheckIterator(CheckList list) {
        this(list, false, 0);
    }

    public CheckIterator(CheckList list, int index) {
        this(list, true, index);
    }

    public boolean hasNext() {
        return underlyingIterator.hasNext();
    }

    public Object next() throws NoSuchElementException {
        return underlyingIterator.next();
    }

    public int nextIndex() {
        return underlyingIterator.nextIndex();
    }

    public Check nextCheck() {
        return (Check) next();
    }

    public boolean hasPrevious() {
        return underlyingIterator.hasPrevious();
    }

    public Object previous() throws NoSuchElementException {
        return underlyingIterator.previous();
    }

    public int previousIndex() {
        return underlyingIterator.previousIndex();
    }

    public Check previousCheck() {
        return (Check) previous();
    }

    public void set(Object o) {
        throw new UnsupportedOperationException();
    }

    public void add(Object o) {
        throw new UnsupportedOperationException();
    }

    /**
     * Removal needs no id check, so it passes straight through and shrinks the CheckList itself.
     */
    public void remove() {
        underlyingIterator.remove();
    }

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError, so a failed lookup during static
     * setup surfaces as an Error.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

}
