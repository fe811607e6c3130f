package com.sap.aii.ib.bom.gen;

import com.sap.guid.IGUID;

import java.io.Serializable;

/**
 * Link to an XI object, optionally within a software component.
 */
public interface Link extends Serializable {

   /**
    * Type of the linked object, alongside the key returned by getKey.
    */
   XiTypeId getTypeId();

   XiKey getKey();

   /**
    * When false, getSwc and getSP carry no software component.
    */
   boolean hasSwc();

   IGUID getSwc();

   int getSP();

}
