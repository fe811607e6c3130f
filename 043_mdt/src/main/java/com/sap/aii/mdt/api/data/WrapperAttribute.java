package com.sap.aii.mdt.api.data;

/**
 * An AttributeValue that wraps one plain value, such as a String or a Boolean.
 *
 * @param <V> the type of the wrapped value
 * @param <T> the wrapper class itself, for compareTo
 */
public abstract class WrapperAttribute<V extends Comparable<? super V>, T extends WrapperAttribute<V, T>>
  implements AttributeValue<T>
{
  private static final long serialVersionUID = 1L;

  private V value;

  protected WrapperAttribute(V value)
  {
    this.value = value;
  }

  public V getValue()
  {
    return value;
  }

  public void setValue(V value)
  {
    this.value = value;
  }

  public String toString(AttributeContext context)
  {
    return toString();
  }

  public String toHtmlString(AttributeContext context)
  {
    // The HTML form is the same text as the plain form.
    return toString(context);
  }

  public String toString()
  {
    // A null value gives "null". isEmpty is true only for null.
    return String.valueOf(value);
  }

  public boolean isEmpty()
  {
    return value == null;
  }

  /** A null value is ordered first. */
  public int compareTo(T other)
  {
    V v2 = other.getValue();
    if (value == null || v2 == null)
      return (value == null ? 0 : 1) - (v2 == null ? 0 : 1);
    return value.compareTo(v2);
  }

  public boolean equals(Object obj)
  {
    // Compares exact classes, so two different subclasses holding the same value are not equal.
    if (obj == null || obj.getClass() != getClass())
      return false;
    Object v2 = ((WrapperAttribute<?, ?>) obj).value;
    return value == null ? v2 == null : value.equals(v2);
  }

  public int hashCode()
  {
    // Null maps to 0, matching equals treating two nulls as equal.
    return value == null ? 0 : value.hashCode();
  }
}
