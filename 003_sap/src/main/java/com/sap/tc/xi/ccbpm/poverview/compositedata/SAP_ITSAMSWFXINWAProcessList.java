/*
 * Pairs an array of per-process-type entries with a global packaging flag and an operation-info
 * object, in a holder filled through setters. The array starts null, so an unset list and an empty
 * list read differently. getProcessList returns null in the first case and a zero-length array in
 * the second. The descriptive strings have getters but no setters, so only the four-argument
 * constructor sets them.
 */
package com.sap.tc.xi.ccbpm.poverview.compositedata;

public class SAP_ITSAMSWFXINWAProcessList {

    /* constructors */
    public SAP_ITSAMSWFXINWAProcessList() {
    }

    public SAP_ITSAMSWFXINWAProcessList(String MethodParametersId, String Caption, String Description, String ElementName) {
        this.MethodParametersId = MethodParametersId;
        this.Caption = Caption;
        this.Description = Description;
        this.ElementName = ElementName;
    }

    /* - private atributes  ---------------------------------------------------------- */
    private SAP_ITSAMSWFXINWAOperationInfo OperationInfo = null;
    /**
     * Null until setProcessList is called, so code that loops over the result must handle null.
     */
    private SAP_ITSAMSWFXINWAProcessListElem[] ProcessList = null;
    /**
     * Defaults to false, so an unset flag reads as packaging inactive.
     */
    private boolean PackagingActiveGlobally = false;
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;
    
   
    /**
     * Information about operation execution
     */
    public SAP_ITSAMSWFXINWAOperationInfo getOperationInfo() {
        return this.OperationInfo;
    }
    
    /**
     * Set for information about operation execution
     */
    public void setOperationInfo(SAP_ITSAMSWFXINWAOperationInfo VValue) {
        this.OperationInfo = VValue;
    }
    
    /**
     * Process type list
     */
    public SAP_ITSAMSWFXINWAProcessListElem[] getProcessList() {
        // Returns the stored array itself, not a copy, so a caller that writes into it changes
        // this object's contents.
        return this.ProcessList;
    }
    
    /**
     * Set for process type list
     */
    public void setProcessList(SAP_ITSAMSWFXINWAProcessListElem[] VValue) {
        // Keeps the caller's array reference, so editing that array afterwards also changes what
        // getProcessList returns.
        this.ProcessList = VValue;
    }
    
    /**
     * Status of packaging configuration
     */
    public boolean getPackagingActiveGlobally() {
        return this.PackagingActiveGlobally;
    }
    
    /**
     * Set for status of packaging configuration
     */
    public void setPackagingActiveGlobally(boolean VValue) {
        this.PackagingActiveGlobally = VValue;
    }
    
    public String getMethodParametersId() {
        return this.MethodParametersId;
    }
    
    public String getCaption() {
        return this.Caption;
    }
    
    public String getDescription() {
        return this.Description;
    }
    
    public String getElementName() {
        return this.ElementName;
    }        

}
