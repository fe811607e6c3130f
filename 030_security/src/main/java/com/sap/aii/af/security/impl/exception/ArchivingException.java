package com.sap.aii.af.security.impl.exception;

/**
 * Checked exception for archiving failures; it only carries a message, with no cause or error
 * code.
 */
public class ArchivingException extends BaseException {

  /**
   * Creates an instance of an exception. 
   */
  public ArchivingException() {
  }

  /**
   * Creates an instance of an exception. 
   *
   * @param errorMessage The error message.    
   */
  public ArchivingException(String errorMessage) {
    super(errorMessage);
  }
    
}
