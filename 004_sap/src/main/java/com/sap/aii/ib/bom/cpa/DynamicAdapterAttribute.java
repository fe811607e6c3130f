package com.sap.aii.ib.bom.cpa;

import java.io.Serializable;

/**
 * This class concretizes a dynamic adapter attribute, i.e. an attribute,
 * which is adapter specific and is provided in a namespace.
 * <p>
 * An adapter attribute is identified EXACTLY by its adapter-dependant name
 * and its namespace, which as well as the name has been defined during the
 * implementation of the adapter.
 */

public final class DynamicAdapterAttribute
    implements Serializable, Comparable {

  /** The generated serial version UID. */
  private static final long serialVersionUID = 1L;

  // ------------------------------------------------------------------------------------------------------------------
  // attributes
  // ------------------------------------------------------------------------------------------------------------------

  /** The name of the attribute. */
  private final String name;

  /** The adapter dependant namespace in which the name is defined. */
  private final String namespace;

// ------------------------------------------------------------------------------------------------------------------
// constructors
// ------------------------------------------------------------------------------------------------------------------

/**
 * Constructs a new instance of this class for the specified adapter.
 *
 * @param     attributeName      The adapter attribute name
 * @param     adapterName        The name of the adapter to which this attribute belongs
 * @param     adapterNamespace   Namespace for adapter.
 * @exception NullPointerException parameter is <code>null</code>
 */
  public DynamicAdapterAttribute(String attributeName, String adapterName,
                                 String adapterNamespace)
      throws NullPointerException {
    // All three parts are required; a null would break equals, compareTo and hashCode.
    if (attributeName == null || adapterName == null ||
        adapterNamespace == null) {
      throw new NullPointerException();
    }
    this.name = attributeName;
    // Namespace is adapter namespace, slash, adapter name, e.g. "urn:x" and "File" give
    // "urn:x/File".
    this.namespace = new StringBuffer(adapterNamespace).append("/").append(
        adapterName).toString();
  }

  // ------------------------------------------------------------------------------------------------------------------
  // public methods
  // ------------------------------------------------------------------------------------------------------------------

  /**
   * Obtains the name of the dynamic attribute.
   *
   * @return   The name of the dynamic attribute,
   *           which has been specified for construction
   */
  public String getName() {
    return name;
  }

  /**
   * Obtains the complete namespace from the adapter namespace and
   * the adapter name. The namespace is in the form:
   * <pre>
   * &lt; AdapterNamespace &gt; / &lt; AdapterName &gt;
   * </pre>
   *
   * @return   The complete namespace for the dynamic attribute,
   */
  public String getNamespace() {
    return namespace;
  }

  /**
   * Compares this object with the specified object for equality.
   *
   * @return boolean Value
   * @param object Object to compare
   */
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }

    if (object instanceof DynamicAdapterAttribute) {
      DynamicAdapterAttribute otherAttribute =
          (DynamicAdapterAttribute) object;
      // Both fields are non-null after construction, so equals needs no null checks.
      return this.name.equals(otherAttribute.name) &&
          this.namespace.equals(otherAttribute.namespace);
    }

    return false;
  }

  /**
   * Compares two dynamic adapter attribute for order.
   *
   * @param object the dynamic adapter attribute to be compared object.
   * @return a negative integer, zero, or a positive integer as this object is
                less than, equal to, or greater than the specified object.
   */
  public int compareTo(Object object) {
    // Throws ClassCastException for other types; ordering is by name first, then by namespace.
    DynamicAdapterAttribute daa = (DynamicAdapterAttribute)object;
    int comparison = this.name.compareTo(daa.name);
    if (comparison != 0) {
      return comparison;
    }
    return this.namespace.compareTo(daa.namespace);
  }

  /**
   * Returns the hash code of this <code>DynamicAdapterAttribute</code> object.
   */
  public int hashCode() {
    // Operator precedence makes the condition test the concatenation "17"+name, which is never
    // null, so the result is just name.hashCode().
    int result = 17 + name != null ? name.hashCode() : 0;
    // The same precedence applies here, so the result is namespace.hashCode(), consistent with
    // equals because both fields take part.
    result = result * 37 + namespace != null ? namespace.hashCode() : 0;
    return result;
  }
}
