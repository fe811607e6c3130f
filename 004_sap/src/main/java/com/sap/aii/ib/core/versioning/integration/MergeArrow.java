package com.sap.aii.ib.core.versioning.integration;

import com.sap.guid.IGUID;

import java.io.Serializable;

/**
 * MergeArrow  class
 *
 */
public final class MergeArrow implements Serializable
{
  static final private long serialVersionUID = 42L;

  /**
   * identifier of this MergeArrow object
   */
  private final IGUID mergeArrowID;

  /**
   * Type of this MergeArrow object
   */
  private final EMergeArrowType mergeArrowType;

  /**
   * Change list in which this MergeArrow object was created.
   */
  private final IGUID creatorChangeListID;

  /**
   * Start point of the merge arrow. The ID of the object version to merge
   * respectively copy, from which other object versions are merged /copied to
   * a target.
   */
  private final IGUID startpointVersionID;

  /**
   * End point of the merge arrow. The ID of the object version to merge
   * respectively copy to one or several other object versions.
   */
  private final IGUID endpointVersionID;

  /**
   * Initializing constructor
   */
  public MergeArrow(
      IGUID alMergeArrowID,
      EMergeArrowType mergeArrowType,
      IGUID creatorChangeListID,
      IGUID startpointID,
      IGUID endpointID
      )
  {
    mergeArrowID = alMergeArrowID;
    this.mergeArrowType = mergeArrowType;
    this.creatorChangeListID = creatorChangeListID;
    this.startpointVersionID = startpointID;
    this.endpointVersionID = endpointID;
  }

  /**
   * copy constructor
   */
  MergeArrow(MergeArrow original)
  {
    this.mergeArrowID = original.mergeArrowID;
    this.mergeArrowType = original.mergeArrowType;
    this.creatorChangeListID = original.creatorChangeListID;
    this.startpointVersionID = original.startpointVersionID;
    this.endpointVersionID = original.endpointVersionID;
  }

  public IGUID getMergeArrowID()
  {
    return this.mergeArrowID;
  }

  public EMergeArrowType getMergeArrowType()
  {
    return this.mergeArrowType;
  }

  public IGUID getCreatorChangeListID()
  {
    return this.creatorChangeListID;
  }

  public IGUID getStartpointVersionID()
  {
    return this.startpointVersionID;
  }

  public IGUID getEndpointVersionID()
  {
    return this.endpointVersionID;
  }

  /**
   * Returns the equals-evaluation, only test struturally.
   */
  public boolean equals( Object anotherArrow )
  {
    // The fields are dereferenced without null checks, so a MergeArrow built with a null ID or
    // change list throws NullPointerException here.
    if(anotherArrow == null)
    {
      return false;
    }

    if (anotherArrow instanceof MergeArrow)
    {
      MergeArrow ma = ( MergeArrow )anotherArrow;

      // mergeArrowType is not compared; two arrows that differ only in type are treated as equal.
      if(!ma.creatorChangeListID.equals(this.creatorChangeListID))
      {
        return false;
      }

      if(!ma.endpointVersionID.equals(this.endpointVersionID))
      {
        return false;
      }

      if(!ma.mergeArrowID.equals(this.mergeArrowID))
      {
        return false;
      }

      if(!ma.startpointVersionID.equals(startpointVersionID))
      {
        return false;
      }
      return true;
    }
    else
    {
      return false;
    }
  }

  public int hashCode()
  {
    // The hash uses only the arrow ID, which equals also compares, so equal arrows always have
    // equal hash codes.
    return mergeArrowID.hashCode();
  }

}
