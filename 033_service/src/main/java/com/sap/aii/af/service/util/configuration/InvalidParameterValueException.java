package com.sap.aii.af.service.util.configuration;

/**
 * Invalid configuration value
 */
public class InvalidParameterValueException extends ConfigurationException
{
  /**
   * Name of the invalid attribute
   */
  protected String attrName_;
  /**
   * Invalid value of attribute
   */
  protected String attrValue_;
  /**
   * Message string
   */
  protected String message_;

  /**
   * Not to be called outside package so far - overwriting a protected function is not possible.
   */
  protected InvalidParameterValueException()
  {
    attrName_ = null;
    attrValue_ = null;
    message_ = null;
  }

  /**
   * Constructor
   * @param message Detailed message describing the error
   */
  public InvalidParameterValueException(String message)
  {
    attrName_ = null;
    attrValue_ = null;
    message_ = message;
  }

  /**
   * Constructor
   * @param attrName Name of the invalid attribute
   * @param attrValue Invalid value of the attribute
   */
  public InvalidParameterValueException(String attrName, String attrValue)
  {
    attrName_ = attrName;
    attrValue_ = attrValue;
    message_ = null;
  }

  /**
   * Returns a detailed error message
   * @return Message describing this exception
   */
  public String getMessage()
  {
    // An explicit message takes precedence over the name/value form, so the message-only
    // constructor prints it verbatim.
    if (message_ != null)
    {
      return(message_);
    }
    else
    {
      // With the name/value constructor this gives, for example: Invalid value for configuration
      // attribute x: 'abc'.
      return(new StringBuffer()
      .append("Invalid value for configuration attribute ")
      .append(attrName_)
      .append(": '")
      .append(attrValue_)
      .append("'")
      .toString());
    }
  }

}
