/*
 * Holds the IsSuccess and OperationText values of an adapter operation, both as settable strings.
 * It also holds four descriptive fields that can only be set through the constructor.
 * SAP_ITSAMXIClusterNodeStatus carries one of these.
 */
package com.sap.aii.mdt.itsam.mbeans.jprmonitor.compositedata;

public class SAP_ITSAMXIAdapterOperationResult {
   /**
    * A String rather than a boolean, so readers must agree on its text values; it is null until
    * setIsSuccess is called.
    */
   private String IsSuccess = null;

   private String OperationText = null;

   private String MethodParametersId = null;
   private String Caption = null;
   private String Description = null;
   private String ElementName = null;

   public SAP_ITSAMXIAdapterOperationResult() {

   }

   /**
    * MethodParametersId, Caption, Description and ElementName have no setters, so this constructor
    * is the only way to fill them. The no-argument constructor leaves all four null.
    */
   public SAP_ITSAMXIAdapterOperationResult(String MethodParametersId, String Caption, String Description, String ElementName) {
      this.MethodParametersId = MethodParametersId;
      this.Caption = Caption;
      this.Description = Description;
      this.ElementName = ElementName;
   }

   public String getIsSuccess() {
      return this.IsSuccess;
   }

   public void setIsSuccess(String IsSuccess) {
      this.IsSuccess = IsSuccess;
   }

   public String getOperationText() {
      return this.OperationText;
   }

   public void setOperationText(String OperationText) {
      this.OperationText = OperationText;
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
