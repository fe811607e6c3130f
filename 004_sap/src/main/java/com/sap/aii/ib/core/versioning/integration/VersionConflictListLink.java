package com.sap.aii.ib.core.versioning.integration;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.guid.IGUID;

/**
 * Link to the VersionConflictList.
 */
public class VersionConflictListLink implements Link
{
  private static final long serialVersionUID = 420L;
   //////////////////////////////////////////////
   // INSTANCE FIELDS
   //////////////////////////////////////////////

   /** the conflict list to which we link.
    */
   private VersionConflictList list;

   /* part of the Link interface.
    */
   private XiKey key;

   
   //////////////////////////////////////////////
   // CREATOR-METHODS
   //////////////////////////////////////////////

   /**
    * Creates link for conflict list
    * @param list the conflict list to which we link.
    */
   public VersionConflictListLink(VersionConflictList list)
   {
      this.list  = list;
      // The key carries only the conflict-list type and does not depend on the list, so the keys
      // of all such links are built the same way.
      key = XiKey.getInstance(XiTypeId.VERSION_CONFLICT_LIST);
   }
   
   /**   
    * @return the type id of the key
    */
   public XiTypeId getTypeId()
   {
      return key.getTypeId();
   }

   /**
    *
    * @return the list
    */
   public VersionConflictList getList()
   {
      return list;
   }
   
   /* Begin Link interface.
    */

   /**
    * @return always false
    */
   public boolean hasSwc()
   {
      return false;
   }

   public IGUID getSwc()
   {
      return null;
   }

   public int getSP()
   {
      // -1 goes with hasSwc returning false: a conflict list has no software component and no
      // support package.
      return -1;
   }

   public XiKey getKey()
   {
      return key;
   }
}
