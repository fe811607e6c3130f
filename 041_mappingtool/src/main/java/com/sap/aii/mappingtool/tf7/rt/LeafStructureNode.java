/*
 * Represents a leaf element of the output generation tree. startNode opens a tag for qname and
 * writes an optional raw namespace declaration, putValue forwards the value, and endNode closes
 * the tag. Sorting is optional: a SortParams record exists only after setSortField, and until then
 * the sort getters return null and setComparator throws.
 */
package com.sap.aii.mappingtool.tf7.rt;

import com.sap.aii.mappingtool.flib7.Arithm;
import com.sap.aii.mappingtool.tf7.IOutputHandler;

import java.util.Comparator;

/**
 * Leaf node in genereation tree
 */
public class LeafStructureNode extends AStructureNode {
  /**
   * Raw attribute text written right after the start tag; null means none is written.
   */
  protected String nsDecl;

  /**
   * Null means the node is unsorted; isSorted tests exactly this.
   */
  protected SortParams sort = null;

  static protected class SortParams {
    public String sortField;
    public boolean accending = true;
    public Comparator comp = STRING_COMP;
  }

  static final public Comparator STRING_COMP = String.CASE_INSENSITIVE_ORDER;

  public static class NumberComparator implements Comparator {
    public synchronized int compare(Object o1, Object o2) {
      // Compares by value rather than text, so "10" sorts after "9", whereas STRING_COMP puts "10"
      // first.
      return Arithm.toBigDecimal(o1.toString()).compareTo(Arithm.toBigDecimal(o2.toString()));
    }
  }

  /**
   * Comparator ordering Object as numeric values.
   */
  static final public Comparator NUM_COMP = new NumberComparator();

  LeafStructureNode(String name, IResIterator iter, int min, int max, String nsDecl) {
    super(name, iter, min, max);
    setNSDeclarations(nsDecl);
  }

  public void setNSDeclarations(String decl) {
    nsDecl = decl;
  }

  public void putValue(IOutputHandler handler, Object value) {
    handler.putValue(value);
  }

  public void startNode(IOutputHandler handler) {
    handler.startTag(qname);
    if (nsDecl != null) {
      handler.addRawAttribute(nsDecl);
    }
  }

  public void endNode(IOutputHandler handler) {
    handler.closeTag();
  }

  public boolean isSorted() {
    return sort != null;
  }

  /**
   * @see com.sap.aii.mappingtool.tf7.rt.IStructureNode#setSortField(String,boolean)
   */
  public void setSortField(String sortField, boolean accending) {
    // Defaults the comparator to the case-insensitive string order.
    setSortField(sortField, STRING_COMP, accending);
  }

  /**
   * @see com.sap.aii.mappingtool.tf7.rt.IStructureNode#setSortField(String,Comparator,boolean)
   */
  public void setSortField(String sortField, Comparator comp, boolean accending) {
    // Replaces any earlier sort settings with a new record.
    sort = new SortParams();
    sort.accending = accending;
    sort.sortField = sortField;
    sort.comp = comp;
  }

  public String getSortField() {
    if (sort != null) {
      return sort.sortField;
    } else {
      return null;
    }
  }

  public boolean isAccending() {
    return sort.accending;
  }

  public void setComparator(Comparator comp) {
    // Only a node that already has a sort field may change its comparator.
    if (sort == null) {
      throw new IllegalStateException("Node is not sorted. No comparator allowed");
    }
    sort.comp = comp;
  }

  public Comparator getComparator() {
    if (sort != null) {
      return sort.comp;
    } else {
      return null;
    }
  }
}
