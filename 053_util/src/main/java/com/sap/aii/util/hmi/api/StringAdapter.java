package com.sap.aii.util.hmi.api;

import java.io.Serializable;

/**
 * Analog to java.lang.String, which is final, and thus cannot be derived from.
 * Immutable, thus thread-safe.
 * The derived classes introduce semantical data types for different kinds of strings
 */

public abstract class StringAdapter implements Serializable, Comparable
{
  private String iString;

  /**
   * To be overwritten by derived classes that pose restrictions on legal
   * content of the string it holds. The default just accepts everything.
   */
  public void assertValidity (String aString) {
  }

  /**
   * Constructs an immutable adapter to the string passed in by the
   * argument.
   */
  protected StringAdapter (String aString)
  {
    iString = aString;
    // Runs after the field is set, so a subclass check sees the same string the adapter will hold.
    assertValidity(aString);
  }

  public String toString () { return iString; }

  /**
   * A null string makes hashCode, equals and compareTo throw NullPointerException.
   */
  public int hashCode( ) { return iString.hashCode(); }

  public boolean equals (Object aObject)
  {
    if (!(aObject instanceof StringAdapter))
      return false;
    StringAdapter that = (StringAdapter) aObject;
    // Subclass type is ignored: two different adapter subclasses holding equal text are equal.
    return this.iString.equals(that.iString);
  }

  public int compareTo (Object aObject) {
    if (aObject == null)
      throw new IllegalArgumentException("CompareTo: right operand is null!");

    if (!(aObject instanceof StringAdapter))
      return getClass().getName().compareTo(aObject.getClass().getName());

    StringAdapter that = (StringAdapter)aObject;
    return this.iString.compareTo (that.iString);
  }
}
