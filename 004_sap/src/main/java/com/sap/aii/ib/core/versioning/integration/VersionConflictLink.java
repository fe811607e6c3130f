package com.sap.aii.ib.core.versioning.integration;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.VersionSpecifier;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.guid.IGUID;

/**
 * This class links from a real xiobject in the central repository
 * to a conflict in a devline object (devline/version set/version conflict/temp version conflict). <br>
 * If the object-reference supports SWC, the getSwc-Method returns the SWC of the linktarget of the object.
 */
public class VersionConflictLink implements Link
{
   private static final long serialVersionUID = 420L;

   /**
    * constant for specificVersion, indicating that the default version should be used
    */
   final static public int VERSION_UNDEFINED = 0;
   
   /**
    * constant for specificVersion, indicating that the active version should be used
    */
   final static public int VERSION_ACTIVE    = 1;

   /**
    * constant for specificVersion, indicating that the colliding version should be used
    */
   final static public int VERSION_COLLIDING = 2;

   /**
    * constant for specificVersion, indicating that the merged version should be used
    */
   final static public int VERSION_MERGE     = 3;

   //////////////////////////////////////////////
   // INSTANCE FIELDS
   //////////////////////////////////////////////

   /** the conflict to which we link.
    */
   private VersionConflict conflict;
   
   /** if the conflict references several versions of the same object, this flag
    * is needed to indicate to which version we link. 
    */
   private int specificVersion;

   
   //////////////////////////////////////////////
   // CREATOR-METHODS
   //////////////////////////////////////////////

   /**
    * Creates link for version conflict without a specific version, so the default version is used.
    * @param conflict the conflict to which we link.
    */
   public VersionConflictLink(VersionConflict conflict)
   {
      this.conflict        = conflict;
      // With VERSION_UNDEFINED the link falls back to the colliding version through
      // chooseInitialConflictSelection.
      specificVersion = VERSION_UNDEFINED;
   }


   /**
    * Creates link for version conflict specifying which version to link to.
    * @param conflict the conflict to which we link.
    */
   public VersionConflictLink(VersionConflict conflict, int specificVersion)
   {
      this.conflict        = conflict;
      // The value is not checked; a code outside 1 to 3 acts like VERSION_UNDEFINED.
      this.specificVersion = specificVersion;
   }

   /**
    * @return the conflict to which we link.
    */
   public VersionConflict getConflict()
   {
      return this.conflict;
   }
   
   /** @return which specific version the link is directed to.
    */
   public int getSpecificVersion()
   {
      return specificVersion;
   }
   
   /** If the conflict has specific version set directly retrieves the version
    * @return the object reference to the specific version if version set, else null.
    */
   public XiReference getRefToSpecificVersion()
   {
      XiReference objRef = null;
      switch (specificVersion) {
         case VERSION_ACTIVE:
            objRef = conflict.getActiveVersion();
            break;
         case VERSION_COLLIDING:
            objRef = conflict.getCollidingVersion();
            break;
         case VERSION_MERGE:
            // Can be null if no merge version exists; getRefToDefaultVersion then falls back to
            // the colliding version.
            objRef = conflict.getMergeVersion();
            break;
         default:
            // undefined
      }
      return objRef;
   }

   /**
    * @return the specific version if one is set, otherwise the colliding version.
    */
   public XiReference getRefToDefaultVersion()
   {
      // Every Link method below goes through this call, so a conflict without a colliding version
      // makes them throw when the chosen version is null.
      XiReference ref = this.getRefToSpecificVersion();
      /* if not set, return the default version, i.e. the colliding one
      */
      if (ref != null) {
         return ref;
      }
      return chooseInitialConflictSelection(conflict);
   }
   
   /* Link Interface */
   
   /**   
    * @return getRefToDefaultVersion().getTypeId()
    */
   public XiTypeId getTypeId()
   {
      return this.getRefToDefaultVersion().getTypeId();
   }   
   
   /**
    * @return getRefToDefaultVersion().getKey()
    */
   public XiKey getKey()
   {
      return this.getRefToDefaultVersion().getKey();
   }
   
   /**
    * @return true, if the reference has got swcId and spNo, else false
    */   
   public boolean hasSwc()
   {
      return this.getRefToDefaultVersion().hasSwc();
   }
   /**
    * @return getRefToDefaultVersion().getSwc()
    */   
   public IGUID getSwc()
   {
      return this.getRefToDefaultVersion().getSwc();
   }   
         
   /**
    * @return getRefToDefaultVersion().getSP()
    */      
   public int getSP()
   {
      return this.getRefToDefaultVersion().getSP();
   }
      
   /**
    * @return  version ref to version by default which is selected for conflict.
    */
   public static XiReference chooseInitialConflictSelection(VersionConflict confl)
   {
      return confl.getCollidingVersion();
   }

   
   /**
    * Derives the version code from the XiReference specifier
    */
   static public int getVersionCode(XiReference ref)
   {
      int result = VERSION_UNDEFINED;
      VersionSpecifier spec = null;
      if (ref != null) {
         spec = ref.getVersionSpecifier();
      }
      if (spec == null) {
         return result;
      }
      // else examine specifier type
      switch (spec.getType()) {
         case 10:
         case 11:
            result = VERSION_COLLIDING;
            break;
         case 12:
            result = VERSION_MERGE;
            break;
         default:
            result = VERSION_ACTIVE;
            break;
      }
      return result;
   }


   /**
    * Translates code to string.
    */
   static public String versionCodeToString(int vc)
   {
      switch (vc) {
         case VERSION_ACTIVE:
            return "ACTIVE";
         case VERSION_COLLIDING:
            return "COLLIDING";
         case VERSION_MERGE:
            return "MERGE";
         default:
            return "UNDEFINED";
      }
   }

}
