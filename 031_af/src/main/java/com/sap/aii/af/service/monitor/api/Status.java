package com.sap.aii.af.service.monitor.api;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * A fixed set of status constants. Each value's order runs from None (0) up to Error (4). Because
 * the constructor is private and readResolve maps back to the constants, identity comparison with
 * == is valid.
 */
public class Status implements Serializable, Comparable
{
  
  /**
   * Each text must be unique: valueOf and readResolve find the constant by this text, not by the
   * number.
   */
  private final static String _RED_TEXT = "ERROR:RED";
  private final static int _RED_VALUE = 4;
  
  private final static String _YELLOW_TEXT = "WARNING:YELLOW";
  private final static int _YELLOW_VALUE = 3;

  private final static String _GREEN_TEXT = "OK:GREEN";
  private final static int _GREEN_VALUE = 2;
  
  private final static String _GRAY_TEXT = "UNKNOWN:GRAY";
  private final static int _GRAY_VALUE = 1;

  private final static String _NONE_TEXT = "NONE:NONE";
  private final static int _NONE_VALUE = 0;

  
  /**
   * Error state.
   */
  public final static Status Error = new Status(_RED_TEXT, _RED_VALUE);
  
  /**
   * Warning state.
   */
  public final static Status Warning = new Status(_YELLOW_TEXT, _YELLOW_VALUE);
  
  /**
   * Ok state.
   */
  public final static Status Ok = new Status(_GREEN_TEXT, _GREEN_VALUE);

  /**
   * Unknown state.
   */
  public final static Status Unknown = new Status(_GRAY_TEXT, _GRAY_VALUE);

  /**
   * No state set.
   */
  public final static Status None = new Status(_NONE_TEXT,  _NONE_VALUE);
  
 
  /**
   * Internal textual representation of the status (for debugging
   * purposes). The text is the same as toString returns.
   */
  private String text = null;
  
  /**
   * Internal integer value of the status codes from least serious
   * to most serious.
   */
  private int value;

  
  private Status(String text, int value)
  {
    this.text = text;
    this.value = value;
  }
  

  /**
   * Returns the string represenation of the status code.
   * <p>
   * @return the status code as a string description (never null or empty)
   */
  @Override
  public String toString()
  {
    return text;
  }

  
  /**
   * Transforms a status string into a Status object. The strings must
   * be the same as produced by <code>Status.toString()</code>.
   * 
   * @param statusString string of one of the StatusLevel 
   *                      properties. This string must be among
   *                      those returned by toString() or an
   *                      exception is thrown.
   * @return the StatusLevel for the statusString 
   */
  public static Status valueOf(String statusString)
  {
    // Matching is exact and case-sensitive. Only the strings returned by toString are accepted,
    // for example "OK:GREEN" but not "ok:green".
    if (statusString == null)
    {
      throw new NullPointerException("Argument was null");
    }
    
    if (statusString.equals(_RED_TEXT))
    {
      return Error;
    }
    else 
    if (statusString.equals(_YELLOW_TEXT))
    {
      return Warning;
    }
    else 
    if (statusString.equals(_GREEN_TEXT))
    {
      return Ok;
    }
    else 
    if (statusString.equals(_GRAY_TEXT))
    {
      return Unknown;
    }
    else
    if (statusString.equals(_NONE_TEXT))
    {
      return None;
    }
    else
    {
      throw new IllegalArgumentException("Unknown Status string: " + statusString);
    }
  }

  
  /**
   * Method used by Java serialization for preserving 
   * singelton instances. 
   * 
   * @return StatusState instance with double definition
   *          erased during serialization.
   */
  protected Object readResolve()
    throws ObjectStreamException
  {
    try
    {
      // Replaces the deserialized copy with the matching constant. This keeps equals and hashCode,
      // which are based on object identity, valid after serialization.
      return valueOf(text);
    }
    catch (Exception e)
    {
      // Ignore exception
    }

    // The cause from valueOf is dropped. Only the unknown text is reported.
    ObjectStreamException e = new InvalidObjectException("Invalid value: " + text);
    throw e;
  }
  
  
  /**
   * Compares this and another object.
   * The comparison algorithm is as follows: <br>
   * <table>
   * <tr><td><code>o == null</code></td><td>throw <code>NullPointerException</code>
   * <tr><td><code>o instanceof Status</code></td><td>the result from <code>compareTo((Status)o)</code></td>
   * <tr><td><code>else</code></td><td>throw <code>ClassCastException</code>
   * </table>
   * 
   * @param o must be a Status instance
   * @return the result from compareTo((Status)o) if o instanceof Status
   */
  @Override
  public int compareTo(Object o)
  {
    if (o == null)
    {
      throw new NullPointerException("Object o was null");
    }
    
    if (o instanceof Status)
    {
      Status status = (Status)o;
      return compareTo(status);
    }
    else
    {
      throw new ClassCastException("Got " + o.getClass().getName() + " but expected Status.");
    }
  }
  
  
  /**
   * Compares this Status with another Status.
   * <p>
   * @param s the Status to compare
   * @return &lt; 0 this Status is less serious than s<br>
   *          = 0 this Status is (invariantly identical) to s<br>
   *          &gt; 0 this Status is more serious than s
   */
  public int compareTo(Status s)
  {
    if (s == null)
    {
      throw new NullPointerException("Argument was null");
    }
    
    // The seriousness values are compared directly. For example, Warning (3) against Ok (2) gives
    // 1, and None against Unknown gives -1.
    if (this.value > s.value)
    {
      return 1;
    }
    else if (this.value < s.value)
    {
      return -1;
    }
    else if (this.value == s.value)
    {
      return 0;
    }
    // This line is never reached, because one of the three comparisons above is always true for
    // int values.
    throw new RuntimeException("Failed to compare " + this.value + " to " + s.value + ".");
  }  
  
  
  /**
   * Tests if this object is equal to another object. Equality is
   * object identity, since every status is a singleton instance.
   * 
   * @param obj the object to test
   * @return true if this object is equal to obj, else false
   */
  @Override
  public boolean equals(Object obj)
  {
    // Object identity equality. It is valid only because every instance is one of the five
    // constants, which readResolve also guarantees after deserialization.
    return super.equals(obj);
  }
  
  
  /**
   * Returns the hashcode of this object.
   * 
   * @return a hashcode
   */
  @Override
  public int hashCode()
  {
    return super.hashCode();
  }
  
  
  public static void main(String[] args)
  {
    Status[] s = { Error, Warning, Ok, Unknown, None };
    for (int i = 0; i < s.length; ++i)
    {
      String t = s[i].toString();
      Status p = valueOf(t);
      System.out.println("String " + t + " is Status " + p);
      for (int j = 0; j < s.length; ++j)
      {
        int c = s[i].compareTo(s[j]);
        System.out.println(s[i] + " compared to " + s[j] + " :" + c);
      }
    }
  }
}
