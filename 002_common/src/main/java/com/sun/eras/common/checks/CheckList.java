package com.sun.eras.common.checks;

import com.sun.eras.common.checks.filters.CheckFilter;
import com.sun.eras.common.logging4.Logger;
import com.sun.eras.common.util.MessageKey;
import com.sun.eras.common.util.MessageLocalizer;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

/**
 * <p>CheckList has a list of checks.</p>
 * <p>
 * No two checks with the same id may be in the list. Adding and setting
 * validate this against the whole list, also when working on a sub list.</p>
 */


public class CheckList implements List, java.io.Serializable {

    static Class checkListClass;

    /**
     * Standard Logger object
     */
    private static final Logger logger = Logger.getLogger((checkListClass == null ? (checkListClass = loadClass("com.sun.eras.common.checks.CheckList")) : checkListClass).getName());


    static final long serialVersionUID = 715264954171179119L;

    /**
     * servant holds the elements this list shows. largerServant is the whole top-level list that
     * duplicate ids are checked against. Both are the same list unless this is a sub list view.
     */
    private List servant = new java.util.ArrayList();
    private List largerServant = servant;

    /**
     * <p>Constructor for CheckList</p>
     * <p>If the collection that is passed in is null, the list stays empty.</p>
     *
     * @param collection the collection to be used in constructing this check list.
     * @param filter     the check filter to apply to allow or disallow certain checks in the collection.
     */
    public CheckList(java.util.Collection collection, CheckFilter filter) {
        if (collection != null) {
            addAll(collection, filter);
        }
    }

    public CheckList(java.util.Collection collection) {
        this(collection, null);
    }

    public CheckList() {
        this(null, null);
    }

    /**
     * Creates a view of a part of a larger check list. Uniqueness is still
     * validated against the whole larger list.
     */
    public CheckList(final CheckList largerCheckList,
                        final int fromIndex, final int toIndex) {
        // Shares storage with the parent. Changes through either one show in both, and structural
        // changes made to the parent outside this view break the view.
        servant = largerCheckList.servant.subList(fromIndex, toIndex);
        // Takes the parent's largerServant, not its servant, so even nested sub lists validate
        // against the top-level list.
        largerServant = largerCheckList.largerServant;
    }

    /**
     * Helper method for <code>add()</code>,
     * <code>set()</code>, etc. to validate indexes.
     */
    protected void validateIndex(int index, final boolean include_end)
            throws IndexOutOfBoundsException {
        // include_end allows index == size as an insertion point. With size 3, include_end true
        // accepts 0 to 3 and false accepts 0 to 2.
        if (index < 0) throw new IndexOutOfBoundsException();
        if (include_end) index--;
        if (index >= size()) throw new IndexOutOfBoundsException();
    }

    /**
     * Tells us if the check is a duplicate of another check in the <strong>larger structure</strong> that this collection is a part of. If this is the larger structure, then the whole list is considered.
     *
     * @param check the check being added.
     * @return a boolean indicating whether the addition of the Check is allowed.
     */
    boolean isAddOk(final Check check) {
        // The new check's id must not be null, or this throws NullPointerException. Existing
        // checks with a null id never match. The scan is linear over the whole larger list.
        final String mine = check.getId();
        boolean ret = true;
        for (java.util.Iterator i = largerServant.iterator(); i.hasNext();) {
            if (mine.equals(((Check) i.next()).getId())) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    /**
     * Is the replacing of an existing Check allowed? It is when both are the same check or have the same id; otherwise <code>isAddOk(Check)</code> decides.
     *
     * @param oldOne the check being removed.
     * @param newOne the check being added.
     * @return a boolean indicating whether the replacement is allowed.
     */
    boolean isSetOk(final Check oldOne, final Check newOne) {
        final boolean ret;
        // Replacing an entry with one of the same id is allowed because the old entry leaves.
        // Otherwise the new id must not occur anywhere, including in the old entry.
        if (oldOne == newOne) ret = true;
        else if (oldOne.getId() == null ? newOne.getId() == null : oldOne.getId().equals(newOne.getId())) ret = true;
        else ret = isAddOk(newOne);
        return ret;
    }

    /**
     * Checks whether adding a Check object would cause a duplicate id.
     *
     * @param obj the Check to add.
     * @exception IllegalArgumentException if a Check with the same id is found already in the collection.
     * @exception  ClassCastException if the parameter is not a Check object.
     */
    protected void validateAdd(Object obj) throws ClassCastException, IllegalArgumentException {
        // A non-Check throws ClassCastException before any list state is read.
        final Check check = (Check) obj;
        final String newone = check.getId();
        if (!isAddOk(check)) {
            MessageKey mk = new MessageKey("newelementsidmustbeuniqueAdding");
            Object[] objs = new Object[1];
            objs[0] = check.getId();
            String m = MessageLocalizer.makeLMS(this, mk, "new element's id must be unique. Adding " + objs[0], objs, null);
            throw new IllegalArgumentException(m);
        }
    }

    /**
     * Checks whether setting a Check object at an index would cause a duplicate id.
     *
     * @param obj   the Check to set.
     * @param index index where the Check is placed.
     * @exception IllegalArgumentException if a Check with the same id is found already in the collection.
     * @exception  ClassCastException if the first parameter is not a Check object.
     */
    protected void validateSet(Object obj, int index) throws ClassCastException, IllegalArgumentException {
        final Check check = (Check) obj;
        final String newone = check.getId();
        // The index has already been validated by setCheck, so getCheck cannot go out of range
        // here.
        if (!isSetOk(getCheck(index), check)) {
            MessageKey mk = new MessageKey("newelementsidmustbeuniqueSettingatindex");
            Object[] objs = new Object[2];
            objs[0] = check.getId();
            objs[1] = new Integer(index);
            String m = MessageLocalizer.makeLMS(this,mk, "new element's id must be unique. Setting " + objs[0] + " at index " + objs[1], objs, null);
            throw new IllegalArgumentException(m);
        }
    }

    /**
     * Provides a way to add an entire collection of checks while applying an optional filter.
     *
     * @param index      the index to add at
     * @param collection the collection of checks to add
     * @param filter     The filter to apply while examining the collection to add
     * @return boolean indicating whether the list changed.
     */
    public boolean addAll(final int index, final java.util.Collection collection, final CheckFilter filter) {
        logger.fine("CheckList.addAll");
        // The index may equal size, which appends.
        validateIndex(index, true);
        int i = index;
        boolean changed = false;
        // The collection must not be null; only the constructor guards against that.
        for (Object o : collection) {
            final Check check = (Check) o;
            // A null filter accepts every check.
            if (filter != null) {
                if (!filter.match(check)) {
                    //the check doesn't match our filter
                    continue;
                }
            }
            // Each check is validated against the list as it grows, so two checks with the same id
            // inside the collection are rejected as well. Checks added before a rejection stay in
            // the list.
            validateAdd(check);
            servant.add(i, check);
            i++;
            changed = true;
        }
        return changed;
    }

    /**
     * Provides a way to add an entire collection of checks while applying an optional filter.
     * This version places the elements at the end of this checklist.
     *
     * @param filter     the filter to apply when adding checks to this checklist.
     * @param collection the collection of checks to add
     * @return boolean indicating whether the list changed.
     */
    public boolean addAll(java.util.Collection collection, CheckFilter filter) {
        // Appends at the end of this list. On a sub list that is the end of the view, not of the
        // larger list.
        return addAll(servant.size(), collection, filter);
    }

    /**
     * Removes the elements that match the filter.
     *
     * @return a boolean indicating whether the collection has changed.
     */
    public boolean removeAll(final CheckFilter filter) {
        // The filter must not be null. On a sub list, removal also takes the checks out of the
        // larger list.
        final java.util.Iterator i = servant.iterator();
        boolean changed = false;
        while (i.hasNext()) {
            final Check nextCheck = ((Check) i.next());
            if (filter.match(nextCheck)) {
                i.remove();
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Removes the elements that do not match the filter.
     *
     * @return a boolean indicating whether the collection has changed.
     */
    public boolean retainAll(final CheckFilter filter) {
        final java.util.Iterator i = servant.iterator();
        boolean changed = false;
        while (i.hasNext()) {
            final Check nextCheck = ((Check) i.next());
            if (!filter.match(nextCheck)) {
                changed = true;
                i.remove();
            }
        }
        return changed;
    }

    /**
     * Returns the check located at a particular point in the list.
     * @param i the index
     * @return the check
     */
    public Check getCheck(final int i) {
        return (Check) servant.get(i);
    }

    /**
     * Remove the check at a particular point in the list.
     * @param i the index
     * @return the check that was removed.
     */
    public Check removeCheck(final int i) {
        return (Check) servant.remove(i);
    }

    /**
     * Sets the check at a particular point in the list.
     *
     * @param i the index
     * @param obj the object we wish to place at that index
     * @return the previous value.
     */
    public Check setCheck(final int i, final Check obj) {
        // Index check comes first, so getCheck in validateSet never sees a bad index.
        validateIndex(i, false);
        validateSet(obj, i);
        return (Check) servant.set(i, obj);
    }

    /**
     * Returns an array containing all of the checks in this list in proper sequence (from first to last element).
     *
     * @return Returns an array containing all of the checks in this list in proper sequence (from first to last element).
     */
    public Check[] toCheckArray() {
        return (Check[]) servant.toArray(new Check[0]);
    }


    // ADD ===========================================================================

    public void add(int index, Object obj) {
        // Validates the index before the id, so a bad index reports IndexOutOfBoundsException even
        // when the id is also a duplicate.
        validateIndex(index, true);
        validateAdd(obj);
        servant.add(index, obj);
    }

    public boolean add(Object obj) {
        add(servant.size(), obj);
        return true;
    }

    // ADD ALL =====================================================================

    public boolean addAll(Collection co) {
        return addAll(servant.size(), co, null);
    }

    public boolean addAll(int index, Collection co) {
        return addAll(index, co, null);
    }

    public void clear() {
        servant.clear();
    }

    public boolean contains(Object obj) {
        return servant.contains(obj);
    }

    public boolean containsAll(Collection co) {
        return servant.containsAll(co);
    }

    /**
     * Equal only to another CheckList with the same checks in the same order. A plain List with
     * the same elements is not equal.
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CheckList)) return false;
        return servant.equals(((CheckList) obj).servant);
    }

    /**
     * Always throws, so a CheckList cannot be a hash key or a HashSet element.
     */
    public int hashCode() {
        throw new UnsupportedOperationException();
    }

    // WRAPPER METHODS =============================================================

    public Object get(int i) {
        return servant.get(i);
    }

    public int indexOf(Object obj) {
        return servant.indexOf(obj);
    }

    public boolean isEmpty() {
        return servant.isEmpty();
    }

    /**
     * Package access for CheckIterator, which needs the storage's own iterator.
     */
    ListIterator underlyingIterator() {
        return servant.listIterator();
    }

    ListIterator underlyingIterator(int index) {
        return servant.listIterator(index);
    }

    /**
     * Every iterator this list hands out is a CheckIterator, so add and set through it throw.
     */
    public java.util.Iterator iterator() {
        return checkIterator();
    }

    /**
     * Produces an iterator of checks in this list, starting at the given index.
     *
     * @return the iterator of checks in this list.
     */
    public CheckIterator checkIterator(int index) {
        return new CheckIterator(this, index);
    }

    /**
     * Produces an iterator of checks in this list.
     * @return the iterator of checks in this list.
     */
    public CheckIterator checkIterator() {
        return new CheckIterator(this);
    }

    public int lastIndexOf(Object obj) {
        return servant.lastIndexOf(obj);
    }

    public ListIterator listIterator() {
        return checkIterator();
    }

    public ListIterator listIterator(int index) {
        return checkIterator(index);
    }

    /**
     * Removals skip validation: they cannot create a duplicate id.
     */
    public Object remove(int i) {
        return servant.remove(i);
    }

    public boolean remove(Object obj) {
        return servant.remove(obj);
    }

    public boolean removeAll(Collection co) {
        return servant.removeAll(co);
    }

    public boolean retainAll(Collection co) {
        return servant.retainAll(co);
    }

    public Object set(int i, Object obj) {
        // A non-Check argument throws ClassCastException, and the id must be unique as for
        // setCheck.
        return setCheck(i, (Check) obj);
    }

    public int size() {
        return servant.size();
    }

    // Special implementation

    public java.util.List subList(int from_index, int to_index) {
        return new CheckList(this, from_index, to_index);
    }

    public Object[] toArray() {
        return servant.toArray();
    }

    /**
     * Only a Check[] is accepted; even an Object[] throws ArrayStoreException.
     */
    public Object[] toArray(Object[] array) {
        if (!(array instanceof Check[])) {
            MessageKey mk = new MessageKey("mustbeCheck");
            String m = MessageLocalizer.makeLMS(this, mk, "must be Check[]", null, null);
            throw new java.lang.ArrayStoreException(m);
        }
        return servant.toArray(array);
    }

    /**
     * Shows ids only, for example "CheckList[a,b]" for checks with ids a and b.
     */
    public String toString() {
        final StringBuffer ret = new StringBuffer("CheckList[");
        for (CheckIterator i = checkIterator(); i.hasNext();) {
            final String id = i.nextCheck().getId();
            ret.append(id);
            if (i.hasNext()) ret.append(",");
        }
        ret.append("]");
        return ret.toString();
    }

    static Class loadClass(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
} // end CheckList class
