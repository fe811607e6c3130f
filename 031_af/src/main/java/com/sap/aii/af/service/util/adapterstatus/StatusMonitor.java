package com.sap.aii.af.service.util.adapterstatus;

import java.util.Iterator;

/**
 * <code>StatusMonitor</code> is the consumer interface for adapter and communication
 * channel status information. A <code>StatusMonitor</code> implementation shall use
 * this information to track and summarize operating conditions.
 */
public interface StatusMonitor {
	/**
	 * Ordered by severity: success 0, warning 1, error 2.
	 */
	public static final int STATE_SUCCESS = 0;
	public static final int STATE_WARNING = 1;
	public static final int STATE_ERROR   = 2;
		
	/**
	 * Called when the producer unit / the adapter / the channel has completed its 
	 * initialization phase successfully and therefore is willing to report its 
	 * initialized status to the AFW.
	 * 
	 * @param ctx the alert context information
	 */
	void reportSuccessfulInitialization(AlertContextInformation ctx);

	/**
	 * Called to report an error message.
	 * 
	 * @param message the error message as a <code>String</code>
	 * @param ctx the alert context information
	 */
	void reportError(String message, AlertContextInformation ctx);

	/**
	 * Called to report an error message along with the underlying <code>Throwable</code>
	 * that caused the error.
	 * 
	 * @param message the error message as a <code>String</code>
	 * @param t the <code>Throwable</code> instance extracted by the implementation
	 * of the <code>StatusMonitor</code> to revise the type of the status object.<br>
	 * The result of the revision may result in a completely different type of <code>Status</code>
	 * to be added to the history, e.g.
	 * <ul>
	 * <li><code>ConfigurationErrorStatus</code> upon receiving a <code>ConfigurationException</code>.</li>
	 * </ul> 
	 * @param ctx the alert context information
	 */
	void reportError(String message, Throwable t, AlertContextInformation ctx);

	/**
	 * Called to report an error caused by an exception.
	 * 
	 * @param t the <code>Throwable</code> instance extracted by the implementation
	 * of the <code>StatusMonitor</code> to revise the type of the status object.<br>
	 * The result of the revision may result in a completely different type of <code>Status</code>
	 * to be added to the history, e.g.
	 * <ul>
	 * <li><code>ConfigurationErrorStatus</code> upon receiving a <code>ConfigurationException</code>.</li>
	 * </ul> 
	 * @param ctx the alert context information
	 */
	void reportError(Throwable t, AlertContextInformation ctx);

	/**
	 * Called to report an error occurred in an AAMStatusMonitor implementation. the error message is identified by a message
	 * text key (rbKey), which is to be found in the resource bundles for the current locale. The message is to be parametrized 
	 * with the given object array. 
	 * 
	 * @param rbKey (key) of the message as a <code>String</code>
	 * @param params parameters to the message identified by the rbKey as an array of <code>Object</code>s
	 * @param ctx the alert context information
	 */
	void reportError(String rbKey, Object[] params, AlertContextInformation ctx);

	/**
	 * Used to indicate that a pause in the processing has started. Typically used to
	 * report idle producer or consumer units. 
	 * @param length the length of the polling interval which the producer / consumer
	 * will sleep before executing the next cycle.
	 * @param ctx the alert context information
	 */
	void reportPollingInterval(long length, AlertContextInformation ctx);
	
	/**
	 * Used to indicate that a pause is in the processing has started. Typically used to
	 * report idle producer or consumer units. 
	 * @param length the length of the retry interval which the producer / consumer
	 * will sleep until the next retry is executed
	 * @param ctx the alert context information
	 */
	void reportRetryInterval(long length, AlertContextInformation ctx);
	
	/**
	 * Used to indicate that active processing has started. Typically used to
	 * report any active producer or consumer units. 
	 * @param ctx the alert context information
	 */
	void reportProcessingStart(AlertContextInformation ctx);	
	
	/**
	 * To be called when, after the processing on the message has finished, 
	 * the message's final status has been set and the module illustrated 
	 * by the status provider is about to pick up the next message. The message ID
	 * from the context lets the consumer relate the report to its own tracing entries.
	 * @param ctx the alert context information
	 */
	void reportMessageProcessed(AlertContextInformation ctx);

	/**
	 * To be called when, after the processing on the message has finished, 
	 * the responce from the consumer and isAsyncDelivery is true causes the final status
	 * of the message status to be set as Transfered and the module illustrated 
	 * by the status provider is about to pick up the next message.
	 *  
	 * @param ctx the alert context information
	 */
	void reportResponceNull(AlertContextInformation ctx);
	
	/**
	 * To be called when the processing of the message has finished successfully.
	 *  
	 * @param ctx the alert context information 
	 */
	void reportProcessingSuccess(AlertContextInformation ctx);
		
	/**
	 * Used to obtain the state the AFW has summarized the producer / consumer state to
	 * be. The possible states are <code>STATE_SUCCESS</code>, <code>STATE_WARNING</code> 
	 * and <code>STATE_ERROR</code>.<br>
	 * The implementation is free to derive additional sensible sub states.
	 * 
	 * @return the state indicator <code>int</code> value
	 */
	int getState();
	
	/**
	 * Used to iterate over the stored history for further analysis in order to derive 
	 * a more sophisticated state.
	 * 
	 * @return an <code>Iterator</code> over the status history of the producer / consumer
	 */
	Iterator getStatusIterator();	
	
	/**
	 * Extracts the last known status object containing an error.
	 * 
	 * @return the last known status object containing an error, null if there is none
	 */
	Status getLastError();
	
}
