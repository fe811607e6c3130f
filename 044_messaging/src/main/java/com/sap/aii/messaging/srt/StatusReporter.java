package com.sap.aii.messaging.srt;

import java.io.Serializable;

/**
 * A callback mechanism to report some statuses from services, extensions or initiators
 * to some operating system. 
 *
 */
public interface StatusReporter extends Serializable {

	/**
	 * Level values passed to report; other integers are not defined here.
	 */
	public static final int STATUS_OK = 0;
	public static final int STATUS_ERROR = 1;
	public static final int STATUS_WARNING = 2;


    /**
     * Report a situation occured during the bubble processing.
     *
     * @param level		The level.
     * @param args	The arguments.
     */
	public void report(int level, Object[] args);

    /**
     * Report a situation occured during the bubble processing.
     *
     * @param level		The level.
     * @param message	The message.
     */
	public void report(int level, String message);

    /**
     * Report a situation occured during the bubble processing.
     *
     * @param level		The level.
     * @param args	The arguments.
     * @param message	The message.
     */
	public void report(int level, String message, Object[] args);

}
