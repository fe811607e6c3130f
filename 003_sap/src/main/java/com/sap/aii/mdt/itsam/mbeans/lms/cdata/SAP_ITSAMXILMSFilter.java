/*
 * Describes one filter: id, name and description strings, an SAP_ITSAMXILMSXIHeader object, an
 * active flag, and creation and last-update user details. Each data field has a setter that stores
 * the value unchanged. The four descriptive strings are set only by the four-argument constructor.
 * Arrays of this type appear in SAP_ITSAMXILMSFilterArray and SAP_ITSAMXILMSDetForComp.
 */
package com.sap.aii.mdt.itsam.mbeans.lms.cdata;

public class SAP_ITSAMXILMSFilter implements java.io.Serializable {
	 private String FilterID = null;
        
      private SAP_ITSAMXILMSUserDetail LastUpdationDetails;
      
      private String FilterName= null;
      
      private String FilterDescription= null;
      
      /**
       * Null until setFilterHeader is called. The header object is held by reference, so changing
       * it after setting also changes what this filter returns.
       */
      private SAP_ITSAMXILMSXIHeader FilterHeader;
            
      private SAP_ITSAMXILMSUserDetail CreationDetails;
      
      /**
       * Starts false, so a new filter reads as inactive until setIsActive(true) is called.
       */
      private boolean IsActive = false;
      
      private String MethodParametersId = null;

	  private String Caption = null;

      private String Description = null;

      private String ElementName = null;
      
      //Default Constructore
      public SAP_ITSAMXILMSFilter(){

      }
      /**
       * Sets only the four descriptive strings; the filter's id, name, header, flag and user
       * details keep their defaults until their setters run.
       */
      public SAP_ITSAMXILMSFilter(String MethodParametersId,
              String Caption,
                                  String Description,
                                  String ElementName) 
      {
          this.MethodParametersId = MethodParametersId;
          this.Caption = Caption;
          this.Description = Description;
          this.ElementName = ElementName;
      }
       public String getFilterID() {
           return FilterID;
       }
       
       public void setFilterID(String FilterID) {
           this.FilterID = FilterID;          

       }
       
       public SAP_ITSAMXILMSUserDetail getLastUpdationDetails() {
           return LastUpdationDetails;
       }
       
       public void setLastUpdationDetails(SAP_ITSAMXILMSUserDetail LastUpdationDetails ) 
       {
           this.LastUpdationDetails = LastUpdationDetails;
       }

       public String getFilterName() {
           return FilterName;
       }
       
       
       public void setFilterName(String FilterName) 
       {
             this.FilterName = FilterName;          

       }
       
       public String getFilterDescription() {
           return FilterDescription;
       }
       
      
       public void setFilterDescription(String FilterDescription) {
           this.FilterDescription = FilterDescription;
       }

       public SAP_ITSAMXILMSXIHeader getFilterHeader() {
           return FilterHeader;
       }
       

       public void setFilterHeader(SAP_ITSAMXILMSXIHeader FilterHeader) {
           this.FilterHeader = FilterHeader;      
       }

       public SAP_ITSAMXILMSUserDetail getCreationDetails() {
           return CreationDetails;
       }
       
                 
       public void setCreationDetails(SAP_ITSAMXILMSUserDetail CreationDetails) {
          this.CreationDetails = CreationDetails;
       }
       
       public boolean getIsActive() {
           return IsActive;
       }
       public void setIsActive(boolean IsActive) {
           this.IsActive = IsActive;          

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
