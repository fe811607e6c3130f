package com.sap.aii.ib.core.versioning.integration;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * VersionConflict details - type-save enumeration listing
 *
 */

public final class EVersionConflictState implements Serializable
{
  static final private long serialVersionUID = 42L;
  private static int instanceCounter = 0;

  private final transient String name;
  private final int ordinal;

  private EVersionConflictState( String str)
  {
    this.name = str;
    // The counter is incremented before assignment, so ordinals start at 1: OPEN is 1, RESOLVED is
    // 2, LOCKED is 3.
    instanceCounter++;
    this.ordinal = instanceCounter;
  }

  public String toString()
  {
    return this.name;
  }

  /**
   * The int form is 1-based and is accepted back by getFromIntVal; a value of 0 is not a valid
   * state.
   */
  public int toInt()
  {
    return ordinal;
  }
  
  public static EVersionConflictState getFromIntVal(int stateVal)
  {
    // Only checked when assertions are enabled; otherwise an out-of-range value throws
    // ArrayIndexOutOfBoundsException. For example, 2 maps to VALUES[1], which is RESOLVED.
    assert stateVal >= OPEN.ordinal && stateVal <= LOCKED.ordinal :
        "Unexpected value for version conflict state: "+stateVal;
    return VALUES[stateVal-1];
  }  

  private Object readResolve() throws ObjectStreamException
  {
    // The ordinal is 1-based, so it is shifted down by one to index VALUES.
    return VALUES[ ordinal - 1 ];
  }
  
  /**
   * Conflict from scratch both versions are equal. The Conflict is open and has
   * yet no MergeArrow. This state is an initial one.
   */
  public static final EVersionConflictState OPEN = new EVersionConflictState(
    "open" );
  /**
   * Resolved Conflict both versions are equal. The Conflict is open, but has
   * currently at least one but considering MergeArrowType not the correct one.
   */
  public static final EVersionConflictState RESOLVED = new
      EVersionConflictState( "resolved" );
  /**
   * The corresponding version is locked by an open change list which is NOT THE
   * MergeChangeList of the currently applied version set integration.
   */
  public static final EVersionConflictState LOCKED = new EVersionConflictState(
    "locked" );

  // ordinals start at 1, so the array is indexed by ordinal - 1
  private static final EVersionConflictState[] VALUES =
    { OPEN, RESOLVED, LOCKED };

}
