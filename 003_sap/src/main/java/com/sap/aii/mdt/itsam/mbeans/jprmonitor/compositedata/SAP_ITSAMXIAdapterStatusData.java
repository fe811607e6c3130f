/*
 * Holds the name, status and text data of one adapter as strings. SAP_ITSAMXIClientStatus holds an
 * array of these entries. The four descriptive fields can be given only through the constructor.
 */
package com.sap.aii.mdt.itsam.mbeans.jprmonitor.compositedata;

public class SAP_ITSAMXIAdapterStatusData {
   private String Name = null;

   private String Status = null;

   /**
    * Free text with no format or length rule enforced here; null until set.
    */
   private String TextData = null;

   private String MethodParametersId = null;
   private String Caption = null;
   private String Description = null;
   private String ElementName = null;

   public SAP_ITSAMXIAdapterStatusData() {

   }

   /**
    * With the no-argument constructor, MethodParametersId, Caption, Description and ElementName
    * stay null for good, since they have no setters.
    */
   public SAP_ITSAMXIAdapterStatusData(String MethodParametersId, String Caption, String Description, String ElementName) {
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

   public String getStatus() {
      return this.Status;
   }

   public void setStatus(String Status) {
      this.Status = Status;
   }

   public String getTextData() {
      return this.TextData;
   }

   public void setTextData(String TextData) {
      this.TextData = TextData;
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
