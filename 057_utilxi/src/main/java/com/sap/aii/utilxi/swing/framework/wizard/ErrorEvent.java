package com.sap.aii.utilxi.swing.framework.wizard;

/**
 * Instances of this class are sent as event to {@link ErrorListener}s whenever
 * an error occurs in a wizard.
 * 
 */
public class ErrorEvent
{

    /** The wizard that occurred the error. */
    private BasicWizard source_ = null;

    /** The cause of this error. */
    private Throwable cause_ = null;

    /**
     * Constructor. This method expects the source of the error (i.e. the wizard
     * reporting the error) and the cause of this error.
     * 
     * @param source the wizard which reports the error.
     * @param cause the cause of the error.
     */
    public ErrorEvent(BasicWizard source, Throwable cause)
    {
        // Both values are stored as given; a null cause is not rejected.
        this.source_ = source;
        this.cause_ = cause;
    }

    /**
     * Method to retrieve the wizard that reports the error.
     * 
     * @return source the wizard which reports the error.
     */
    public BasicWizard getSource()
    {
        return source_;
    }

    /**
     * Method to retrieve the cause of the error.
     * 
     * @return the cause of the error.
     */
    public Throwable getCause()
    {
        return cause_;
    }
}
