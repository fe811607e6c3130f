/*
 * Typesafe enumeration of the three message directions REQUEST, RESPONSE and FAULT, each
 * identified by its uppercase string. get maps a string to the shared constant and rejects
 * anything else. readResolve sends deserialized copies through get, so comparing them with ==
 * against the constants keeps working.
 */
package com.sap.aii.ib.bom.mapping;

import com.sap.aii.utilxi.misc.api.InvalidArgumentException;

import java.io.ObjectStreamException;
import java.io.Serializable;

public final class Direction
  implements Serializable
{
  private static final long serialVersionUID = 4200L;
  private String direction;
  private static final String S_REQUEST = "REQUEST";
  private static final String S_RESPONSE = "RESPONSE";
  private static final String S_FAULT = "FAULT";
  
  private Direction(String aDirection)
  {
    assert (aDirection != null) : "aDirection is null";
    
    this.direction = aDirection;
  }
  
  /**
   * These three are the only instances that get and readResolve ever return.
   */
  public static final Direction REQUEST = new Direction("REQUEST");
  public static final Direction RESPONSE = new Direction("RESPONSE");
  public static final Direction FAULT = new Direction("FAULT");
  
  public String toString()
  {
    return this.direction;
  }
  
  /**
   * Matching is exact and case-sensitive, so "request" or null throws InvalidArgumentException.
   */
  public static Direction get(String aDirection)
  {
    if ("REQUEST".equals(aDirection)) {
      return REQUEST;
    }
    if ("RESPONSE".equals(aDirection)) {
      return RESPONSE;
    }
    if ("FAULT".equals(aDirection)) {
      return FAULT;
    }
    throw new InvalidArgumentException("aDirection", aDirection);
  }
  
  private Object readResolve()
    throws ObjectStreamException
  {
    return get(this.direction);
  }
}
