/*
 * Carries adapter-level process data as strings: type, namespace, processing status, admin status,
 * cluster node number and an error flag. It also holds an array of SAP_ITSAMXIClusterProcessData.
 * This makes it the top of a three-level tree: this object, its cluster entries (each a cluster ID
 * with its items), and their SAP_ITSAMXIProcessingItemData items. The four descriptive fields are
 * read-only after construction.
 */
package com.sap.aii.mdt.itsam.mbeans.jprmonitor.compositedata;

public class SAP_ITSAMXIAdapterProcessData {
   private String AdapterType = null;

   private String Namespace = null;

   private String ProcessingStatus = null;

   private String AdminStatus = null;

   /**
    * The node number is kept as text, so no numeric range is checked here.
    */
   private String ClusterNodeNumber = null;

   /**
    * The error flag is a String, not a boolean, and stays null until set.
    */
   private String IsError = null;

   /**
    * This field has no initializer, so it stays null until setClusterProcessContainerList is
    * called. The setter stores the caller's array reference and the getter returns that same
    * reference. Changes made through either one therefore show up in this object.
    */
   private SAP_ITSAMXIClusterProcessData[] ClusterProcessContainerList;

   private String MethodParametersId = null;
   private String Caption = null;
   private String Description = null;
   private String ElementName = null;

   public SAP_ITSAMXIAdapterProcessData() {

   }

   /**
    * This is the only way to give the four descriptive fields a value, because none of them has a
    * setter.
    */
   public SAP_ITSAMXIAdapterProcessData(String MethodParametersId, String Caption, String Description, String ElementName) {
      this.MethodParametersId = MethodParametersId;
      this.Caption = Caption;
      this.Description = Description;
      this.ElementName = ElementName;
   }

   public String getAdapterType() {
      return this.AdapterType;
   }

   public void setAdapterType(String AdapterType) {
      this.AdapterType = AdapterType;
   }

   public String getNamespace() {
      return this.Namespace;
   }

   public void setNamespace(String Namespace) {
      this.Namespace = Namespace;
   }

   public String getProcessingStatus() {
      return this.ProcessingStatus;
   }

   public void setProcessingStatus(String ProcessingStatus) {
      this.ProcessingStatus = ProcessingStatus;
   }

   public String getAdminStatus() {
      return this.AdminStatus;
   }

   public void setAdminStatus(String AdminStatus) {
      this.AdminStatus = AdminStatus;
   }

   public String getClusterNodeNumber() {
      return this.ClusterNodeNumber;
   }

   public void setClusterNodeNumber(String ClusterNodeNumber) {
      this.ClusterNodeNumber = ClusterNodeNumber;
   }

   public String getIsError() {
      return this.IsError;
   }

   public void setIsError(String IsError) {
      this.IsError = IsError;
   }

   public SAP_ITSAMXIClusterProcessData[] getClusterProcessContainerList() {
      return this.ClusterProcessContainerList;
   }

   public void setClusterProcessContainerList(SAP_ITSAMXIClusterProcessData[] ClusterProcessContainerList) {
      this.ClusterProcessContainerList = ClusterProcessContainerList;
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
