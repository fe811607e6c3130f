package com.sap.aii.af.sdk.xi.util;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Message Quality of Service (QoS).
 * The following types are supported:
 * <ul>
 *  <li> {@link #BEST_EFFORT} Best effort to deliver message.
 *  <li> {@link #EXACTLY_ONCE} Deliver message exactly once.<p>
 *          For each interface, messages for the same sender-receiver
 *          combination are processed in parallel.
 *  <li> {@link #EXACTLY_ONCE_IN_ORDER} Deliver message exactly once in same
 *          order it got sent.
 *          For each interface, messages for the same sender-receiver
 *          combination are processed serially.<p>
 * </ul>
 *
*/
public class QualityOfService
       implements
          java.io.Serializable
{
    /**
     * These strings are what toString returns and what valueOf and readResolve match, so the
     * serialized form of an instance carries exactly one of them.
     */
    private static final String _BE   = "BestEffort";
    private static final String _EO   = "ExactlyOnce";
    private static final String _EOIO = "ExactlyOnceInOrder";

 /** Best effort to deliver message. */
    public static final QualityOfService BEST_EFFORT =
      new QualityOfService(_BE);

 /** Deliver message exactly once.
    For each interface, messages for the same sender-receiver
    combination are processed in parallel. */
    public static final QualityOfService EXACTLY_ONCE =
      new QualityOfService(_EO);

 /** Deliver message exactly once and in same order it passed.<p>
    For each interface, messages for the same sender-receiver
    combination are processed serially, one at a time. */
    public static final QualityOfService EXACTLY_ONCE_IN_ORDER =
      new QualityOfService(_EOIO);

    private String value;

    /**
     * valueOf only ever hands out the three constants below, so values obtained through it or
     * through deserialization can be compared with ==.
     */
    protected QualityOfService(String value)
    {
      final String SIGNATURE = "QualityOfService(String)";
      this.value = value;
    }


   /**
    * Returns a String that represents the value of this Quality of Service.
    * @return String value of this object
    */
    public String toString()
    { 
      final String SIGNATURE = "toString()";
      return value;
    }


   /**
    * Returns the QualityOfService object with the specified String name.
    * @param name QoS String
    * @return QualityOfService object
    */
    public static QualityOfService valueOf(String name)
    {
      final String SIGNATURE = "valueOf(String)";

      if ( name == null )
      {
        NullPointerException e =
          new NullPointerException("QualityOfService is <null>");
        throw e;
      }

      QualityOfService type = null;

      // Matching ignores case, so "exactlyonce" yields EXACTLY_ONCE. The test order does not
      // matter: equalsIgnoreCase compares whole strings, so "ExactlyOnce" never matches
      // "ExactlyOnceInOrder".
      if ( name.equalsIgnoreCase(_EO) )
      {
        type = EXACTLY_ONCE;
      }
      else if ( name.equalsIgnoreCase(_EOIO) )
      {
        type = EXACTLY_ONCE_IN_ORDER;
      }
      else if ( name.equalsIgnoreCase(_BE) )
      {
        type = BEST_EFFORT;
      }
      else
      {
        // Any other text, including the empty string, is rejected.
        IllegalArgumentException e =
          new IllegalArgumentException("Unknown status: " + name);
        throw e;
      }

      return type;
    }


   /**
    * Returns the resolved object. The object is resolved by invoking
    * {@link #valueOf valueOf(String name)}
    *
    * @return QualityOfService object
    * @exception ObjectStreamException if this object cannot be resolved.
    */
    protected Object readResolve()
      throws
        ObjectStreamException
    {
      final String SIGNATURE = "readResolve()";

      // Replace the de-serialized object with one obtained via "valueOf".
      try
      {
        // The copy built by deserialization is swapped for the shared constant. A null or unknown
        // value (NullPointerException or IllegalArgumentException from valueOf) becomes
        // InvalidObjectException.
        return valueOf(value);
      }
      catch (Exception e)
      {
        InvalidObjectException ee =
          new InvalidObjectException("Invalid value " + value);
        throw ee;
      }
    }
}
