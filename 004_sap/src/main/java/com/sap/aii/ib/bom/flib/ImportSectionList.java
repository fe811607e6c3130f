package com.sap.aii.ib.bom.flib;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Represents an import section as List.
 */
public final class ImportSectionList implements List {
    private final ImportSection imports;

    /**
     * Package-private, so only code in this package can wrap an import section as a List.
     */
    ImportSectionList(ImportSection _importSection) {
        if (_importSection == null) throw new IllegalArgumentException("Parameter \"importSection\" must not be null.");
        this.imports = _importSection;
    }

    /**
     * Returns the size of the import list.
     * @see java.util.List#size()
     */
    public int size() {
        return imports.size();
    }

    /** 
     * Returns true, if no imports are in this import list
     * @see java.util.List#isEmpty()
     */
    public boolean isEmpty() {
        return imports.isEmpty();
    }

    /** 
     * Returns true, if the import section contains this object as import statement.
     * If the parameter is not a String, the result will be false.
     * @see java.util.List#contains(java.lang.Object)
     */
    public boolean contains(Object o) {
        if (o instanceof String) {
            return imports.containsStatement((String)o);
        } else return false;
    }

    /**
     * Iterates over all import statements. 
     * @see java.util.List#iterator()
     */
    public Iterator iterator() {
        return imports.getList().iterator();
    }

    /** 
     * returns the imports as an array.
     * @see java.util.List#toArray()
     */
    public Object[] toArray() {
        return imports.getList().toArray();
    }

    /** 
     * Copies all elements to an array. 
     * @see java.util.List#toArray(java.lang.Object[])
     */
    public Object[] toArray(Object[] a) {
        return imports.getList().toArray(a);
    }

    /** 
     * Appends an entry to the imports list.
     * @see java.util.List#add(java.lang.Object)
     */
    public boolean add(Object o) {
        // Unlike ImportSection.add(String), this path allows duplicates, which getJavaCode later
        // removes.
        add(size(), o);
        return true;
    }

    /** 
     * Removes an entry
     * @see java.util.List#remove(java.lang.Object)
     */
    public boolean remove(Object o) {
        // A non-String argument throws ClassCastException instead of returning false as the List
        // contract expects.
        return imports.remove((String)o);
    }

    /** 
     * Returns true, if the import list contains all elements
     * @see java.util.List#containsAll(java.util.Collection)
     */
    public boolean containsAll(Collection c) {
        return imports.getList().containsAll(c);
    }

    /**
     * Adds all elements to the imports list.
     * @see java.util.List#addAll(java.util.Collection)
     */
    public boolean addAll(Collection c) {
        // Always returns true, even for an empty collection.
        return addAll(size(), c);
    }

    /** 
     * Adds all elements
     * @see java.util.List#addAll(int, java.util.Collection)
     */
    public boolean addAll(int index, Collection c) {
        int i = 0;
        for (Iterator iterator = c.iterator(); iterator.hasNext();) {
            String s = (String)iterator.next();
            // Each element goes after the one before it, so the collection keeps its order at the
            // given index.
            add(index + i, s);
            i++;
        }
        return true;
    }

    /** 
     * Remvoes all elements
     * @see java.util.List#removeAll(java.util.Collection)
     */
    public boolean removeAll(Collection c) {

        List list = imports.getList();
        boolean ret = false;
        for (Iterator iterator = c.iterator(); iterator.hasNext();) {
            String s = (String)iterator.next();
            // Only the first copy of each statement is removed by imports.remove.
            if (list.contains(s)) {
                imports.remove(s);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Retain all elements
     * @see java.util.List#retainAll(java.util.Collection)
     */
    public boolean retainAll(Collection c) {
        // iterate over a copy, since entries are removed from the underlying list
        List list = new ArrayList(imports.getList());
        boolean ret = false;
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            String s = (String)iterator.next();
            if (!c.contains(s)) {
                imports.remove(s);
                ret = true;
            }
        }
        return ret;
    }

    /** 
     * Clears the list
     * @see java.util.List#clear()
     */
    public void clear() {
        // a copy is needed, since removeAll modifies the underlying list while iterating
        removeAll(new ArrayList(imports.getList()));
    }

    /** 
     * Returns true, if m other list containing all elements in the same order.
     * @see java.util.List#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        // Compares with any List by content and order, which a list given for equality may not
        // answer symmetrically.
        return imports.getList().equals(o);
    }

    /** 
     * @see java.util.List#hashCode()
     */
    @Override
    public int hashCode() {
        return imports.getList().hashCode();
    }

    /** 
     * Returns a specific entry
     * @see java.util.List#get(int)
     */
    public Object get(int index) {
        return imports.get(index);
    }

    /** 
     * sets a new entry
     * @see java.util.List#set(int, java.lang.Object)
     */
    public Object set(int index, Object element) {
        return imports.set(index, (String)element);
    }

    /** 
     * Adds a new entry an the given position
     * @see java.util.List#add(int, java.lang.Object)
     */
    public void add(int index, Object element) {
        imports.add(index, (String)element, true);
    }

    /** 
     * removes an entry
     * @see java.util.List#remove(int)
     */
    public Object remove(int index) {
        return imports.remove(index);
    }

    /** 
     * Returns the index of a import statement.
     * @see java.util.List#indexOf(java.lang.Object)
     */
    public int indexOf(Object o) {
        return imports.getList().indexOf(o);
    }

    /** 
     * Returns the index of a import statement, looking from the rear of this list
     * @see java.util.List#lastIndexOf(java.lang.Object)
     */
    public int lastIndexOf(Object o) {
        return imports.getList().lastIndexOf(o);
    }

    /** 
     * returns a lister iterator.
     * @see java.util.List#listIterator()
     */
    public ListIterator listIterator() {
        // The iterators and sub-list come from an unmodifiable view, so changing through them
        // throws UnsupportedOperationException.
        return imports.getList().listIterator();
    }

    /** 
     * Returns a list iterator over the a given position
     * @see java.util.List#listIterator(int)
     */
    public ListIterator listIterator(int index) {
        return imports.getList().listIterator(index);
    }

    /** 
     * Returns a sublist of the import 
     * @see java.util.List#subList(int, int)
     */
    public List subList(int fromIndex, int toIndex) {
        return imports.getList().subList(fromIndex, toIndex);
    }

    /**
     * Remove an import list listener from this import section.
     * 
     * @param l
     *            the listener
     */
    public void removeImportListListener(IImportListListener l) {
        imports.removeImportListListener(l);
    }

    /**
     * Adds an import list listener to this import section.
     * 
     * @param l
     *            the listener
     */
    public void addImportListListener(IImportListListener l) {
        imports.addImportListListener(l);
    }
}
