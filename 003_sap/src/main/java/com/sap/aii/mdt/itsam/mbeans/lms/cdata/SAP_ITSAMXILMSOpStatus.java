/*
 * Reports the outcome of an operation as a serializable holder: a success flag, error text from
 * the backend and a language, beside four descriptive fields that only the constructor sets.
 */
package com.sap.aii.mdt.itsam.mbeans.lms.cdata;

public class SAP_ITSAMXILMSOpStatus implements java.io.Serializable {

    /**
     * Starts false, so getStatus returns false until setStatus(true) is called on this instance.
     */
    private boolean Status = false;
    private String ErrorDetailsFromBackend = null;
    private String Language = null;

    /**
     * No setters exist for these four fields; the no-argument constructor leaves them null and the
     * four-argument constructor fills them in its parameter order.
     */
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;

    /*
     * Default constructor
     */

    public SAP_ITSAMXILMSOpStatus() {
    }

    /*
     * Constructor to initialize fields unrelated to properties
     */
    public SAP_ITSAMXILMSOpStatus(String methodParametersId, String caption, String description, String elementName) {
        this.MethodParametersId = methodParametersId;
        this.Caption = caption;
        this.Description = description;
        this.ElementName = elementName;
    }

    public boolean getStatus() {
        return Status;
    }

    public void setStatus(boolean status) {
        this.Status = status;
    }

    public String getErrorDetailsFromBackend() {
        return ErrorDetailsFromBackend;
    }

    public void setErrorDetailsFromBackend(String errorDetailsFromBackend) {
        this.ErrorDetailsFromBackend = errorDetailsFromBackend;
    }

    public String getLanguage() {
        return Language;
    }

    public void setLanguage(String language) {
        this.Language = language;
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
