package com.sap.aii.ib.core.versioning.integration;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * MergeSection Types - Enumeration
 *
 */

public final class EMergeSelection implements Serializable
{
  private static final long serialVersionUID = 42L;
  /**
   * Ordinals start at 0, so KEEP_ACTIVEVERSION is 0 through USE_COLLIDING_AS_MERGEVERSION at 3;
   * the order of VALUES must match.
   */
  private static int instanceCounter = 0;

  private final transient String name;
  private final int ordinal;

  private EMergeSelection( String str )
  {
    this.name= str;
    this.ordinal = instanceCounter++;
  }


  public String toString()
  {
    return this.name;
  }
  
  /**
   * readResolve swaps each deserialized copy for the shared constant, so == comparisons stay valid
   * and the transient name is available again.
   */
  private Object readResolve() throws ObjectStreamException
  {
    return VALUES[ ordinal ];
  }

  /**
   * choose that the active version should be in the target version set.
   */
  public static final EMergeSelection KEEP_ACTIVEVERSION = new
      EMergeSelection( "keep_active_version" );

  /**
   * choose the imported version should be in the target version set.
   */
  public static final EMergeSelection KEEP_IMPORTEDVERSION = new
      EMergeSelection( "keep_imported_version" );

  /**
   * choose that a new version (merge version) should be in the target version set.
   */
  public static final EMergeSelection USE_NEWMERGEVERSION = new
      EMergeSelection( "use_new_merge_version" );

  /**
   * choose that the colliding version should be used as merge version.
   */
  public static final EMergeSelection USE_COLLIDING_AS_MERGEVERSION = new
      EMergeSelection( "use_coll_as_merge_version" );

  // indexed by ordinal, used by readResolve
  private static final EMergeSelection[] VALUES = { KEEP_ACTIVEVERSION,
      KEEP_IMPORTEDVERSION, USE_NEWMERGEVERSION, USE_COLLIDING_AS_MERGEVERSION };

}
