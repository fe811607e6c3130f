/*
 * Groups processing items under one cluster ID. SAP_ITSAMXIAdapterProcessData holds an array of
 * these objects, and each one holds an array of SAP_ITSAMXIProcessingItemData. The cluster ID and
 * the item array are settable, while the descriptive fields are fixed at construction.
 */
package com.sap.aii.mdt.itsam.mbeans.jprmonitor.compositedata;

public class SAP_ITSAMXIClusterProcessData {
   private String ClusterID = null;

   /**
    * This is null until setProcessingItemList is called. The setter stores the array reference,
    * and the getter returns that same reference.
    */
   private SAP_ITSAMXIProcessingItemData[] ProcessingItemList;

   private String MethodParametersId = null;
   private String Caption = null;
   private String Description = null;
   private String ElementName = null;

   public SAP_ITSAMXIClusterProcessData() {

   }

   /**
    * Sets the four descriptive fields, which have getters but no setters.
    */
   public SAP_ITSAMXIClusterProcessData(String MethodParametersId, String Caption, String Description, String ElementName) {
      this.MethodParametersId = MethodParametersId;
      this.Caption = Caption;
      this.Description = Description;
      this.ElementName = ElementName;
   }

   public String getClusterID() {
      return this.ClusterID;
   }

   public void setClusterID(String ClusterID) {
      this.ClusterID = ClusterID;
   }

   public SAP_ITSAMXIProcessingItemData[] getProcessingItemList() {
      return this.ProcessingItemList;
   }

   public void setProcessingItemList(SAP_ITSAMXIProcessingItemData[] ProcessingItemList) {
      this.ProcessingItemList = ProcessingItemList;
   }

   public String getMethodParametersId() {
      return MethodParametersId;
   }

   public String getCaption() {
      return Caption;
   }

   public String getDescription() {
      return Description;
   }

   public String getElementName() {
      return ElementName;
   }
}
