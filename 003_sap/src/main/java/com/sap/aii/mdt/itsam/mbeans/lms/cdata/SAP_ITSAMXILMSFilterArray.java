/*
 * Wraps an array of filters with a SAP_ITSAMXILMSLocalOpStat (boolean status and error text), plus
 * four descriptive strings fixed at construction. The array and the status are attached through
 * setters after construction and are independent of each other. A null array with a status means
 * the caller reads the outcome from the status alone.
 */
package com.sap.aii.mdt.itsam.mbeans.lms.cdata;

public class SAP_ITSAMXILMSFilterArray implements java.io.Serializable {
	  private SAP_ITSAMXILMSFilter[] FilterArray;
      private SAP_ITSAMXILMSLocalOpStat OperationDetails;
      private String MethodParametersId = null;

      private String Caption = null;

      private String Description = null;

      private String ElementName = null;

      public SAP_ITSAMXILMSFilterArray() {}
      public SAP_ITSAMXILMSFilterArray(String MethodParametersId,
              String Caption,
                                       String Description,
                                       String ElementName) 
      {
          this.MethodParametersId = MethodParametersId;
          this.Caption = Caption;
          this.Description = Description;
          this.ElementName = ElementName;
      }
      
      /**
       * Stores the caller's array itself, so later changes to its elements through the caller's
       * reference show up in getFilterArray.
       */
      public void setFilterArray(SAP_ITSAMXILMSFilter[] FilterArray) {
          this.FilterArray = FilterArray;																
      }

      public SAP_ITSAMXILMSFilter[] getFilterArray() {
          return FilterArray;
      }
     

	  public SAP_ITSAMXILMSLocalOpStat getOperationDetails() {
          return OperationDetails;
      }

	  public void setOperationDetails(SAP_ITSAMXILMSLocalOpStat OperationDetails) {
          this.OperationDetails = OperationDetails;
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
