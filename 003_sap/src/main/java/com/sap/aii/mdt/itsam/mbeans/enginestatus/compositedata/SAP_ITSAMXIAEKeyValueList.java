package com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata;

 /**
  * Key value list structure.
  */
 public class SAP_ITSAMXIAEKeyValueList implements java.io.Serializable {
     /**
      * ServerNode is a primitive long that defaults to 0, so an unset node cannot be told apart
      * from node 0.
      */
     private long ServerNode = 0;
     /**
      * Null until setKeyValues is called; the stored array is shared with the caller, not copied.
      */
     private SAP_ITSAMXIAEKeyValue[] KeyValues = null;
     private String MethodParametersId = null;
     private String Caption = null;
     private String Description = null;
     private String ElementName  = null;

    /**
     * Constructor.
     */
    public SAP_ITSAMXIAEKeyValueList() {
    }

    /**
     * Constructor.
     */
    public SAP_ITSAMXIAEKeyValueList(String MethodParametersId, String Caption, String Description, String ElementName) {
        // Only the descriptive fields are set; ServerNode stays 0 and KeyValues null.
        this.MethodParametersId = MethodParametersId;
        this.Caption = Caption;
        this.Description = Description;
        this.ElementName = ElementName;
    }

    /**
      * Returns the ServerNode field
      */
    public  long getServerNode() {
       return this.ServerNode;
    }

    /**
     * Set the ServerNode field
     */
    public void setServerNode(long ServerNode) {
       this.ServerNode = ServerNode;
    }

    /**
      * Returns the KeyValues field
      */
    public  SAP_ITSAMXIAEKeyValue[] getKeyValues() {
        return this.KeyValues;
    }

    /**
     * Set the KeyValues field
     */
    public void setKeyValues(SAP_ITSAMXIAEKeyValue[] KeyValues) {
        this.KeyValues = KeyValues;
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
