package com.sap.aii.af.security.impl.exception;

/**
 * Checked exception that shares its simple name with org.xml.sax.SAXParseException, so imports
 * must be chosen with care.
 */
public class SAXParseException extends BaseException {

  /**
   * Creates an instance of an exception. 
   */
  public SAXParseException() {
  }

  /**
   * Creates an instance of an exception. 
   *
   * @param errorMessage The error message.    
   */
  public SAXParseException(String errorMessage) {
    super(errorMessage);
  }
    
}
