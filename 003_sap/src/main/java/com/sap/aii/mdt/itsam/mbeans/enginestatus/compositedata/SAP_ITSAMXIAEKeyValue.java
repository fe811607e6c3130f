package com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata;

/**
 * Key Value structure.
 */
public class SAP_ITSAMXIAEKeyValue implements java.io.Serializable {
    /**
     * Key and Value are independent Strings; nothing here checks that a key is unique or non-null.
     */
    private String Key = null;
    private String Value = null;
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName  = null;

    /**
     * Constructor.
     */
    public SAP_ITSAMXIAEKeyValue() {
    }

    /**
     * Constructor.
     */
    public SAP_ITSAMXIAEKeyValue(String MethodParametersId, String Caption, String Description, String ElementName) {
        // Arguments are stored unchecked; Key and Value remain null.
        this.MethodParametersId = MethodParametersId;
        this.Caption = Caption;
        this.Description = Description;
        this.ElementName = ElementName;
    }

    /**
      * Returns the Key field
      */
    public  String getKey() {
        return this.Key;
    }

    /**
     * Set the Key field
     */
    public void setKey(String Key) {
        this.Key = Key;
    }

   /**
    * Returns the Value field
    */
    public  String getValue() {
        return this.Value;
    }

    /**
     * Set the Value field
     */
    public void setValue(String Value) {
        this.Value = Value;
    }

    /**
     * Returns the MethodParametersId field
     */
    public String getMethodParametersId() {
        return this.MethodParametersId;
    }

    /**
     * Returns the Caption field
     */
    public String getCaption() {
        return Caption;
    }

    /**
     * Returns the Description field
     */
    public String getDescription() {
        return Description;
    }

    /**
     * Returns the ElementName field
     */
    public String getElementName() {
        return ElementName;
    }
}
