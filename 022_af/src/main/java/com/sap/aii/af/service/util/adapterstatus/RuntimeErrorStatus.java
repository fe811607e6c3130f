package com.sap.aii.af.service.util.adapterstatus;

/**
 * This class is used for errors occurred during message processing.
 * 
 *
 */
public class RuntimeErrorStatus extends ErrorStatus
{
	public RuntimeErrorStatus(String message)
	{
		super(message);
	}

	public RuntimeErrorStatus(String message, Throwable t)
	{
		super(message, t);
	}

	public RuntimeErrorStatus(Throwable t)
	{
		super(t);
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.service.util.adapterstatus.ErrorStatus#getStatusName()
     */
    protected String getStatusName() {
        // Descriptions are prefixed with "Error: ".
        return "Error";
    }
}
