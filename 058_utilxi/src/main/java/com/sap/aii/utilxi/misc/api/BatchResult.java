package com.sap.aii.utilxi.misc.api;

/**
 * Represents the result of a request from an IBatchMethod<br>
 * <br>
 * A BatchResult contains a resultValue and the methodID of the method in the BatchExecutable which
 * returns this value as result. Users of a BatchResult can get the value, the status, the message,
 * the exception and the methodID of the BatchResult.
 *</br>
 *</br>
 */

public class BatchResult
 {

   /**
	* States that the requested Method that the BatchResult reverences was processed successfully.
	*/
	public static final int STATUS_OK = 0;
	 
   /**
	* States that the requested Method that the BatchResult reverences was processed but a warning 
	* occurred / returned from Server.
	*/
	public static final int STATUS_WARNING = 1;
	 
   /**
	* States that the requested Method that the BatchResult reverences was processed but an error 
	* occurred / returned from Server.
	*/
	public static final int STATUS_ERROR = 2;

	/**
	 * -1 is overwritten by the only constructor, so every instance carries the caller's id.
	 */
	int methodID = -1;
	
	Object resultValue = null;
	
	Exception exception = null;
	
	BabelMessage message = null;
	
	/**
	 * Expected to be one of STATUS_OK, STATUS_WARNING or STATUS_ERROR, but the constructor checks
	 * nothing, so any int is stored as given.
	 */
	int status;
	
		
	 /**
	 * constructs a new BatchResult with all values that are used in a BatchResult
     *
	 * @param methodID	the methodID associated with the corresponding method in the BatchMethod,
	 *					to group the method and the BatchResult
	 * @param value		the value of the BatchResult, which would be returned from the requested method
	 * @param status	the status of the BatchResult, to tell if the the requested method called an error, warning or worked just fine
	 * @param message	the BabelMessage that occurred by processing this BatchResult
	 * @param exception	the exception if there is one
     */
	public BatchResult(int methodID, Object value, int status, BabelMessage message, Exception exception)
	{
		
		// All fields are stored as given; value, message and exception may each be null, and there
		// are no setters, so a result does not change after construction.
		this.methodID = methodID;
		this.resultValue = value;
		this.status = status;
		this.message = message;
		this.exception = exception;
	}

	 /**
	 * Get the methodID associated with the corresponding method in the BatchMethod,
	 * to group the method and the BatchResult
	 *
	 * @return methodID to get the corresponding method
	 */
	public int getMethodID()
	{
		// Callers match this id against the id of the BatchMethod to pair results with their
		// calls; results may arrive in any order.
		return methodID;
	}

	 /**
	 * Get the value of the BatchResult, which should be returned from the requested method
	 *
	 * @return value	the value of the BatchResult, which should be returned from the requested method
	 */
	public Object getResultValue()
	{
		return resultValue;
	}

	 /**
	 * Get the status of the BatchResult, to tell if the the requested method called an error, warning or worked just fine
	 *
	 * @return status	the status of the BatchResult, to tell if the the requested method called an error, warning or worked just fine
	 */
	public int getStatus()
	{
		return status;
	}

	 /**
	 * Get the BabelMessage that occurred by processing this BatchResult
	 *
	 * @return message	the BabelMessage that occurred by processing this BatchResult
	 */
	public BabelMessage getMessage()
	{
		return message;
	}

	 /**
	 * Get the exception if there is one
	 *
	 * @return exception the exception if there is one
	 */
	public Exception getException()
	{
		// Can be non-null even when the status is STATUS_OK, since status and exception are set on
		// their own.
		return exception;
	}

 }
