package com.sap.aii.mappingtool.tf3.rt;

import com.sap.aii.mappingtool.flib3.Arithm;
import com.sap.aii.mappingtool.tf3.IOutputHandler;

import java.math.BigDecimal;
import java.util.Comparator;

/**
 * Structure tree node representing a tree leaf.
 */
public class LeafStructureNode extends AStructureNode {
  /**
   * Holder for sort parameters.
   */
  protected static class SortParams {
    /**
     * Comparator
     */
    public Comparator comp = LeafStructureNode.STRING_COMP;

    /**
     * asc/desc == true/false
     */
    public boolean accending = true;

    /**
     * The field to be sorted by.
     */
    public String sortField;
  }

  /**
   * Represents output namespace declarations.
   */
  protected String nsDecl;

  /**
   * Keeps the SortParams.
   */
  protected SortParams sort = null;

  /**
   * Default string comparator.
   */
  public static final Comparator STRING_COMP = String.CASE_INSENSITIVE_ORDER;

  /**
   * Default number comparator.
   */
  public static final Comparator NUM_COMP = new NumberComparator();

  /**
   * @param _name
   * @param _iter
   * @param _min
   * @param _max
   * @param _ns
   * @see AStructureNode
   */
  LeafStructureNode(
    final String _name,
    final IResIterator _iter,
    final int _min,
    final int _max,
    final String _ns) {

    super(_name, _iter, _min, _max);
    setNSDeclarations(_ns);
  }

  /**
   * Sets the namespace declarations for the node.
   * @param _nsd The effective namespace declarations.
   */
  public void setNSDeclarations(final String _nsd) {
    nsDecl = _nsd;
  }

  /**
   * Puts the value of the node. It's used to process "non-structure match" - a
   * matching data node with the structure node which is able to hold values. In
   * other words - when function is used to calculate the value of an empty xml
   * element.
   * @param _handler Output handler
   * @param _val The value to be output.
   * @see AStructureNode#putValue(IOutputHandler, String)
   */
  public void putValue(final IOutputHandler _handler, final String _val) {
    _handler.putValue(_val);
  }

  /**
   * Starts output node. It's called if matching node correspond to the structure
   * node.
   * @param _handler Output handler
   * @see com.sap.aii.mappingtool.tf3.rt.AStructureNode#startNode(com.sap.aii.mappingtool.tf3.IOutputHandler)
   */
  public void startNode(final IOutputHandler _handler) {
    _handler.startTag(qname);
    // A null declaration string means nothing is written beyond the start tag itself.
    if (nsDecl != null) {
      _handler.addRawAttribute(nsDecl);
    }
  }

  /**
   * Ends output node. It's called if matching node correspond to the structure
   * node.
   * @param _handler Output handler
   * @see com.sap.aii.mappingtool.tf3.rt.AStructureNode#endNode(com.sap.aii.mappingtool.tf3.IOutputHandler)
   */
  public void endNode(final IOutputHandler _handler) {
    _handler.closeTag();
  }

  /**
   * Returns true if matching node correspond to the structure node is sorted.
   * @return true if matching node is sorted.
   * @see AStructureNode#isSorted()
   */
  public boolean isSorted() {
    return (sort != null);
  }

  /**
   * @param _sort
   * @param _accending
   * @see com.sap.aii.mappingtool.tf3.rt.AStructureNode#setSortField(java.lang.String, boolean)
   */
  public void setSortField(final String _sort, final boolean _accending) {
    // Plain sorting compares values as strings ignoring case, so "b" and "B" count as equal and
    // "10" sorts before "9".
    setSortField(_sort, STRING_COMP, _accending);
  }

  /**
   * @param _sort
   * @param _comp
   * @param _accending
   * @see AStructureNode#setSortField(String, Comparator, boolean)
   */
  public void setSortField(
    final String _sort,
    final Comparator _comp,
    final boolean _accending) {

    // Each call replaces the previous SortParams, so sorting by a new field also resets the
    // comparator and direction to the values passed here.
    sort = new SortParams();

    sort.accending = _accending;
    sort.sortField = _sort;
    sort.comp = _comp;
  }

  /**
   * Returns the field to be used for sorting.
   * @return Sort field.
   * @see com.sap.aii.mappingtool.tf3.rt.AStructureNode#getSortField()
   */
  public String getSortField() {
    if (sort != null) {
      return sort.sortField;
    } else {
      return null;
    }
  }

  /**
   * Check sorting mode - ascending/descending
   * @return true if accending
   */
  public boolean isAccending() {
    // Throws NullPointerException when no sort field was set; check isSorted() first.
    return sort.accending;
  }

  /**
   * @param _comp
   * @see com.sap.aii.mappingtool.tf3.rt.AStructureNode#setComparator(java.util.Comparator)
   */
  public void setComparator(final Comparator _comp) {

    // A comparator only makes sense on a sorted node; set the sort field first, which creates the
    // SortParams this writes into.
    if (sort == null) {
      throw new IllegalStateException(
        "Node is not sorted. No comparator allowed");
    }

    sort.comp = _comp;
  }

  /**
   * @return Current comparator.
   * @see com.sap.aii.mappingtool.tf3.rt.AStructureNode#getComparator()
   */
  public Comparator getComparator() {
    if (sort != null) {
      return sort.comp;
    } else {
      return null;
    }
  }

  /******************************************************************************************
   ****************************** Inner classes
   ******************************************** 
   ******************************************************************************************/

  /**
   * Default comparator for numerics.
   */
  public static class NumberComparator implements Comparator {

    /**
     * Both values are parsed as decimals on every compare, so non-numeric text fails inside Arithm
     * rather than being ordered; a null argument throws NullPointerException.
     */
    public synchronized int compare(final Object _n1, final Object _n2) {
      final BigDecimal f1 = Arithm.toBigDecimal(_n1.toString());
      final BigDecimal f2 = Arithm.toBigDecimal(_n2.toString());
      // BigDecimal.compareTo ignores scale, so "1.0" and "1" compare as equal.
      return f1.compareTo(f2);
    }
  }
}
