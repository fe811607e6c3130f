package com.sap.aii.ib.core.versioning.integration;

import com.sap.aii.ib.core.clmgmt.DevlineData;
import com.sap.aii.ib.core.versioning.VersionSetData;

import java.io.Serializable;

/**
 * This class is the parentobject of all conflicts which occur in the context of one integration attempt.
 * This means all conflicts that occur during one integration phase from one source landscape into one target landscape.
 */
public final class VersionConflictList implements Serializable
{
   private static final long serialVersionUID = 42L;
   
   /**
    * Unique ID of this integration attempt.
    */
   private final VSIID uniqueID;
   
   /**
    * needed only for infos, may be deleted or merged meanwhile.
    */
   private final VersionSetData sourceVersionSet;

   /**
    * the devline into which the source version set is integrated.
    */
   private final DevlineData targetDevline;

   /**
    * Constructor
    * @param uniqueID
    * @param sourceVersionSet may even be deleted afterwards
    * @param targetDevline the target devline for which the source version set may be integrated into.
    */
   public VersionConflictList(VSIID uniqueID, VersionSetData sourceVersionSet, DevlineData targetDevline)
   {
      // The ID is copied on the way in and again in getUniqueID, so changes to a caller's VSID
      // counters never reach this list.
      this.uniqueID            = new VSIID(uniqueID);
      this.sourceVersionSet = sourceVersionSet;
      this.targetDevline    = targetDevline;
   }

   public VersionSetData getSourceVersionSet()
   {
      return sourceVersionSet;
   }

   public DevlineData getTargetDevline()
   {
      return targetDevline;
   }

   /**
    * @return an independant object so changes to this VSIID (like changing counters) are not reflected in the VersionConflictList
    */
   public VSIID getUniqueID()
   {
      return new VSIID(uniqueID);
   }

   /*
   =========================================================================
   Overridings
   =========================================================================
    */
   /**
    *
    * @param anotherObj
    * @return true if objects are equal
    */
   @Override
   public boolean equals(Object anotherObj)
   {
      // Identity rests on the unique ID alone; the source set and target devline are informative
      // only and are left out of equals and hashCode.
      if (anotherObj instanceof VersionConflictList) {
         VersionConflictList anotherList = (VersionConflictList) anotherObj;
         if (!anotherList.uniqueID.equals(uniqueID)) {
            return false;
         }
         return true;
      }
      else {
         return false;
      }
   }
   
   /**
    * @return hash code value
    */
   @Override
   public int hashCode()
   {
      return uniqueID.hashCode();
   }
   
   /**
    * @return short readable info of object parameters 
    */
   public String toString()
   {
      StringBuffer strBuf = new StringBuffer("Integration source: ");
      // The source version set may have been deleted since; this throws if it was stored as null.
      strBuf.append(sourceVersionSet.getName());
      strBuf.append(" Integration target: ");
      strBuf.append(targetDevline.getName());
      return strBuf.toString();
   }
}
