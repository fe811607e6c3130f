package com.sap.aii.af.service.util.adapterstatus;

import com.sap.aii.af.service.util.configuration.ConfigurationException;

/**
 * Instances of this class represent configuration errors of a channel. For a
 * <code>ConfigurationException</code> only its message is shown, without a stack trace.
 *
 */
public class ConfigurationErrorStatus extends ErrorStatus
{
	public ConfigurationErrorStatus(String message)
	{
		super(message);
	}

	public ConfigurationErrorStatus(String message, Throwable t)
	{
		super(message, t);
	}

	public ConfigurationErrorStatus(Throwable t)
	{
		super(t);
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.service.util.adapterstatus.ErrorStatus#getStatusName()
     */
    protected String getStatusName() {
        // An empty name means ErrorStatus adds no "name: " prefix.
        return "";
    }
    
    /* (non-Javadoc)
     * @see com.sap.aii.af.service.util.adapterstatus.ErrorStatus#throwableToString(java.lang.Throwable, boolean)
     */
    protected String throwableToString(Throwable t, boolean verbose) {
        // A configuration exception with a message is shown by its message alone, without the
        // class name.
        if (t instanceof ConfigurationException && t.getMessage() != null) {
            return t.getMessage();
        } else {
            return super.throwableToString(t, verbose);
        }
    }
    
    /* (non-Javadoc)
     * @see com.sap.aii.af.service.util.adapterstatus.ErrorStatus#printStackTrace(java.lang.Throwable, boolean)
     */
    protected boolean printStackTrace(Throwable t, boolean verbose) {
        // Stack traces are never printed for configuration exceptions, even when verbose is set.
        if (t instanceof ConfigurationException) {
            return false;
        }
        else {
            return super.printStackTrace(t, verbose);
        }
    }


}
