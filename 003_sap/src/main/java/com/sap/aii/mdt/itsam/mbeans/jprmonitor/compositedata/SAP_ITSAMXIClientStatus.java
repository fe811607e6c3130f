/*
 * Describes one client by name, namespace, general status and registration flag, all as strings.
 * It carries an array of SAP_ITSAMXIAdapterStatusData, one entry per adapter status.
 * SAP_ITSAMXIClusterNodeStatus holds an array of these objects, which makes this the middle level
 * of a node's status tree.
 */
package com.sap.aii.mdt.itsam.mbeans.jprmonitor.compositedata;

public class SAP_ITSAMXIClientStatus {
   private String Name = null;

   private String Namespace = null;

   private String GeneralStatus = null;

   /**
    * The registration flag is text rather than a boolean, so callers must agree on its values; it
    * is null until set.
    */
   private String Registered = null;

   /**
    * This is null until setAdapterStatusData is called. The setter keeps the caller's array
    * reference, so later changes to that array are visible through the getter.
    */
   private SAP_ITSAMXIAdapterStatusData[] AdapterStatusData;

   private String MethodParametersId = null;
   private String Caption = null;
   private String Description = null;
   private String ElementName = null;

   public SAP_ITSAMXIClientStatus() {

   }

   /**
    * The four descriptive fields can be filled only here.
    */
   public SAP_ITSAMXIClientStatus(String MethodParametersId, String Caption, String Description, String ElementName) {
      this.MethodParametersId = MethodParametersId;
      this.Caption = Caption;
      this.Description = Description;
      this.ElementName = ElementName;
   }

   public String getName() {
      return this.Name;
   }

   public void setName(String Name) {
      this.Name = Name;
   }

   public String getNamespace() {
      return this.Namespace;
   }

   public void setNamespace(String Namespace) {
      this.Namespace = Namespace;
   }

   public String getGeneralStatus() {
      return this.GeneralStatus;
   }

   public void setGeneralStatus(String GeneralStatus) {
      this.GeneralStatus = GeneralStatus;
   }

   public String getRegistered() {
      return this.Registered;
   }

   public void setRegistered(String Registered) {
      this.Registered = Registered;
   }

   public SAP_ITSAMXIAdapterStatusData[] getAdapterStatusData() {
      return this.AdapterStatusData;
   }

   public void setAdapterStatusData(SAP_ITSAMXIAdapterStatusData[] AdapterStatusData) {
      this.AdapterStatusData = AdapterStatusData;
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
