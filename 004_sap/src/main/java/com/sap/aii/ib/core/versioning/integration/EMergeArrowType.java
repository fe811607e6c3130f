package com.sap.aii.ib.core.versioning.integration;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Merge Arrow types
 * 
 */

public final class EMergeArrowType implements Serializable
{
  private static final long serialVersionUID = 42L;
  /**
   * The ordinal comes from this counter in declaration order, so MERGE is 0 through DISCARDMERGE
   * at 3; reordering the constants changes the ordinals of serialized instances.
   */
  private static int instanceCounter = 0;

  /**
   * The name is transient and is not restored by deserialization; readResolve replaces the
   * instance with the canonical constant, which keeps toString and identity comparisons working.
   */
  private final transient String name;
  private final int ordinal;

  private EMergeArrowType( String str )
  {
    this.name = str;
    this.ordinal = instanceCounter++;
  }

  public String toString()
  {
    return this.name;
  }

  private Object readResolve() throws ObjectStreamException
  {
    // VALUES must list the constants in declaration order, because it is indexed by the
    // deserialized ordinal.
    return VALUES[ ordinal ];
  }

  /**
   * MergeArrow "merge" indicates that both colliding versions join in the
   * target VersionSet to which they are copied (target VersionSet of calling
   * method createMergeArrow)
   */
  public static final EMergeArrowType MERGE = new EMergeArrowType( "merge" );

  /**
   * MergeArrow "copymerge" indicates that both colliding versions join in the
   * target VersionSet to which they are copied (target VersionSet of calling
   * method createMergeArrow is not the target VersionSet of the integration
   * process) If both versions are used for MergeArrow of this type, a closed
   * line of MergeArrows is created.
   */
  public static final EMergeArrowType COPYMERGE = new EMergeArrowType(
    "copymerge" );

  /**
   * MergeArrow "editmerge" indicate that a manual correction of the selected
   * merge version is needed, so the other already created MergeArrow must NOT
   * result in a merge version because in this case the edited version is
   * overwritten
   */
  public static final EMergeArrowType EDITMERGE = new EMergeArrowType(
    "editmerge" );

  /**
   * MergeArrow "discardmerge" indicates that the version/Component won't be
   * contained in the result of the integration, so its changes were discarded
   */
  public static final EMergeArrowType DISCARDMERGE = new EMergeArrowType(
    "discardmerge" );

  // indexed by ordinal, used by readResolve
  private static final EMergeArrowType[] VALUES = { MERGE, COPYMERGE, EDITMERGE,
    DISCARDMERGE };

}
