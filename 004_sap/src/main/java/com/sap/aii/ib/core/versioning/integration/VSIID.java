package com.sap.aii.ib.core.versioning.integration;

import com.sap.guid.IGUID;

import java.io.Serializable;

/**
 * Class to represent the ID for a VersionSetIntegration.
 * The ID is the target version set GUID and the VersionSetIntegrationSequence number
 * for a given target versionset.
 */
public final class VSIID implements Serializable 
{
  static final private long serialVersionUID = 42L;

  // The GUID of the target VersionSet for the integration
  private final IGUID      targetVersionSetID;

  // The GUID of theVersionSet that collides with the target version set
  private final IGUID      collidingVersionSetID;

  // The sequence number to identify the colliding version set conflict uniquely
  private final int        integrationSequNo;

  // The GUID of the target software component version
  private final IGUID      targetSwcvID;

  // The hashCode
  private final int        hashCode;

  /**
   * Initializing constructor
   */
  public VSIID( IGUID targetVersionSetID,
      IGUID collidingVersionSetID,
      int integrationSequNo,
      IGUID targetSwcvID)
  {
    this.targetVersionSetID = targetVersionSetID;
    this.collidingVersionSetID = collidingVersionSetID;
    this.integrationSequNo = integrationSequNo;
    this.targetSwcvID= targetSwcvID;
    // The hash is computed once at construction; this is valid because every field used in it is
    // final.
    hashCode= getHashCode();
  }

  /**
   * Copy-Constructor
   */
  VSIID(VSIID original)
  {
    this( original.targetVersionSetID, original.collidingVersionSetID, original.integrationSequNo, original.targetSwcvID );
  }

  public IGUID getTargetVersionSetID()
  {
    return targetVersionSetID;
  }

  public IGUID getCollidingVersionSetID()
  {
    return collidingVersionSetID;
  }

  public int getIntegrationSequNo()
  {
    return integrationSequNo;
  }
  
  public IGUID getTargetSwcvID()
  {
    return targetSwcvID;
  }

  /**
   * Equality uses only the target version set and the sequence number; the colliding version set
   * and the target SWCV are ignored. A null targetVersionSetID throws NullPointerException here.
   */
  public boolean equals( Object anotherObj )
  {
    if( anotherObj instanceof VSIID )
    {
      VSIID anotherVSIID = ( VSIID )anotherObj;
      if( anotherVSIID.integrationSequNo == integrationSequNo &&
          anotherVSIID.targetVersionSetID.equals( targetVersionSetID ) )
      {
        return true;
      }
    }
    return false;
  }

  public int hashCode()
  {
    return hashCode;
  }

  private int getHashCode()
  {
    // The hash is built from the same two fields as equals and toString, so equal IDs always hash
    // alike. For example, hex "ab" with sequence 3 hashes the string "ab3".
    StringBuffer strBuf = new StringBuffer( targetVersionSetID.toHexString() );
    strBuf.append(integrationSequNo);
    return strBuf.toString().hashCode();
  }

  public String toString()
  {
    return targetVersionSetID.toHexString()+"_"+integrationSequNo;
  }
}
