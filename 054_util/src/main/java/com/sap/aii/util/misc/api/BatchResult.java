package com.sap.aii.util.misc.api;

/**
 * type safe holder of a return value of a method to be queued.
 * <p>
 * the status tells whether the execution was ok, ended with a warning or
 * with an error
 */
public class BatchResult {

  /**
   * -1 is the initial value, but the constructor always overwrites it.
   */
  int methodID           = -1;
  Object resultValue     = null ;
  Exception  exception   = null;
  BabelMessage message   = null;

  public static final int STATUS_OK       = 0;
  public static final int STATUS_WARNING  = 1;
  public static final int STATUS_ERROR    = 2;

  int status;

  /**
   * status is expected to be one of the STATUS_ constants, but any int is stored unchecked.
   * message and exception may be null.
   */
  public BatchResult(int methodID,Object resultValue, int status,BabelMessage mess,Exception exception)
  {
     this.methodID = methodID;
     this.resultValue = resultValue;
     this.status = status;
     this.message = mess;
     this.exception = exception;
  }
  /**
   * get the method identification, to identify the recipients of the batch result
   * @return methodID
   */
  public int getMethodID() {
    return methodID;
  }
  /**
   * get the result after the method's execution, for void method this value ist null
   * @return value the return value as object(cast this value into the required value)
   */
  public Object getResultValue() {
    return resultValue;

  }
  public int getStatus() {
    return status;
  }
  /**
   * get the message, if the status indicate an error or a warning
   * @return message of the result
   */
  public BabelMessage getMessage() {
    return message;
  }
  /**
   * get an exception if an error occur
   * @return the exception
   */
  public Exception getException() {
    return exception;
  }


}
