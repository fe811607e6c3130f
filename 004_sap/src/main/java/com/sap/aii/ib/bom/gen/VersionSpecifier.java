package com.sap.aii.ib.bom.gen;

import com.sap.aii.ib.core.versioning.EVersionState;
import com.sap.aii.ib.core.versioning.VersionData;
import com.sap.guid.IGUID;

import java.io.Serializable;

/**
 * VersionSpecifiers can designate either the AllUserVersion or one in a list of
 * suspended versions (ChangeListVersion) or one in the history of a
 * ResolvingObject (HistoryVersion). It is also possible to enforce a specific
 * VersionData.
 * 
 * Instances are created through the Factory; the constructors of the
 * implementation are in package scope.
 * 
 * For deleted versions, only a guid may be given. In this case, the
 * VersionData is built from the guid alone.
 * 
 */

public interface VersionSpecifier extends Serializable
{

  /**
   * The values are not contiguous; toString, isModifyable and isVersionSpecifierRelevant switch on
   * them and need updating when one is added.
   */
  public static interface Type
  {
   public static final int CHANGELIST_VERSION = 1;

   public static final int HISTORIC_VERSION = 2;

   public static final int EXPLICIT_VERSION = 5;

   public static final int DEVLINE_VERSION = 4;

   public static final int ORDER_DEVLINE_VERSION = 6;

   public static final int OPEN_COLLIDING_VERSION = 10;

   public static final int CLOSED_COLLIDING_VERSION = 11;
   
   /**
    * This VLS is the result of an temporary merge for detecting merge conflicts in different changelists  
    */
   public static final int CONFLICT_MERGE_VERSION = 12;
   
  }
  
  public static class Factory {
    
    public static VersionSpecifier getInstance(int type, VersionData vd)
    {
      return new VersionSpecifierImpl(type, vd);
    }
    /**
     * Builds the VersionData from the guid alone, in the OPEN state.
     */
    public static VersionSpecifier getInstance(
      int type,
      IGUID versionID,
      boolean isDeleted)
    {
      return new VersionSpecifierImpl(type, versionID, isDeleted);
    }
    public static VersionSpecifier getInstance(int type, IGUID versionID)
    {
      return new VersionSpecifierImpl(type, versionID, false);
    }
    /**
     * The only way to set a history position; other instances keep position 0.
     */
    public static VersionSpecifier getHistoryInstance(
      IGUID versionID,
      int historyPos,
      boolean isDeleted)
    {
      return new VersionSpecifierImpl(versionID, historyPos, isDeleted);
    }
  
  }

  public abstract IGUID getVersionID();

  public abstract VersionData getVersionData();

  public abstract boolean isDeleted();

  public abstract int getType();

  public int getVersionHistoryPos();

  public abstract EVersionState getVersionState();

  public abstract boolean isVersionSpecifierRelevant();

  public abstract boolean isHistoricVersion();

  public abstract boolean equals(Object obj);

  public abstract int hashCode();

  public abstract String toString();

}
