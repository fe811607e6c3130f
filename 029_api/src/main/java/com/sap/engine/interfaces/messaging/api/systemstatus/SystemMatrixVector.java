package com.sap.engine.interfaces.messaging.api.systemstatus;

import com.sap.engine.interfaces.messaging.api.exception.*;

import java.io.Serializable;

/**
 * An instance of this interface keep detailed error information.
 *
 */

public interface SystemMatrixVector extends Serializable {
    /**
     * Constants definitions for ST_NEW which is used to indicate a new status.
     */
    public static final int ST_NEW = 1;

    /**
     * Constants definitions for ST_DISPLAYED which is used to indicate an outdated status.
     */
    public static final int ST_DISPLAYED = 2;

    /**
     * Constant definitions for ST_EVENTED which is used to indicate that an event has been sent.
     */
    public static final int ST_EVENTED = 4;

    /**
     * Defines descriptive names for the allowed status constants.
     */
    public static final String[] ST_NAMES =
        { "New", "Displayed", "Event Sent" };

    /**
     * Error category Warning.
     */
    public static final int EC_WARNING = 0;

    /**
     * Error category Error.
     */
    public static final int EC_ERROR = 1;

    /**
     * Error category Fatal.
     */
    public static final int EC_FATAL = 2;

    /**
     * Defines descriptive names for the allowed error categories.
     */
    public static final String[] EC_NAMES = 
        { "Warning", "Error", "Fatal" };

        /**
         * Error Code Listener was not found.
         */
        public static final String CO_MS_APP_LISTENER_NOTFOUND = "MS.APP.LISTENER.NOTFOUND";

        /**
         * Error Code of the message archiving job.
         */
        public static final String CO_MS_JOB_ARCHIVE = "MS.JOB.ARCHIVE";

        /**
         * Error Code of the message deletion job.
         */
        public static final String CO_MS_JOB_DELETE = "MS.JOB.DELETE";

        /**
         * Error Code of the message recovery job.
         */
        public static final String CO_MS_JOB_RECOVER = "MS.JOB.RECOVER";

        /**
         * Error Code of the message restart job.
         */
        public static final String CO_MS_JOB_RESTART = "MS.JOB.RESTART";


        /**
     * Returns the source of the issue.
     *
     * @return A String representing the problem.
     */
    public String getSource();

    /**
     * Returns an error code assigned to this error.
     *
     * @return A String containing the error code.
     */
    public String getErrorCode();
    
    
    /**
     * Returns the error text.
     *
     * @return A String representing the problem.
     */
	public String getErrorText();
    
    
	
    /**
     * Returns the error category whith can be one of the 
     * defined EC_... types.
     *
     * @return int representing the error category.
     */
    public int getErrorCategory();
    
    /**
     * Returns the connection name.
     *
     * @return String representing the connection name.
     */
    public String getConnectionName();
    
    /**
     * Returns an Throwable assigned to this Vector. This is the cause of the current Status.
     *
     * @return A Throwable instance.
     */
    public Throwable getCause();

    /**
    * Returns the timestamp when the vector has been created.
    *
    * @return A long value representing the error time.
    */
    public long getTimestamp();

    /**
    * Returns the current status of the region. This can set by using
    * the corresponding setStatus method.
    *
    * @return An integer representing the current status value.
    */
    public int getStatus();

    /**
    * Modifies the tracking status.
    *
    * @param status The new status value of the entry.
    */
    public void setStatus(int status);
}
