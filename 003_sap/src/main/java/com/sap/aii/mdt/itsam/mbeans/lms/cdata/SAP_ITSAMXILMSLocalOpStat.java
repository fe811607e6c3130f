/*
 * Records an operation outcome as a boolean status, an error-text string and a language string,
 * plus four descriptive strings set only by the four-argument constructor. Status starts false, so
 * an object whose status was never set reads the same as a failure. The error text and language
 * are independent of the status and null until set.
 */
package com.sap.aii.mdt.itsam.mbeans.lms.cdata;

public class SAP_ITSAMXILMSLocalOpStat implements java.io.Serializable {
	 private boolean Status = false;
	 private String ErrorDetailsFromBackend = null;
    private String Language = null;
    private String MethodParametersId = null;

    private String Caption = null;

    private String Description = null;

    private String ElementName = null;
    

    /**
     * The super() call adds nothing beyond what every constructor does; all fields keep their
     * declared defaults.
     */
    public SAP_ITSAMXILMSLocalOpStat() {
        super();
    }

    public SAP_ITSAMXILMSLocalOpStat(String MethodParametersId,
                                     String Caption,
                                     String Description,
                                     String ElementName) 
    {
        this.MethodParametersId = MethodParametersId;
        this.Caption = Caption;
        this.Description = Description;
        this.ElementName = ElementName;
    }

    public boolean getStatus() {
        return Status;
    }

    public void setStatus(boolean Status) {
        this.Status = Status;
    }

    /**
     * Nothing ties this text to Status, so a false status may come with null text and a true
     * status may still carry text.
     */
    public String getErrorDetailsFromBackend() {
        return ErrorDetailsFromBackend;
    }

    public void setErrorDetailsFromBackend(String ErrorDetailsFromBackend) {
        this.ErrorDetailsFromBackend = ErrorDetailsFromBackend;
    }

    public String getLanguage() {
        return Language;
    }

    public void setLanguage(String Language) {
        this.Language = Language;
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
