/*
 * Holds a list of proxy items that can be filled lazily from a JCo table and turned back into a
 * table. A list built from a table starts with one null slot per row, and get converts a row into
 * an item only when that slot is first read. Almost every method that changes the list, plus
 * toArray, hashCode and equals, first converts all remaining rows so that positions stay tied to
 * table rows. marshal returns the original table unchanged when no row was ever converted and the
 * layouts match; otherwise it builds a new table from the list.
 */
package com.sap.aii.proxy.framework.core;

import com.sap.mw.jco.IMetaData;
import com.sap.mw.jco.JCO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class JcoBaseList extends BaseList implements Serializable {

    private static final long serialVersionUID = 2009092002L;

    private List list;
    private JCO.Table jcoTable;
    /**
     * Counts converted rows. When it reaches the table's row count, the table reference is
     * dropped.
     */
    private int rowsCopied;

    JcoBaseList(XsdlElementProperties properties) {
        super(properties);
        list = new ArrayList();
    }

    JcoBaseList(XsdlElementProperties properties, JCO.Table jcoTable) {
        super(properties);
        this.jcoTable = jcoTable;
        list = new ArrayList(jcoTable.getNumRows());
        // The null copies are placeholders: a null slot means the row has not been converted yet.
        list = new ArrayList(Collections.nCopies(jcoTable.getNumRows(), null));
    }

    /**
     * Moves the table cursor to the row, then builds the item. A structured item wraps the current
     * row in JcoStructure and JcoBaseTypeData and loads it into a new itemClass instance. A simple
     * item takes column 0. Any failure is rethrown with the item class and index.
     */
    private Object createElementFromRecord(int index) {
        Object el;
        // After the table is dropped, a slot still holding null reaches this check and throws
        // DataAccessException.
        if (jcoTable == null)
            throw new DataAccessException("JCo data source missing for type: " +
                                          properties.getJavaClass().toString());
        jcoTable.setRow(index);
        BaseTypeDescriptor descriptor = properties.getDescriptor();
        try {
            if (descriptor != null) {
                JCO.Structure struct = new JcoStructure(jcoTable);
                BaseTypeData baseTypeDataObj =
                    new JcoBaseTypeData(descriptor,
                                        struct);
                AbstractType abstractType = (AbstractType)itemClass.newInstance();
                abstractType.baseTypeData(baseTypeDataObj);
                el = abstractType;
                rowsCopied++;
                if (rowsCopied == jcoTable.getNumRows())
                    jcoTable = null;
            } else {
                rowsCopied++;
                el = JcoMarshaler.getElementValueFromJco(jcoTable, 0);
                if (rowsCopied == jcoTable.getNumRows())
                    jcoTable = null;
            }
        } catch (Exception ex) {
            throw new DataAccessException("Failed to create record of type: " +
                                          properties.getJavaClass().toString() +
                                          ", index: " + index, ex);
        }
        return el;
    }

    // ensure all elements from JCO table are in list

    private void addElementsFromTable() {
        for (int i = 0;
             jcoTable != null && i < jcoTable.getNumRows(); i++) {
            Object el = list.get(i);
            if (el == null) {
                el = createElementFromRecord(i);
                list.set(i, el);
            }
        }
        // All rows are converted at this point, so the table reference is dropped even when it
        // has no rows.
        jcoTable = null;
    }

    protected final void removeRange(int fromIndex, int toIndex) {
        addElementsFromTable();
        list.subList(fromIndex, toIndex).clear();
    }

    /**
     * Returns a JCO.Table representation of BaseList
     **/

    JCO.Table marshal(int encoding) {
        JCO.Table retTable = null;
        IMetaData jcoMetaData = null;
        JcoBaseTypeDescriptor itemDesc =
            (JcoBaseTypeDescriptor)properties.getDescriptor();
        if (itemDesc != null)
            jcoMetaData = itemDesc.getJcoMetaData(encoding);
        else
            jcoMetaData =
                    ((JcoSimpleListElementProperties)properties).getJcoMetaData(encoding);
        // With rows untouched and a different table length, the rows are copied into a new table
        // with the target layout. With the same length, the table is reused when it has rows or
        // the list is empty. Once any row has been converted, the remaining rows are converted and
        // the table is rebuilt below.
        if (jcoTable != null) {
            if (rowsCopied == 0) {
                if (jcoMetaData.getTabLength() != jcoTable.getTabLength()) {
                    retTable = new JcoTable(jcoMetaData);
                    jcoTable.setRow(0);
                    retTable.copyFrom(jcoTable);
                } else if (jcoTable.getNumRows() != 0 || list == null ||
                           list.isEmpty())
                    retTable = jcoTable;
            } else
                addElementsFromTable();
        }
        if (retTable == null) {
            JcoBaseTypeDescriptor elDesc =
                (JcoBaseTypeDescriptor)properties.getDescriptor();
            JcoTable newTable = new JcoTable(jcoMetaData);
            // Rows are appended up front, and each one is filled by position; a null item leaves
            // its row unfilled.
            newTable.appendRows(list.size());
            if (elDesc != null) {
                for (int i = 0; i < list.size(); i++) {
                    AbstractType el = (AbstractType)list.get(i);
                    newTable.setRow(i);
                    if (el != null) {
                        JCO.Record jcoRecord =
                            JcoMarshaler.marshalRecord(elDesc, el, encoding);
                        newTable.copyRawData(jcoRecord);
                    }
                }
            } else {
                for (int i = 0; i < list.size(); i++) {
                    Object el = list.get(i);
                    newTable.setRow(i);
                    if (el != null)
                        newTable.setValue(el, 0);
                }
            }
            retTable = newTable;
        }
        return retTable;
    }

    public int size() {
        return list.size();
    }

    /**
     * Drops the table without converting any rows, since all of them are discarded.
     */
    public void clear() {
        jcoTable = null;
        list.clear();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public boolean contains(Object o) {
        return indexOf(o) >= 0;
    }

    public boolean containsAll(Collection c) {
        for (Iterator it = c.iterator(); it.hasNext(); )
            if (indexOf(it.next()) == -1)
                return false;
        return true;
    }

    /**
     * An object that is not an item-class instance, including null, gives -1 without scanning, so
     * contains(null) is false.
     */
    public int indexOf(Object o) {
        if (!itemClass.isInstance(o))
            return -1;
        return super.indexOf(o);
    }

    public int lastIndexOf(Object o) {
        if (!itemClass.isInstance(o))
            return -1;
        return super.lastIndexOf(o);
    }

    public Object[] toArray() {
        addElementsFromTable();
        return list.toArray();
    }

    public Object[] toArray(Object[] a) {
        addElementsFromTable();
        return list.toArray(a);
    }

    /**
     * A foreign object returns false before any row is converted.
     */
    public boolean remove(Object o) {
        if (!itemClass.isInstance(o))
            return false;
        // modCount is bumped on each structural change; set only replaces an item and leaves it
        // unchanged.
        modCount++;
        addElementsFromTable();
        return list.remove(o);
    }

    public Object remove(int index) {
        addElementsFromTable();
        modCount++;
        return list.remove(index);
    }

    public boolean removeAll(Collection c) {
        addElementsFromTable();
        modCount++;
        return list.removeAll(c);
    }

    public boolean retainAll(Collection c) {
        addElementsFromTable();
        modCount++;
        return list.retainAll(c);
    }

    public int hashCode() {
        addElementsFromTable();
        return list.hashCode();
    }

    public boolean equals(Object obj) {
        // Reads all remaining rows first, so unread null slots do not affect the comparison.
        addElementsFromTable();
        return list.equals(obj);
    }

    /**
     * Converts only the requested row, so reading one item does not touch the rest of the table.
     */
    public Object get(int index) {
        Object el = list.get(index);
        if (el == null) {
            el = createElementFromRecord(index);
            list.set(index, el);
        }
        return el;
    }

    public Object set(int index, Object element) {
        checkType(element);
        addElementsFromTable();
        return list.set(index, element);
    }

    public boolean add(Object element) {
        checkType(element);
        addElementsFromTable();
        modCount++;
        return list.add(element);
    }

    public void add(int index, Object element) {
        checkType(element);
        addElementsFromTable();
        modCount++;
        list.add(index, element);
    }

    public boolean addAll(Collection c) {
        // Every element is type-checked before anything is added, so a rejected element leaves the
        // list unchanged.
        for (Iterator it = c.iterator(); it.hasNext(); )
            checkType(it.next());
        addElementsFromTable();
        modCount++;
        return list.addAll(c);
    }

    public boolean addAll(int index, Collection c) {
        // The index is checked against the current size, which already counts unconverted rows as
        // null slots.
        if (index > list.size() || index < 0)
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " +
                                                list.size());
        for (Iterator it = c.iterator(); it.hasNext(); )
            checkType(it.next());
        addElementsFromTable();
        modCount++;
        return list.addAll(index, c);
    }
}
