package com.sap.aii.utilxi.wsdl.api;

import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.xml.api.StandardMessagesProvider;

/**
 * Exception for attribute values that are not allowed.
 * 
 * 
 */
class WsdlAttInvalidArgumentException extends InvalidArgumentException {

  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = 420L;

  /**
   * Creates a new Invalid Argument Exception with an already existing message.
   * 
   * @param attributeName
   *          name of attribute for which value shall be set
   * @param attributeValue
   *          value to be set for attribute
   * @param elementPath
   *          path of element(s) to which the exception refers
   */
  WsdlAttInvalidArgumentException(
    String attributeName,
    String attributeValue,
    String elementPath) {
    // Wraps the standard "attribute value not allowed" message for the given attribute, value and
    // element path.
    super(
      StandardMessagesProvider.getAttributeNotAllowedMessage(
        attributeName,
        attributeValue,
        elementPath));
  }

}
