package com.sap.aii.ib.core.versioning.integration;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.guid.IGUID;

import java.io.Serializable;

/**
 * This class represents the conflict writings where a version in the active
 * devline object collides with the version of the integrated object. It also
 * stores the version which has been created during collision resolution. This
 * can be a merge version with a true three-way-merge or merely a newly created
 * version if one of the colliding versions has been chosen and a merge was not
 * possible.
 *  
 */
public final class VersionConflict implements Serializable 
{
  ///////////////////////////////////////////////////////////////
  //                           Constants
  ///////////////////////////////////////////////////////////////

  private static final long serialVersionUID = 42L;  
  private static final String RB = "com.sap.aii.ib.core.versioning.integration.rb_integration.";

  /**
   * Constant is passed as persistent integration sequence no if integration attempt is not present in store.
   */
  public static final int INTEGR_ATTEMPT_NOT_PERSISTENT = -1;
   
  ///////////////////////////////////////////////////////////////
   //                           Instance Fields
   ///////////////////////////////////////////////////////////////

   /**
   * the version before the integration started
   */
  private final XiReference activeVersion;

  /** the ID of the active version at the start of the integration.
   */
  private final IGUID activeVersionBeforeIntID;

  /**
   * the integrated version whose collision caused the conflict
   */
  private final XiReference collidingVersion;

  /** the ID of the colliding version.
   */
  private final IGUID collidingVersionID;

  /**
   * whether the conflict has been resolved, and how.
   */
  private final EVersionConflictState state;

  /**
   * the resolving arrow in the version graph, if any.
   */
  private final MergeArrow mergeArrow;

  /**
   * the version created during resolution, if any.
   */
  private final XiReference mergeVersion;

  /** 
   * the ID of the version created during resolution, if any.
   */
  private final IGUID mergeVersionID;

  /** the ID of the change list that has been created to resolve the conflict, IF any.
   */
  private final IGUID resolvingChangeList;

  /**
   * the ID of the active devline.
   */
  private final IGUID targetVSID;

  /**
   * the ID of the active SWCV.
   */
  private final IGUID targetSwcvID;

  /** the sequence number of the currently running integration, or -1 if is is not
   * persistent.
   */
  private final int persistentIntSeqNo;
  
  /** the version set ID (VSID) of the colliding devline/version set.
   */
  private final IGUID collidingVSID;
  
  /** whether the colliding version is open.
   */
  private final boolean isCollVersionOpen;
  
  /** cannot change since object is immutable.
   */
  private final int hashCode;

  /** key of activeVersion/collidingVersion/mergeVersion.
   */
  private final XiKey objKey;

  /**
   * Constructor 
   *
   * @param activeVersion
   * @param activeVersionBeforeIntID
   * @param collidingVersion
   * @param collidingVersionID
   * @param state
   * @param mergeArrow may be null.
   * @param mergeVersion the result version if a merge has taken place. according to mergeArrow
   * @param resolvingChangeList the ID of the change list that has been created, if any.
   * @param targetVSID the devline ID where the conflict occurred.
   * @param targetSwcvID the targetSwcv where the conflict occurred.
   * @param persistentIntSeqNo integration sequence no, or -1 for temp conflict (intermediate during integration), 0 or greater if persistent.
   * @param collidingVSID the version set ID of the devline with the colliding version.
   * @param isCollVersionOpen true if the colliding version is the open version of an undelivered devline.
   */
  public VersionConflict(XiReference activeVersion, IGUID activeVersionBeforeIntID, 
        XiReference collidingVersion, IGUID collidingVersionID, 
        EVersionConflictState state, MergeArrow mergeArrow, XiReference mergeVersion,
        IGUID mergeVersionID,
        IGUID resolvingChangeList, IGUID targetVSID, IGUID targetSwcvID, int persistentIntSeqNo,
        IGUID collidingVSID, boolean isCollVersionOpen
        ) 
  {
    // The object key is taken from the active version only and reused for the colliding and merge
    // references below, so all three refer to the same object and differ only in context and
    // version specifier.
    if (activeVersion != null) {
      objKey = activeVersion.getKey();
    }
    else {
      objKey = null;
    }
    // When activeVersion is null every reference below stays null, even if collidingVersion or
    // mergeVersion was passed; when it is not null, collidingVersion must not be null or this line
    // throws.
    this.activeVersion          = objKey != null ? XiReference.Factory.getInstance(objKey, activeVersion.getContext(), activeVersion.getVersionSpecifier()) : null;
    this.activeVersionBeforeIntID = activeVersionBeforeIntID;
    this.collidingVersion       = objKey != null ? XiReference.Factory.getInstance(objKey, collidingVersion.getContext(), collidingVersion.getVersionSpecifier()) : null;
    this.collidingVersionID     = collidingVersionID;
    this.state                  = state;
    if (mergeArrow != null) {
      // The arrow is copied so that a caller changing its own MergeArrow afterwards cannot alter
      // this conflict.
      this.mergeArrow           = new MergeArrow(mergeArrow);
    } else {
      this.mergeArrow = null;
    }
    if (mergeVersion != null) {
      // Rebuilding the reference from objKey keeps this object's state separate from the caller's
      // reference.
      this.mergeVersion           = objKey != null ? XiReference.Factory.getInstance(objKey, mergeVersion.getContext(), mergeVersion.getVersionSpecifier()) : null;
    } else {
      this.mergeVersion = null;
    }
    this.mergeVersionID = mergeVersionID;

    this.resolvingChangeList    = resolvingChangeList;
    this.targetVSID             = targetVSID;
    this.targetSwcvID           = targetSwcvID;
    this.persistentIntSeqNo     = persistentIntSeqNo;
    this.collidingVSID          = collidingVSID;
    this.isCollVersionOpen      = isCollVersionOpen;
    // The hash is computed once here; this is only sound because every field it reads is final.
    hashCode                    = getHashCode();
  }
  
  /* query methods
   */
  /**
   *
   * @return the type Id value.
   */
  public XiTypeId getTypeId() {
    // Throws a NullPointerException if the conflict was built with a null active version.
    return activeVersion.getTypeId();
  }
  
  /**
   *
   * @return the key
   */
  public XiKey getTargetKey() {
    return activeVersion.getKey();
  }

  /**
   *
   * @return the swc
   */
  public IGUID getSwc() {
    return activeVersion.getSwc();
  }
  
  /**
   * @return the original Active version. (the version in the integration target before the integration started)
   */
  public XiReference getActiveVersion() 
  {
    // A fresh reference is returned on each call so callers cannot share or change the stored one.
    return objKey != null ? XiReference.Factory.getInstance(objKey, activeVersion.getContext(), activeVersion.getVersionSpecifier()) : null;
  }

  /**
   * @return the ID of the active version at the start of the integration.
   */
  public IGUID getActiveVIDBeforeInt() 
  {
    return activeVersionBeforeIntID;
  }

  /**
   * @return the original colliding version (the version in the integration source).
   */
  public XiReference getCollidingVersion() 
  {
    return objKey != null ? XiReference.Factory.getInstance(objKey, collidingVersion.getContext(), collidingVersion.getVersionSpecifier()) : null;
  }

  /** @return the ID of the colliding version.
   */
  public IGUID getCollidingVersionID() 
  {
    return collidingVersionID;
  }

  /**
   * @return the object conflict state.
   */
  public EVersionConflictState getVersionConflictState()
  {
    return state;
  }

  /**
   * @return a copy of the merge arrow in the version graph, or null if there is none.
   */
  public MergeArrow getMergeArrow()
  {
    if (mergeArrow == null) {
      return null;
    }
    return new MergeArrow(mergeArrow);
  }

  /**
   * @return The ref to the new version which has been created during the conflict resolution, or null
   * if there is none.
   */
  public XiReference getMergeVersion()
  {
    if (mergeVersion == null) {
      return null;
    }
    return objKey != null ? XiReference.Factory.getInstance(objKey, mergeVersion.getContext(), mergeVersion.getVersionSpecifier()) : null;
  }

  /**
   * @return the ID of the version which has been created during the conflict resolution, or null.
   */
  public IGUID getMergeVersionID()
  {
    return mergeVersionID;
  }

  /**
   * @return The ref to the version which has been chosen according to the mergeArrow parameter,
   * or null if there is no merge arrow.
   */
  public XiReference getResolvingVersion()
  {
    if (mergeArrow != null) {
      // A merge arrow's endpoint may be the colliding, the merge or the active version; any ID
      // matching neither of the first two is treated as the active version.
      IGUID id = getResolvingVersionID();
      // the colliding version is tested first
      if (id.equals(collidingVersionID)) {
        return getCollidingVersion();
      }
      else if (id.equals(mergeVersionID)) {
        return getMergeVersion();
      }
      else {
        return getActiveVersion();
      }
    }
    else {
      return null;
    }
  }

  /**
   * @return The ID of the chosen version according to the mergeArrow parameter,
   * or null if there is no merge arrow.
   */
  public IGUID getResolvingVersionID()
  {
    if (mergeArrow != null) {
      return mergeArrow.getEndpointVersionID();
    }
    else {
      return null;
    }
  }


  /**
   * @return The integration change list which has been created during the conflict resolution, or null if it was not created.
   */
  public IGUID getResolvingChangeList()
  {
    return resolvingChangeList;
  }

  /**
   * @return the target devline ID, i.e. the Devline in which the conflict occurred.
   */
  public IGUID getTargetDevline()
  {
    return targetVSID;
  }

  /**
   * @return the target swcv where the conflict occurred.
   */
  public IGUID getTargetSwcvID()
  {
    return targetSwcvID;
  }

  /**
   * @return true if the colliding version belonged to a version list of an (undelivered)
   * open devline.
   */
  public boolean isCollidingVersionOpen()
  {
    return isCollVersionOpen;
  }

  /**
   * @return the ID of the integration attempt in which the conflict occurred, or -1 if it is a temp conflict,
   * i.e. one generated during integration.
   */
  public int getPersistentIntSeqNo()
  {
    return persistentIntSeqNo;
  }
  
  /** @return the ID of the VersionConflictList that stores this VersionConflict object,
   * or null if it is a temp conflict.
   */
  public VSIID getVersionConflictListID()
  {
    // Only persistent conflicts belong to a stored list; a sequence number of -1 yields null, and
    // any other value, 0 included, builds the list ID from the same four fields that identify the
    // list.
    if (persistentIntSeqNo != INTEGR_ATTEMPT_NOT_PERSISTENT) {
       return new VSIID(targetVSID, collidingVSID, persistentIntSeqNo, targetSwcvID);
    }
    else {
       return null;
    }
  }
  
  /** @return the version set ID of the devline which contains the colliding version.
   */
  public IGUID getCollidingVSID()
  {
    return collidingVSID;
  }

  /*
  =========================================================================
  Overridings
  =========================================================================
   */
  /**
   *
   * @param anotherConflict
   * @return true if Conflicts are equal (when the version-IDs and the target-IDs are equal)
   */
  @Override
  public boolean equals(Object anotherConflict)
  {
    if (anotherConflict instanceof VersionConflict) 
    {
      VersionConflict vc = (VersionConflict) anotherConflict;
      // activeVersionBeforeIntID, collidingVersionID, targetVSID and collidingVSID are
      // dereferenced without a null check, so a conflict with any of them null throws here.
      if (!vc.activeVersionBeforeIntID.equals(activeVersionBeforeIntID)) {
        return false;
      }
      if (!vc.collidingVersionID.equals(collidingVersionID)) {
        return false;
      }
      // The nullable fields are compared null-safely: both null counts as equal, and one null
      // against one set value counts as different.
      if (vc.mergeArrow != null) {
        if (!vc.mergeArrow.equals(mergeArrow)) {
          return false;
        }
      }
      else if (mergeArrow != null) {
        return false;
      }
      if (vc.mergeVersionID != null) {
        if (!vc.mergeVersionID.equals(mergeVersionID)) {
          return false;
        }
      }
      else if (mergeVersionID != null) {
        return false;
      }
      if (vc.resolvingChangeList != null) {
        if (!vc.resolvingChangeList.equals(resolvingChangeList)) {
          return false;
        }
      }
      else if (resolvingChangeList != null) {
        return false;
      }
      // targetSwcvID and the object references are not compared, so conflicts that differ only in
      // those are equal.
      if (!vc.targetVSID.equals(targetVSID)) {
        return false;
      }
      if (vc.persistentIntSeqNo != persistentIntSeqNo) {
        return false;
      }
      if (!vc.collidingVSID.equals(collidingVSID)) {
        return false;
      }
      if (vc.isCollVersionOpen != isCollVersionOpen) {
        return false;
      }
      return true;
    }
    else 
    {
      return false;
    }
  }
  
  /**
   * @return hash code based on active-version-before, colliding-version and target IDs and the sequence no
   */
  @Override
  public int hashCode()
  {
    return hashCode;
  }

  /**
   * Uses only fields that equals also compares, so equal conflicts always get the same hash. For
   * example, IDs "ab", "cd", "ef" and sequence number 3 hash the string "abcdef3".
   */
  private int getHashCode()
  {
    StringBuffer strBuf = new StringBuffer(activeVersionBeforeIntID.toHexString());
    strBuf.append(collidingVersionID.toHexString());
    strBuf.append(targetVSID.toHexString());
    strBuf.append(persistentIntSeqNo);
    return strBuf.toString().hashCode();
  }

  /**
   * @return important conflict data for debugging purposes
   */
  public String toString()
  {
    StringBuffer strBuffer = new StringBuffer("Target Devline ID = ");
    // Throws on a null target devline, active-before or colliding ID.
    strBuffer.append(getTargetDevline().toHexString());
    strBuffer.append("\nIntegration sequence = ");
    strBuffer.append(getPersistentIntSeqNo());
    strBuffer.append("\nActive version before = ");
    strBuffer.append(getActiveVIDBeforeInt().toHexString());
    strBuffer.append("\nColliding version = ");
    strBuffer.append(getCollidingVersionID().toHexString());
    return strBuffer.toString();
  }

//
//  Static methods
//
  /**
   * Creates an exception whose message lists all conflicting versions.
   * @param conflicts
   * @return VersionSetIntegrationException created from conflicts
   */
  static public VersionSetIntegrationException createFromVersionConflicts(VersionConflict[] conflicts) 
  {
    StringBuffer strBuffer = new StringBuffer();
    int n = conflicts.length;
    for (int i = 0; i < n; i++) {
      strBuffer.append('\n');
      // Every conflict must have a colliding version; a null entry or a null active version throws
      // here. An empty array still produces an exception, with an empty list in its message.
      strBuffer.append(conflicts[i].getCollidingVersion().getKey().toString());
    }
    VersionSetIntegrationException exc = new VersionSetIntegrationException(new BabelMessage(RB +
         "ERR_CONFLICTS_OCCURRED", new Object[] {strBuffer.toString()}));
    // The result is always reported as an error, with a hint on resolving the conflicts.
    exc.setSeverity(Level.ERROR);
    exc.setAssistanceMessage(new BabelMessage(RB + "HINT_RESOLVE_CONFLICTS", new Object[0]));
    return exc;
  }

}
