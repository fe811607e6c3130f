package com.sap.aii.af.service.cpa.impl.constants;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Class CacheType defines the Cache to store Party/Channel/Service XML-
 * representation. It is only used by party/channel/service handling within
 * the CPAFactory.
 */

public class CacheType implements Serializable
{

  /**
   * Internal String value PCK.
   */
  private static final String _PCK        = "PCK";

  /**
   * Internal String name DIRECTORY.
   */
  private static final String _DIRECTORY  = "DIRECTORY";
  /**
   * Exactly two shared instances exist; readResolve maps deserialized copies back onto them so
   * identity comparison keeps working.
   */
  public static final CacheType PCK       = new CacheType(_PCK);
  public static final CacheType DIRECTORY = new CacheType(_DIRECTORY);
  /**
   * -1 marks "not yet computed"; a value whose String hash is really -1 is simply recomputed on
   * each call.
   */
  private int hashCode = -1;
  private String value;

  protected CacheType(String s)
  {
    value = s;
  }

  public String toString()
  {
    return value;
  }

  /**
   * Matching trims the input and ignores case, so " pck " yields PCK; null throws
   * NullPointerException and any other text throws IllegalArgumentException.
   */
  public static CacheType valueOf(String s)
  {
    CacheType result;
    if (s == null)
    {
      NullPointerException npe = new NullPointerException("CacheType is <null>.");
      throw npe;
    }
    else if (s.trim().equalsIgnoreCase(_PCK))
    {
      result = PCK;
    } // end of if ()
    else if (s.trim().equalsIgnoreCase(_DIRECTORY))
    {
      result = DIRECTORY;
    } // end of else if
    else
    {
      IllegalArgumentException iae = new IllegalArgumentException("Unknown CacheType: " + s);
      throw iae;
    } // end of else
    return result;
  }

  /**
   * Replaces a deserialized object with the matching shared constant; an unknown stored value
   * surfaces as InvalidObjectException.
   */
  protected Object readResolve()
    throws ObjectStreamException
  {
    try
    {
      return valueOf(value);
    }
    catch (Exception ee)
    {
      ObjectStreamException ose = new InvalidObjectException("Invalid value " + value);
      throw ose;
    }
  }

  public int hashCode()
  {
    if (hashCode == -1)
    {
      hashCode = value.hashCode();
    } // end of if ()
    return hashCode;
  }

  public boolean equals(Object obj)
  {
    // Equality compares the stored strings exactly, while valueOf ignores case and whitespace.
    if ((obj != null) && (obj instanceof CacheType))
    {
      CacheType ct = (CacheType) obj;
      return (ct.value.equals(value));
    } // end of if ()
    return false;
  }

}
