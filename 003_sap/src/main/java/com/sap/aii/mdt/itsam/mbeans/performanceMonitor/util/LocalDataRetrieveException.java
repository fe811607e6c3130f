package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util;

/**
 * Checked exception for failures while retrieving local data. The message and cause are passed to
 * Exception unchanged.
 */
public class LocalDataRetrieveException extends Exception {

  private static final long serialVersionUID = 3079467200455626629L;
  
  /**
   * This is the constructor of LocalDataRetrieveException
   * 
   * @param message: The exception message 
   */
  public LocalDataRetrieveException(String message) {
    super(message);
  }

  /**
   * This is the constructor of LocalDataRetrieveException
   * 
   * @param message: The exception message 
   * @param cause: The throw cause 
   */
  public LocalDataRetrieveException(String message, Throwable cause) {
    super(message, cause);
  }

}
