/*
 * Carries the data for one component: identifier, name, type and domain strings, an active flag, a
 * last-sync success flag, and the user detail for that last sync. Every data field has a setter
 * that stores the value unchanged, with no validation. The four descriptive strings are set only
 * by the four-argument constructor and have no setters. Instances are the elements of the
 * component array in SAP_ITSAMXILMSCompArray.
 */
package com.sap.aii.mdt.itsam.mbeans.lms.cdata;

public class SAP_ITSAMXILMSComponent implements java.io.Serializable {
	
	  private String ComponentID= null;
      
      private String SLDName= null;
       
      private String ComponentName= null;
      
      private String ComponentType= null;
      
      /**
       * Starts false and stays false until setIsActive is called, so a component built by either
       * constructor reads as inactive.
       */
      private boolean IsActive = false;
      
      /**
       * Null until setLastSyncDetails is called, because neither constructor sets it; callers of
       * getLastSyncDetails must allow for null.
       */
      private SAP_ITSAMXILMSUserDetail LastSyncDetails;
      
      /**
       * Defaults to false, so a component whose sync result was never recorded reads the same as
       * one whose last sync failed.
       */
      private boolean IsLastSyncSuccess = false;
      
      private String Domain= null;
      
      private String MethodParametersId = null;

	  private String Caption = null;

	  private String Description = null;

	  private String ElementName = null;
      
      //Default Constructor
      public SAP_ITSAMXILMSComponent(){

      }
      
      /**
       * Sets only the four descriptive strings. Every data field keeps its default (null for
       * strings and references, false for flags) until its own setter runs.
       */
      public SAP_ITSAMXILMSComponent(String MethodParametersId,
              String Caption,
                                     String Description,
                                     String ElementName) 
      {
          this.MethodParametersId = MethodParametersId;
          this.Caption = Caption;
          this.Description = Description;
          this.ElementName = ElementName;
      }

       
       public String getComponentID() {
           return ComponentID;
       }
       
       public void setComponentID(String ComponentID) {
           
           this.ComponentID = ComponentID;
       }
       
       public String getSLDName() {
           return SLDName;
       }
       
       public void setSLDName(String SLDName) {
           this.SLDName = SLDName;          

       }
       
       public String getComponentName() {
           return ComponentName;
       }
       
       public void setComponentName(String ComponentName) {
           
           this.ComponentName = ComponentName;
       }
       
       public String getComponentType() {
           return ComponentType;
       }
       
       public void setComponentType(String ComponentType)
       {
           this.ComponentType = ComponentType;      
       }

        
       public boolean getIsActive() {
           return IsActive;
       }
       
       
       public void setIsActive(boolean IsActive) {
             
           this.IsActive = IsActive;
       }
       
       public SAP_ITSAMXILMSUserDetail getLastSyncDetails() {
           return LastSyncDetails;
       }
       
                 
       public void setLastSyncDetails(SAP_ITSAMXILMSUserDetail LastSyncDetails) {
          
           this.LastSyncDetails = LastSyncDetails;
       }
       
       public boolean getIsLastSyncSuccess() {
           return IsLastSyncSuccess;
       }
       
       public void setIsLastSyncSuccess(boolean IsLastSyncSuccess) {
           
           this.IsLastSyncSuccess = IsLastSyncSuccess;
       }
       
       public String getDomain() {
           return Domain;
       }
       
       public void setDomain(String Domain) {
           this.Domain = Domain;          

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
