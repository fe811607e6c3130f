package com.sap.aii.af.sdk.xi.util;

import java.io.Serializable;

/**
 * A class for representing a qualified name.
 *
 */

public class QName implements Serializable, Cloneable, Comparable {

  /** A URI representing this category's namespace. */
  private String nsuri;

  /** The category's name within this category's namespace. */
  private String lcname;

  /** The default prefix to use for this namespace if it is not previously defined. */
  private String defaultPrefix;

  //------ constructors

  /**
   * Create a QName object.
   */
  public QName() {
  }

  public QName(String nsuri, String lcname, String defaultPrefix) {
    this.nsuri           = nsuri;
    this.lcname          = lcname;
    this.defaultPrefix   = defaultPrefix;
  }
  
  /**
   * Splits at the first colon: "a:b:c" gives prefix "a" and local name "b:c". With no colon the
   * prefix is empty. The namespace URI stays null either way, and a null qname throws
   * NullPointerException.
   */
  public QName(String qname) {
    int dpos = qname.indexOf(':');
    if (dpos < 0) {
      defaultPrefix    = "";
      lcname           = qname;
    } else {
      defaultPrefix    = qname.substring(0, dpos);
      lcname           = qname.substring(dpos+1);
    }
  }

  //------ get/set methods
  
  /**
   * Return the node's <B>namespace URI</B>.
   * The actual namespaceURI depends on the definition of this
   * category in the category definition supplied by the <code>nsuri</code>
   * property in the call to the constructor.
   * return value is a URI, which represents the category's
   * namespace.
   */
  public String getNamespaceURI() { return nsuri; }

  /**
   * Sets the node's <B>namespace URI</B>.
   */
  public void setNamespaceURI(String nsuri) { this.nsuri = nsuri; }

  /**
   * Get the name of this category.
   * This name is supplied in the call to the constructor.
   *
   * @return a string containing the name of this category.
   */
  public String getLocalName() {
      return lcname;
  }

  /**
   * Sets the node's <B>localname</B>.
   */
  public void setLocalName(String lcname) { this.lcname = lcname; }

  /**
   * Return the default prefix associated with this category.
   * If this category is not registered with the system, the
   * default prefix is used to register this namespace with
   * the system.
   */
  public String getDefaultPrefix() {
      return this.defaultPrefix;
  }

  /**
   * Sets the node's <B>default prefix</B>.
   */
  public void setDefaultPrefix(String defaultPrefix) { this.defaultPrefix = defaultPrefix; }

  /**
   * Evaluate 2 instances of <code>QName</code> for equality.
   * @param qn <code>QName</code>
   */
  public boolean equals(QName qn) {
    // equals(Object) and hashCode build on this comparison; a null namespace or local name on this
    // side never counts as equal.
    return nsuri != null && nsuri.equals(qn.getNamespaceURI()) && lcname != null && lcname.equals(qn.getLocalName());
  }

  @Override
  public boolean equals(Object o) {
    return o == this || (o instanceof QName && equals((QName) o));
  }

  @Override
  public int hashCode() {
    return (nsuri == null ? 0 : nsuri.hashCode()) * 31 + (lcname == null ? 0 : lcname.hashCode());
  }

  /**
   * Compares this object with the specified object for order. Returns a
   * negative integer, zero, or a positive integer as this object is less than,
   * equal, or greater than the specified object.
   *
   * @param   o the Object to be compared.
   * @return  a negative integer, zero, or a positive integer as this object
   *		is less than, equal, or greater than the given object.
   */
  @Override
  public int compareTo(Object o) { return compareTo((QName)o);  }
  
  /**
   * Compares this <code>QName</code> with <code>qn</code> for order.
   * @param qn <code>QName</code> to compare with
   * @return  a negative integer, zero, or a positive integer as this object
   *		is less than, equal, or greater than the given object.
   */
  public int compareTo(QName qn) {
    int c;
    // A null namespace on this side is skipped, so the ordering can be asymmetric; a null on the
    // other side only throws when this side's namespace is not null.
    if (nsuri != null) {
      c = nsuri.compareTo(qn.getNamespaceURI());
      if (c != 0) return c;
    }
    if (lcname != null) {
      c = lcname.compareTo(qn.getLocalName());
      if (c != 0) return c;
    }
    return 0;
  }

  @Override
  public String toString() {
    // Joins the namespace and local name with '^'; a null part prints as "null", and the prefix is
    // left out.
    return nsuri+'^'+lcname;
  }

}
