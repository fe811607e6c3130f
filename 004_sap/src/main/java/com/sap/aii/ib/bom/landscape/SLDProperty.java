package com.sap.aii.ib.bom.landscape;

import java.io.Serializable;

/**
 * Facilitates a name-value-type pair. The name is mapped on to the value, while
 * the type of the value is specified by a string.
 * Each property can take only one value.
 */
public final class SLDProperty implements Serializable {

  private static final long serialVersionUID = 420L;

  //--------------------------------------------------------------
  // Fields
  //--------------------------------------------------------------

  /** Name of the NAME field */
  public static final String NAME = "Name";

  /** The name of the property. */
  String name = "";

  /** The value of the property. */
  String value = "";

  /** The type of the property. */
  String type = "";

  /**
   * Constructs a key element with the specified attribute-name, value and type.
   * @param aName The name of the key element attribute being constructed.
   * @param aValue A value for the key element being constructed.
   * @param aType The type for the key element being constructed.
   */
  public SLDProperty(final String aName, final String aValue, final String aType) {
    // Null arguments keep the "" defaults, so name, value and type start non-null.
    this.name = aName == null ? this.name : aName;
    this.value = aValue == null ? this.value : aValue;
    this.type = aType == null ? this.type : aType;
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
   * @return This property's values.
   */
  public String getValue() {
    return value;
  }

  /**
   * Getter method.
   * @return The type of this property element.
   */
  public String getType() {
    return type;
  }

  /** Setter method. */
  public void setValue(final String aValue) {
    // Unlike the constructor this accepts null, after which equals and hashCode throw
    // NullPointerException.
    this.value = aValue;
  }

  /**
   * Returns <tt>true</tt> iff the specified object is also a key element,
   * and their names, values and types are equal to one another, ignoring case.
   *
   * @param o Object to be compared for equality with this key element.
   * @return <tt>true</tt> iff the specified object is equal to this key element.
   */
  public boolean equals(final Object o) {

    if (o instanceof SLDProperty) {
      SLDProperty p = (SLDProperty) o;

      // Comparison ignores case; hashCode folds case the same way, so equal properties
      // have equal hash codes.
      if (p.name.equalsIgnoreCase(name) && p.value.equalsIgnoreCase(value) && p.type.equalsIgnoreCase(type)) {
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
    // Adding the three hashes makes the result independent of which field holds which string.
    return (foldedHash(name) + foldedHash(value) + foldedHash(type)) * 41;
  }

  /** Hash of a string that ignores case in the same way as equalsIgnoreCase. */
  static int foldedHash(final String s) {
    int h = 0;
    for (int i = 0; i < s.length(); ) {
      int cp = s.codePointAt(i);
      h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
      i += Character.charCount(cp);
    }
    return h;
  }

  /**
   * Returns a key element as a string in the following format:
   * <code>name + ", " + value + ", " + type</code>.
   * @return This key element as a string.
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(name).append(", ");
    buffer.append(value).append(", ");
    buffer.append(type);
    return buffer.toString();
  }
}
