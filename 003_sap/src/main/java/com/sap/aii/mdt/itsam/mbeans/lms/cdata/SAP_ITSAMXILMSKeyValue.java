/*
 * Holds a single string key with a single string value, plus four descriptive strings fixed by the
 * four-argument constructor. Key and value are set separately and may each be null. Nothing here
 * checks that a key is present or unique.
 */
package com.sap.aii.mdt.itsam.mbeans.lms.cdata;

public class SAP_ITSAMXILMSKeyValue implements java.io.Serializable {
	 private String Key = null;   
     private String Value = null;
     private String MethodParametersId = null;

     private String Caption = null;

     private String Description = null;

     private String ElementName = null;

     public SAP_ITSAMXILMSKeyValue() {};

     /**
      * Leaves Key and Value null; setKey and setValue must be called afterward to fill the pair.
      */
     public SAP_ITSAMXILMSKeyValue(String MethodParametersId,
    		 				       String Caption,
    		 				       String Description,
    		 				       String ElementName) 
     {
         this.MethodParametersId =  MethodParametersId;
         this.Caption = Caption;
         this.Description = Description;
         this.ElementName = ElementName;
     }

     public String getKey() {
         return Key;
     }

     public void setKey(String Key) {
         this.Key = Key;
     }

     public String getValue() {
         return Value;
     }

     public void setValue(String Value) {
         this.Value = Value;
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
