package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util;

/**
 * This exception signals a failure while fetching remote data.
 * 
 */

public class RemoteDataRetrieveException extends Exception {

  /**
   * Keep this value fixed while the serialized form stays compatible, so that serialized instances
   * still deserialize.
   */
  private static final long serialVersionUID = -1295566120031075969L;

  /**
   * This is the constructor of RemoteDataRetrieveException
   * 
   * @param message:
   *            The exception message
   */
  public RemoteDataRetrieveException(String message) {
    super(message);
  }

  /**
   * This is the constructor of RemoteDataRetrieveException
   * 
   * @param message:
   *            The exception message
   * @param cause:
   *            The throw cause
   */
  public RemoteDataRetrieveException(String message, Throwable cause) {
    super(message, cause);
  }

}
