package com.sap.tc.xi.ccbpm.poverview.compositedata;

/**
 * Outcome of one operation call, shared by the result holders in this package.
 */
public class SAP_ITSAMSWFXINWAOperationInfo {

    /* constructors */
    public SAP_ITSAMSWFXINWAOperationInfo() {
    }

    public SAP_ITSAMSWFXINWAOperationInfo(String MethodParametersId, String Caption, String Description, String ElementName) {
        this.MethodParametersId = MethodParametersId;
        this.Caption = Caption;
        this.Description = Description;
        this.ElementName = ElementName;
    }

    /* - private atributes  ---------------------------------------------------------- */
    private boolean IsSuccess = false;
    /**
     * Independent of ErrorMessage; setting one leaves the other unchanged, so readers must check
     * both.
     */
    private String ErrorMsg = null;
    private String ErrorMessage = null;
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;
    
        
    /**
     * Reporting if invocation of method was successful or not
     */
    public boolean getIsSuccess() {
        // Reports only what was stored; nothing here derives it from the error fields.
        return this.IsSuccess;
    }
    
    /**
     * Set for reporting if invocation of method was successful or not
     */
    public void setIsSuccess(boolean VValue) {
        this.IsSuccess = VValue;
    }
    
    /**
     * Error message if an error occurs
     */
    public String getErrorMsg() {
        return this.ErrorMsg;
    }
    
    /**
     * Set for error message if an error occurs
     */
    public void setErrorMsg(String VValue) {
        this.ErrorMsg = VValue;
    }
    
    /**
     * Error message if an error occurs
     */
    public String getErrorMessage() {
        return this.ErrorMessage;
    }
    
    /**
     * Set for error message if an error occurs
     */
    public void setErrorMessage(String VValue) {
        this.ErrorMessage = VValue;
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
