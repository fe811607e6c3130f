package com.sap.aii.af.sdk.xi.util;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * The instances are a fixed set of constants; readResolve() keeps deserialization from creating
 * new ones, so comparing with == works.
 */
public class TraceLevel implements Serializable
{
  // ----- Constants -----------------------------------------------------------

  /**
   * Off.
   */
  private static final String _OFF = "Off";

  /**
   * Fatal.
   */
  private static final String _FAT = "Fatal";

  /**
   * Error.
   */
  private static final String _ERR = "Error";

  /**
   * Warning.
   */
  private static final String _WAR = "Warning";

  /**
   * Information.
   */
  private static final String _INF = "Information";

  /**
   * Debug
   */
  private static final String _DEB = "Debug";



  /**
   * Off.
   */
  public static final TraceLevel OFF = new TraceLevel(_OFF);

  /**
   * Fatal.
   */
  public static final TraceLevel FATAL = new TraceLevel(_FAT);

  /**
   * Error.
   */
  public static final TraceLevel ERROR = new TraceLevel(_ERR);

  /**
   * Warning.
   */
  public static final TraceLevel WARNING = new TraceLevel(_WAR);

  /**
   * Information.
   */
  public static final TraceLevel INFORMATION = new TraceLevel(_INF);

  /**
   * Debug.
   */
  public static final TraceLevel DEBUG = new TraceLevel(_DEB);



  // ----- Members -------------------------------------------------------------

  /**
   * The status value.
   */
  private String value;



  // ----- Constructors --------------------------------------------------------

  /**
   * Protected construtor.
   *
   * @param value   the status value
   */
  protected TraceLevel(String value)
  {
    final String SIGNATURE = "TraceLevel(String)";
    this.value = value;
  } // TraceLevel



  // ----- Public methods ------------------------------------------------------

 /**
  * Returns the value as string.
  *
  * @return the value of the TraceLevel Object
  */
  public String toString()
  {
    final String SIGNATURE = "toString()";
    return value;
  }



  /**
   * Creates an TraceLevel enum from a String. Only the values "OFF", "FATAL",
   * "ERROR", "WARNING", "INFORMATION" or "DEBUG" (ignoring case) are allowed
   * for status. This is used for parsing.
   *
   * @param s   status as string
   * @return the type object
   * @throw NullPointerException on <em>s</em> is null
   * @throw IllegalArgumentException on value not allowed
   */
  public static TraceLevel valueOf(String s)
  {
    final String SIGNATURE = "valueOf(String)";
    TraceLevel type = null;

    if (s == null)
    {
      NullPointerException e = new NullPointerException("Status is <null>.");
      throw e;
    }

    // Matching ignores case, for example "warning" or "WARNING" both give WARNING.
    if (s.equalsIgnoreCase(_OFF))
    {
      type = OFF;
    }
    else
    if (s.equalsIgnoreCase(_FAT))
    {
      type = FATAL;
    }
    else
    if (s.equalsIgnoreCase(_ERR))
    {
      type = ERROR;
    } 
    else
    if (s.equalsIgnoreCase(_WAR))
    {
      type = WARNING;
    } 
    else
    if (s.equalsIgnoreCase(_INF))
    {
      type = INFORMATION;
    } 
    else
    if (s.equalsIgnoreCase(_DEB))
    {
      type = DEBUG;      
    } 
    else
    {
      // Any text outside the six names is rejected, not mapped to a default.
      IllegalArgumentException e = new IllegalArgumentException("Unknown status: "
                                                            + s);
      throw e;
    }

    return type;
  }



  // ----- Method used by Object Serialization --------------------------------

  /**
   * Replaces the deserialized object by the matching constant.
   *
   * @return the object to be used instead
   * @throws ObjectStreamException on serialization error
   */
  protected Object readResolve()
    throws ObjectStreamException
  {
    final String SIGNATURE = "readResolve()";
    try
    {
      // Maps the stored text back to the shared constant, so a deserialized level is the same
      // object as the static field.
      return valueOf(value);
    }
    catch (Exception e)
    {
      ObjectStreamException ee;
      // An unknown or null stored value becomes InvalidObjectException, so deserialization fails
      // instead of giving an unlisted level.
      ee = new InvalidObjectException("Invalid value " + value);
      throw ee;
    }
  }

}
