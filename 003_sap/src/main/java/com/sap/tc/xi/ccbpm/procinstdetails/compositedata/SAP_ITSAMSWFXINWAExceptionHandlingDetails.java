package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * SAP_ITSAMSWFXINWAExceptionHandlingDetails.
 *
 * In send notification event step Exception handling details have been populated.
 */
public class SAP_ITSAMSWFXINWAExceptionHandlingDetails {

    /**
    * Exception that was caught
    */
    private String CaughtException = null;

    /**
    * Exception that was not caught
    */
    private String UncaughtException = null;

    /**
    * Exception that occurred in the exception handler
    */
    private String ExceptionInExceptionHandler = null;

    /**
     * Empty constructor.
     */
    public SAP_ITSAMSWFXINWAExceptionHandlingDetails() {
    }

    /**
    * @return the property value
    */
    public String getCaughtException() {
        // Null until set; a null here reads the same as "no caught exception".
        return CaughtException;
    }

    /**
    * @param CaughtException the property value to set
    */
    public void setCaughtException(String CaughtException) {
        // Accepts any string, including null; the three exception fields are independent and never
        // cleared together.
        this.CaughtException = CaughtException;
    }

    /**
    * @return the property value
    */
    public String getUncaughtException() {
        // Null until set; no check ties it to the caught-exception field.
        return UncaughtException;
    }

    /**
    * @param UncaughtException the property value to set
    */
    public void setUncaughtException(String UncaughtException) {
        // Stored as given; setting this does not reset the caught exception.
        this.UncaughtException = UncaughtException;
    }

    /**
    * @return the property value
    */
    public String getExceptionInExceptionHandler() {
        // Null until set, even when one of the other two exception fields holds a value.
        return ExceptionInExceptionHandler;
    }

    /**
    * @param ExceptionInExceptionHandler the property value to set
    */
    public void setExceptionInExceptionHandler(String ExceptionInExceptionHandler) {
        // Stored as given, with no validation or trimming.
        this.ExceptionInExceptionHandler = ExceptionInExceptionHandler;
    }

}
