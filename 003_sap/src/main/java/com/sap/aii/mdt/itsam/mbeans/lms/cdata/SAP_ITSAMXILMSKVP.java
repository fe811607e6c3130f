/*
 * Pairs one namespace with an array of values, plus four descriptive strings set only through the
 * four-argument constructor. The values array is stored and returned by reference. Nothing here
 * checks it for duplicates or emptiness.
 */
package com.sap.aii.mdt.itsam.mbeans.lms.cdata;

public class SAP_ITSAMXILMSKVP implements java.io.Serializable {
	 /**
	  * Null by default, which differs from an empty array; readers must test for null before
	  * iterating.
	  */
	 private String[] Values = null;
     private String Namespace = null;
     private String MethodParametersId = null;

     private String Caption = null;

     private String Description = null;

     private String ElementName = null;

     public SAP_ITSAMXILMSKVP() {}
     public SAP_ITSAMXILMSKVP(String MethodParametersId,
             String Caption,
                              String Description,
                              String ElementName) 
     {
         this.MethodParametersId = MethodParametersId;
         this.Caption = Caption;
         this.Description = Description;
         this.ElementName = ElementName;
     }

     public String[] getValues() {
         return Values;
     }

     public void setValues(String[] Values) {
         this.Values = Values;
     }

     public String getNamespace() {
         return Namespace;
     }

     public void setNamespace(String Namespace) {
         this.Namespace = Namespace;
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
