package com.sap.engine.interfaces.messaging.api;

import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.listener.*;

/**
 * Holds error details for a message as string attributes. Only the names returned by
 * getSupportedAttributeNames are accepted by setAttribute; other names throw
 * InvalidParamException.
 */
public interface ErrorInfo {
  
  
  /**
   * This method is used to get a String array that provides the names of the 
   * supported Attributes which can be used to to retrieve from / set 
   * specific error details to a Message.
   * <p> Supported Attributes for all Messaging Error Types are:
   * <p>
   * <li> <b>ErrorText</b> the error message describing the error.
   * <li> <b>ErrorClass</b> the J2EE class name or simple class name of an 
   *                          according Java Exception which caused the 
   *                          reported error (e.g. "NamingException").
   * <p>
   * @return the names of the supported attributes
   * 
   */
  public String[] getSupportedAttributeNames();

  /**
   * Sets the Attribute for the specified name to the specified value.
   * 
   * @param attrName  the Atribute key String
   * @param value the Attribute value
   * @exception InvalidParamException if
   *            specified attribute name is not valid for this implementation.
   * @see #getSupportedAttributeNames
   */
  public void setAttribute(String attrName, String value)
      throws InvalidParamException;
  
  
  /**
   * Gets the specified Attribute value from the message, or returns null if the 
   * message does not specify that attribute.
   * 
   *  @param attrName the Attribute key String
   *  @return The specifed Attribute value, or null if the message does not specify 
   *          that attribute.
   */
  public String getAttribute(String attrName);

}
