package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * SAP_ITSAMSWFXINWAOperationInfo.java
 *
 */
public class SAP_ITSAMSWFXINWAOperationInfo {
    /**
     * Success
     */
    private boolean IsSuccess = false;

    /**
     * Error message
     */
    private String ErrorMsg = null;

    /**
     * Error
     */
    private String ErrorMessage = null;

    // details of the step
    /**
     * The id for the parameters of the project operation.
     */
    private String MethodParametersId = null;

    /**
     * The caption the user should see for this step / operation
     */
    private String Caption = null;

    /**
     * The description the user should see for this step / operation
     */
    private String Description = null;

    /**
     * The name of the element - the business logic artifact for this step /
     * operation
     */
    private String ElementName = null;

    /**
     * Empty constructor.
     */
    public SAP_ITSAMSWFXINWAOperationInfo() {
    }

    /**
     * Constructor.
     *
     * @param methodParametersId
     *            The name of the parameters associated with this operation
     * @param caption
     *            The user friendly caption
     * @param description
     *            The user friendly description
     * @param elementName
     *            The name of the element run that contains this operation
     */
    public SAP_ITSAMSWFXINWAOperationInfo(String methodParametersId,
            String caption, String description, String elementName) {
        // Only this constructor fills these four fields; there are no setters, so they cannot
        // change after construction.
        MethodParametersId = methodParametersId;
        // Stored as passed; null is accepted.
        Caption = caption;
        // Stored as passed, without trimming.
        Description = description;
        // The no-argument constructor leaves all four of these fields null.
        ElementName = elementName;
    }

    /**
     * Get the IsSuccess property.
     */
    public boolean getIsSuccess() {
        // False by default, so an object never set reads as a failure.
        return IsSuccess;
    }

    /**
     * Set the IsSuccess property.
     */
    public void setIsSuccess(boolean val) {
        // Not tied to the error fields; setting true does not clear them.
        IsSuccess = val;
    }

    /**
     * Get the ErrorMsg property.
     */
    public String getErrorMsg() {
        // ErrorMsg and ErrorMessage are two separate fields; setting one leaves the other
        // unchanged.
        return ErrorMsg;
    }

    /**
     * Set the ErrorMsg property.
     */
    public void setErrorMsg(String val) {
        // Stored as given; null is accepted.
        ErrorMsg = val;
    }

    /**
     * Get the ErrorMessage property.
     */
    public String getErrorMessage() {
        // Separate from ErrorMsg; readers must choose which field they read.
        return ErrorMessage;
    }

    /**
     * Set the ErrorMessage property.
     */
    public void setErrorMessage(String val) {
        // Stored as given; does not change IsSuccess.
        ErrorMessage = val;
    }

    /**
     * @return the MethodParametersId
     */
    public String getMethodParametersId() {
        // Null when the no-argument constructor was used, since no setter exists.
        return MethodParametersId;
    }

    /**
     * @return the Caption
     */
    public String getCaption() {
        // Set only through the four-argument constructor.
        return Caption;
    }

    /**
     * @return the Description
     */
    public String getDescription() {
        // Set only through the four-argument constructor; null otherwise.
        return Description;
    }

    /**
     * @return the ElementName
     */
    public String getElementName() {
        // Set only through the four-argument constructor; null otherwise.
        return ElementName;
    }

}
