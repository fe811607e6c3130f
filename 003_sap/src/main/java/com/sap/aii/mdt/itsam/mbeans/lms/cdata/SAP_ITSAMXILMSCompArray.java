/*
 * Bundles an array of components with one SAP_ITSAMXILMSOpStatus and four descriptive strings into
 * a single serializable result. The array and the status are attached later through setters. The
 * four strings can only be passed to the four-argument constructor and have no setters, so they
 * stay null when the no-argument constructor is used. Getters return the stored references as they
 * are, with no copy.
 */
package com.sap.aii.mdt.itsam.mbeans.lms.cdata;

public class SAP_ITSAMXILMSCompArray implements java.io.Serializable {
	
	 /**
	  * The setter stores the caller's array and the getter returns that same array, so element
	  * changes made through either reference show up in this object.
	  */
	 private SAP_ITSAMXILMSComponent[] ComponentArray;
	 
	 private SAP_ITSAMXILMSOpStatus OperationStatus;
	 
	 private String MethodParametersId = null;

	 private String Caption = null;

	 private String Description = null;

	 private String ElementName = null;
	 
	 public SAP_ITSAMXILMSCompArray() {}; 
      public SAP_ITSAMXILMSCompArray(String MethodParametersId,
              String Caption,
                                     String Description,
                                     String ElementName) 
      {
          this.MethodParametersId = MethodParametersId;
          this.Caption = Caption;
          this.Description = Description;
          this.ElementName = ElementName;
      }

      public SAP_ITSAMXILMSComponent[] getComponentArray() {
          return ComponentArray;
      }

	  public void setComponentArray(SAP_ITSAMXILMSComponent[] ComponentArray) {
          this.ComponentArray = ComponentArray;
      }

	  public SAP_ITSAMXILMSOpStatus getOperationStatus() {
          return OperationStatus;
      }

	  public void setOperationStatus(SAP_ITSAMXILMSOpStatus OperationStatus) {
          this.OperationStatus = OperationStatus;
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
