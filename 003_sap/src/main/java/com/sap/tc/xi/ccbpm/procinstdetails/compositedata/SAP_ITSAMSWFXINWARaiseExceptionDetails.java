package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * SAP_ITSAMSWFXINWARaiseExceptionDetails.
 *
 * In Raise Exception step details would be filled
 */
public class SAP_ITSAMSWFXINWARaiseExceptionDetails  {

    /**
     * Exception Raised
     */
    private String ExceptionRaised = null;

    /**
     * Empty constructor.
     */
    public SAP_ITSAMSWFXINWARaiseExceptionDetails() {
    }

    /**
    * @return the property value
    */
    public String getExceptionRaised() {
        // Null until set, which reads the same as no exception raised.
        return ExceptionRaised;
    }

    /**
    * @param ExceptionRaised the property value to set
    */
    public void setExceptionRaised(String ExceptionRaised) {
        // Stored as given; null is accepted.
        this.ExceptionRaised = ExceptionRaised;
    }
}
