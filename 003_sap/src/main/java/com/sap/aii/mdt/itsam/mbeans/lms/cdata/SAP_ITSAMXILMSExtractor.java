/*
 * Describes one extractor: id, name and description strings, a definition-method string, an XPath
 * string, a dynamic header name with its namespace, a status string, creation and last-update user
 * details, and a FilterID string. Every data field has a setter that stores the value as given,
 * with no validation or cross-field checks. The four descriptive strings come only from the
 * four-argument constructor. Instances are the elements of the extractor arrays in
 * SAP_ITSAMXILMSExtrArray and SAP_ITSAMXILMSDetForComp.
 */
package com.sap.aii.mdt.itsam.mbeans.lms.cdata;

public class SAP_ITSAMXILMSExtractor implements java.io.Serializable {
      
	  private String ExtractorID = null;

      private String ExtractorName= null;
      
      private String ExtractorDescription= null;
      
      private String ExtractorDefnitionMethod= null;
      
      /**
       * Stored as plain text; nothing here parses or checks the expression, so a malformed or
       * empty string is accepted as is.
       */
      private String Xpath= null;
      
      /**
       * DynamicHeader and DynamicHeaderNS are set independently and nothing keeps them paired, so
       * one may be set while the other stays null.
       */
      private String DynamicHeader= null;

      private String DynamicHeaderNS =null;
            
      /**
       * A free-form string rather than a flag or enum, so any value, including null, is accepted.
       */
      private String Status= null;
           
      /**
       * Both user-detail references start null and neither constructor touches them; set them
       * through their setters before anything reads them.
       */
      private SAP_ITSAMXILMSUserDetail CreationDetails;
                 
      private SAP_ITSAMXILMSUserDetail LastUpdationDetails;
      
      /**
       * Kept as an id string rather than a reference to the filter object. Getting the
       * SAP_ITSAMXILMSFilter means matching this value against a filter's FilterID.
       */
      private String FilterID= null;
      
      private String MethodParametersId = null;
   
      private String Caption = null;

      private String Description = null;

      private String ElementName = null;
    

      //Default Constructor
      public SAP_ITSAMXILMSExtractor(){

      }
      /**
       * Sets only the four descriptive strings, leaving every extractor field null until its
       * setter is called.
       */
      public SAP_ITSAMXILMSExtractor(String MethodParametersId,
              String Caption,
                                     String Description,
                                     String ElementName) 
      {
          this.MethodParametersId = MethodParametersId;
          this.Caption = Caption;
          this.Description = Description;
          this.ElementName = ElementName;
      }
        
       public String getExtractorID() {
           return ExtractorID;
       }
       
       public void setExtractorID(String ExtractorID) {
           this.ExtractorID = ExtractorID;          

       }
       
       public String getExtractorName() {
           return ExtractorName;
       }
       
       public void setExtractorName(String ExtractorName) {
            this.ExtractorName = ExtractorName;          

       }
       
       
       public String getExtractorDescription() {
           return ExtractorDescription;
       }
       
       public void setExtractorDescription(String ExtractorDescription) {
           
           this.ExtractorDescription = ExtractorDescription;
          
       }
       
       public String getExtractorDefnitionMethod() {
           return ExtractorDefnitionMethod;
       }
       
       public void setExtractorDefnitionMethod(String ExtractorDefnitionMethod )       {
           this.ExtractorDefnitionMethod = ExtractorDefnitionMethod;      
       }

      
       public String getXpath() {
           return Xpath;
       }
       
       public void setXpath(String Xpath) {
             
           this.Xpath = Xpath;
       }
       
       public String getDynamicHeader() {
           return DynamicHeader;
       }
       
                 
       public void setDynamicHeader(String DynamicHeader) {
          this.DynamicHeader = DynamicHeader;
       }
       
       public String getDynamicHeaderNS() {
           return DynamicHeaderNS;
       }
       
       public void setDynamicHeaderNS(String DynamicHeaderNS) {
           this.DynamicHeaderNS = DynamicHeaderNS;          

       }
      
       
       public String getStatus() {
           return Status;
       }
       
       public void setStatus(String Status) {
           this.Status = Status;          

       }
       
      
       
       public SAP_ITSAMXILMSUserDetail getCreationDetails() {
           return CreationDetails;
       }
       
       public void setCreationDetails(SAP_ITSAMXILMSUserDetail CreationDetails) {
           this.CreationDetails = CreationDetails;          

       }
      
       public SAP_ITSAMXILMSUserDetail getLastUpdationDetails() {
           return LastUpdationDetails;
       }
       
       
       public void setLastUpdationDetails(SAP_ITSAMXILMSUserDetail LastUpdationDetails) {
           
           this.LastUpdationDetails = LastUpdationDetails;
       }
     
       public String getFilterID() {
           return FilterID;
       }
       
      
       public void setFilterID(String FilterID) {
          this.FilterID = FilterID;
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
