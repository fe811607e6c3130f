package com.sap.aii.ib.bom.landscape;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Facilitates a name-value pair, where multiple values can be mapped onto a name.
 */
public final class SLDPropertyArray implements Serializable {

  private static final long serialVersionUID = 420L;

  /** The name of the property. */
  String name = "";

  /** The values of the property. */
  String[] values = {};

  /**
   * Constructs a property array with the specified name and values.
   * @param aName The name of the property array being constructed.
   * @param theValues An array of values for the property array being constructed.
   */
  public SLDPropertyArray(final String aName, final String[] theValues) {
    this.name = aName == null ? this.name : aName;
    // The values array is kept by reference, not copied.
    this.values = theValues == null ? this.values : theValues;
  }

  /**
   * Getter method.
   * @return The name of this property element.
   */
  public String getName() {
    return name;
  }

  /**
   * Getter method.
   * @return An array of this property's values.
   */
  public String[] getValues() {
    return values;
  }

  /**
   * Returns <tt>true</tt> iff the specified object is also a property array,
   * and their names (ignoring case) and their values are equal to one another.
   *
   * @param o Object to be compared for equality with this property array.
   * @return <tt>true</tt> iff the specified object is equal to this property array.
   */
  public boolean equals(final Object o) {

    if (o instanceof SLDPropertyArray) {
      SLDPropertyArray pa = (SLDPropertyArray) o;

      // Name ignores case but values compare case-sensitively and in order.
      if (pa.name.equalsIgnoreCase(name) && Arrays.asList(pa.values).equals(Arrays.asList(values))) {
        return true;
      }

      return false;
    }

    return false;
  }

  /**
   * Returns the hash code of this object.
   *
   * @return the hash code of this object.
   */
  public int hashCode() {
    // The name hash ignores case, consistent with equals.
    return (SLDProperty.foldedHash(name) + Arrays.asList(values).hashCode()) * 41;
  }

  /**
   * Prints a property array in the following format:
   * <code>name + ", " + [values]</code>. Multiple values are separated by commas.
   * @return This property array as a string.
   */
  public String toString() {
    return this.name + ", " + Arrays.asList(this.values).toString();
  }
}
