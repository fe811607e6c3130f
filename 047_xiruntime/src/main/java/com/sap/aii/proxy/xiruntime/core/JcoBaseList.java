package com.sap.aii.proxy.xiruntime.core;

import com.sap.mw.jco.IMetaData;
import com.sap.mw.jco.JCO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents the JCo specific baselist implementation. All methods
 * of java.util.List are overwritten considering lazy transformation.
 */
final class JcoBaseList extends BaseList implements Serializable {
  private static final long serialVersionUID = 2009092002L;

  /** The backend list */
  private List list = null;
  /** A reference to the original JCO table */
  private JCO.Table jcoTable = null;
  /** The number of rows already copied to backend list */
  private int rowsCopied = 0;

  /**
   * Creates an empty list without JCO table reference.
   */
  JcoBaseList(XsdlElementProperties listProperties) {
    super(listProperties);
    list = new ArrayList();
  }

  /**
   * Constructor used during demarshalling with existing JCO table reference.
   */
  JcoBaseList(XsdlElementProperties listProperties, JCO.Table jcoTable) {
    super(listProperties);
    this.jcoTable = jcoTable;
    list = new ArrayList(jcoTable.getNumRows());
    // Every row starts as a null placeholder; a null slot means the row has not yet been converted
    // from the table.
    list = new ArrayList(Collections.nCopies(jcoTable.getNumRows(), null));
  }

  /**
   * Creates new list element and returns it.
   */
  private Object createElementFromRecord(int index) {
    if (jcoTable != null) {
      // The table cursor must point at the row before the structure or the value is read.
      jcoTable.setRow(index);
      BaseTypeDescriptor descriptor = properties.getDescriptor();
      try {
        if (descriptor != null) {
          JCO.Structure struct = new com.sap.aii.proxy.xiruntime.core.JcoStructure(jcoTable);
          BaseTypeData baseTypeDataObj = new com.sap.aii.proxy.xiruntime.core.JcoBaseTypeData(descriptor, struct);
          AbstractType el = (AbstractType) itemClass.newInstance();
          el.baseTypeData(baseTypeDataObj);
          // Once every row has been converted the table reference is dropped, which also means
          // marshal can no longer reuse the table directly.
          rowsCopied++;
          if (rowsCopied == jcoTable.getNumRows()) {
            jcoTable = null;
          }
          return el;
        } else {
          rowsCopied++;
          // A simple-type list reads column 0 of the current row.
          Object value = JcoMarshaler.getElementValueFromJco(jcoTable, 0);
          if (rowsCopied == jcoTable.getNumRows()) {
            jcoTable = null;
          }
          return value;
        }
      } catch (Exception e) {
        throw new DataAccessException("Failed to create record of type: " + properties.getJavaClass().toString() + ", index: " + index, e);
      }
    }
    throw new DataAccessException("JCo data source missing for type: " + properties.getJavaClass().toString());
  }

  /**
   * Checks if there are rows in the containing table, which have not been
   * copied yet to the backend list. If so, new list elements are created and
   * added to the backend list.
   */
  private void addElementsFromTable() {
    int i = 0;
    // The jcoTable check is repeated on each pass because converting the last row sets it to null
    // and ends the loop.
    while ((jcoTable != null) && (i < jcoTable.getNumRows())) {
      Object element = list.get(i);
      // Only null slots are converted, so rows already fetched through get are not rebuilt.
      if (element == null) {
        // create element from row
        list.set(i, createElementFromRecord(i));
      }
      i++;
    }
    // All rows are converted at this point, so the table reference is dropped even when it has no rows.
    jcoTable = null;
  }

  protected final void removeRange(int fromIndex, int toIndex) {
    // Every row is converted before the backing list is shifted, because positions in the list and
    // rows in the table would otherwise no longer match.
    addElementsFromTable();
    list.subList(fromIndex, toIndex).clear();
  }

  /**
   * This method is used during marshalling. If the original JCO table is still
   * present and no rows have been copied from it yet, it is returned directly
   * or copied into a new table when the table lengths differ. Otherwise a new
   * JCO table is created and all list elements are copied from the backend
   * list to the new table.
   */
  JCO.Table marshal(final int encoding) {
    JCO.Table retTable = null;
    IMetaData jcoMetaData = null;

    // the next line is a solution for the case the List contains a complex type
    JcoBaseTypeDescriptor itemDesc = (JcoBaseTypeDescriptor) properties.getDescriptor();
    if (itemDesc != null) {
      jcoMetaData = itemDesc.getJcoMetaData(encoding);
    } else {
      // the next line is a solution for the case the List contains a simple type instead of a complex Type
      jcoMetaData = ((JcoSimpleListElementProperties) properties).getJcoMetaData(encoding);
    }

    // A non-null table means every row still matches the table, because each mutator first
    // converts all rows and the last conversion clears the reference.
    if (jcoTable != null) {// jcoTable!=null means no modification that touched the list at time of marshaling.
      if (rowsCopied == 0) {// rowsCopied==0 means no rows have been copied yet from the table into the list
        // try to use well known copying mechanisms for maximum performance
        if (jcoMetaData.getTabLength() != jcoTable.getTabLength()) {
          // Little trick: JCO regards List and Content Class of type as compatible.
          retTable = new JcoTable(jcoMetaData);
          // The source cursor is reset to the first row before the copy.
          jcoTable.setRow(0);
          retTable.copyFrom(jcoTable);
        } else {
          //if jcoTable.getTabLength()==0, then this row already points to the first line.
          retTable = jcoTable;
        }
      } else {
        // copy all elements from backend list and containing table to return table
        addElementsFromTable();
      }
    }

    // A null result here means the table was converted or dropped, so the table is rebuilt from
    // the list.
    if (retTable == null) {
      // copy all elements from list to return table
      JcoBaseTypeDescriptor elDesc = (JcoBaseTypeDescriptor) properties.getDescriptor();
      // This trick avoids that the JCo.Table changes its rows based on the record content class.
      JcoTable newTable = new JcoTable(jcoMetaData);
      // All rows are added first; null elements leave their row at its initial contents.
      newTable.appendRows(list.size());

      // the next block supports the case where the List contains a complex type
      if (elDesc != null) {
        for (int i = 0; i < list.size(); i++) {
          AbstractType el = (AbstractType) list.get(i);
          newTable.setRow(i);
          // the next line covers the case where the Element in the list is null
          if (el != null) {
            JCO.Record jcoRecord = JcoMarshaler.marshalRecord(elDesc, el, encoding);
            newTable.copyRawData(jcoRecord);
          }
        }
      } else {
        // This block covers the case where the List contains a simple type.
        for (int i = 0; i < list.size(); i++) {
          Object el = list.get(i);
          newTable.setRow(i);
          if (el != null) {
            newTable.setValue(el, 0);
          }
        }
      }
      retTable = newTable;
    }

    return retTable;
  }

  // ### API methods ###

  public int size() {
    // Size comes from the placeholder list, so it is right even before any row has been converted.
    return list.size();
  }

  public void clear() {
    // Dropping the table stops any later conversion from overwriting the cleared list.
    jcoTable = null;
    list.clear();
  }

  public boolean isEmpty() {
    return list.isEmpty();
  }

  public boolean contains(Object o) {
    return (indexOf(o) >= 0);
  }

  public boolean containsAll(Collection c) {
    Iterator it = c.iterator();
    while (it.hasNext()) {
      if (indexOf(it.next()) == -1) { return false; }
    }
    return true;
  }

  public int indexOf(Object o) {
    // Objects of another type, including null, are reported as absent without touching the list.
    if (!itemClass.isInstance(o)) { return -1; }
    return super.indexOf(o);
  }

  public int lastIndexOf(Object o) {
    if (!itemClass.isInstance(o)) { return -1; }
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

  public boolean remove(Object o) {
    if (!itemClass.isInstance(o)) { return false; }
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
    addElementsFromTable();
    return list.equals(obj);
  }

  public Object get(int index) {
    // Converts a single row on first access and caches it; other rows stay unconverted.
    Object element = list.get(index);
    if (element == null) {
      // create element from row
      element = createElementFromRecord(index);
      list.set(index, element);
    }
    return element;
  }

  public Object set(int index, Object element) {
    checkType(element);
    addElementsFromTable();
    // We do not increment modCount as we don't add or delete any elements.
    return list.set(index, element);
  }

  public boolean add(Object element) {
    checkType(element);
    addElementsFromTable();
    // We have to increment modCount as we might add an element.
    modCount++;
    return list.add(element);
  }

  public void add(int index, Object element) {
    checkType(element);
    addElementsFromTable();
    // We have to increment modCount as we might add an element.
    modCount++;
    list.add(index, element);
  }

  public boolean addAll(Collection c) {
    Iterator it = c.iterator();
    while (it.hasNext()) {
      checkType(it.next());
    }
    addElementsFromTable();
    // We have to increment modCount as we might add some elements.
    modCount++;
    return list.addAll(c);
  }

  public boolean addAll(int index, Collection c) {
    // The bounds check runs before type checks so a bad index fails before any conversion.
    if (index > list.size() || index < 0) { throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + list.size()); }
    Iterator it = c.iterator();
    // While adding all objects, we best check all objects first.
    while (it.hasNext()) {
      checkType(it.next());
    }
    addElementsFromTable();
    // We have to increment modCount as we might add some elements.
    modCount++;
    return list.addAll(index, c);
  }

}
